/*
 * Floating overlay window on the window manager that can be hidden on demand or when the Home key
 * is pressed. The constructor sets the window type by platform version, the pixel format and
 * top-left gravity. hide removes the view, unregisters the home receiver if it was registered and
 * notifies the hide listener. The showing flag guards removal, so repeated hides do nothing.
 */
package bili;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.common.log.TLog;

public class FloatWindow {

    private Context context = null;
    private FloatView floatView = null;
    private View view = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    public boolean showing = false;
    private boolean receiverRegistered = false;
    private OnHideListener onHideListener = null;
    private boolean added;

    /**
     * Listens for the system-dialog close broadcast. Only a "homekey" reason hides the window, and
     * it passes occult as false.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        Log.i("FloatWindow", "Press Home SearchKey, hide float window.");
                        hide(false);
                    }
                }
            }
        }
    };

    public FloatWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        // Android N and later get TYPE_SYSTEM_ALERT, and earlier versions get TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.showing = false;
    }

    /**
     * occult is passed unchanged to the hide listener.
     */
    public void hide(boolean occult) {
        try {
            if (showing) {
                // Flags are cleared before removeView, so a removal that throws still leaves the
                // window marked hidden and a second hide does nothing.
                showing = false;
                added = false;
                windowManager.removeView(view);
                ErrorReporter.report("FloatWindow", "Window(" + windowManager.toString() + ") remove view(" + view.toString() + ")");
                if (receiverRegistered) {
                    // Unregister failures are caught here, so the listener below is still
                    // notified.
                    try {
                        context.unregisterReceiver(homeKeyReceiver);
                    } catch (Exception e) {
                        TLog.e("FloatWindow", "", e);
                    }
                }
                if (onHideListener != null) {
                    onHideListener.onHide(floatView, occult);
                }
            }
        } catch (Throwable e) {
            TLog.e("FloatWindow", "", e);
        }
    }

    public interface OnHideListener {
        void onHide(FloatView floatView, boolean occult);
    }
}
