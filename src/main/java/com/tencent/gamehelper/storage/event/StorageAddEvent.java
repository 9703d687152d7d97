/*
 * Holds the list of items added to storage.
 */
package com.tencent.gamehelper.storage.event;

import java.util.List;

public abstract class StorageAddEvent<T> {
    public List<T> datas;
}
