/*
 * Builds a ButtonForm from a FeedItem: the item's text becomes content, with links formatted when
 * the item carries a non-empty link list. The summary, icon, button label and video flag are read
 * from the item's JSON content, and content that fails to parse leaves them unset and only prints
 * the stack trace.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.model.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonForm {
    public CharSequence content;
    public String summary;
    public String icon;
    public String button;
    // 是否带视频
    public boolean video;


    public static Object fromFeedItem(FeedItem item) {
        ButtonForm buttonForm = new ButtonForm();
        // Either an empty string or the literal empty JSON array "[]" means no links, so the raw
        // text is used unchanged.
        if (TextUtils.isEmpty(item.f_links) || item.f_links.equals("[]")) {
            buttonForm.content = item.f_text;
        } else {
            // 23dp converted to pixels for the app context is passed as both size arguments of the
            // link formatter.
            int px = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 23.0F);
            buttonForm.content = TextFormatter.formatLinks(item.f_text, item.f_links, px, px);
        }

        if (!TextUtils.isEmpty(item.f_content)) {
            JSONObject details = null;

            try {
                details = new JSONObject(item.f_content);
                buttonForm.summary = details.optString("summary");
                buttonForm.icon = details.optString("icon");
                buttonForm.button = details.optString("button");
                buttonForm.video = details.optBoolean("isVideo");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return buttonForm;
    }

    @Override
    public String toString() {
        return "ButtonForm{" +
                "content='" + content + '\'' +
                ", summary='" + summary + '\'' +
                ", icon='" + icon + '\'' +
                ", button='" + button + '\'' +
                '}';
    }
}
