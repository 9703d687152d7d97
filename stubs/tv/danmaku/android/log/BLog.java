// Stand-in for the bilibili player internals, which cannot be had here: only the members that its callers use.
package tv.danmaku.android.log;

public class BLog {
    public static void d(java.lang.String a0, java.lang.String a1) {
    }
    public static void e(java.lang.String a0, java.lang.String a1) {
    }
    public static void e(java.lang.String a0, java.lang.String a1, java.io.IOException a2) {
    }
    public static void e(java.lang.String a0, java.lang.String a1, java.lang.Exception a2) {
    }
    public static void efmt(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
    }
    public static java.lang.Object i(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public static void ifmt(java.lang.String a0, java.lang.String a1) {
    }
    public static void ifmt(java.lang.String a0, java.lang.String a1, int a2) {
    }
    public static void ifmt(java.lang.String a0, java.lang.String a1, java.lang.Long a2) {
    }
    public static void ifmt(java.lang.String a0, java.lang.String a1, long a2) {
    }
    public static void ifmt(java.lang.String a0, java.lang.String a1, long a2, long a3, java.lang.Object a4) {
    }
    public static void v(java.lang.String a0, java.lang.String a1) {
    }
    public static void w(java.lang.String a0, java.lang.String a1) {
    }
    public static void w(java.lang.String a0, java.lang.String a1, java.lang.Exception a2) {
    }
    public static void w(java.lang.String a0, java.lang.String a1, java.lang.IllegalArgumentException a2) {
    }
}
