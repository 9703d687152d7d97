/*
 * Database row model for a comment message. The static initializer maps it to a table by building
 * a DBInfo from the class's fields and deriving the CREATE TABLE SQL from it. parseCommentMsg
 * fills a new instance from a JSON object, mapping server keys to fields. The row id f_id is not
 * set while parsing; it is only read and written through getRowId and setRowId.
 */
package com.tencent.gamehelper.ui.information.comment;

import bili.NumberUtil;

import com.tencent.gamehelper.model.DBFieldAnnotation;
import com.tencent.gamehelper.model.DBItem;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentMsg extends DBItem implements Serializable {
    public static DBItem.DBInfo dbInfo;
    public static String CREATE_TABLE;

    static {
        dbInfo = initAutoDBInfo(CommentMsg.class);
        CREATE_TABLE = DBItem.getCreateSql(dbInfo);
    }

    /**
     * Primary key column of the row. It is held apart from the server-side commentId and is not
     * filled by parsing.
     */
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;
    public String f_commentId;
    public String f_content;
    public long f_commentTime;

    public String f_nickname;
    public String f_userIcon;
    public long f_userId;

    public long f_roleId;
    public String f_roleName;
    public String f_roleDesc;
    public String f_roleIcon;
    public String f_vipTips;

    public String f_border;
    public int f_vest;
    public String f_userLevel;
    public String f_nickNameColor;
    public String f_roleLevel;
    public String f_areaName;
    public String f_serverName;
    public String f_roleJob;

    public long f_iInfoId;
    public String f_releaseTime;

    public String f_title;
    public String f_author;
    public int f_sex;
    public String f_thumbnail;
    public int f_online;
    public int f_jumpType;

    /**
     * Returns null for a null object. Missing string keys become empty strings through optString,
     * missing int keys become 0 through optInt, and ids and times are read as longs through
     * NumberUtil.getLong.
     */
    public static CommentMsg parseCommentMsg(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        CommentMsg comment = new CommentMsg();
        // Several JSON keys differ from the field names: message fills f_content, avatar fills
        // f_userIcon, v fills f_vipTips, color fills f_nickNameColor, level fills f_roleLevel and
        // sImageAbbrAddrMiddle fills f_thumbnail.
        comment.f_commentId = jsonObject.optString("commentId");
        comment.f_content = jsonObject.optString("message");
        comment.f_commentTime = NumberUtil.getLong(jsonObject, "time");
        comment.f_nickname = jsonObject.optString("nickname");
        comment.f_userIcon = jsonObject.optString("avatar");
        comment.f_userId = NumberUtil.getLong(jsonObject, "userId");
        comment.f_roleId = NumberUtil.getLong(jsonObject, "roleId");
        comment.f_roleName = jsonObject.optString("roleName");
        comment.f_roleDesc = jsonObject.optString("roleDesc");
        comment.f_vipTips = jsonObject.optString("v");
        comment.f_border = jsonObject.optString("border");
        comment.f_vest = jsonObject.optInt("vest");
        comment.f_userLevel = jsonObject.optString("userLevel");
        comment.f_nickNameColor = jsonObject.optString("color");
        comment.f_roleLevel = jsonObject.optString("level");
        comment.f_areaName = jsonObject.optString("areaName");
        comment.f_serverName = jsonObject.optString("serverName");
        comment.f_roleJob = jsonObject.optString("roleJob");
        comment.f_iInfoId = NumberUtil.getLong(jsonObject, "iInfoId");
        comment.f_releaseTime = jsonObject.optString("releaseTime");
        comment.f_title = jsonObject.optString("title");
        comment.f_author = jsonObject.optString("author");
        comment.f_sex = jsonObject.optInt("sex");
        comment.f_thumbnail = jsonObject.optString("sImageAbbrAddrMiddle");
        comment.f_online = jsonObject.optInt("online");
        comment.f_jumpType = jsonObject.optInt("jumpType");
        return comment;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }
}
