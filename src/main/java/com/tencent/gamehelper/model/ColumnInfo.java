/*
 * Models a content column as a database row that can also be serialized. parseColumnInfo reads it
 * from JSON plus the game id, display order and default subscription flag that the caller passes
 * in. f_subInfo holds the infoList as text, and buildSubInfoList parses that text into
 * subInfoList. After f_subInfo changes, buildSubInfoList must run again to keep the two in step.
 */
package com.tencent.gamehelper.model;

import bili.MiscUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnInfo extends DBItem implements Serializable {

    /**
     * Row id set through setRowId; parseColumnInfo leaves it 0.
     */
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;

    //专栏ID
    public long f_columnId;
    //专栏名字
    public String f_name;
    //专栏图标
    public String f_icon;
    //专栏作者
    public String f_author;
    //专栏描述
    public String f_desc;
    //专栏的更新时间
    public long f_lastUpdate;
    //下次提醒时间
    public long f_nextRemind;
    //专栏的订阅量
    public String f_subTotal;
    //专栏是否已订阅
    public boolean f_isSubscribed;
    //是否需要去更新UI
    public boolean shouldUpdate;
    //是否由手动去更新UI
    public boolean mManualUpdate;
	//专栏订阅消息
    public String f_subInfo;
    //专栏类型
    public String f_tag;
    //专稿跳转类型
    public int f_jumpType;
    //由 f_subInfo 解析出的列表
    public List<InformationBean> subInfoList = new ArrayList<>();

    public long f_userId;
    //游戏ID
    public int f_gameId;
    //当前游戏展示专栏的顺序
    public int f_order;

    @Override
    public long getRowId() {
        return f_id;
    }

    public int getType() {
        // f_id 为 Long.MIN_VALUE 时返回 25，否则返回 24
        return f_id == Long.MIN_VALUE ? 25 : 24;
    }

    @Override
    public void setRowId(long rowId) {
        this.f_id = rowId;
    }

    public static DBInfo dbInfo;
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo = DBItem.initAutoDBInfo(ColumnInfo.class));

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    /**
     * Returns null for a null object. Missing string keys become empty strings and missing numbers
     * become 0, except where the branches below fall back.
     */
    public static ColumnInfo parseColumnInfo(JSONObject jsonObject, int gameId, boolean isSub, int order) {
        if (jsonObject == null) return null;
        ColumnInfo info = new ColumnInfo();
        info.f_columnId = MiscUtils.getLong(jsonObject, "columnId");
        info.f_name = jsonObject.optString("name");
        info.f_icon = jsonObject.optString("icon");
        info.f_author = jsonObject.optString("author");
        info.f_desc = jsonObject.optString("desc");
        // Read with optInt and stored in the long field.
        info.f_lastUpdate = jsonObject.optInt("lastUpdate");
        info.f_subTotal = jsonObject.optString("subTotal");
        info.f_gameId = gameId;
        info.f_order = order;
        info.f_tag = jsonObject.optString("tag");
        info.f_nextRemind = MiscUtils.getLong(jsonObject, "nextRemind");
        info.f_userId = MiscUtils.getLong(jsonObject, "userId");
        info.f_jumpType = jsonObject.optInt("jumpType");
        // The server flag wins when present, and only 1 counts as subscribed; the isSub argument
        // is used only when the key is absent.
        if (jsonObject.has("isSub")) {
            info.f_isSubscribed = jsonObject.optInt("isSub") == 1 ? true : false;
        } else {
            info.f_isSubscribed = isSub;
        }
        // Without an update key, shouldUpdate keeps its default of false.
        if (jsonObject.has("update")) {
            info.shouldUpdate = jsonObject.optInt("update") == 1 ? true : false;
        }

        // A missing or non-array infoList leaves f_subInfo null, so subInfoList ends up empty.
        JSONArray jsonArray = jsonObject.optJSONArray("infoList");
        if (jsonArray != null) {
            info.f_subInfo = jsonArray.toString();
        }
        info.buildSubInfoList();
        return info;
    }

    /**
     * Clears the list first, so repeated calls do not add duplicates. A null f_subInfo gives an
     * empty list. A non-object element reaches the InformationBean constructor as null. If
     * f_subInfo is not valid JSON array text, the exception is caught and the list stays empty.
     */
    public void buildSubInfoList() {
        subInfoList.clear();
        if (null != f_subInfo) {
            try {
                JSONArray jsonArray = new JSONArray(f_subInfo);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        InformationBean bean = new InformationBean(jsonArray.optJSONObject(i));
                        subInfoList.add(bean);
                    }
                }
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
    }

    @Override
    public String[] getWhereArgs() {
        // Rows are keyed by the field name f_columnId.
        return new String[]{"f_columnId"};
    }

    @Override
    public String toString() {
        // Gson output includes both f_subInfo and its parsed subInfoList.
        String str = "";
        Gson gson = new Gson();
        str += gson.toJson(this);
        return str;
    }
}
