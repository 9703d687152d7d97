/*
 * Forwards to the ServiceLocator's ActivityHelper. init calls openWithCallback with the callback,
 * and release calls openLogin. Both calls do nothing when no helper is available.
 */
package bili;

import android.content.Context;

import com.tencent.common.util.Callback;

public class OpDelegate {

    public static void init(Context context, final Callback resultCallback) {
        ServiceLocator.ActivityHelper activityHelper = ServiceLocator.getActivityHelper();
        if (activityHelper != null) {
            activityHelper.openWithCallback(context, resultCallback);
        }
    }

    public static void release(Context context) {
        ServiceLocator.ActivityHelper activityHelper = ServiceLocator.getActivityHelper();
        if (activityHelper != null) {
            activityHelper.openLogin(context);
        }
    }
}
