// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: only the members that its callers use.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static java.lang.Integer TYPE_FIX_TOP;
    public static java.lang.Integer TYPE_SCROLL_RL;
    public int borderColor;
    public master.flame.danmaku.danmaku.model.BaseDanmaku.Duration duration;
    public boolean isGuest;
    public boolean isLive;
    public int padding;
    public int priority;
    public java.lang.Object text;
    public int textColor;
    public int textShadowColor;
    public float textSize;
    public int userId;
    public void setTime(java.lang.Object a0) {
    }
    public static class Duration {
        public long value;
    }
}
