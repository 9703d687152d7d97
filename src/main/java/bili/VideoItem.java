package bili;

/**
 * One page of the vertical video feed: wraps a data object and tells the feed adapter what to show
 * and play for it. The adapter keeps the play state (0 stopped, 1 playing, 2 paused) and the
 * position to resume from on the item itself.
 */
public abstract class VideoItem<T> {
    protected T b;
    public long playPosition;
    private int playState;

    public VideoItem(T data) {
        this.b = data;
    }

    public T getData() {
        return b;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public abstract String getVideoId();

    public abstract String getPlayUrl();

    public abstract String getCoverUrl();

    public abstract String getAuthorName();

    public abstract String getTitle();

    public abstract int getCommentCount();

    public abstract int getShareCount();

    public abstract String getDate();

    public abstract int getViewType();

    /** Where the video comes from, as ConfigVideo.f_source takes it: 0 TVK, 1 URL, 2 bilibili. */
    public abstract int getSourceType();

    public abstract boolean isPlayable();

    public abstract boolean hasSound();

    public abstract boolean isLiked();

    public abstract void setLiked(boolean liked);

    public abstract int getLikeCount();
}
