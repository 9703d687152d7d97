package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.DownloadPkgInfo;

import java.util.List;

/**
 * Storage for the download used for each package.
 */
public class DownloadPkgInfoStorage extends Storage<DownloadPkgInfo> {

    private static volatile DownloadPkgInfoStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_DOWNLOAD_PKG_INFO_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_DOWNLOAD_PKG_INFO_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_DOWNLOAD_PKG_INFO_MOD;
    }

    public static DownloadPkgInfoStorage getInstance() {
        if (sInstance == null) {
            synchronized (DownloadPkgInfoStorage.class) {
                if (sInstance == null) {
                    sInstance = new DownloadPkgInfoStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return DownloadPkgInfo.dbInfo;
    }

    @Override
    public DownloadPkgInfo getNewItem() {
        return new DownloadPkgInfo();
    }

    public DownloadPkgInfo getInfoByPkg(String pkgName) {
        List<DownloadPkgInfo> list = getSelectItemList("f_pkgName = ?", new String[]{pkgName});
        return list.size() > 0 ? list.get(0) : null;
    }
}
