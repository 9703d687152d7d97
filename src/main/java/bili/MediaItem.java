/*
 * Media entry with a position index (-1 until set), a size hint, a type that defaults to "video"
 * and audio and video flags. Its equality and hash come only from its tag string. Nested types
 * describe per-kind configuration with a max count of 32, immutable timing and source info, and a
 * mutable width and height.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;

public final class MediaItem {

    /**
     * 索引/下标。
     */
    public int index = -1;

    public int sizeHint;

    public String tag;

    public String type = "video";

    public final void setIndex(int index) {
        this.index = index;
    }

    public MediaItem() {
        // String concatenation calls toString, which yields the identity hash, so a new item gets
        // a tag such as "@123456".
        tag = "@" + this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaItem)) {
            return false;
        }
        final String tag = ((MediaItem) o).tag;
        // Two items are equal exactly when their tags match, so copying one item's tag onto
        // another makes them equal.
        return TextUtils.equals(this.tag, tag);
    }

    @Override
    public int hashCode() {
        // The tag must be non-null and must not change while the item sits in a hashed collection,
        // or lookups miss it.
        return tag.hashCode();
    }

    @Override
    public String toString() {
        // Uses Object's identity hash rather than the overridden hashCode; while the constructor
        // runs, the tag is still null and tag.hashCode() would throw.
        return String.valueOf(super.hashCode());
    }

    public boolean hasAudio;

    public boolean hasVideo;

    public static abstract class MediaConfig {

        public int maxCount = 32;

        public abstract Dimensions createSize();

        public abstract MediaInfo build();

        public abstract MarkerHolder createHeader();

        public abstract String getName();

        public abstract PlayerController createPlayer(Context context);
    }

    public static final class MarkerHolder {
    }

    public static final class MediaInfo {
        public final long start;

        public final long end;

        public final long duration;

        public final long position;

        public final int level;

        public final String from;

        public final String link;

        public MediaInfo(long start, long end, String quality, long duration, long position, int level, String from, String link, boolean flag) {
            Checks.checkNotNull(from, "from");
            Checks.checkNotNull(link, "link");
            this.start = start;
            this.end = end;
            this.duration = duration;
            this.position = position;
            this.level = level;
            this.from = from;
            this.link = link;
        }
    }

    public static final class Dimensions {
        public int width;
        public int height;
    }
}
