/*
 * Builds and posts Android notifications, either from custom RemoteViews or from text in big-text
 * style, and reads icons and extras back from posted StatusBarNotifications. notifyWithViews gets
 * its builder through buildBaseNotification and createBuilder, while notifyText and
 * notifyTextWithFlags go through buildTextNotification; each then builds the notification and
 * posts it under the caller's id, which cancelNotification later takes to remove it. On API 26+
 * both builder paths register a channel under the StringRes.channelId string before creating the
 * builder, because a notification posted to an unregistered channel is not shown. The class keeps
 * no state, but cancelNotification and getDefaultPendingIntent take their context from
 * GameToolsManager rather than from a parameter.
 */
package bili;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationCompat.Builder;

import com.tencent.common.log.TLog;

public class NotificationUtil {
    public NotificationUtil() {
    }

    /**
     * The id must equal the notifyId given to a notify method; cancelling an id that is not
     * showing does nothing.
     */
    public static void cancelNotification(int notifyId) {
        TLog.i("NotificationUtil", "cancel:" + notifyId);
        ((NotificationManager)GameToolsManager.getInstance().getContext().getSystemService("notification")).cancel(notifyId);
    }

    private static Builder buildBaseNotification(Context context, RemoteViews remoteViews, PendingIntent intent, boolean isOngoing) {
        Builder builder = createBuilder(context);
        builder.setContent(remoteViews);
        int notificationIcon = DrawableIds3.notifyIconRes;
        builder.setSmallIcon(notificationIcon);
        builder.setContentIntent(intent);
        builder.setOngoing(isOngoing);
        // Auto-cancel dismisses the notification once the user taps it and the content intent
        // fires.
        builder.setAutoCancel(true);
        // The timestamp shown is the build time, not the time of the event being reported.
        builder.setWhen(System.currentTimeMillis());
        return builder;
    }

    /**
     * Posting under an id that is already showing replaces that notification in place.
     */
    public static void notifyWithViews(Context context, int notifyId, RemoteViews remoteViews, PendingIntent intent, boolean isOngoing) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        Builder builder = buildBaseNotification(context, remoteViews, intent, isOngoing);
        Notification notification = builder.build();
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Arguments go to buildTextNotification by position, so contentText becomes the title, text
     * the body and infoText the subtext; the result is neither ongoing nor heads-up.
     */
    public static void notifyText(Context context, int notifyId, CharSequence contentText, CharSequence text, CharSequence tickerText, CharSequence infoText, PendingIntent intent) {
        NotificationManager notificationManager;
         notificationManager = (NotificationManager)context.getSystemService("notification");
        Builder builder = buildTextNotification(context, notificationManager, contentText, text, tickerText, infoText, intent, false, false);
        Notification notification = builder.build();
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Same path as notifyText, but the caller chooses the ongoing and heads-up flags.
     */
    public static void notifyTextWithFlags(Context context, int notifyId, CharSequence contentTitle, CharSequence contentText, CharSequence tickerText, CharSequence subText, PendingIntent intent, boolean isOngoing, boolean isHeadsUp) {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager)context.getSystemService("notification");
        Builder builder = buildTextNotification(context, notificationManager, contentTitle, contentText, tickerText, subText, intent, isOngoing, isHeadsUp);
        Notification notification = builder.build();
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Only on API 26+, and only when the meta value is present.
     */
    public static void createGameHelperChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = AppConfig.getMetaValue("pushNotifyChannelID");
            if (channelID != null) {
                // Re-creating an existing channel id only updates its name and description; the
                // system keeps the importance it already has.
                NotificationChannel channel = new NotificationChannel(channelID, "gamehelper", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("this is gamehelper notify");
                context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            }
        }
    }

    @TargetApi(18)
    public static Bitmap getNotificationAppIcon(Context context, StatusBarNotification statusBarNotification) {
        ApplicationInfo appInfo;
        try {
            // 128 is PackageManager.GET_META_DATA; the lookup uses the package that posted the
            // notification, not this app.
            appInfo = context.getPackageManager().getApplicationInfo(statusBarNotification.getPackageName(), 128);
            Resources appResources = context.getPackageManager().getResourcesForApplication(appInfo);
            // Returns null when the icon can't be decoded as a bitmap, such as a vector or
            // adaptive icon.
            return BitmapFactory.decodeResource(appResources, appInfo.icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null context, so callers must check the result; on API 26+ the channel is
     * registered again on every call.
     */
    public static Builder createBuilder(Context context) {
        if (context == null) {
            return null;
        } else {
            Builder builder;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Uses the same id string as buildTextNotification, so both paths post to one
                // channel; whichever registers last sets the channel's displayed name.
                String channelId = context.getString(StringRes.channelId);
                CharSequence name = context.getString(StringRes.channelName);
                // The default importance: the notification makes a sound but does not pop up.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(channelId, name, importance);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                notificationManager.createNotificationChannel(channel);
                builder = new Builder(context, context.getString(StringRes.channelId));

            } else {
               // Before API 26 there are no channels, so priority and defaults on the builder
               // control alerting instead.
               builder = new Builder(context);
            }
            return builder;
        }
    }

    /**
     * Returns null if either context or notificationManager is null; unlike createBuilder it uses
     * the id string as the channel name too.
     */
    public static Builder buildTextNotification(Context context, NotificationManager notificationManager, CharSequence contentTitle, CharSequence contentText, CharSequence tickerText, CharSequence subText, PendingIntent intent, boolean isOngoing, boolean isHeadsUp) {
        if (context != null && notificationManager != null) {
            Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int channelId = StringRes.channelId;
                NotificationChannel channel = new NotificationChannel(context.getString(channelId), context.getString(channelId), NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                notificationManager.createNotificationChannel(channel);
                builder = new Builder(context, context.getString(channelId));
            } else {
                builder = new Builder(context);
            }
            builder.setContentTitle(contentTitle);
            builder.setTicker(tickerText);
            builder.setSubText(subText);
            int notificationIcon = DrawableIds3.notifyIconRes;
            builder.setSmallIcon(notificationIcon);
            builder.setAutoCancel(true);
            builder.setContentIntent(intent);
            TLog.i("NotificationUtil", "high:" + isHeadsUp);
            if (isHeadsUp) {
                // 2 is PRIORITY_MAX; with all defaults (sound, vibration, lights) it lets a pre-26
                // device show a heads-up popup, while on 26+ the channel's default importance
                // decides alerting.
                builder.setPriority(2);
                builder.setDefaults(Notification.DEFAULT_ALL);
            }
            builder.setColor(context.getResources().getColor(ColorRes4.accentColorRes));
            // The big-text style shows the full contentText when expanded, and setContentText
            // gives the collapsed single line.
            builder.setStyle(new BigTextStyle().bigText(contentText));
            builder.setContentText(contentText);
            builder.setOngoing(isOngoing);
            // The large icon is decoded from the same resource as the small icon; if it isn't a
            // decodable bitmap, decodeResource yields null and no large icon is shown.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), notificationIcon);
            builder.setLargeIcon(bm);
            return builder;
        } else {
            return null;
        }
    }

    public static PendingIntent getDefaultPendingIntent(Context mContext) {
        String TAG = "com.tencent.game.pluginmanager.notification.NotificationUtil.getDefaultPI";
        // The launch intent is resolved from the GameToolsManager context, while the PendingIntent
        // itself is created with mContext.
        Intent launchIntent = HelperUtils.getLaunchIntent(GameToolsManager.getInstance().getContext().getPackageManager(),
                GameToolsManager.getInstance().getContext().getPackageName(), TAG);
        int requestCode = 1006;
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code and
        // matching intent, so notifications still holding the old one stop launching anything.
        return PendingIntent.getActivity(mContext,requestCode, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static Bundle getExtras(Notification notification) {
        return notification.extras;
    }

    @TargetApi(18)
    public static Bitmap getBitmapExtra(Context context, StatusBarNotification statusBarNotification, String key) {
        Bundle bundle = getExtras(statusBarNotification.getNotification());
        // The extra may hold a Bitmap or an Integer resource id; a missing key or any other type
        // gives null.
        Object o = bundle.get(key);
        if (o instanceof Bitmap) {
            return (Bitmap)o;
        } else {
            // The resource id is decoded against this app's resources, not the posting package's,
            // so it resolves only when the id belongs to this app.
            return o instanceof Integer ? BitmapFactory.decodeResource(context.getResources(), (Integer)o) : null;
        }
    }

    @TargetApi(18)
    public static CharSequence getCharSequenceExtra(StatusBarNotification statusBarNotification, String key) {
        Bundle bundle = getExtras(statusBarNotification.getNotification());
        // A missing key also yields null from getCharSequence.
        return bundle == null ? null : bundle.getCharSequence(key);
    }
}
