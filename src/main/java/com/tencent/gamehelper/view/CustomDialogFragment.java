/*
 * Shows a configurable dialog. The setters only store values in fields, and onCreateView inflates
 * the layout and applies all of them at once, so any setter except setCancelTextSize must be
 * called before the dialog is shown. A button with no click listener of its own uses the dismiss
 * listener created in onAttach. With auto countdown on, a runnable posted to a main-thread Handler
 * keeps the confirm button disabled and relabeled until the count reaches zero. The two static
 * helpers hide the plain content panel, put their text in the rich content view, and dismiss the
 * dialog before calling the caller's click listener.
 */
package com.tencent.gamehelper.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import bili.ColorRes5;
import bili.ConfigConstants;
import bili.IdRes3;
import bili.LayoutIds4;

/**
 * 应用中的对话框，支持自定义内容
 */
public class CustomDialogFragment extends DialogFragment {
    /**
     * Optional callbacks. onCancel is forwarded from the fragment's onCancel and onDismiss from
     * its onDismiss.
     */
    public interface DialogListener {
        void onCancel();
        void onDismiss();
    }

    /**
     * Set in onCreateView. It is the view the title, extra view and all buttons are looked up
     * from.
     */
    private View rootView; // 对话框根view
    private LinearLayout buttonLayout; // 包含两个按钮

    // 下面是所有的元素
    private CharSequence cancelText = "取消";
    private CharSequence confirmText = "确认";
    private CharSequence content;

    private CharSequence subContent;

    private CharSequence richContent;
    private CharSequence title;
    private int titleVisibility = View.VISIBLE;

    /**
     * Applied to the two buttons in onCreateView. No setter in this class changes these defaults.
     */
    private int cancelBackgroundRes = ConfigConstants.dialog_cancel_bg;
    private int confirmBackgroundRes = ConfigConstants.dialog_confirm_bg;

    private int cancelTextColor = ColorRes5.dialog_cancel_text;
    private int confirmTextColor = ColorRes5.dialog_confirm_text;

    /**
     * Controls the whole content_panel view, not only the content text view.
     */
    private int contentVisibility = View.VISIBLE; // 是否显示content。默认显示
    /**
     * Applied first in onCreateView and then replaced: sub_content is made visible only when
     * subContent is non-empty.
     */
    private int subContentVisibility = View.GONE; // 是否显示subContent。默认不显示
    private int richContentVisibility = View.VISIBLE;
    private int buttonsVisibility = View.VISIBLE; // 是否显示按钮。默认显示
    /**
     * When true, onCreateView calls reenableSelection on the rich content view after setting its
     * text.
     */
    private boolean linkEnabled = false; // 是否需要richContent处理 超链接

    /**
     * When true, onCreateView hides the confirm button and separator and gives the cancel button
     * the single-button background.
     */
    private boolean hideConfirm = false;

    private boolean autoCountdown = false; // 是否自动倒计时
    /**
     * Decremented in place on each tick, so a dialog created again continues from the remaining
     * count rather than the original value.
     */
    private int countdown = 60; // 倒计时时间
    private int countdownColorRes = ColorRes5.dialog_countdown_text;

    /**
     * Bound to the main looper because every countdown tick touches the confirm button.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;
    /**
     * Built in onAttach, which runs before onCreateView, so it is set by the time a button needs
     * it as a fallback.
     */
    private View.OnClickListener dismissListener;

    private boolean cancelableOnTouchOutside = true; // 点击对话框之外的时候可以触发dismiss，默认能够触发dimiss

    // 修改背景资源
    private int backgroundRes = 0;

    /**
     * 0 leaves the rich content gravity alone. Any other value is passed to setTextGravity.
     */
    private int contentStyle;

    private View extraView;

    // 用于监听对话框的关闭事件
    private DialogListener dialogListener;

    // 可以往对话框中添加一个View
    public void setExtraView(View view) {
        extraView = view;
    }

    // 设置是否用户点击对话框之外的区域的时候触发dialog的dismiss事件,默认是可以触发的
    public void setCancelableOnTouchOutside(boolean enable) {
        cancelableOnTouchOutside = enable;
    }

    /**
     * 0 keeps the rich content view's default size. Any other value goes to setTextLineSpacing
     * with a multiplier of 1.0.
     */
    private int richContentTextSize = 0;
    /**
     * Null until onCreateView runs, which is why setCancelTextSize has no effect before the view
     * exists.
     */
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Does nothing at all unless the context is a FragmentActivity, since the fragment manager
     * comes from that cast.
     */
    public static void showConfirmDialog(Context context,String content, View.OnClickListener positiveButtonClick) {
        if (context instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setContentVisibility(View.GONE);
            dialog.setConfirmTextColor(ColorRes5.dialog_highlight_text);
            dialog.setRichContent(content);
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, so the caller's listener runs after the dialog has been
                    // asked to close. A null listener just closes the dialog.
                    dialog.dismiss();
                    if (positiveButtonClick != null) {
                        positiveButtonClick.onClick(view);
                    }
                }
            });
            dialog.show(fragmentManager, "confirmDialog");
        }
    }

    /**
     * Same setup as showConfirmDialog, but the caller supplies the manager and tag. A null manager
     * is ignored by the show override.
     */
    public static void showDialog(String content, String tag, FragmentManager fragmentManager, View.OnClickListener clickListener) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes5.dialog_highlight_text);
        dialog.setRichContent(content);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        dialog.show(fragmentManager, tag);
    }


    public void setButtonsVisibility(int visibility) {
        buttonsVisibility = visibility;
    }


    public void setRichContent(CharSequence text) {
        richContent = text;
    }

    public void setContentStyle(int style) {
        contentStyle = style;
    }

    public void setLinkEnabled(boolean enable) {
        linkEnabled = enable;
    }

    /**
     * Any exception from the superclass dismiss is swallowed, so dismissing in an invalid state
     * closes nothing and reports nothing.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }


    public void setAutoCountdown(boolean autoCountdown) {
        this.autoCountdown = autoCountdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }




    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }


    public void setCancelText(CharSequence text) {
        cancelText = text;
    }

    // 设置取消按钮的文字颜色
    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    /**
     * Applies the size directly to the current button and does not store it. Calls made before
     * onCreateView, or before the view is rebuilt, are lost.
     */
    public void setCancelTextSize(int size) {
        if (cancelButton != null) {
            cancelButton.setTextSize(size);
        }
    }

    public void setRichContentTextSize(int size) {
        richContentTextSize = size;
    }

    // 设置对话框的监听器
    public void setDialogListener(DialogListener l) {
        dialogListener = l;
    }


    // 设置确定按钮的文字
    public void setConfirmText(CharSequence text) {
        confirmText = text;
    }

    // 设置确定按钮的文字颜色
    public void setConfirmTextColor(int color) {
        confirmTextColor = color;
    }

    /**
     * Ticks once per second. For example, with countdown 3 the button shows "3秒后"+confirmText,
     * then 2 and 1, each time disabled with no click listener. On the next run the count is 0, so
     * the original text, color and confirm listener return.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing every pending post of this runnable before posting again leaves at most one
            // tick queued. onCreateView posts an extra copy, and the first to run removes the
            // other.
            uiHandler.removeCallbacks(this);
            uiHandler.removeCallbacks(countdownRunnable);
            // Stops ticking once the fragment is closed or detached.
            if (!isAdded()) {
                return;
            }
            // Reached when the count is used up. The button becomes clickable again with whatever
            // confirmListener holds.
            if (countdown <= 0) {
                confirmButton.setText(confirmText);
                confirmButton.setTextColor(getResources().getColorStateList(confirmTextColor));
                confirmButton.setClickable(true);
                confirmButton.setOnClickListener(confirmListener);
            } else {
                confirmButton.setText(countdown + "秒后" + confirmText);
                countdown--;
                confirmButton.setTextColor(getResources().getColorStateList(countdownColorRes));
                confirmButton.setClickable(false);
                confirmButton.setOnClickListener(null);
                uiHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Created here rather than at field initialisation so it exists before onCreateView
        // assigns it to buttons without their own listener.
        dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialogListener != null) {
            dialogListener.onCancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, and this runs before the
        // returned view is placed into the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's background is drawn
        // around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(cancelableOnTouchOutside);
        rootView = inflater.inflate(LayoutIds4.custom_dialog, container, false);
        View resultPannel = rootView.findViewById(IdRes3.content_panel);
        resultPannel.setVisibility(contentVisibility);
        // Only positive ids replace the root background. The default 0 keeps the layout's own
        // background.
        if (backgroundRes > 0) {
            rootView.setBackgroundResource(backgroundRes);
        }
        // A title is added only when it is non-empty, its visibility is VISIBLE, and the root can
        // hold children. It is built in code as centered, 17sp, fake-bold text and inserted as the
        // first child.
        if (!TextUtils.isEmpty(title) && titleVisibility == View.VISIBLE && rootView instanceof ViewGroup) {
            TextView titleView = new TextView(rootView.getContext());
            titleView.setText(title);
            titleView.setGravity(android.view.Gravity.CENTER);
            titleView.setTextSize(17);
            titleView.getPaint().setFakeBoldText(true);
            ((ViewGroup) rootView).addView(titleView, 0);
        }
        ViewGroup extraContainer = (ViewGroup) rootView.findViewById(IdRes3.extra_container);
        rootView.findViewById(IdRes3.sub_content).setVisibility(subContentVisibility);
        ((TextView) rootView.findViewById(IdRes3.content)).setText(content);

        // The rich content text is set unconditionally, so a null richContent is passed through to
        // setContentText.
        LinkMovementTextView tv = rootView.findViewById(IdRes3.rich_content);
        tv.setContentText(richContent);
        if (linkEnabled) {
            tv.reenableSelection();
        }


        if (richContentTextSize != 0){
            tv.setTextLineSpacing(richContentTextSize,1.0F);
        }

        if (contentStyle != 0){
            tv.setTextGravity(contentStyle);
        }

        tv.setVisibility(richContentVisibility);
        // This decides the final sub_content visibility, overriding what was applied from
        // subContentVisibility.
        if (!TextUtils.isEmpty(subContent)) {
            rootView.findViewById(IdRes3.sub_content).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(IdRes3.sub_content)).setText(subContent);
        } else {
            rootView.findViewById(IdRes3.sub_content).setVisibility(View.GONE);
        }


        // The extra view is added to extra_container each time the view is created.
        if (extraView != null) {
            extraContainer.addView(extraView); // 添加extra view
        }
        cancelButton = rootView.findViewById(IdRes3.cancel_button);
        cancelButton.setBackgroundResource(cancelBackgroundRes);
        cancelButton.setText(cancelText);
        cancelButton.setTextColor(getResources().getColorStateList(cancelTextColor));
        // A caller's cancel listener replaces dismissal entirely, so it must dismiss the dialog
        // itself if it should close.
        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        } else {
            cancelButton.setOnClickListener(dismissListener);
        }


        confirmButton = rootView.findViewById(IdRes3.confirm_button);
        confirmButton.setBackgroundResource(confirmBackgroundRes);
        confirmButton.setText(confirmText);
        confirmButton.setTextColor(getResources().getColorStateList(confirmTextColor));
        // Same rule as the cancel button: without a confirm listener, a click only dismisses.
        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        } else {
            confirmButton.setOnClickListener(dismissListener);
        }


        buttonLayout = rootView.findViewById(IdRes3.button_layout);
        // The button row and its divider always share one visibility value.
        buttonLayout.setVisibility(buttonsVisibility);
        rootView.findViewById(IdRes3.button_divider).setVisibility(buttonsVisibility);
        // The first tick runs immediately so the countdown label shows from the start. The count
        // must be positive for any countdown to begin.
        if (autoCountdown && countdown > 0) {
            countdownRunnable.run();
            uiHandler.postDelayed(countdownRunnable, 1000);
        }

        // Applied after the countdown setup. A running countdown keeps updating the now hidden
        // confirm button.
        if (hideConfirm){
            confirmButton.setVisibility(View.GONE);
            rootView.findViewById(IdRes3.button_separator).setVisibility(View.GONE);
            cancelButton.setBackgroundResource(ConfigConstants.dialog_single_button_bg);
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forwarded after the superclass handles the dismissal, also when the dismissal came from
        // a cancel.
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    // 设置确定按钮的监听器
    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setHideConfirm(boolean hideConfirm) {
        this.hideConfirm = hideConfirm;
    }

    // 设置对话框的content内容
    public void setContent(CharSequence content) {
        this.content = content;
    }


    // 设置对话框中content的可见性
    /** A title above the content; none is shown while it is empty or hidden. */
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTitleVisibility(int visibility) {
        titleVisibility = visibility;
    }

    public void setContentVisibility(int visibility) {
        contentVisibility = visibility;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null)
            return;
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }
}
