/*
 * Independent static helpers for query strings, lenient number parsing from JSON and text, MD5 and
 * hex, URL encoding, regex checks and display formatting. A few build on each other: md5 on
 * toHexString, formatDuration on padTwoDigits, the integer checks on matches, and
 * parseLongNoLeadingZero on parseLongOrZero. Most parsers return 0 or a default instead of
 * throwing, while getLongOrThrow surfaces failures as JSONException. The only shared state is the
 * static Random, which rollDice reads under the class lock.
 */
package bili;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MiscUtils {

    public static final Random random = new Random();

    /**
     * Writes every params entry whose key is not in signParams, then every signParams entry, so a
     * signed value replaces a same-named param and all sign entries come last. Each pair ends with
     * &, the last one included. With an insertion-ordered map, params {a=1, b=2} and signParams
     * {b=x} give a=1&b=x&. Null or empty params returns an empty string even when signParams has
     * entries.
     */
    public static String buildQueryString(Map<String, Object> params, Map<String, String> signParams, boolean isEncode) {
        if (params == null || params.size() == 0)
            return "";

        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if (signParams != null && signParams.containsKey(key))
                continue;

            Object val = entry.getValue();
            String valStr = val == null ? "" : val.toString();

            if (isEncode) {
                key = urlEncode(key);
                valStr = urlEncode(valStr);
            }

            builder.append(key).append("=").append(valStr).append("&");
        }

        if (signParams != null && signParams.size() > 0) {
            for (Map.Entry<String, String> entry : signParams.entrySet()) {
                String key = entry.getKey();
                Object val = entry.getValue();
                String valStr = val == null ? "" : val.toString();

                if (isEncode) {
                    key = urlEncode(key);
                    valStr = urlEncode(valStr);
                }

                builder.append(key).append("=").append(valStr).append("&");
            }
        }

        return builder.toString();
    }

    /**
     * A missing key throws from getString, and text that is not a valid long is rethrown as
     * JSONException carrying the parse message.
     */
    public static long getLongOrThrow(JSONObject object, String name) throws JSONException {
        String value = object.getString(name);
        try {
            return Long.valueOf(value);
        }catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static long getLong(JSONObject object, String name) {
        return optLong(object, name, 0L);
    }

    /**
     * A missing key reads as an empty string, which fails to parse and yields defaultValue, as
     * does any non-numeric or out-of-range text.
     */
    public static long optLong(JSONObject object, String name, long defaultValue) {
        try {
            return Long.valueOf(object.optString(name, ""));
        }catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Each byte becomes exactly two lowercase hex digits, with a leading zero below 16, so bytes
     * 0x0A and 0xFF give 0aff.
     */
    public static String toHexString(byte[] b) {
        if (b == null) return null;

        StringBuilder builder = new StringBuilder();
        for (byte p : b) {
            int v = p & 0xFF;
            if (v < 16) builder.append("0");
            builder.append(Integer.toHexString(v));
        }
        return builder.toString();
    }

    /**
     * 返回 1 到 7 之间的随机数
     */
    synchronized public static int rollDice() {
        return random.nextInt(7) + 1;
    }

    /**
     * Keeps only ASCII 0-9 characters in order, so a1b2 gives 12.
     */
    public static String extractDigits(String str) {
        String ret = "";
        if(str != null && !"".equals(str)) {
            for(int i = 0; i < str.length(); i++) {
                if(str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                    ret += str.charAt(i);
                }
            }
        }
        return ret;
    }

    /**
     * Values up to 9 get one leading zero, so 5 becomes 05 while 12 stays 12.
     */
    public static String padTwoDigits(long number) {
        if (number > 9)
            return "" + number;

        return "0" + number;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters, or null if MD5 is unavailable.
     */
    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            return toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whole seconds are split into minutes and seconds, and minutes never wrap into hours: 125000
     * gives 02:05 and 6000000 gives 100:00.
     */
    public static String formatDuration(long millis) {
        String defaultDuration = "00:00";

        if (millis <= 0)
            return defaultDuration;

        long duration = millis / 1000;

        return MiscUtils.padTwoDigits(duration / 60) + ":" + MiscUtils.padTwoDigits(duration % 60);
    }

    /**
     * Null encodes as an empty string. The default-charset overload is used only if UTF-8 is
     * rejected.
     */
    public static String urlEncode(String in) {
        if (in == null) in = "";

        try{
            return URLEncoder.encode(in, "UTF-8");
        }catch (UnsupportedEncodingException e) {
            return URLEncoder.encode(in);
        }
    }

    public static boolean isEmpty(List list) {
        if (list == null || list.size() == 0)
            return true;

        return false;
    }

    /**
     * 判断是否为负整数
     */
    public static boolean isNegativeInteger(String str) {
        return matches("^-[1-9]\\d*", str);
    }

    /**
     * 判断是否为正整数
     */
    public static boolean isPositiveInteger(String str) {
        return matches("^\\+{0,1}[1-9]\\d*", str);
    }

    /**
     * 判断是否为url
     */
    public static boolean isUrl(String str) {
        return Pattern.compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]").matcher(str).matches();
    }

    /**
     * 判断是否为整数
     */
    public static boolean isInteger(String str) {
        // Zero is accepted with an optional sign (0, +0, -0), but other values must start with
        // 1-9, so 007 is rejected while +12 and -5 pass.
        return matches("[+-]{0,1}0", str)
                || isPositiveInteger(str) || isNegativeInteger(str);
    }

    /**
     * 正则
     */
    private static boolean matches(String pattern, String str) {
        // Null, empty and whitespace-only strings fail before any regex runs, and matches()
        // requires the whole string to fit the pattern.
        if (str == null || str.trim().equals("")) {
            return false;
        }
        return Pattern.compile(pattern).matcher(str).matches();
    }

    public static String join(List<String> data, String separator) {
        if (data == null || data.size() < 1) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // The separator is written before every item after the first, so [a, b, c] joined with a
        // comma gives a,b,c.
        String d = "";
        for (String item : data) {
            builder.append(d).append(item);
            d = separator;
        }
        return builder.toString();
    }

    public static double logBase(double val, double base) {
        return Math.log(val)/Math.log(base);
    }


    public static int parseIntOrZero(String str) {
        int result = 0;
        try {
            result = Integer.valueOf(str);
        }catch (Exception ignore) {
        }
        return result;
    }

    public static long parseLongOrZero(String str) {
        long result = 0L;
        try {
            result = Long.valueOf(str);
        }catch (Exception ignore) {
        }
        return result;
    }

    /**
     * 以0开头时返回0
     */
    public static long parseLongNoLeadingZero(String str) {
        // Any string whose first character is the digit zero returns 0, so 0123 gives 0 while 123
        // gives 123. Other text goes through parseLongOrZero.
        if (!TextUtils.isEmpty(str) && Character.digit(str.charAt(0), 10) == 0)
            return 0L;
        return parseLongOrZero(str);
    }

    /**
     * Returns 0 for empty arguments, unparsable JSON, or a key that optInt cannot read as an int.
     */
    public static int optJsonInt(String content, String key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return 0;
        }
        try {
            JSONObject jsonobject = new JSONObject(content);
            return jsonobject.optInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * From 10000 up, the count is divided by 10000, formatted to one decimal, stripped of a
     * trailing .0 and given the 万+ suffix, so 12345 gives 1.2万+ and 20000 gives 2万+.
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return "" + count;
        }
        DecimalFormat df = new DecimalFormat("#.0");
        String r = df.format(1.0 * count / 10000);
        if (r.endsWith(".0")) {
            r = r.replace(".0", "");
        }
        r += "万+";
        return r;
    }

    /**
     * The decimal string is turned into hex after "#", padded to 6 digits: "16711680" gives
     * "#ff0000" and "255" gives "#0000ff". A value of 7 or of more than 8 hex digits throws and
     * falls back to black.
     */
    public static int parseColorOrDefault(String color) {
        int result = Color.parseColor("#000000");
        try {
            if (!TextUtils.isEmpty(color) && TextUtils.isDigitsOnly(color)) {
                result = Color.parseColor("#" +
                        String.format("%06x", MiscUtils.parseLongOrZero(color)));
            }
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only digit-only strings are parsed, so a sign, space or decimal point gives 0.
     */
    public static long parseLongIfDigits(String val) {
        long result = 0;
        if (!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val)) {
            result = Long.valueOf(val);
        }
        return result;
    }

    /**
     * 将小数转换为 {分子, 分母}，分母为10的幂
     */
    public static int[] floatToFraction(float val) {
        // Scales by successive powers of ten until no fraction larger than 0.000001 remains. For
        // 0.25 the value is 0 at 1, 2 at 10, then 25 at 100, which returns {25, 100}.
        int[] result = new int[2];
        int mult = 1, value = (int)(mult * val);
        while((mult * val - value) > 0.000001f) {
            mult *= 10;
            value = (int)(mult * val);
        }
        result[0] = value;
        result[1] = mult;
        return result;
    }
}
