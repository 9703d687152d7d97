package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;

/**
 * The control window a streamer keeps over other apps while the live room runs in the background:
 * the layout given (privacy, camera and panel buttons, message filters) or, after a long press,
 * the smaller minimized layout; a long press on that brings the full one back. Every view with an
 * id in either layout reports its taps to the click listener. Host and animated emoji messages
 * show for a few seconds at its bottom.
 */
public class FloatingView extends BaseFloatingView {
    private static final long MESSAGE_DURATION = 5000;

    private final View contentView;
    private View minimizedView;
    private final TextView messageView;
    private View.OnClickListener clickListener;
    private boolean visible;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideMessage = new Runnable() {
        @Override
        public void run() {
            messageView.setVisibility(View.GONE);
        }
    };

    public FloatingView(Context context, int layoutId) {
        super(context);
        contentView = View.inflate(context, layoutId, null);
        addView(contentView);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setBackgroundColor(0x99000000);
        messageView.setVisibility(View.GONE);
        addView(messageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public View getContentView() {
        return contentView;
    }

    public void setMinimizedLayout(int layoutId) {
        if (minimizedView != null) {
            removeView(minimizedView);
        }
        minimizedView = View.inflate(context, layoutId, null);
        minimizedView.setVisibility(View.GONE);
        addView(minimizedView);
        setClickListener(clickListener);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        bindClicks(contentView, listener);
        if (minimizedView != null) {
            bindClicks(minimizedView, listener);
        }
    }

    private static void bindClicks(View view, View.OnClickListener listener) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getId() != View.NO_ID && group.isClickable()) {
                group.setOnClickListener(listener);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                bindClicks(group.getChildAt(i), listener);
            }
        } else if (view.getId() != View.NO_ID) {
            view.setOnClickListener(listener);
        }
    }

    public void show() {
        if (!visible) {
            addToWindow(this);
            visible = true;
        }
    }

    public void hide() {
        if (visible) {
            removeView();
            visible = false;
        }
    }

    public void release() {
        handler.removeCallbacks(hideMessage);
        hide();
    }

    /**
     * Shows "sender: text" of the message until a later message replaces it or five seconds pass.
     */
    public void showMessage(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return;
        }
        String name = msgInfo.f_fromRoleName == null ? "" : msgInfo.f_fromRoleName;
        messageView.setText(name + ": " + msgInfo.f_content);
        messageView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideMessage);
        handler.postDelayed(hideMessage, MESSAGE_DURATION);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (minimizedView == null) {
            return;
        }
        boolean minimize = contentView.getVisibility() == View.VISIBLE;
        contentView.setVisibility(minimize ? View.GONE : View.VISIBLE);
        minimizedView.setVisibility(minimize ? View.VISIBLE : View.GONE);
    }
}
