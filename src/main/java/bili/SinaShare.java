package bili;

import android.app.Activity;

/**
 * Weibo sharing, loaded by name when the build holds an implementation; without one, Weibo
 * sharing stays off.
 */
public interface SinaShare extends SinaShareHelper {
    void init(Activity activity);

    void shareImage(Activity activity, String imagePath);

    void shareLink(Activity activity, String title, String summary, String url, String imageUrl, boolean isImage);
}
