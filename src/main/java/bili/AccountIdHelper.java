package bili;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The account id as requests that name another user's account carry it: Base64 of its text.
 */
public class AccountIdHelper {

    /** An empty id stays empty. */
    public static String encode(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return "";
        }
        return Base64.encodeToString(accountId.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
