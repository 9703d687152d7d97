/*
 * Static helpers that show toasts, either plain text through ToastUtil.makeText or a custom
 * inflated view placed at the center or at given offsets. Overloads without a Context take it from
 * GameToolsManager; text overloads without a duration use Toast.LENGTH_LONG and the picture toast
 * uses Toast.LENGTH_SHORT. Every path that builds a Toast does so inside a Runnable handed to
 * ThreadPool.runOnUiThread and prints any exception there, so callers get no failure signal. Text
 * overloads drop empty text and a null context before scheduling; view overloads check the view's
 * context inside the Runnable.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bili.DebugEnvironment;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.IdRes3;
import bili.LayoutIds4;
import bili.ToastUtil;

import com.tencent.bible.utils.thread.ThreadPool;

public class TGTToast {
    @Deprecated
    public static void showCenterPicToast(String text) {
        Context context = GameToolsManager.getInstance().getContext();
        // Same view as the Context overload below but built from the global context; padding is
        // 20dp left and right and 16dp top and bottom, converted to pixels.
        View contentView = LayoutInflater.from(context).inflate(LayoutIds4.toast_center_pic, null);
        int hor = DensityUtil.dipToPx(context, 20);
        int ver = DensityUtil.dipToPx(context, 16);
        contentView.setPadding(hor, ver, hor, ver);
        TextView tv = contentView.findViewById(IdRes3.toast_pic_text);
        tv.setText(text);
        showToast(contentView, Toast.LENGTH_SHORT);
    }

    public static void showCenterPicToast(Context context, String text) {
        View contentView = LayoutInflater.from(context).inflate(LayoutIds4.toast_center_pic, null);
        int hor = DensityUtil.dipToPx(context, 20);
        int ver = DensityUtil.dipToPx(context, 16);
        contentView.setPadding(hor, ver, hor, ver);
        TextView tv = contentView.findViewById(IdRes3.toast_pic_text);
        tv.setText(text);
        showToast(contentView, Toast.LENGTH_SHORT);
    }

    public static void showCenterToast(Context context, String title,  String descTxt) {
        // Title and description are set as given, and the view goes to showToast(View, int), which
        // centers it.
        View contentView = LayoutInflater.from(context).inflate(LayoutIds4.toast_center, null);
        TextView titleTv = contentView.findViewById(IdRes3.toast_title_text);
        titleTv.setText(title);
        TextView descTv = contentView.findViewById(IdRes3.toast_desc_text);
        descTv.setText(descTxt);
        showToast(contentView, 2);
    }

    public static void showDebugToast(String text) {
        Context context = GameToolsManager.getInstance().getContext();
        showDebugToast(context, text);
    }

    public static void showDebugToast(Context context, String text) {
        // Shown only in a debuggable build. The prefix marks the text as a
        // debug-only message.
        if (DebugEnvironment.isDebug(context)) {
            showToast(context, "(Debug现网不弹):" + text);
        }
    }

    @Deprecated
    public static void showToast(int resId,  int length) {
        Context context = GameToolsManager.getInstance().getContext();
        showToast(context, resId, length);
    }

    public static void showToast(Context context, int resId, int length) {
        // The string is resolved on the calling thread, so an unknown resource id throws from
        // getString here, before anything is scheduled.
        showToast(context, context.getString(resId), length);
    }

    @Deprecated
    public static void showToast(int resId) {
        Context context = GameToolsManager.getInstance().getContext();
        String text = context.getString(resId);
        showToast(text);
    }

    public static void showToast(Context context, int resId) {
        String text = context.getString(resId);
        showToast(context, text);
    }

    @Deprecated
    public static void showToast(CharSequence text) {
        // Text toasts without a duration default to LENGTH_LONG.
        showToast(GameToolsManager.getInstance().getContext(), text, Toast.LENGTH_LONG);
    }

    public static void showToast(CharSequence text, int length) {
        try {
            // Only a NoClassDefFoundError raised while getting the context or scheduling is
            // printed and swallowed; other errors reach the caller.
            Context context = GameToolsManager.getInstance().getContext();
            showToast(context, text, length);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, final CharSequence text, final int duration) {
        // TextUtils.isEmpty treats null and zero-length text alike, and either skips the toast, as
        // does a null context.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (context == null) {
            return;
        }
        // Text and duration are captured by the Runnable; a failure in makeText or show happens
        // later and is only printed.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast;
                    toast = ToastUtil.makeText(context, text, duration);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showToastCenter(Context context, final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Text equal to s30003Text goes to show30003Toast instead, and this check runs before the
        // null-context check, so it applies even when context is null.
        if (TextUtils.equals(s30003Text, text)) {
            show30003Toast();
            return;
        }
        if (context == null) {
            return;
        }
        // Same steps as showToast above, except the toast is centered with zero offsets.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast;
                    toast = ToastUtil.makeText(context, text, duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static final String s30003Text = "登录态失效，请重新登录";

    public static void show30003Toast() {
    }

    // 自定义view 显示
    public static void showToast(final View view, final int duration) {
        // The Toast is built from the view's own context, not a passed one; a null context skips
        // it, and the view becomes the toast's content, centered with zero offsets.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = view.getContext();
                if (context == null) {
                    return;
                }
                try {
                    Toast toast;
                    toast = new Toast(context);
                    toast.setDuration(duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(view);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With Gravity.TOP | Gravity.LEFT the offsets are pixels measured from the top-left corner of
     * the screen.
     */
    public static void showToast(final View view, final int xOffset, final int yOffset, final int duration) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = view.getContext();
                if (context == null) {
                    return;
                }
                try {
                    Toast toast;
                    toast = new Toast(context);
                    toast.setDuration(duration);
                    toast.setGravity(Gravity.TOP | Gravity.LEFT, xOffset, yOffset);
                    toast.setView(view);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
