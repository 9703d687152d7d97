/*
 * Plain data holder for a channel's texts, links, enabled flag and timestamp.
 */
package bili;

public class ChannelInfo {

    public String title;

    public String description;

    public String tag;

    public String url;

    public String iconUrl;

    public boolean enabled;

    public long timestamp;

}
