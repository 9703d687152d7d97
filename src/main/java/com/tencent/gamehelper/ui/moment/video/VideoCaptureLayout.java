package com.tencent.gamehelper.ui.moment.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import bili.Callback3;
import bili.ConfirmDialogCallback;
import bili.CaptureButtonListener;

/**
 * The bottom bar of the video recorder: the press-and-hold capture button in the middle and a
 * back button beside it. Once a clip is kept the bar turns to review: retake (back to recording,
 * the confirm callback's cancel) and confirm (its confirm).
 */
public class VideoCaptureLayout extends FrameLayout {
    private final VideoCaptureButton captureButton;
    private final TextView backButton;
    private final TextView retakeButton;
    private final TextView confirmButton;
    private CaptureButtonListener progressListener;
    private ConfirmDialogCallback confirmCallback;
    private Callback3 cancelCallback;
    private boolean reviewing;

    public VideoCaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        captureButton = new VideoCaptureButton(context, dp(70));
        addView(captureButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        captureButton.setCallback(new CaptureButtonListener() {
            @Override
            public void onProgress(float distance) {
                if (progressListener != null) {
                    progressListener.onProgress(distance);
                }
            }

            @Override
            public void setOffset(long time) {
                if (progressListener != null) {
                    progressListener.setOffset(time);
                }
            }

            @Override
            public void onComplete() {
                if (progressListener != null) {
                    progressListener.onComplete();
                }
            }

            @Override
            public void setLength(long time) {
                if (progressListener != null) {
                    progressListener.setLength(time);
                }
                setReviewing(true);
            }
        });
        backButton = addTextButton("返回", Gravity.CENTER_VERTICAL | Gravity.START);
        backButton.setOnClickListener(v -> {
            if (cancelCallback != null) {
                cancelCallback.run();
            }
        });
        retakeButton = addTextButton("重拍", Gravity.CENTER_VERTICAL | Gravity.START);
        retakeButton.setOnClickListener(v -> {
            setReviewing(false);
            if (confirmCallback != null) {
                confirmCallback.cancel();
            }
        });
        confirmButton = addTextButton("确定", Gravity.CENTER_VERTICAL | Gravity.END);
        confirmButton.setOnClickListener(v -> {
            if (confirmCallback != null) {
                confirmCallback.confirm();
            }
        });
        setReviewing(false);
    }

    private TextView addTextButton(String text, int gravity) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = dp(20);
        button.setPadding(padding, padding, padding, padding);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void setReviewing(boolean reviewing) {
        this.reviewing = reviewing;
        captureButton.setVisibility(reviewing ? View.GONE : View.VISIBLE);
        backButton.setVisibility(reviewing ? View.GONE : View.VISIBLE);
        retakeButton.setVisibility(reviewing ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(reviewing ? View.VISIBLE : View.GONE);
    }

    public void setMinDuration(int duration) {
        captureButton.setMinDuration(duration);
    }

    public void setMaxDuration(int duration) {
        captureButton.setMaxDuration(duration);
    }

    public void setCaptureMode(int mode) {
        captureButton.setCaptureMode(mode);
    }

    public void setProgressListener(CaptureButtonListener listener) {
        progressListener = listener;
    }

    /**
     * A locked capture button ignores new presses (while a clip is being recorded).
     */
    public void setLocked(boolean locked) {
        captureButton.setLocked(locked);
    }

    public void setConfirmCallback(ConfirmDialogCallback callback) {
        confirmCallback = callback;
    }

    public void setCancelCallback(Callback3 callback) {
        cancelCallback = callback;
    }

    /**
     * The recording ended: the capture button takes presses again.
     */
    public void clearProgress() {
        captureButton.setLocked(false);
        captureButton.invalidate();
    }

    /**
     * Shows the capture button again unless a kept clip is under review.
     */
    public void resetButton() {
        captureButton.setVisibility(reviewing ? View.GONE : View.VISIBLE);
    }
}
