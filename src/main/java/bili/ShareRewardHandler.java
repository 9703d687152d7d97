package bili;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The server's answer to a share (/user/sharecallback): what the share earned is shown as the
 * experience notice (text, icon, exp), or a plain tip when there is only a text.
 */
public class ShareRewardHandler {
    public static void handle(Context context, JSONObject data) {
        String text = data.optString("text");
        String exp = data.optString("exp");
        if (!TextUtils.isEmpty(exp)) {
            GradeExpDialog.show(context, text, data.optString("icon"), exp);
        } else if (!TextUtils.isEmpty(text)) {
            ToastUtils.showShort(context, text);
        }
    }
}
