/*
 * Static helpers that parse longs from JSON and strings with fallbacks to defaults, classify
 * integer strings with regular expressions, and format counts using the 万 unit. The parsers catch
 * their own parse failures and return 0 or the given default instead of throwing.
 */
package bili;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NumberUtils {
    public static final Random random = new Random();

    public static long getLong(JSONObject serverInfo, String key) {
        return getLongOrDefault(serverInfo, key, 0L);
    }

    public static long getLongOrDefault(JSONObject serverInfo, String key, long defaultValue) {
        try {
            // A missing key yields "", which Long.valueOf rejects. So missing keys, decimals such
            // as "1.5", and a null serverInfo all fall through to defaultValue.
            String valueString = serverInfo.optString(key, "");
            return Long.valueOf(valueString);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    private static boolean matchesPattern(String pattern, String input) {
        // Null, empty and whitespace-only input are rejected before any regex is compiled.
        if (input == null || input.trim().equals("")) {
            return false;
        } else {
            // The pattern is compiled on every call, and matches() requires the whole input to fit
            // it.
            return Pattern.compile(pattern).matcher(input).matches();
        }
    }

    /**
     * 判断是否是负整数
     */
    public static boolean isNegativeInteger(String str) {
        // "-12" matches. "-0" and "-012" do not, because the first digit must be 1-9.
        String reg = "^-[1-9]\\d*";
        return matchesPattern(reg, str);
    }

    /**
     * 判断是否是正整数
     */
    public static boolean isPositiveInteger(String str) {
        // Allows one optional plus sign and no leading zero: "+7" and "7" match, "07" does not.
        String reg = "^\\+{0,1}[1-9]\\d*";
        return matchesPattern(reg, str);
    }

    /**
     * 判断是否是整数
     */
    public static boolean isInteger(String str) {
        // This pattern covers zero only ("0", "+0", "-0"). The other two checks cover the nonzero
        // values.
        String reg = "[+-]{0,1}0";
        return matchesPattern(reg, str) || isPositiveInteger(str) || isNegativeInteger(str);
    }

    public static long parseLongSafe(String str) {
        try {
            // Null, non-numeric or out-of-range text raises an exception, which is swallowed, so
            // the method returns 0.
            return Long.valueOf(str);
        } catch (Exception e) {
        }
        return 0L;
    }

    /**
     * 不足一万显示原数值，超过一万显示 x.y 万+
     * @return x.y 万+
     */
    public static String formatCount(int number) {
        // Negative numbers also take this branch and are returned unchanged.
        if (number < 10000) {
            // 不足一万显示原数值
            return "" + number;
        } else {
            // x.y 万+
            double tempNumber = number * 1.0 / 10000;
            // 12345 gives 1.2345 and formats as "1.2", so the result is "1.2万+". 99999 formats as
            // "10.0", becomes "10", and the result is "10万+".
            DecimalFormat formatter = new DecimalFormat("#.0");
            String formatNumber = formatter.format(tempNumber);
            if (formatNumber.endsWith(".0")){
                formatNumber = formatNumber.replace(".0", "");
            }
            return formatNumber + "万+";
        }
    }

    public static long parseDigitsLong(String num){
        // Empty text or any non-digit character, such as "-5", returns 0 without parsing.
        if (!TextUtils.isEmpty(num) && TextUtils.isDigitsOnly(num)) {
            return Long.valueOf(num);
        }
        return 0L;
    }
}
