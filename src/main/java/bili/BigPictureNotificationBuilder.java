/*
 * Adds a big-picture style to Meizu push notifications when MinSdkChecker reports that
 * notification builders are supported. The hook h takes the expandable image URL from the
 * message's notification style and loads a bitmap through the inherited e. It attaches the style,
 * with the message title as the expanded title, only when a bitmap comes back.
 */
package bili;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class BigPictureNotificationBuilder extends da4 {
    public BigPictureNotificationBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    protected void h(Notification.Builder builder, MessageV3 messageV3) {
        if(MinSdkChecker.isSupportNotificationBuild()) {
            Notification.BigPictureStyle style = new Notification.BigPictureStyle();
            // Skips the image when the message has no notification style, when the inherited l()
            // returns true, or when the URL is empty.
            if(messageV3.getNotificationStyle() != null && !this.l() && !TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableImageUrl())) {
                Bitmap bitmap = this.e(messageV3.getNotificationStyle().getExpandableImageUrl());
                // A null bitmap leaves the builder's style unchanged.
                if(bitmap != null) {
                    style.setBigContentTitle(messageV3.getTitle());
                    style.bigPicture(bitmap);
                    builder.setStyle(style);
                }
            }
        }
    }
}
