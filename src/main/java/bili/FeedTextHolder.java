/*
 * Builds a holder whose text is the formatted feed text with links, sized from a 23dp pixel value.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.model.FeedItem;

public class FeedTextHolder {

    public CharSequence text;

    public static Object fromFeedItem(FeedItem item) {
        FeedTextHolder feedHolder = new FeedTextHolder();
        // && binds tighter than ||, so text is built when f_text is non-empty, or when f_links is
        // non-empty and not "[]". Otherwise text stays null.
        if (!TextUtils.isEmpty(item.f_text)|| !TextUtils.isEmpty(item.f_links) && !item.f_links.equals("[]")) {
            int size = DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 23.0f);
            feedHolder.text = TextFormatter.formatWithLinks(item.f_text, item.f_links, size, size);

        }
        return feedHolder;
    }

}
