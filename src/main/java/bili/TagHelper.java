package bili;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushManager;

/**
 * The push tag of this device: setting a new one removes the one set before, an empty tag only
 * removes it (a finished launch starts without one). The tag is kept across starts.
 */
public class TagHelper {
    private static final String KEY_PUSH_TAG = "KEY_PUSH_TAG";

    public static void setTag(String tag) {
        Context context = GameToolsManager.getInstance().getContext();
        String old = SplashAdCache.getInstance().getString(KEY_PUSH_TAG);
        if (TextUtils.equals(old, tag)) {
            return;
        }
        if (!TextUtils.isEmpty(old)) {
            XGPushManager.deleteTag(context, old);
        }
        if (!TextUtils.isEmpty(tag)) {
            XGPushManager.setTag(context, tag);
        }
        SplashAdCache.getInstance().putString(KEY_PUSH_TAG, tag);
    }
}
