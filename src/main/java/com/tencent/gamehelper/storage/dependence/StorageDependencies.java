/*
 * Supplies the database name, whether current or for a given user, the schema version and the
 * current user id.
 */
package com.tencent.gamehelper.storage.dependence;

public interface StorageDependencies {
    String getDBName();

    String getDBName(String userId);

    int getDBVersion();

    String getUserId();
}
