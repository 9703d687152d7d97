/*
 * Provides static checks on CharSequences: finding any single character, counting substring
 * matches and comparing against an array. Null or empty strings give false or 0 rather than an
 * exception.
 */
package bili;

public final class StringUtils {
    /**
     * True when str holds any one character of searchStr, not the whole sequence, e.g. ("abc",
     * "xa") gives true.
     */
    public static boolean contains(final CharSequence str, final CharSequence searchStr) {
        if (searchStr == null) {
            return false;
        }
        return containsAnyChar(str, toCharArrayOf(searchStr));
    }

    public static boolean containsAnyChar(final CharSequence cs, final char[] searchChars) {
        if (StringUtils.isEmpty(cs) || StringUtils.isEmptyChars(searchChars)) {
            return false;
        }
        final int csLength = cs.length();
        final int searchLength = searchChars.length;
        final int csLast = csLength - 1;
        final int searchLast = searchLength - 1;
        for (int i = 0; i < csLength; i++) {
            final char ch = cs.charAt(i);
            for (int j = 0; j < searchLength; j++) {
                if (searchChars[j] == ch) {
                    // A high surrogate counts only as the last search char, or when the next char
                    // in both sequences also matches, so a supplementary character must match as a
                    // full pair.
                    if (!Character.isHighSurrogate(ch) || j == searchLast || i < csLast
                            && searchChars[j + 1] == cs.charAt(i + 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Counts non-overlapping matches because the search resumes after each match, e.g. ("aaaa",
     * "aa") gives 2.
     */
    public static int countMatches(final CharSequence cs, final CharSequence subCs) {
        final boolean isAblsent1 = StringUtils.isEmpty(cs);
        final boolean isAblsent2 = StringUtils.isEmpty(subCs);
        if (isAblsent1 || isAblsent2) {
            return 0;
        }
        int idx = 0;
        int count = 0;
        for (;;) {
            idx = indexOfString(cs, subCs, idx);
            if (idx == -1) {
                break;
            }
            count++;
            idx += subCs.length();
        }
        return count;
    }

    public static boolean equalsAny(final CharSequence str, final CharSequence[] searchStrs) {
        boolean result = false;
        // Two nulls count as equal. A null str against a non-null array gives false, since no
        // element's equals returns true for null.
        if (str == null && searchStrs == null) {
            result = true;
        }
        if (searchStrs != null) {
            for (int i = 0; i < searchStrs.length; i++) {
                // Once result is true the loop keeps running but skips the equals calls.
                if (result || searchStrs[i].equals(str)) {
                    result = true;
                }
            }
        }
        return result;
    }

    private static int indexOfString(final CharSequence target, final CharSequence searchSequence, final int fromIndex) {
        // Converts both to String to use String.indexOf, which returns -1 when there is no match.
        return target.toString().indexOf(searchSequence.toString(), fromIndex);
    }

    public static boolean isEmpty(final CharSequence cs) {
        return (cs == null || cs.length() == 0);
    }

    private static boolean isEmptyChars(final char[] c) {
        return (c == null || c.length == 0);
    }

    private static char[] toCharArrayOf(final CharSequence cs) {
        // A String is copied with toCharArray; any other sequence is copied char by char.
        if (cs instanceof String) {
            return ((String) cs).toCharArray();
        }
        final int size = cs.length();
        final char[] res = new char[cs.length()];
        for (int i = 0; i < size; i++) {
            res[i] = cs.charAt(i);
        }
        return res;
    }
}
