/*
 * Opens a URL in an external app when its scheme belongs to one of two messaging apps, and reports
 * whether the URL was one it recognises.
 */
package bili;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.gamehelper.view.TGTToast;

// 跳转意图动作
public class IntentLauncher {
    /**
     * Returns true for any recognised scheme even when no activity could start, so true means
     * handled rather than launched; a null context or empty url gives false.
     */
    public static boolean launchUrl(Context context, String url) {
        // qq
        if (context != null && !TextUtils.isEmpty(url)) {
            if (url.startsWith("mqqapi://") || url.startsWith("mqqopensdkapi://") || url.startsWith("start://")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // Any failure to start the view intent becomes a toast asking the user to
                    // install the app, and nothing is thrown.
                    TGTToast.showToast(context, "请安装手机QQ");
                }
                return true;
            } // weixin
            else if (url.startsWith("weixin://")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    TGTToast.showToast(context, "请安装微信");
                }
                return true;
            } else {
                // Unrecognised schemes are left to the caller.
                return false;
            }
        }
        return false;
    }
}
