/*
 * Opens a database at a path and version, then exposes a writable wrapper.
 */
package bili;

import android.content.Context;

public interface DatabaseOpener {
    void openDatabase(Context context, String path, int version, EntityManager.UpdateListener updateListener);

    SQLiteDatabaseWrapper getWritableDatabase();
}
