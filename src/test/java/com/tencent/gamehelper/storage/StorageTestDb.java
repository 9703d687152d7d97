package com.tencent.gamehelper.storage;

import android.database.sqlite.SQLiteDatabase;

import bili.GameToolsManager;

import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.storage.dependence.StorageDependencies;

import org.robolectric.RuntimeEnvironment;

/**
 * Points StorageManager at a fresh database of the test user, with the tables the tests use.
 */
public final class StorageTestDb {
    private static final StorageDBHandler TABLES = new StorageDBHandler() {
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SearchKey.CREATE_TABLE);
            db.execSQL(RoleCard.CREATE_TABLE);
            db.execSQL(GameItem.CREATE_TABLE);
            db.execSQL(Role.CREATE_TABLE);
            db.execSQL(AppFriendShip.CREATE_TABLE);
            db.execSQL(MomentPersonalData.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
        }
    };

    public static void open() {
        GameToolsManager.getInstance().init(RuntimeEnvironment.getApplication());
        StorageManager manager = StorageManager.getInstance();
        manager.removeStorageDBHandler(TABLES);
        manager.addStorageDBHandler(TABLES);
        manager.setStorageDependencies(new StorageDependencies() {
            public String getDBName() {
                return getDBName(getUserId());
            }

            public String getDBName(String userId) {
                return userId + "_" + System.nanoTime() + ".db";
            }

            public int getDBVersion() {
                return 1;
            }

            public String getUserId() {
                return "10001";
            }
        });
        manager.initManual("10001");
    }

    private StorageTestDb() {
    }
}
