package bili;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Keeps a background service in the foreground without leaving a notification up: the service
 * goes to the foreground under an id, then an assistant service takes the same id and steps down
 * again, which takes the notification away while the first service stays in the foreground.
 */
public final class NotificationHelper {
    private static final String CHANNEL_ID = "background_service";

    private NotificationHelper() {
    }

    /** Puts service in the foreground under id and starts the assistant that clears the notice. */
    public static void attachService(int id, Service service, Class<? extends Service> assistant) {
        if (service == null) {
            return;
        }
        service.startForeground(id, buildNotification(service));
        if (assistant != null) {
            service.startService(new Intent(service, assistant));
        }
    }

    /** The quiet notification a foreground service shows. */
    public static Notification buildNotification() {
        return buildNotification(GameToolsManager.getInstance().getContext());
    }

    private static Notification buildNotification(Context context) {
        int icon = context.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_sync;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_MIN));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(icon).setOngoing(true).build();
    }
}
