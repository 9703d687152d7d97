// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: only the members that its callers use.
package master.flame.danmaku.ui.widget;

public class DanmakuView {
    public void addDanmaku(master.flame.danmaku.danmaku.model.BaseDanmaku a0) {
    }
    public void enableDanmakuDrawingCache(boolean a0) {
    }
    public java.lang.Object getContext() {
    return null;
}
    public int getCurrentTime() {
        return 0;
    }
    public android.widget.RelativeLayout.LayoutParams getLayoutParams() {
        return null;
    }
    public void invalidateDanmaku(master.flame.danmaku.danmaku.model.BaseDanmaku a0, boolean a1) {
    }
    public boolean isPaused() {
        return false;
    }
    public boolean isPrepared() {
        return false;
    }
    public void pause() {
    }
    public void prepare(java.lang.Object a0, master.flame.danmaku.danmaku.model.android.DanmakuContext a1) {
    }
    public void prepare(master.flame.danmaku.danmaku.parser.BaseDanmakuParser a0, master.flame.danmaku.danmaku.model.android.DanmakuContext a1) {
    }
    public void release() {
    }
    public void resume() {
    }
    public void setCallback(java.lang.Object a0) {
    }
    public void setLayoutParams(android.widget.RelativeLayout.LayoutParams a0) {
    }
    public void start() {
    }
}
