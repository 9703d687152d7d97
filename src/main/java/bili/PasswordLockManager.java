package bili;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gamehelper.view.TGTToast;

/**
 * Locks the teen mode password check after too many wrong passwords: after MAX_FAILURES failures
 * in a row no password is checked for LOCK_MILLIS. The count and the lock are kept on the device,
 * so leaving the screen does not lift them; a right password resets them.
 */
public final class PasswordLockManager {
    private static final int MAX_FAILURES = 5;
    private static final long LOCK_MILLIS = 30 * 60 * 1000L;
    private static final String KEY_FAILURES = "failures";
    private static final String KEY_LOCKED_UNTIL = "locked_until";

    private static volatile PasswordLockManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private PasswordLockManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("teen_mode_password_lock", Context.MODE_PRIVATE);
    }

    public static PasswordLockManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PasswordLockManager.class) {
                if (instance == null) {
                    instance = new PasswordLockManager(context);
                }
            }
        }
        return instance;
    }

    /** Whether password checks are locked now. */
    public boolean isLocked() {
        return System.currentTimeMillis() < prefs.getLong(KEY_LOCKED_UNTIL, 0L);
    }

    /** A right password: the count of failures starts again. */
    public void reset() {
        prefs.edit().putInt(KEY_FAILURES, 0).putLong(KEY_LOCKED_UNTIL, 0L).apply();
    }

    /**
     * A wrong password. Returns true when this failure locks the checks, having told the user so;
     * false when the caller reports the failure itself.
     */
    public boolean onVerifyFailed() {
        int failures = prefs.getInt(KEY_FAILURES, 0) + 1;
        if (failures < MAX_FAILURES) {
            prefs.edit().putInt(KEY_FAILURES, failures).apply();
            return false;
        }
        prefs.edit().putInt(KEY_FAILURES, 0)
                .putLong(KEY_LOCKED_UNTIL, System.currentTimeMillis() + LOCK_MILLIS).apply();
        TGTToast.showToast(context, "密码错误次数过多，请" + (LOCK_MILLIS / 60000) + "分钟后再试");
        return true;
    }
}
