package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.model.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The link card of a moment of type 4: where it leads, its cover image and its title, read from
 * the moment's f_content.
 */
public class FeedCard {
    public String link;
    public String image;
    public String title;

    /**
     * Missing keys give empty strings; content that is not JSON gives a card with null fields.
     */
    public static FeedCard parseFeedCard(FeedItem item) {
        FeedCard feedCard = new FeedCard();
        if (!TextUtils.isEmpty(item.f_content)) {
            try {
                JSONObject details = new JSONObject(item.f_content);
                feedCard.link = details.optString("link");
                feedCard.image = details.optString("image");
                feedCard.title = details.optString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return feedCard;
    }
}
