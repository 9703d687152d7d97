/*
 * Shows a full-screen download confirmation whose confirm button counts down and then fires the
 * confirm action by itself. Callers set the cancel and confirm listeners before showing, because
 * onCreateView binds whatever listeners are set at that moment. countdownTask, driven by a
 * main-looper Handler, rewrites the button label each second with the remaining count and
 * decrements countdownSeconds; at zero it calls the confirm listener. show and dismiss swallow
 * exceptions so calls at the wrong lifecycle moment do not crash.
 */
package com.tencent.gamehelper.ui.information;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import bili.DensityUtil;
import bili.LayoutIds;
import bili.ViewIds3;

public class DNFDownloadTipDialogFragment extends DialogFragment {
    /**
     * Seconds left before the automatic confirm; read by the initial label in onCreateView and by
     * every countdownTask tick.
     */
    private int countdownSeconds = 2;

    private TextView confirmButton;
    private ImageView closeButton;
    private View rootView;

    private Handler handler = new Handler(Looper.getMainLooper());

    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    /**
     * Read once in onCreateView, so setting it after the view exists does not reach the close
     * button.
     */
    public void setCancelListener(View.OnClickListener onClickListener){
        this.cancelListener = onClickListener;
    }

    /**
     * Bound to the button in onCreateView and read again when the countdown reaches zero, where it
     * is called with the confirm button as its view.
     */
    public void setConfirmListener(View.OnClickListener onClickListener){
        this.confirmListener = onClickListener;
    }

    @Override
    public void dismiss() {
        try {
            // Any exception from the base dismiss is ignored, so dismissing at an awkward
            // lifecycle point does nothing rather than crash.
            super.dismiss();
        }catch (Exception ignore){}
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager skips showing silently; an IllegalStateException from the base show, as
        // when state has already been saved, is ignored the same way.
        if (manager == null) {
            return;
        }

        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignore) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must run before the window content is set, which is why the window is
        // configured at the very start of onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(LayoutIds.dormancy_download_dailog_layout, container, false);
        confirmButton = rootView.findViewById(ViewIds3.download_dnf_confirm_button);
        closeButton = rootView.findViewById(ViewIds3.download_dnf_close_button);
        confirmButton.setOnClickListener(confirmListener);
        closeButton.setOnClickListener(cancelListener);
        String text = String.format("确认(%1s秒后下载)", countdownSeconds);
        SpannableString spannableString = new SpannableString(text);
        // The span range 0 to 2 covers the label's first two characters, making them 16dp
        // (converted to pixels) and bold.
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getContext(), 16.0F)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmButton.setText(spannableString);

        // The direct run and the post one second later make up a single chain, since every run
        // clears pending posts first. If the dialog is not yet showing at this first call, the
        // guard only decrements the count: starting at 2, the button keeps the initial label, the
        // tick a second later shows 1, and the next tick confirms.
        countdownTask.run();
        handler.postDelayed(countdownTask, 1000);
        return rootView;
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run(){
            // Both calls remove the same Runnable; clearing pending posts first keeps at most one
            // tick queued even when the task is both run directly and posted.
            handler.removeCallbacks(this);
            handler.removeCallbacks(countdownTask);

            // When the dialog is detached, gone or hidden, the count still drops but no further
            // tick is posted, so the countdown stops there.
            if (isDetached() || getContext() == null || getDialog() == null || !getDialog().isShowing()) {
                countdownSeconds --;
                return;
            }

            // At zero nothing more is posted, so confirm fires once per chain; the task does not
            // dismiss the dialog itself.
            if(countdownSeconds <= 0){
                if (confirmListener != null) {
                    confirmListener.onClick(confirmButton);
                }
                return;
            }
            String text = String.format("确认(%1s秒后下载)", countdownSeconds);
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getContext(), 16.0F)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            confirmButton.setText(spannableString);
            countdownSeconds --;

            handler.postDelayed(this, 1000);
        }
    };
}
