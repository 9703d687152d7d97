/*
 * Click listener that passes a click to onSafeClick only when more than the interval, 800 ms by
 * default, has passed since the last accepted click; rejected clicks are logged.
 */
package bili;

import android.view.View;

import com.tencent.common.log.TLog;

public abstract class SafeClickListener implements View.OnClickListener {
    private long lastClickTime;
    private int intervalMillis = 800;

    protected abstract void onSafeClick(View view);

    public SafeClickListener() {
    }

    public SafeClickListener(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Rejected clicks do not reset the timer: with 800 ms and an accepted click at time t,
        // clicks at t+500 and t+900 are rejected and then accepted.
        if (currentTime - this.lastClickTime > this.intervalMillis) {
            this.lastClickTime = currentTime;
            onSafeClick(v);
            return;
        }
        TLog.w("SafeClickListener", "So fast click , ignored !");
    }
}
