// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: only the members that its callers use.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    public static final java.lang.Object DANMAKU_STYLE_STROKEN = null;
}
