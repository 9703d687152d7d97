/*
 * Checks URLs against a set of partner scheme prefixes and, for such a URL, asks the user to
 * confirm before opening it in another app through an ACTION_VIEW intent. The prefix set is read
 * once, at construction, from SplashAdCache under the key "PARTNER_SCHEME". isPartnerScheme only
 * matches prefixes. showLeaveDialog builds the confirm dialog, and its confirm button runs
 * jumpToScheme, which dismisses the dialog before starting the intent.
 */
package com.tencent.gamehelper.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import bili.AppContext;
import bili.SplashAdCache;
import bili.StringRes;

import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Set;

public class OuterSchemeHelper {

    /**
     * May be null or empty; in both cases isPartnerScheme answers false for every URL.
     */
    private final Set<String> partnerSchemes;

    OuterSchemeHelper() {
        partnerSchemes = SplashAdCache.getInstance().getStringSet("PARTNER_SCHEME");
    }


    private static void jumpToScheme(CustomDialogFragment dialog, String url, FragmentActivity activity, String errMsg, View v) {
        dialog.dismiss();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK opens the target app in its own task rather than stacking it on this
            // activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "跳转失败";
            }
            TGTToast.showToast(AppContext.getInstance().getContext(), errMsg);
        }
    }

    public boolean isPartnerScheme(String url) {
        if (partnerSchemes == null || partnerSchemes.size() <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String scheme : partnerSchemes) {
            if (url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns without showing anything when activity is null or url is empty; the dialog is shown
     * under the tag "open_outer_scheme" in the activity's support fragment manager.
     */
    public void showLeaveDialog(FragmentActivity activity, String url, String errMsg) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContent("提示");
        // The app name from StringRes.appName fills the %1s slot of the message.
        dialog.setRichContent(String.format("即将离开%1s，打开其它应用",
                activity.getResources().getString(StringRes.appName)));
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.setConfirmListener(v -> jumpToScheme(dialog, url, activity, errMsg, v));
        dialog.show(activity.getSupportFragmentManager(), "open_outer_scheme");
    }
}
