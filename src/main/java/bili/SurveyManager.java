package bili;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.gamehelper.view.TGTToast;

/**
 * The user survey: when the server's status reply asks for one (setNeedSurvey), the next screen
 * that calls showIfNeeded asks the user once to rate the app in the app market. The flag is kept
 * in the default prefs, so a request survives a restart; it is cleared when the question is shown.
 */
public class SurveyManager {
    private static final String KEY_NEED_SURVEY = "NEED_SURVEY";

    public static void setNeedSurvey(boolean need) {
        MmkvPrefs.getDefault().putBoolean(KEY_NEED_SURVEY, need);
    }

    public static boolean isNeedSurvey() {
        return MmkvPrefs.getDefault().getBooleanOr(KEY_NEED_SURVEY, false);
    }

    /**
     * Asks the survey question when one is due; onDismiss (may be null) runs when the question is
     * closed. Nothing happens without a living activity or without a due survey.
     */
    public static void showIfNeeded(final Activity activity, DialogInterface.OnDismissListener onDismiss) {
        if (activity == null || activity.isFinishing() || !isNeedSurvey()) {
            return;
        }
        setNeedSurvey(false);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("喜欢这个应用吗？去应用市场给我们评个分吧")
                .setPositiveButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        openMarketDirectly(activity);
                    }
                })
                .setNegativeButton("以后再说", null)
                .create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }

    /**
     * Opens this app's page in the app market; marketPackage, when not empty, picks the market app
     * to open it in. Without a market app the user is told so.
     */
    public static void openMarket(Activity activity, String marketPackage) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TGTToast.showToast("没有找到应用市场");
        }
    }

    public static void openMarketDirectly(Activity activity) {
        openMarket(activity, null);
    }
}
