/*
 * Caches a user's profile for moment pages in a database table. initFromJson maps server keys onto
 * the columns, taking the user id as a separate argument, and getWhereArgs names f_userId. Here
 * getRowId and setRowId read and write f_id, unlike the other DBItem beans in this package, which
 * return 0.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

import org.json.JSONObject;

public class MomentPersonalData extends  DBItem {

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id; //主键

    public String f_userId;          //用户ID

    public String f_name;              //用户昵称

    public String f_avatar;            //用户头像

    public String f_describe;        //用户简介

    public String f_background;      //背景图

    public String f_userLevel;       //用户等级

    public String f_border;               //用户头像边框

    public int f_sex;                     //性别

    public String f_vipTips;

    public String f_nickNameColor;        //用户昵称颜色

    public int f_jumpType;   //跳转类型


    /**
     * Never set by initFromJson, so it stays 0 for profiles built from JSON.
     */
    public int f_visitCount;  //被访问次数
    public int f_canAdd;      //加当前用户好友的条件
    public String f_canAddTip;

    public int f_cleSyncNum;

    public String f_publishOption; //发布选项，json


    /**
     * 对应数据库表信息
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(MomentPersonalData.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @Override public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override public long getRowId() {
        return f_id;
    }

    @Override public String[] getWhereArgs() {
        return new String[]{"f_userId"};
    }

    @Override public void setRowId(long rowId) {
        this.f_id=rowId;
    }

    /**
     * Returns null for a null object; f_userId comes from the id argument, not from the JSON.
     */
    public static MomentPersonalData initFromJson(JSONObject jsonObject,String id){
        if(jsonObject == null){
            return null;
        }
        MomentPersonalData userInfo = new MomentPersonalData();
        userInfo.f_userId = id;
        userInfo.f_name = jsonObject.optString("nickname");
        userInfo.f_avatar = jsonObject.optString("avatar");
        userInfo.f_describe = jsonObject.optString("desc");
        userInfo.f_background = jsonObject.optString("bgPic");
        userInfo.f_userLevel = jsonObject.optString("userLevel");
        userInfo.f_border = jsonObject.optString("border");
        userInfo.f_sex = jsonObject.optInt("sex");
        userInfo.f_vipTips = jsonObject.optString("v");
        userInfo.f_nickNameColor = jsonObject.optString("color");
        userInfo.f_jumpType = jsonObject.optInt("jumpType");
        userInfo.f_canAdd = jsonObject.optInt("canAdd");
        userInfo.f_canAddTip = jsonObject.optString("canAddTip");
        // Defaults to 1 when missing, while the other ints default to 0 and strings to "".
        userInfo.f_cleSyncNum = jsonObject.optInt("cleSyncNum",1);
        // Keeps the option object as JSON text, and an empty string when the key is absent or not
        // an object.
        userInfo.f_publishOption = jsonObject.optJSONObject("option") == null ? "" : jsonObject.optJSONObject("option").toString();
        return userInfo;
    }

    /**
     * Serializes every field with a fresh Gson, for logging.
     */
    @Override public String toString() {
        return "" + new Gson().toJson(this);
    }
}
