package bili;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

/**
 * Chooses the text of a web page's title bar. A page without a title of its own reports its url
 * as title; then the host screen's title is shown instead. The page's view holds nothing it reads.
 */
public class TitleHelper {
    private final Activity activity;
    private String loadedUrl;

    public TitleHelper(Activity activity, View contentView) {
        this.activity = activity;
    }

    public void onUrlLoaded(String url) {
        loadedUrl = url;
    }

    public String formatTitle(String title) {
        boolean isUrl = title != null && (title.equals(loadedUrl) || title.startsWith("http://") || title.startsWith("https://"));
        if (TextUtils.isEmpty(title) || isUrl) {
            CharSequence hostTitle = activity != null ? activity.getTitle() : null;
            return hostTitle == null ? "" : hostTitle.toString();
        }
        return title.trim();
    }
}
