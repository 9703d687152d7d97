/*
 * Push notification builder that shows the message's title and full content in an expandable
 * big-text style.
 */
package bili;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class BigTextNotificationBuilder extends BasePushNotification {
    /**
     * 大文本通知
     */
    public BigTextNotificationBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyExtraStyle(Notification.Builder builder, MessageV3 messageV3) {
        // When this check fails, no style is applied here.
        if (MinSdkChecker.isSupportNotificationBuild()) {
            Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
            bigStyle.setBigContentTitle(messageV3.getTitle());
            bigStyle.bigText(messageV3.getContent());
            builder.setStyle(bigStyle);
        }
    }
}
