// Stand-in for the bilibili player internals, which cannot be had here: only the members that its callers use.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayerItem {
    public void release() {
    }
    public void setAssetUpdateListener(java.lang.Object a0) {
    }
    public void setOnTrackerListener(java.lang.Object a0) {
    }
}
