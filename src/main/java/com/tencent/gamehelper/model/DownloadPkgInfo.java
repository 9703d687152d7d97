package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * The download last used for a package: its url and md5.
 */
public class DownloadPkgInfo extends DBItem implements Serializable {

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(DownloadPkgInfo.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;// 主键
    public String f_pkgName;
    public String f_downUrl;
    public String f_packageMd5;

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

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_pkgName"};
    }
}
