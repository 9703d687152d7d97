/*
 * Holds the row ids of deleted storage rows.
 */
package com.tencent.gamehelper.storage.event;

import java.util.List;

public abstract class StorageDelEvent {
    public List<Long> deleteRowIds;
}
