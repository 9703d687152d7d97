package com.tencent.notification;

import com.tencent.gamehelper.model.DBFieldAnnotation;
import com.tencent.gamehelper.model.DBItem;

import java.io.Serializable;

/**
 * A text message that was rejected: number, text, time and the contact name found for it.
 */
public class RejectedMessage extends DBItem implements Serializable {

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(RejectedMessage.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;// 主键
    public String f_phone_number;
    public String f_msg_str;
    public long f_msg_time;
    public String f_username;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        this.f_id = rowId;
    }
}
