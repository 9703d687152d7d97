/*
 * Keeps download items in a map keyed by the string form of the download ID, alongside a list of
 * the numeric IDs, and hands out copies of a cached item list. Items are only added or removed,
 * never merged, and a second add with an ID already present is ignored.
 */
package com.tencent.mna.ztsdk.database

import com.tencent.mna.ztsdk.api.DownloadItem
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object DownloadItemStore{
    private val  idList = CopyOnWriteArrayList<Long>()
    private val downloadMap = ConcurrentHashMap<String,DownloadItem>()
    // Snapshot of the items, rebuilt from the map once it has changed.
    private var cachedList = CopyOnWriteArrayList(downloadMap.values.toList())
    private var dirty = false

    @Synchronized
    fun getItems(): CopyOnWriteArrayList<DownloadItem> {
        if (dirty) {
            cachedList = CopyOnWriteArrayList(downloadMap.values.toList())
        }
        return CopyOnWriteArrayList(cachedList)
    }

    @Synchronized
    fun getItemCount():Int{
        return downloadMap.size
    }
    fun containsItem(item: DownloadItem):Boolean{
        return idList.toList().contains(item.downloadID)
    }

    @Synchronized
    fun addItem(item: DownloadItem) {
        if (!containsItem(item)) {
            dirty = true
            idList.add(item.downloadID)
            // The key is the ID passed through toString, so removeItemById must convert the ID the
            // same way to find the entry.
            downloadMap[item.downloadID.toString()]=item
        }
    }

    @Synchronized
    fun removeItemById(id:Long){
        dirty = true
        idList.remove(id)
        downloadMap.remove(id.toString())
    }
}
