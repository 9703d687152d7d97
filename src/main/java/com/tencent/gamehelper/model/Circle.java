/*
 * Models a game circle as a database row. parse builds one from a server JSON object, and
 * transcircle runs afterwards to copy the read count from a matching old circle and recompute the
 * unread count. getAvatars turns the stored avatar JSON text into header items. The table schema
 * and dbInfo are built once, when the class is first initialized.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import bili.MiscUtils;

import com.tencent.gamehelper.entity.CommonHeaderItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Circle extends DBItem {

    /**
     * Row id set through setRowId; parse leaves it 0.
     */
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;
    //圈子id
    public long f_circleId;
    //圈子名
    public String f_name;
    //圈子图标
    public String f_icon;
    //圈子简介
    public String f_desc;
    //圈子成员头像
    public String f_memberAvatars;
    //群
    public long f_groupId;
    //群类型
    public int f_groupType;
    //圈子成员数量
    public String f_userNum;
    //动态数量
    public String f_momentNum;
    //游戏id
    public int f_gameid;
    //阅读到的动态的数量
    public int f_lastredMomentNum;
    //最新的动态减去阅读到的动态
    public int f_newMomentNum;
    //原始动态数量
    public int f_oriMomentNum;
    //当前用户在圈子中的角色
    public int f_adminLevel;
    //当前用户的申请状态
    public int f_adminApplyStatus;
    public long f_timestamp;

    /**
     * Returns null for a null object. Missing keys give optString's empty string or optInt's 0.
     * f_lastredMomentNum and f_timestamp are not filled here, and f_newMomentNum holds the server
     * value until transcircle recomputes it.
     */
    public static Circle parse(JSONObject object) {
        if (object == null) return null;

        Circle circle = new Circle();
        circle.f_circleId = MiscUtils.getLong(object, "cleId");
        circle.f_name = object.optString("name");
        circle.f_icon = object.optString("icon");
        circle.f_desc = object.optString("desc");
        circle.f_memberAvatars = object.optString("avatars");
        circle.f_groupId = MiscUtils.getLong(object, "groupId");
        circle.f_groupType = object.optInt("groupType");
        circle.f_userNum = object.optString("userNum");
        circle.f_momentNum = object.optString("momentNum");
        circle.f_gameid = object.optInt("gameId");
        circle.f_newMomentNum = object.optInt("newMoNum");
        circle.f_adminLevel = object.optInt("adminLevel");
        circle.f_adminApplyStatus = object.optInt("adminApplyStatus");
        circle.f_oriMomentNum = object.optInt("oriMomentNum");
        return circle;
    }

    //转移circle中最近一次动态  最后一次阅读
    public static void transcircle(List<Circle> list_old, Circle circle_new) {
        // With no old circles or no new one, circle_new stays as parsed.
        if (list_old == null || list_old.size() <= 0) return;
        if (circle_new == null) return;
        for (Circle temp : list_old) {
            if (temp == null) continue;
            // Only the first old circle with the same id is used; with no match circle_new keeps
            // its parsed values.
            if (temp.f_circleId == circle_new.f_circleId) {
                circle_new.f_lastredMomentNum = temp.f_lastredMomentNum;
                // For example, 30 original moments with 25 already read gives 5 new ones.
                circle_new.f_newMomentNum = circle_new.f_oriMomentNum - circle_new.f_lastredMomentNum; //更新新的数量
                break;
            }
        }
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    public static DBInfo dbInfo;
    /**
     * The assignment inside the call fills dbInfo while the create statement is built, so both are
     * set together during class initialization.
     */
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo = DBItem.initAutoDBInfo(Circle.class));

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String[] getWhereArgs() {
        // Returns the field name itself, not its value.
        return new String[]{"f_circleId"};
    }

    /**
     * Never returns null. Null or empty text, or text that is not a JSON array, gives an empty
     * list; otherwise each array element becomes one item whose avatar is that element as a
     * string.
     */
    public List<CommonHeaderItem> getAvatars() {
        List<CommonHeaderItem> avatarList = new ArrayList<>();
        if (!TextUtils.isEmpty(f_memberAvatars)) {
            try {
                JSONArray jsonArray = new JSONArray(f_memberAvatars);
                for (int i = 0; i < jsonArray.length(); i++) {
                    CommonHeaderItem item = new CommonHeaderItem();
                    item.avatar = jsonArray.optString(i);
                    avatarList.add(item);
                }
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
        return avatarList;
    }

    @Override
    public String toString() {
        return "Circle{" +
                "f_circleId=" + f_circleId +
                ", f_name='" + f_name + '\'' +
                ", f_icon='" + f_icon + '\'' +
                ", f_userNum='" + f_userNum + '\'' +
                ", f_momentNum='" + f_momentNum + '\'' +
                ", f_gameid=" + f_gameid +
                ", f_newMomentNum=" + f_newMomentNum +
                '}';
    }
}
