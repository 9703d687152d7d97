/*
 * Static helpers that read display fields from a feed item. Forwarded items (type 7) are resolved
 * through their forwarded feed. getIconOrCover picks an image path by item type and recurses into
 * the forwarded feed for type 7.
 */
package bili;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.model.VideoForm;

import java.util.List;

public class FeedItemUtils {

    /**
     * For type 7 the name comes from forwardFeed, which must then be non-null.
     */
    public static String getName(FeedItem item) {
        return 7 == item.f_type ? item.forwardFeed.f_name : item.f_name;
    }

    public static String getText(FeedItem item) {
        return 7 == item.f_type ? item.forwardFeed.f_text : item.f_text;
    }

    public static String getIcon(FeedItem item) {
        return getIconOrCover(item, true);
    }

    /**
     * The path starts as f_icon only when isIcon is true, otherwise null. Type 2 takes the first
     * thumbnail, type 3 the video thumbnail and type 6 the button icon. Other types keep the
     * starting value. For example, a type 2 item with an empty thumbnail list returns f_icon when
     * isIcon is true and null when it is false.
     */
    public static String getIconOrCover(FeedItem item, boolean isIcon) {
        String path = null;
        if (isIcon) {
            path = item.f_icon;
        }
        switch (item.f_type) {
            case 2: {
                // contentForm is cast by type, so it must match the f_type value or a
                // ClassCastException follows.
                PhotoForm photoForm = (PhotoForm) item.contentForm;
                List<String> url = photoForm.thumbnail;
                if (url != null && url.size() > 0) {
                    path = photoForm.thumbnail.get(0);
                }
            }
            break;

            case 3: {
                VideoForm videoForm = (VideoForm) item.contentForm;
                path = videoForm.thumbnail;
            }
            break;
            case 6: {
                ButtonForm buttonForm = (ButtonForm) item.contentForm;
                path = buttonForm.icon;
            }
            break;
            case 7:
                // A forwarded item takes its icon or cover from the forwarded feed; a null
                // forwardFeed keeps f_icon.
                if (item.forwardFeed != null) {
                    path = getIconOrCover(item.forwardFeed, isIcon);
                }
                break;
        }
        return path;
    }
}
