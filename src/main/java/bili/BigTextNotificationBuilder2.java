/*
 * Supplies the expanded big-text style for push notifications on top of the base builder. The
 * overridden hook uses the message title as the expanded title and the notification style's
 * expandable text as the body.
 */
package bili;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class BigTextNotificationBuilder2 extends BaseNotificationBuilder {

    public BigTextNotificationBuilder2(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);

    }

    @Override
    protected void applyBigTextStyle(Notification.Builder notificationBuilder, MessageV3 messageV3) {
        // When the SDK checker rejects the platform, no style is set and the builder is left
        // unchanged.
        if (MinSdkChecker.isSupportNotificationBuild()) {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.setBigContentTitle(messageV3.getTitle());
            bigTextStyle.bigText(messageV3.getNotificationStyle().getExpandableText());
            notificationBuilder.setStyle(bigTextStyle);
        }
    }
}
