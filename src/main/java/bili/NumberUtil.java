package bili;

import org.json.JSONObject;

/**
 * The number, JSON and text helpers of MiscUtils under the name most callers use, with the
 * shorter forms some of them call.
 */
public class NumberUtil extends MiscUtils {

    /**
     * 0 when the key is missing or its value is no whole number.
     */
    public static long optLong(JSONObject object, String name) {
        return getLong(object, name);
    }

    public static long getLongOrDefault(JSONObject object, String name, long defaultValue) {
        return optLong(object, name, defaultValue);
    }

    /**
     * 0 for null, empty or non-numeric text.
     */
    public static long parseLong(String str) {
        return parseLongOrZero(str);
    }

    public static int parseInt(String str) {
        return parseIntOrZero(str);
    }
}
