package bili;

import org.json.JSONObject;

/**
 * A text block of an article: its text and the links (emoji, mentions) placed in it, in the form
 * TextFormatter reads.
 */
public class ArticleTextData extends Counter {
    public String text;
    public String spanInfo;

    public static ArticleTextData parse(JSONObject json) {
        ArticleTextData data = new ArticleTextData();
        data.text = json.optString("content");
        data.spanInfo = json.optString("links");
        return data;
    }
}
