package bili;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks the mobile numbers a user types to bind, change or verify a phone: eleven digits
 * starting with 1.
 */
public final class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private PhoneUtils() {
    }

    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }
}
