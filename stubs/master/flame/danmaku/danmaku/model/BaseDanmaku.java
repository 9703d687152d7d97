// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: keeps the comments it is given and hands them back; draws nothing.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public final int type;
    public int borderColor;
    public Duration duration = new Duration(3800);
    public boolean isGuest;
    public boolean isLive;
    public int padding;
    public int priority;
    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public float textSize;
    public int userId;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public static class Duration {
        public long value;

        public Duration(long value) {
            this.value = value;
        }
    }
}
