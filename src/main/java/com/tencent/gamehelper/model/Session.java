/*
 * Database row for one chat session as seen from an owning role, holding the peer or group, the
 * last message shown in the list with its type and status, a new-message flag and the pin time.
 * Rows are matched on owning role, peer role and session type together.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

/**
 * 会话
 */
public class Session extends DBItem {
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;//主键id

    public long f_belongRoleId; // 所属角色id
    public long f_groupId;// 群聊id
    public long f_roleId;// 会话对象
    public String f_roleName;// 会话昵称

    public int f_sessionType; // 会话类型
    public String f_showContent;// 显示在列表页的最后一条消息
    public int f_msgType; // 显示的消息类型
    public long f_msgId;

    public String f_msgContent;// 消息内容

    public int f_msgStatus;

    public long f_lastMsgUpdateTime;
    public int f_newMsg; //是否有新消息

    public String f_emojiLinks;

    public long f_pushTopTime; // 置顶时间戳

    /**
     * Because session type is one of the match columns, the same peer under two session types maps
     * to two separate rows.
     */
    public String[] getWhereArgs() {
        return (new String[]{"f_belongRoleId", "f_roleId", "f_sessionType"});
    }

    public long getRowId() {
        return f_id;
    }

    public void setRowId(long rowId) {
        f_id = rowId;
    }

    /**
     * dbInfo must be set before CREATE_TABLE reads it; static fields initialize in textual order.
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(Session.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    public String toString() {
        return "" + new Gson().toJson(this);
    }
}
