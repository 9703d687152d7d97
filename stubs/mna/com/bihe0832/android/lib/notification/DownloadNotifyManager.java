// Stand-in for the download notifications of the utility library shaded into the network
// accelerator SDK (mna.com.bihe0832.android.lib.notification), which is not available here; the app
// calls it under shortened names. k(...) shows or updates the progress notification of a download
// (one for each URL, its id from i(url)); its buttons send the broadcast named by f(context) with
// the extras "notificationId", "action" (install, pause, resume or cancel) and "downloadURL";
// e(context, id) removes a notification.
package mna.com.bihe0832.android.lib.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class DownloadNotifyManager {
    public static final int TYPE_DOWNLOADING = 1;
    public static final int TYPE_PAUSED = 2;
    public static final int TYPE_FAILED = 3;
    public static final int TYPE_FINISHED = 4;

    /** The action of the notifications' broadcasts. */
    public static String f(Context context) {
        return context.getPackageName() + ".download.notification";
    }

    /** The id of the notification of the download at url. */
    public static int i(String url) {
        return url == null ? 0 : url.hashCode() & 0x7fffffff;
    }

    public static void e(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public static void k(Context context, String url, String title, String iconUrl, long finished, long total,
            long speed, int progress, int type, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_LOW));
        }
        int id = i(url);
        String text;
        String action;
        switch (type) {
            case TYPE_FINISHED:
                text = "Download finished";
                action = "install";
                break;
            case TYPE_PAUSED:
                text = "Paused " + progress + "%";
                action = "resume";
                break;
            case TYPE_FAILED:
                text = "Download failed";
                action = "resume";
                break;
            default:
                text = progress + "%  " + (speed / 1024) + " KB/s  " + (finished / 1024) + "/" + (total / 1024) + " KB";
                action = "pause";
                break;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(type == TYPE_DOWNLOADING)
                .setContentIntent(broadcast(context, id, action, url))
                .addAction(0, action, broadcast(context, id, action, url))
                .addAction(0, "cancel", broadcast(context, id + 1, "cancel", url));
        if (type == TYPE_DOWNLOADING || type == TYPE_PAUSED) {
            builder.setProgress(100, progress, false);
        }
        manager.notify(id, builder.build());
    }

    private static PendingIntent broadcast(Context context, int requestCode, String action, String url) {
        Intent intent = new Intent(f(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("notificationId", i(url));
        intent.putExtra("action", action);
        intent.putExtra("downloadURL", url);
        return PendingIntent.getBroadcast(context, requestCode + action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
