/*
 * Builds a display object from a feed item: its text and links become formatted text with inline
 * drawables 23 dp square, and its content, a JSON array of image objects, yields one thumbnail URL
 * per entry plus the first image's width and height.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItemData {
    public CharSequence text;
    public String rawContent;
    public List<String> thumbUrls = new ArrayList<>();
    public int imageHeight;
    public int imageWidth;

    public static Object fromFeedItem(FeedItem feedItem) {
        FeedItemData feedItemData = new FeedItemData();
        // Formatting runs when the text is non-empty or the links are neither empty nor an empty
        // JSON array.
        if (!TextUtils.isEmpty(feedItem.f_text) || !(TextUtils.isEmpty(feedItem.f_links) || feedItem.f_links.equals("[]"))) {
            int drawableSize = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 23.0f);
            feedItemData.text = TextFormatter.format(feedItem.f_text, feedItem.f_links, drawableSize, drawableSize);
        }
        if (!TextUtils.isEmpty(feedItem.f_content)) {
            JSONArray images = null;
            try {
                images = new JSONArray(feedItem.f_content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (images != null && images.length() > 0) {
                // The 100 by 100 default is replaced by the first image's size, and optInt gives 0
                // for a missing key.
                feedItemData.imageWidth = 100;
                feedItemData.imageHeight = 100;
                int length = images.length();
                for (int i = 0; i < length; i++) {
                    JSONObject image = images.optJSONObject(i);
                    feedItemData.thumbUrls.add(image.optString("thumb"));
                    if (i == 0) {
                        feedItemData.imageWidth = image.optInt("width");
                        feedItemData.imageHeight = image.optInt("height");
                    }
                }
            }
            // The raw content is kept even when parsing failed and no thumbnails were added.
            feedItemData.rawContent = feedItem.f_content;
        }
        return feedItemData;
    }
}
