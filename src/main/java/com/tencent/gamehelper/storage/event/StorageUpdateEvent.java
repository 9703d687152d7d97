/*
 * Holds the list of storage items that were modified.
 */
package com.tencent.gamehelper.storage.event;

import java.util.List;

public abstract class StorageUpdateEvent<T>  {
    public List<T> datas;
}
