package com.tencent.notification;

import com.tencent.gamehelper.model.DBFieldAnnotation;
import com.tencent.gamehelper.model.DBItem;

import java.io.Serializable;

/**
 * A call that was rejected: number, time and the contact name found for it.
 */
public class RejectedPhone extends DBItem implements Serializable {

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(RejectedPhone.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;// 主键
    public String f_phone_number;
    public long f_phone_time;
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
