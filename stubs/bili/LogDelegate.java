// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package bili;

public class LogDelegate {
    public int d(java.lang.String a0, java.lang.String a1) {
        return 0;
    }
    public int e(java.lang.String a0, java.lang.String a1) {
        return 0;
    }
    public int i(java.lang.String a0, java.lang.String a1) {
        return 0;
    }
    public int v(java.lang.String a0, java.lang.String a1) {
        return 0;
    }
    public int w(java.lang.String a0, java.lang.String a1) {
        return 0;
    }
}
