package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text block that is shown cut to a number of lines (collapsed) or whole (expanded), and tells a
 * listener when it has been drawn with its current text, once per text: a page can first draw the
 * cut text and then open it up.
 */
public class DrawEndTextView extends AppCompatTextView {

    public interface OnDrawEndListener {
        void onDrawEnd();
    }

    private OnDrawEndListener drawEndListener;
    private int collapsedLines = Integer.MAX_VALUE;
    private boolean expanded;
    private boolean drawEndSent;

    public DrawEndTextView(Context context) {
        super(context);
    }

    public DrawEndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawEndTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDrawEndListener(OnDrawEndListener listener) {
        this.drawEndListener = listener;
    }

    /**
     * The number of lines shown while collapsed.
     */
    public void setCollapsedLines(int lines) {
        this.collapsedLines = lines;
        applyLines();
    }

    public void setExpanded(boolean expanded) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        applyLines();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * New text is drawn collapsed again, and the listener hears about its first draw.
     */
    public void setContentText(CharSequence text) {
        expanded = false;
        drawEndSent = false;
        applyLines();
        setText(text);
    }

    private void applyLines() {
        setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawEndSent && drawEndListener != null && getText().length() > 0) {
            drawEndSent = true;
            // Posted, so the listener may change the layout outside of this draw pass.
            post(new Runnable() {
                @Override
                public void run() {
                    if (drawEndListener != null) {
                        drawEndListener.onDrawEnd();
                    }
                }
            });
        }
    }
}
