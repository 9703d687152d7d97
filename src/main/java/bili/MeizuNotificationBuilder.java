/*
 * Builds the expanded notification view for push messages. When the push SDK reports that
 * notification building is supported, it fills a RemoteViews layout with the message title,
 * content and current time. It then applies the base class's common views and either shows or
 * hides an expandable image. The finished view replaces the notification's bigContentView; when
 * building is not supported, the notification is left unchanged.
 */
package bili;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class MeizuNotificationBuilder extends BaseNotificationBuilder2 {

    public MeizuNotificationBuilder(Context context, PushNotificationBuilder builder){
        super(context, builder);
    }

    @Override
    protected void buildBigContent(Notification notification, MessageV3 messageV3,
            PendingIntent pendingIntent) {
        if(MinSdkChecker.isSupportNotificationBuild()){
            RemoteViews contentViews = new RemoteViews(context.getPackageName(), NotificationResIds.getLayoutId(context));
            contentViews.setTextViewText(NotificationResIds.getTitleId(context), messageV3.getTitle());
            contentViews.setTextViewText(NotificationResIds.getContentId(context), messageV3.getContent());
            // setLong calls the time view's setTime method with the current time in milliseconds,
            // stamping when this view was built.
            contentViews.setLong(NotificationResIds.getTimeId(context), "setTime", System.currentTimeMillis());
            applyCommonViews(contentViews, messageV3);
            applyExpandableImage(contentViews, messageV3);
            notification.bigContentView = contentViews;

        }
    }

    private void applyExpandableImage(RemoteViews contentViews, MessageV3 messageV3) {
        // With no style or a simple style, the image view keeps whatever visibility the layout
        // gives it. Otherwise it ends up either VISIBLE showing the bitmap, or GONE.
        if(messageV3.getNotificationStyle() == null || isSimpleStyle()){
            return;
        }
        if(!TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableImageUrl())){
            // The download runs synchronously on the calling thread; a null bitmap, like an empty
            // URL, falls through to hiding the image.
            Bitmap bitmap = downloadBitmap(messageV3.getNotificationStyle().getExpandableImageUrl());
            if(bitmap != null){
                contentViews.setViewVisibility(NotificationResIds.getExpandImageId(context), View.VISIBLE);
                contentViews.setImageViewBitmap(NotificationResIds.getExpandImageId(context), bitmap);

                return;
            }
        }

        contentViews.setViewVisibility(NotificationResIds.getExpandImageId(context), View.GONE);
    }
}
