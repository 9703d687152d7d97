// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: only the members that its callers use.
package master.flame.danmaku.controller;

public class DrawHandler {
    public interface Callback {
    }
}
