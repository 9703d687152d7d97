/*
 * Shows toasts from a custom layout with an optional icon, reusing one static Toast across calls.
 * show drops the request when context is null, when it is a WGActivity that is not started, or
 * when called off the main thread. Otherwise it updates the text, icon, duration and gravity of
 * the cached toast if it has a view, or inflates a new one on the application context and caches
 * that. makeText builds plain toasts that bypass the cache.
 */
package bili;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wegame.common.activity.WGActivity;

/**
 * Toast工具
 */
public class ToastUtil {

    public static final String TAG = "n04";
    /**
     * Read and written only by show, and only on the main thread, since show returns earlier on
     * any other thread.
     */
    private static Toast toast;

    public static Toast makeText(Context context, int resId, int duration) {
        // The resource id is resolved to text with the given context before delegating to the
        // CharSequence overload.
        return makeText(context, context.getString(resId), duration);
    }

    /**
     * 显示带图标的Toast
     *
     * @param context 上下文
     * @param iconId  图标资源id,为0时不显示图标
     * @param msg     显示的文本
     * @param isLong  是否长时间显示
     */
    public static void show(final Context context, final int iconId,
                            final CharSequence msg, final boolean isLong) {
        if (context == null) {
            return;
        }
        if (context instanceof WGActivity && !((WGActivity)context).isStarted()) {
            Log.w(TAG, "Toast ignored when activity not visible ! " + context);
            return;
        }
        // 非主线程不进行显示
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            return;
        }
        // Text and icon views are each null-checked on this path, so a reused view without one of
        // them is still shown.
        if (toast != null && toast.getView() != null) {
            TextView tv = (TextView) toast.getView().findViewById(ViewIds.toast_text);
            if (tv != null) {
                tv.setText(msg);
            }
            ImageView iv = (ImageView) toast.getView().findViewById(ViewIds.toast_icon);
            if (iv != null) {
                if (iconId != 0) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(iconId);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
            toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // Reaching this point means the cached toast is absent or has no view, so it is discarded
        // and rebuilt.
        toast = null;
        // Both the toast and the inflation use the application context, so the cached toast does
        // not hold the context that was passed in.
        Toast ta = new Toast(context.getApplicationContext());
        View v = ((LayoutInflater) context.getApplicationContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.toast_layout, null);
        TextView tv = (TextView) v.findViewById(ViewIds.toast_text);
        // The inflated layout must contain toast_text, since only the icon view is null-checked
        // here.
        tv.setText(msg);

        ImageView iv = (ImageView) v.findViewById(ViewIds.toast_icon);
        if (iv != null) {
            if (iconId != 0) {
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(iconId);
            } else {
                iv.setVisibility(View.GONE);
            }
        }

        ta.setView(v);
        ta.setGravity(Gravity.CENTER, 0, 0);
        // isLong true maps to LENGTH_LONG and false to LENGTH_SHORT, the same as on the reuse
        // path.
        ta.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast = ta;
        toast.show();
    }

    /**
     * A plain toast on the application context, for the caller to show.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
