/*
 * Runs a started service that stops itself when idle. Each start cancels the pending stopSelf on a
 * shared handler, posts the intent to NeuronIntentRunnable, and schedules the stop again.
 */
package bili;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * Delay and auto stop service.
 */
public abstract class AutoStopService extends Service {
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            AutoStopService.this.stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Handler updateHandler = HandlerProvider.getHandler(1);
        // Removing first means repeated starts push the deadline later instead of queuing several
        // stops.
        updateHandler.removeCallbacks(stopRunnable);
        long delay;
        if (intent != null) {
            updateHandler.post(new NeuronIntentRunnable(this, intent));
            // The stop comes two minutes (120000 ms) after an intent, or 30000 ms after a null
            // one.
            delay = 2 * 60 * 1000L;
        } else {
            delay = 30 * 1000L;
        }
        updateHandler.postDelayed(stopRunnable, delay);
        return Service.START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
