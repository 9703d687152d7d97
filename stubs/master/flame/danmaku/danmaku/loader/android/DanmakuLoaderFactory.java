// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: only the members that its callers use.
package master.flame.danmaku.danmaku.loader.android;

public class DanmakuLoaderFactory {
    public static java.lang.Object TAG_BILI;
    public static master.flame.danmaku.danmaku.loader.ILoader create(java.lang.Object a0) {
        return null;
    }
}
