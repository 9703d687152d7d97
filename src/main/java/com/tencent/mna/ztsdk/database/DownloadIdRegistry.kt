/*
 * Registry of download items keyed by download ID, with a parallel ID list used for membership
 * checks and a cached list that getItems copies out. Every public method is synchronized on the
 * object, so the check-then-write in addOrUpdateItem cannot interleave with other calls.
 */
package com.tencent.mna.ztsdk.database

import com.tencent.mna.ztsdk.api.DownloadItem
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object DownloadIdRegistry {
    private val idList = CopyOnWriteArrayList<Long>()
    private val downloadMap = ConcurrentHashMap<Long, DownloadItem>()
    // Snapshot of the items, rebuilt from the map once it has changed.
    private var cachedList = CopyOnWriteArrayList(downloadMap.values.toList())
    private var dirty = false

    @Synchronized
    fun clearAll() {
        dirty = true
        downloadMap.clear()
        idList.clear()
    }

    @Synchronized
    fun getItems(): CopyOnWriteArrayList<DownloadItem> {
        if (dirty) {
            cachedList = CopyOnWriteArrayList(downloadMap.values.toList())
        }
        // Returns a fresh copy, so callers can change the result without touching the cache.
        return CopyOnWriteArrayList(cachedList)
    }

    @Synchronized
    fun updateItem(item: DownloadItem) {
        if (containsItem(item)) {
            dirty = true
            // Merges into the stored instance through update instead of replacing it, so
            // references held elsewhere see the change.
            downloadMap[item.downloadID]?.update(item)
        }
    }

    @Synchronized
    fun addOrUpdateItem(item: DownloadItem) {
        if (!containsItem(item)) {
            dirty = true
            downloadMap[item.downloadID] = item
            idList.add(item.downloadID)
        } else {
            // The nested synchronized call works because the monitor is reentrant for the same
            // thread.
            updateItem(item)
        }
    }

    @Synchronized
    fun containsItem(item: DownloadItem): Boolean {
        return idList.toList().contains(item.downloadID)
    }

    @Synchronized
    fun removeItemById(id: Long) {
        dirty = true
        downloadMap.remove(id)
        idList.remove(id)
    }

    @Synchronized
    fun getItemById(id: Long): DownloadItem? {
        return downloadMap[id]
    }

    @Synchronized
    fun getItemByUrl(downloadURL: String): DownloadItem? {
        // A URL finds an item only if getDownloadIDByURL maps it to the ID the item was stored
        // under.
        return downloadMap[DownloadItem.getDownloadIDByURL(downloadURL)]
    }
}
