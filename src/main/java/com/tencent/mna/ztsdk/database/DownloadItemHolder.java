/*
 * Wraps one DownloadItem in a public field; the result screen stores these per download ID.
 */
package com.tencent.mna.ztsdk.database;

import com.tencent.mna.ztsdk.api.DownloadItem;

public class DownloadItemHolder {
    public DownloadItem item;

    public DownloadItemHolder(DownloadItem item){
        this.item = item;
    }
}
