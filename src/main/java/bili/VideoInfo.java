/*
 * Plain holder for a video's id, title, format, links and player object.
 */
package bili;

public class VideoInfo {
    public String id;
    public String title;
    public String format;
    public String url;
    public String coverUrl;
    public com.tencent.ijk.media.player.c_2 player;
}
