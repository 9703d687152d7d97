/*
 * Published by StorageManager with the database name and whether the open was manual.
 */
package com.tencent.gamehelper.storage.event;

public class StorageInitEvent {
    public  String dbName;
    public boolean manual;
}
