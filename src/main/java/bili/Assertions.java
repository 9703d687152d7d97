/*
 * Static checks that throw AssertionError, with the given message when one is passed and without a
 * detail message when it is null.
 */
package bili;

public class Assertions {
    public static void assertTrueWithMessage(final String errMsg, final boolean condition) {
        if (!condition) {
            fail(errMsg);
        }
    }

    public static void assertTrue(boolean condition) {
        assertTrueWithMessage(null, condition);
    }

    public static void fail(final String errMsg) {
        if (errMsg != null) {
            throw new AssertionError(errMsg);
        }

        throw new AssertionError();
    }
}
