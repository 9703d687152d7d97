/*
 * Turns a feed item's JSON content into an article with a title, summary, optional cover image and
 * an ordered list of typed blocks. parse reads the top-level fields, then walks the "body" array.
 * Each entry goes to the text, photo or video parser chosen by its integer "type", and that type
 * is written into the block's count field. JSON errors are logged instead of thrown, so a bad
 * payload yields a partly filled or empty form.
 */
package bili;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleForm {
    public CharSequence title = "";
    public String summary = "";
    public ImageInfo2 cover;
    public List<Counter> blocks = new ArrayList<>();

    public static ArticleForm parse(FeedItem item) {
        ArticleForm form = new ArticleForm();
        // Empty content returns a form with an empty title and summary, no cover and no blocks.
        if (TextUtils.isEmpty(item.f_content)) {
            return form;
        }

        JSONArray array = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject(item.f_content);
            form.title = jsonObject.optString("title");
            form.summary = jsonObject.optString("summary");
            // getJSONObject throws when "cover" is missing, which jumps to the catch before "body"
            // is read, so the form keeps its title and summary but gets no blocks.
            JSONObject coverJson = jsonObject.getJSONObject("cover");
            form.cover = ImageInfo2.fromJson(coverJson);

            if (jsonObject.has("body")) {
                array = jsonObject.optJSONArray("body");
            }
        } catch (JSONException e) {
            TLog.e("ArticleForm", e);
        }

        // optJSONArray returns null when "body" exists but is not an array.
        if (array == null) {
            return form;
        }

        // The cover, when present, is always the first block.
        if (form.cover != null) {
            form.blocks.add(form.cover);
        }

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                int type = json.getInt("type");
                Counter counter = null;
                // Any type other than 1, 2 or 3 leaves counter null, so the entry is skipped.
                switch (type) {
                    case 1:
                        counter = ArticleTextData.parse(json);
                        break;
                    case 2:
                        counter = ArticlePhotoData.parse(json);
                        break;
                    case 3:
                        counter = VideoMessage.parse(json);
                        break;
                }

                if (counter != null) {
                    // The block type is stored in count, so a photo entry with "type": 2 is added
                    // with count 2.
                    counter.count = type;
                    form.blocks.add(counter);
                }
            } catch (JSONException e) {
                TLog.e("ArticleForm", e);
            }
        }

        return form;
    }
}
