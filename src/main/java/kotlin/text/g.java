/*
 * Gathers string helpers from several implementation classes behind one set of static methods, so
 * callers reach them through a single class name. Each method passes its arguments, in the same
 * order, to the same-named static method of o, StringsKt__StringsKt, StringsKt__IndentKt, q, h, l
 * or n_2. It returns that result unchanged. No state is kept, so the methods can be called in any
 * order.
 */
package kotlin.text;

import bili.ElementTransform;
import bili.IndexRange;
import bili.OrderSource;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

// Static facade that forwards to the string helper implementations.
public final class g extends q {
    /**
     * Private so no instances exist; every member is static and reached through the class name g.
     */
    private g() {
    }

    /**
     * The boolean flag reaches o.A untouched; this method adds no null checks or defaults of its
     * own.
     */
    public static boolean A(String str, String other, boolean z) {
        return o.A(str, other, z);
    }

    /**
     * The trailing int and Object pair, present on many methods here, is passed through as
     * received, so callers must supply the values the target expects.
     */
    public static boolean B(String str, String str2, int i, boolean z, int i2, Object obj) {
        return o.B(str, str2, i, z, i2, obj);
    }

    public static boolean C(String str, String str2, boolean z, int i, Object obj) {
        return o.C(str, str2, z, i, obj);
    }

    /**
     * Unlike E0 and F0, D0 has no trailing int and Object pair and forwards exactly three strings.
     */
    public static String D0(String str, String str2, String str3) {
        return StringsKt__StringsKt.D0(str, str2, str3);
    }

    public static String E0(String str, char c, String str2, int i, Object obj) {
        return StringsKt__StringsKt.E0(str, c, str2, i, obj);
    }

    public static String F0(String str, String str2, String str3, int i, Object obj) {
        return StringsKt__StringsKt.F0(str, str2, str3, i, obj);
    }

    public static boolean G(CharSequence charSequence, char c, boolean z, int i, Object obj) {
        return StringsKt__StringsKt.G(charSequence, c, z, i, obj);
    }

    public static boolean H(CharSequence charSequence, CharSequence charSequence2, boolean z, int i, Object obj) {
        return StringsKt__StringsKt.H(charSequence, charSequence2, z, i, obj);
    }

    public static String H0(String str, char c, String str2, int i, Object obj) {
        return StringsKt__StringsKt.H0(str, c, str2, i, obj);
    }

    public static boolean K(CharSequence charSequence, char c, boolean z, int i, Object obj) {
        return StringsKt__StringsKt.K(charSequence, c, z, i, obj);
    }

    public static String K0(String str, char c, String str2, int i, Object obj) {
        return StringsKt__StringsKt.K0(str, c, str2, i, obj);
    }

    public static String L0(String str, String str2, String str3, int i, Object obj) {
        return StringsKt__StringsKt.L0(str, str2, str3, i, obj);
    }

    public static String M0(String str, String str2, String str3) {
        return StringsKt__StringsKt.M0(str, str2, str3);
    }

    public static IndexRange N(CharSequence charSequence) {
        return StringsKt__StringsKt.N(charSequence);
    }

    public static CharSequence N0(CharSequence charSequence) {
        return StringsKt__StringsKt.N0(charSequence);
    }

    public static int O(CharSequence charSequence) {
        return StringsKt__StringsKt.O(charSequence);
    }

    /**
     * P0, Q0 and R0 call the superclass q directly, the only forwards that reach a class g
     * extends.
     */
    public static String P0(String str, int i) {
        return q.P0(str, i);
    }

    public static char Q0(CharSequence charSequence) {
        return q.Q0(charSequence);
    }

    public static String R0(String str, int i) {
        return q.R0(str, i);
    }

    public static int T(CharSequence charSequence, char c, int i, boolean z, int i2, Object obj) {
        return StringsKt__StringsKt.T(charSequence, c, i, z, i2, obj);
    }

    public static int U(CharSequence charSequence, String str, int i, boolean z, int i2, Object obj) {
        return StringsKt__StringsKt.U(charSequence, str, i, z, i2, obj);
    }

    public static int Z(CharSequence charSequence, char c, int i, boolean z, int i2, Object obj) {
        return StringsKt__StringsKt.Z(charSequence, c, i, z, i2, obj);
    }

    /**
     * Any IOException thrown by h.a propagates to the caller unchanged; nothing here catches or
     * wraps it.
     */
    public static void a(Appendable appendable, Object obj, ElementTransform transform) throws IOException {
        h.a(appendable, obj, transform);
    }

    public static int a0(CharSequence charSequence, String str, int i, boolean z, int i2, Object obj) {
        return StringsKt__StringsKt.a0(charSequence, str, i, z, i2, obj);
    }

    /**
     * f and h are the only forwards to StringsKt__IndentKt.
     */
    public static String f(String str) {
        return StringsKt__IndentKt.f(str);
    }

    public static String f0(String str, int i, char c) {
        return StringsKt__StringsKt.f0(str, i, c);
    }

    public static String h(String str, String str2, int i, Object obj) {
        return StringsKt__IndentKt.h(str, str2, i, obj);
    }

    /**
     * The varargs array is handed on as one array reference, so l.i sees the same array object the
     * caller built.
     */
    public static StringBuilder i(StringBuilder sb, String... strArr) {
        return l.i(sb, strArr);
    }

    /**
     * j and l hand back the boxed Integer and Long from n_2 as is, with no unboxing here.
     */
    public static Integer j(String str) {
        return n_2.j(str);
    }

    public static Long l(String str) {
        return n_2.l(str);
    }

    public static String l0(String str, CharSequence charSequence) {
        return StringsKt__StringsKt.l0(str, charSequence);
    }

    public static String m0(String str, CharSequence charSequence) {
        return StringsKt__StringsKt.m0(str, charSequence);
    }

    public static boolean n(String str, String str2, boolean z) {
        return o.n(str, str2, z);
    }

    public static String n0(String str, CharSequence charSequence) {
        return StringsKt__StringsKt.n0(str, charSequence);
    }

    public static boolean o(String str, String str2, boolean z, int i, Object obj) {
        return o.o(str, str2, z, i, obj);
    }

    public static boolean p(String str, String str2, boolean z) {
        return o.p(str, str2, z);
    }

    /**
     * Although the superclass is also named q, this method forwards to o.q, so the Comparator
     * comes from o.
     */
    public static Comparator q(OrderSource source) {
        return o.q(source);
    }

    public static boolean r(CharSequence charSequence) {
        return o.r(charSequence);
    }

    /**
     * t has the widest signature here: all eight arguments reach o.t in the same positions.
     */
    public static boolean t(String str, int i, String str2, int i2, int i3, boolean z, int i4, Object obj) {
        return o.t(str, i, str2, i2, i3, z, i4, obj);
    }

    public static List t0(CharSequence charSequence, char[] cArr, boolean z, int i, int i2, Object obj) {
        return StringsKt__StringsKt.t0(charSequence, cArr, z, i, i2, obj);
    }

    public static String u(CharSequence charSequence, int i) {
        return o.u(charSequence, i);
    }

    public static List u0(CharSequence charSequence, String[] strArr, boolean z, int i, int i2, Object obj) {
        return StringsKt__StringsKt.u0(charSequence, strArr, z, i, i2, obj);
    }

    public static String x(String str, char c, char c2, boolean z, int i, Object obj) {
        return o.x(str, c, c2, z, i, obj);
    }

    public static String y(String str, String str2, String str3, boolean z, int i, Object obj) {
        return o.y(str, str2, str3, z, i, obj);
    }

    /**
     * z goes to o while z0 below goes to StringsKt__StringsKt, so the similar names do not share a
     * target.
     */
    public static boolean z(String str, String str2, int i, boolean z) {
        return o.z(str, str2, i, z);
    }

    public static boolean z0(CharSequence charSequence, char c, boolean z, int i, Object obj) {
        return StringsKt__StringsKt.z0(charSequence, c, z, i, obj);
    }
}
