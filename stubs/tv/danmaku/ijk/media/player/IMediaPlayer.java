// Stand-in for the bilibili player internals, which cannot be had here: only the members that its callers use.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    public interface OnVideoSizeChangedListener {
    }
}
