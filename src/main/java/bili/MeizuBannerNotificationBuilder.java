/*
 * Replaces a push notification's views with image layouts when the platform check passes. The
 * banner bitmap becomes the collapsed contentView. Only for the expandable-picture style is a
 * second bitmap loaded into bigContentView, where an ad install button may be shown. Each stage
 * returns early when shouldSkipCustomViews is true or its bitmap is null, keeping whatever views
 * were set before.
 */
package bili;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

/**
 * 魅族推送的横幅通知构建器，负责加载并显示通知横幅图片。
 * <p>
 * 横幅图加载成功后设置为通知内容视图；若通知样式为可展开图片，
 * 再加载展开图设置为展开视图，广告通知时在展开视图中显示安装按钮。
 */
public class MeizuBannerNotificationBuilder extends BaseNotificationBuilder2 {
    public MeizuBannerNotificationBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    /**
     * 根据通知样式加载横幅图和展开图，设置通知的自定义视图。
     *
     * @param notification 原始通知对象
     * @param message 推送消息 V3
     * @param pendingIntent 安装按钮点击的 PendingIntent
     */
    @Override
    protected void applyCustomViews(Notification notification, MessageV3 message, PendingIntent pendingIntent) {
        if (!MinSdkChecker.isSupportNotificationBuild()) {
            // 系统版本不支持此通知构建方式
            return;
        }

        // 加载横幅图
        Bitmap bitmap = loadBitmap(message.getNotificationStyle().getBannerImageUrl());
        // A failed banner load leaves the notification's views untouched and skips the expandable
        // stage as well.
        if (shouldSkipCustomViews() || bitmap == null) {
            return;
        }

        RemoteViews contentRemoteViews = new RemoteViews(this.context.getPackageName(), NotificationResIds.bannerLayoutId(this.context));
        contentRemoteViews.setImageViewBitmap(NotificationResIds.bannerImageId(this.context), bitmap);
        // 8 and 0 are View.GONE and View.VISIBLE, so the collapsed view shows the banner and hides
        // the expandable image.
        contentRemoteViews.setViewVisibility(NotificationResIds.expandableImageId(this.context), 8);
        contentRemoteViews.setViewVisibility(NotificationResIds.bannerImageId(this.context), 0);
        notification.contentView = contentRemoteViews;

        // 如果通知样式为可展开图片，加载展开图并在 bigContentView 中显示
        if (message.getNotificationStyle().getInnerStyle() != InnerStyleLayout.EXPANDABLE_PIC.getCode()) {
            return;
        }
        Bitmap expandableBitmap = loadBitmap(message.getNotificationStyle().getExpandableImageUrl());
        if (shouldSkipCustomViews() || expandableBitmap == null) {
            return;
        }
        // The same layout is reused with the visibility swapped, so the expanded view shows only
        // the expandable image.
        RemoteViews expandedRemoteViews = new RemoteViews(this.context.getPackageName(), NotificationResIds.bannerLayoutId(this.context));
        expandedRemoteViews.setImageViewBitmap(NotificationResIds.expandableImageId(this.context), expandableBitmap);
        expandedRemoteViews.setViewVisibility(NotificationResIds.expandableImageId(this.context), 0);
        expandedRemoteViews.setViewVisibility(NotificationResIds.bannerImageId(this.context), 8);
        notification.bigContentView = expandedRemoteViews;

        // 如果是广告通知，在展开视图中显示安装按钮
        if (message.getAdvertisementOption() != null) {
            // The install button is shown and wired to the given PendingIntent only when the ad
            // names a non-empty install package.
            if (!TextUtils.isEmpty(message.getAdvertisementOption().getAdInstallPackage())) {
                expandedRemoteViews.setViewVisibility(NotificationResIds.adInstallButtonId(this.context), 0);
                expandedRemoteViews.setOnClickPendingIntent(NotificationResIds.adInstallButtonId(this.context), pendingIntent);
            }
        }
    }
}
