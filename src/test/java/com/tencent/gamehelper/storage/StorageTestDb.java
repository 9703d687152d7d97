package com.tencent.gamehelper.storage;

import android.os.Handler;

import bili.EventCenter;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.util.ReflectionHelpers;

/**
 * Opens a fresh database through the storage set-up that MainApplication installed. Each test
 * starts the app anew in the same JVM, while StorageManager lives on: the handler of this start
 * stays, the earlier ones and the earlier test's database go. It returns once EventCenter's thread
 * has handed on the storage event, so the user config that it loads is not switched mid-test.
 */
public final class StorageTestDb {
    public static void open() {
        StorageManager manager = StorageManager.getInstance();
        List<StorageDBHandler> handlers = manager.getStorageDBHandlers();
        for (int i = 0; i < handlers.size() - 1; i++) {
            manager.removeStorageDBHandler(handlers.get(i));
        }
        synchronized (manager) {
            ReflectionHelpers.setField(manager, "mDBHelper", null);
            ReflectionHelpers.setField(manager, "mDBName", null);
            // the user that the app's own start-up work opens the database for, so both use one file
            manager.initManual(manager.getStorageDependencies().getUserId());
        }
        CountDownLatch handedOn = new CountDownLatch(1);
        if (((Handler) ReflectionHelpers.getField(EventCenter.getInstance(), "handler")).post(handedOn::countDown)) {
            try {
                handedOn.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private StorageTestDb() {
    }
}
