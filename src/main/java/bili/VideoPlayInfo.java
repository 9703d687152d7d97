/*
 * Holds playback details for a video and exposes them through getters. The details are an Episode,
 * a list of Episodes, a duration, an index, a format string, a play URL, and player user and video
 * info.
 */
package bili;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.List;

public class VideoPlayInfo {
    private Episode videoId;
    private List<Episode> formatList;
    private int duration;
    private int index;
    private String format;
    /**
     * playUrl, userInfo and videoInfo start out null.
     */
    private String playUrl = null;
    private TVKUserInfo userInfo = null;
    private TVKPlayerVideoInfo videoInfo = null;

    public Episode getFormat() {
        return videoId;
    }

    public List<Episode> getFormatList() {
        return formatList;
    }

    public int getDuration() {
        return duration;
    }

    public int getIndex() {
        return index;
    }

    public String getVideoId() {
        return format;
    }

    public TVKUserInfo getUserInfo() {
        return userInfo;
    }

    public TVKPlayerVideoInfo getVideoInfo() {
        return videoInfo;
    }
}
