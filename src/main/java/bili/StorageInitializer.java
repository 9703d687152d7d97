/*
 * Wires up the storage layer: it registers a database helper, supplies the user id, version and
 * file-name rules that storage asks for, and initialises user configuration when a storage init
 * event arrives.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.storage.dependence.StorageDependencies;
import com.tencent.gamehelper.storage.event.StorageInitEvent;

public class StorageInitializer {

    public static void init(final Context context) {
        StorageManager.getInstance().addStorageDBHandler(new CompatStorageDbHelper());
        StorageManager.getInstance().setStorageDependencies(new StorageDependencies() {
            public String getUserId() {
                PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
                if (account != null) {
                    return account.userId;
                }
                // Without platform account info, the device id is returned instead.
                return AppHelper.getDeviceId();
            }

            public int getDBVersion() {
                // The database version follows the app version code, so it changes whenever that
                // code does.
                return DeviceInfoHolder.getInstance().getVersionCode();
            }

            public String getDBName(String platid) {
                // An empty platid becomes crash; for user 123 and suffix _s the name is 123_s.db.
                if (TextUtils.isEmpty(platid)) {
                    platid = "crash";
                }
                String dbNameSuffix = context.getString(StringRes.db_name_suffix);
                TLog.d("CompatStorageInitor", "dbNameSuffix=" + dbNameSuffix + ";DBVersion=" + getDBVersion());
                return platid + dbNameSuffix + ".db";
            }

            public String getDBName() {
                // Unlike getUserId this reads userId with no fallback, so account info must be
                // present.
                return getDBName(AccountMgr.getInstance().getPlatformAccountInfo().userId);
            }
        });

        EventCenter.getInstance().registerForClass(StorageInitEvent.class, storageInitListener);
    }

    /**
     * As a static field, the listener already exists when init registers it.
     */
    private static TypedEventListener<StorageInitEvent> storageInitListener = new TypedEventListener<StorageInitEvent>() {
        @Override
        public void onEvent(StorageInitEvent event) {
            UserConfigManager.getInstance().init();
        }
    };
}
