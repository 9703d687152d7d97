/*
 * Converts strings and boxed numbers to primitives without throwing. Parse failures are logged
 * through DelegatingLogger under the tag NumberUtils and replaced by a default, which is zero in
 * the one-argument forms. toBoolean returns false for null.
 */
package bili;

public class NumberParser {

    public static boolean toBoolean(String value) {
        return Boolean.parseBoolean(value);
    }

    public static double toDouble(String value) {
        return toDoubleOrDefault(value, 0.0);
    }

    /**
     * Double.parseDouble throws NullPointerException on null, so that is caught too. Both null and
     * "abc" return defaultValue after logging.
     */
    public static double toDoubleOrDefault(String value, double defaultValue) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            DelegatingLogger.errorWithTrace("NumberUtils", e.getMessage(), e);
            return defaultValue;
        }
    }

    public static int toInt(String value) {
        return toIntOrDefault(value, 0);
    }

    /**
     * Integer.parseInt reports null as NumberFormatException, so null, "", and the overflowing
     * "2147483648" all return defaultValue.
     */
    public static int toIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            DelegatingLogger.errorWithTrace("NumberUtils", e.getMessage(), e);
            return defaultValue;
        }
    }

    public static long toLong(String value) {
        return toLongOrDefault(value, 0);
    }

    /**
     * Long.parseLong also reports null and out-of-range text as NumberFormatException, so both
     * return defaultValue.
     */
    public static long toLongOrDefault(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            DelegatingLogger.errorWithTrace("NumberUtils", e.getMessage(), e);
            return defaultValue;
        }
    }

    public static int toIntValue(Integer num) {
        return toIntValueOrDefault(num, 0);
    }

    /**
     * Maps null to defaultValue, avoiding the NullPointerException that plain unboxing would
     * throw.
     */
    public static int toIntValueOrDefault(Integer num, int defaultValue) {
        if (num == null) {
            return defaultValue;
        }
        return num;
    }

    public static long toLongValue(Long value) {
        return toLongValueOrDefault(value, 0);
    }

    public static long toLongValueOrDefault(Long value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * null becomes "0" and 7 becomes "7".
     */
    public static String toIntString(Integer num) {
        return toIntValue(num) + "";
    }

    public static String toLongString(Long l) {
        return toLongValue(l) + "";
    }

}
