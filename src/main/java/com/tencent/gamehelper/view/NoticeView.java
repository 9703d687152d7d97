package com.tencent.gamehelper.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line notice bar that flips through its notices in turn. setNotices only stores them;
 * refresh (or reset) puts them on screen. A single notice stays still.
 */
public class NoticeView extends ViewFlipper {
    private final List<CharSequence> notices = new ArrayList<>();
    private int textColor = 0xFF000000;
    private int textSizePx;
    private boolean flippingBeforePause;

    public NoticeView(Context context) {
        super(context);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** In pixels. */
    public void setTextSize(int sizePx) {
        textSizePx = sizePx;
    }

    public void setNotices(List<CharSequence> notices) {
        this.notices.clear();
        if (notices != null) {
            this.notices.addAll(notices);
        }
    }

    /** Shows the stored notices from the first one. */
    public void refresh() {
        stopFlipping();
        removeAllViews();
        for (CharSequence notice : notices) {
            TextView row = new TextView(getContext());
            row.setText(notice);
            row.setTextColor(textColor);
            if (textSizePx > 0) {
                row.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            }
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setGravity(Gravity.CENTER_VERTICAL);
            addView(row);
        }
    }

    /** Shows the stored notices from the first one and flips through them. */
    public void reset() {
        refresh();
        startFlipping();
    }

    @Override
    public void startFlipping() {
        if (getChildCount() > 1) {
            super.startFlipping();
        }
    }

    /** Stops flipping until resume; resume flips again only if it was flipping now. */
    public void pause() {
        flippingBeforePause = isFlipping();
        stopFlipping();
    }

    public void resume() {
        if (flippingBeforePause) {
            startFlipping();
        }
    }
}
