// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: only the members that its callers use.
package master.flame.danmaku.danmaku.c;

public class g {
    public void a(android.widget.TextView a0) {
    }
    public void a(java.lang.String a0, int a1, int a2, int a3) {
    }
}
