/*
 * Draws link text in a fixed color and size with no underline, and switches the background between
 * pressed and normal colors. A click forwards the bound config's gameId and startTime to its
 * comment listener's onCommentReported, but only when startTime is non-zero and isEnabled is
 * false. bind must be called before drawing or clicking, because context and linkData are used
 * without null checks.
 */
package bili;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 链接点击span
 */
public class ClubLinkSpan extends NoOpClickSpan {
    private Context context;
    private FeedCommentConfig linkData;
    private boolean pressed;
    private int linkColor;
    private int textSize;

    public ClubLinkSpan(int linkColor, int textSize) {
        this.linkColor = linkColor;
        this.textSize = textSize;
    }

    @Override
    public void onVisibilityChanged(boolean isSelected) {
        // The new state takes effect the next time updateDrawState runs.
        this.pressed = isSelected;

    }

    @Override
    public void onMeasured(View view, Rect bounds) {
        if (linkData.startTime != 0L) {
            boolean enabled = linkData.isEnabled;
        }
    }

    public void bind(Context context, FeedCommentConfig linkData) {
        this.context = context;
        this.linkData = linkData;
    }

    @Override
    public void onClick(View view) {
        if (linkData.startTime != 0 && linkData.isEnabled == false) {
            linkData.commentActionListener.onCommentReported(linkData.gameId, linkData.startTime);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(linkColor);
        textPaint.setTextSize(textSize);
        textPaint.setUnderlineText(false);

        if (pressed) {
            textPaint.bgColor = ContextCompat.getColor(context, Colors.pressedBackground);
        } else {
            textPaint.bgColor = ContextCompat.getColor(context, Colors.normalBackground);
        }

    }
}
