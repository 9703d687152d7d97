/*
 * Parses numeric strings without throwing. Any parse failure, including null input, logs the stack
 * trace and returns a fallback: 0 by default or a value the caller supplies. For example, "12.5x"
 * gives 0.0 through parseDouble.
 */
package bili;

public class SafeNumberParser {
    public static double parseDouble(String value) {
        return parseDoubleOrDefault(value, 0.0d);
    }

    public static double parseDoubleOrDefault(String value, double defaultValue) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        // Decimal text such as "3.0" fails here and yields the default.
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
