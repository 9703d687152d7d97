/*
 * A clickable text span for one comment that acts on the comment according to a type code given at
 * construction. Type 1 calls the avatar handler, type 2 opens a reply and type 3 calls the
 * more-options handler. updateDrawState colours the text and switches its background on a selected
 * flag, which the visibility callback sets. onMeasured binds the like state of the comment to the
 * measured widget.
 */
package bili;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import com.tencent.gamehelper.model.Comment;

public class CommentLinkSpan extends NoOpClickSpan {
    private Context context;
    private String text;
    private int type;
    private Comment comment;
    private CommentParams handler;
    private boolean selected;
    private CommentCallback listener;

    /**
     * The type code picks both the click action and the text colour; any value other than 1, 2 or
     * 3 is drawn in the plain text colour and does nothing on click.
     */
    public CommentLinkSpan(Context context, Comment comment, CommentParams handler, int type) {
        this.comment = comment;
        this.type = type;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Only stores the flag; updateDrawState reads it on the next redraw to choose the selected
        // background.
        selected = isVisible;
    }

    @Override
    public void onMeasured(View widget, Rect rect) {
        handler.config.bindLike(widget, comment, true);
    }

    public void setListener(CommentCallback listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        // Types 2 and 3 pass the listener from setListener, so set it before the span can be
        // clicked; type 1 does not need it.
        switch (type) {
            case 1:
                handler.listener.onAvatarClick(comment);
                break;
            case 2:
                handler.config.onReply(comment, listener);
                break;
            case 3:
                handler.listener.onMoreClick(comment, listener);
                break;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Resources res = context.getResources();
        if (type == 1 || type == 3) {
            ds.setColor(res.getColor(ColorIds.comment_link));
        } else {
            ds.setColor(res.getColor(ColorIds.comment_text));
        }
        // Underlining is turned off for every type, so link spans differ from plain text only by
        // colour.
        ds.setUnderlineText(false);
        if (selected) {
            ds.bgColor = res.getColor(ColorIds.comment_bg_selected);
        } else {
            ds.bgColor = res.getColor(ColorIds.comment_bg);
        }
    }

}
