package com.tencent.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.StringRes;

/**
 * First-run guides over the main screen: a dimmed full-screen layer with the guide text placed at
 * the given offset. A tap anywhere closes it and tells the callback that the guide was seen.
 */
public class DialogHelper {

    public enum SLIDE_GUIDE_TYPE {
        SLIDE_GUIDE_TYPE_MAIN,
        SLIDE_GUIDE_TYPE_MENU
    }

    public interface GuideCallback {
        /** type: the guide's SLIDE_GUIDE_TYPE ordinal; mark: true once the user has seen it. */
        void onResult(int type, boolean mark);
    }

    /** The guide of the main screen's swipe to the side menu: the side menu's words. */
    public static Dialog showMainGuide(Activity activity, SLIDE_GUIDE_TYPE type, int x, int y, GuideCallback callback) {
        return showGuide(activity, type, x, y, activity.getString(StringRes.menuGuideSubtitle),
                activity.getString(StringRes.menuGuideContent), activity.getString(StringRes.menuGuideBottomTips), callback);
    }

    /** The guide of the side menu, with its title, text and the line at its foot. */
    public static Dialog showMenuGuide(Activity activity, SLIDE_GUIDE_TYPE type, int x, int y, String subTitle,
                                       String content, String bottomTips, GuideCallback callback) {
        return showGuide(activity, type, x, y, subTitle, content, bottomTips, callback);
    }

    private static Dialog showGuide(Activity activity, final SLIDE_GUIDE_TYPE type, int x, int y, String subTitle,
                                    String content, String bottomTips, final GuideCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x99000000);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        addText(texts, subTitle, 18);
        addText(texts, content, 14);
        addText(texts, bottomTips, 12);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        lp.leftMargin = x;
        lp.topMargin = y;
        root.addView(texts, lp);
        root.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onResult(type.ordinal(), true);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
        return dialog;
    }

    private static void addText(LinearLayout parent, String text, int sizeSp) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView tv = new TextView(parent.getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(sizeSp);
        parent.addView(tv);
    }
}
