package bili;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A picture block of an article: the first picture of its content, with its size.
 */
public class ArticlePhotoData extends Counter {
    public String url;
    public int width;
    public int height;

    /** A block without pictures gives null, so the article skips it. */
    public static ArticlePhotoData parse(JSONObject json) {
        JSONArray content = json.optJSONArray("content");
        JSONObject photo = content == null ? null : content.optJSONObject(0);
        if (photo == null) {
            return null;
        }
        ArticlePhotoData data = new ArticlePhotoData();
        data.url = photo.optString("url");
        data.width = photo.optInt("width");
        data.height = photo.optInt("height");
        return data;
    }
}
