/*
 * Uninstantiable holder whose two static methods return b's result for the same argument.
 */
package kotlin.text;

public final class a_2 extends c_2 {
    private a_2() {
    }

    public static int a(int i) {
        return b.a(i);
    }

    public static boolean c(char c) {
        return b.c(c);
    }
}
