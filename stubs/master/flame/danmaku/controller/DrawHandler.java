// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: keeps the comments it is given and hands them back; draws nothing.
package master.flame.danmaku.controller;

public class DrawHandler {
    public interface Callback {
        void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku);
        void drawingFinished();
        void prepared();
        void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer);
    }
}
