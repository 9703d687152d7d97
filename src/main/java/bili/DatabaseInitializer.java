package bili;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.storage.StorageManager;

/**
 * Opens the database of the account still signed in from an earlier run, so that it is ready
 * before the first page reads it; a new sign-in opens its own through StorageManager.
 */
public class DatabaseInitializer {

    public static void init(Context context) {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account != null && !TextUtils.isEmpty(account.userId)) {
            StorageManager.getInstance().initManual(account.userId);
        }
    }
}
