/*
 * Shows a toast with the given text for a short, long or caller-chosen duration. showShort and
 * showLong pass a Toast.LENGTH_ constant to showWithDuration, which calls show2.
 */
package bili;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {


    public static void show2(Context context, final String msg, final float textSize, final int length, final int gravity, final int xOffset, final int yOffset) {

        Toast.makeText(context, msg, length).show();

    }

    /**
     * @param context
     * @param msg      toast的内容
     * @param duration 持续时间（参考Toast.LENGTH_*）
     */
    public static void showWithDuration(Context context, final String msg, final int duration) {
        // The duration becomes show2's length, which Toast.makeText uses as the toast's display
        // time.
        show2(context, msg, 0, duration, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示一个长持续时间的toast
     * @param context
     * @param msg
     */
    public static void showLong(Context context, final String msg) {
        showWithDuration(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * 显示一个短持续时间的toast
     * @param context
     * @param msg
     */
    public static void showShort(Context context, final String msg) {

        showWithDuration(context, msg, Toast.LENGTH_SHORT);
    }
}
