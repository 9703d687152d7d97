/*
 * Supplies lookup helpers for a JSON text scanner. CHAR_CLASS gives each character code below 126
 * a small class number. charClass reads it and returns 0 for higher codes. hexDigitValue decodes
 * one digit of a unicode escape. matchesAt compares a span of the input with a literal.
 */
package bili;

public final class JsonCharTable {
    public static final byte[] CHAR_CLASS = new byte[126];

    static {
        // Codes 0 through 32 all start as class 11. Tab, newline, carriage return and space are
        // then set to 3.
        for (int i = 0; i <= 32; i = i + 1) {
            CHAR_CLASS[i] = (byte) 11;
        }
        CHAR_CLASS[9] = (byte) 3;
        CHAR_CLASS[10] = (byte) 3;
        CHAR_CLASS[13] = (byte) 3;
        CHAR_CLASS[32] = (byte) 3;
        // Comma, colon, the four brackets and braces, the double quote and the backslash each get
        // their own class. Every other entry stays 0.
        CHAR_CLASS[44] = (byte) 4;
        CHAR_CLASS[58] = (byte) 5;
        CHAR_CLASS[123] = (byte) 6;
        CHAR_CLASS[125] = (byte) 7;
        CHAR_CLASS[91] = (byte) 8;
        CHAR_CLASS[93] = (byte) 9;
        CHAR_CLASS[34] = (byte) 1;
        CHAR_CLASS[92] = (byte) 2;
    }

    public static final int hexDigitValue(String str, int index) {
        int digit;
        boolean nonEmpty = index < str.length();
        if (!nonEmpty) {
            throw new InvalidJsonException(index, "Unexpected end in unicode escape");
        }
        char hexChar = str.charAt(index);
        if ('0' <= hexChar && '9' >= hexChar) {
            // Digits subtract 48, lowercase subtracts 87 and uppercase 55, so '7' gives 7, 'c'
            // (99) gives 12 and 'C' (67) gives 12.
            digit = hexChar - 48;
        } else {
            boolean withinLowercase = 'a' <= hexChar && 'f' >= hexChar;
            int lowerOffset = 87;
            if (!withinLowercase) {
                boolean withinUppercase = 'A' <= hexChar && 'F' >= hexChar;
                if (!withinUppercase) {
                    String msg = "Invalid toHexChar char '" + hexChar + "' in unicode escape";
                    throw new InvalidJsonException(index, msg);
                }
                lowerOffset = 55;
            }
            digit = hexChar - lowerOffset;
        }
        return digit;
    }

    public static final boolean matchesAt(String str, int index, int length, String expected) {
        int expectedLength = expected.length();
        boolean matches = false;
        // A length mismatch returns false without reading chars. The caller must ensure index +
        // length fits in str, or charAt throws.
        if (length == expectedLength) {
            for (int offset = 0; offset < expectedLength; offset += 1) {
                if (str.charAt(index + offset) != expected.charAt(offset)) {
                    return matches;
                }
            }
            matches = true;
        }
        return matches;
    }

    public static final byte charClass(char ch) {
        // Code 126 and above, and any code left unset in the table, give class 0.
        if (ch < 126) {
            return CHAR_CLASS[ch];
        }
        return (byte) 0;
    }
}
