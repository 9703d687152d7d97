/*
 * String helpers for reading a query parameter from a URL, lenient integer parsing, and widening
 * an int to its unsigned long value.
 */
package bili;

import android.text.TextUtils;

/**
 * 字符串工具类
 */
public class StringUtils2 {

    public static String getQueryParam(String url, String param) {
        if(TextUtils.isEmpty(url)) {
            return "";
        }
        String value = "";
        // Without a '?', indexOf returns -1, so the whole string is scanned. The first exact name=
        // match wins, and no match gives an empty string.
        int start = url.indexOf("?");
        String data = url.substring(start + 1);
        String[] params = data.split("&");
        for(String caneParam : params) {
            if(caneParam.startsWith(param + "=")) {
                value = caneParam.substring(param.length() + 1);
                break;
            }
        }
        return value;
    }

    public static int parseIntOrZero(String value) {
        // Falls back to -1 for null, empty or unparsable input.
        return parseIntOrDefault(value, -1);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        int result = defaultValue;
        if(!TextUtils.isEmpty(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static long toUnsignedLong(int x) {
        // The mask clears the sign-extended upper bits, so -1 becomes 4294967295.
        return ((long) x) & 0xffffffffL;
    }
}
