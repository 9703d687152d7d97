/*
 * Fills the expanded view of a push notification with a custom layout holding the title, the
 * current time and the content, and adds an expandable text line only when the message's style
 * carries such text. Layout and view ids come from NotificationResIds. When the notification build
 * check fails, nothing is set.
 */
package bili;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class PushStyledNotificationBuilder extends BaseNotificationBuilder2 {

    public PushStyledNotificationBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    protected void buildBigContentView(Notification notification, MessageV3 messageV3, PendingIntent pendingIntent) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), NotificationResIds.getLayoutResId(context));
            remoteViews.setTextViewText(NotificationResIds.getTitleResId(context), messageV3.getTitle());
            // setLong calls the view's setTime method by name, passing the current time in
            // milliseconds.
            remoteViews.setLong(NotificationResIds.getTimeResId(context), "setTime", System.currentTimeMillis());
            applyContent(remoteViews, messageV3);
            if (messageV3.getNotificationStyle() != null && !TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableText())) {
                // The expandable view is made visible only here; without expandable text, its
                // visibility stays as the layout defines it.
                remoteViews.setViewVisibility(NotificationResIds.getExpandableResId(context), View.VISIBLE);
                remoteViews.setTextViewText(NotificationResIds.getExpandableResId(context), messageV3.getNotificationStyle().getExpandableText());
            }
            notification.bigContentView = remoteViews;
        }
    }
}
