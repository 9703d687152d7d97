/*
 * Base class for feed content sections bound to a FeedItem. A tap opens the feed, or the forwarded
 * feed that it wraps, and reports the opened item as a click behavior. bindData only changes the
 * spacing of the container that a subclass assigns, choosing between inner padding and side
 * margins by feed type.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import bili.BehaviorReporter;
import bili.DimenRes;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.stat.app.AppActionType;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;

public abstract class AbsContentView extends ContentBaseView<FeedItem> {
    /**
     * Read once at construction from the content_margin dimension; bindData uses it as the padding
     * amount on all four sides.
     */
    private int horizontalMargin = getResources().getDimensionPixelSize(DimenRes.content_margin);
    protected ViewGroup container = null;

    public AbsContentView(Context context) {
        super(context);
    }

    public AbsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A forwarded feed is always opened as its inner feed. An ordinary feed opens only when the
     * wrapper's sourceType is not 3; otherwise the tap does nothing.
     */
    protected void onFeedClicked(FeedItem feedItem) {
        if (feedItem.forwardFeed != null) {
            openFeed(feedItem.forwardFeed);
        } else if (contextWrapper.sourceType != 3) {
            openFeed(feedItem);
        }
    }

    protected void openFeed(FeedItem feedItem) {
        // Uses the forwarded feed's id when one exists, while the game id always comes from the
        // item passed in.
        long feedID = feedItem.forwardFeed == null ? feedItem.f_feedId : feedItem.forwardFeed.f_feedId;
        openMoment(feedItem.f_gameId, feedID);
        BehaviorReporter.getInstance().reportBehavior(
                contextWrapper.gameId,
                feedItem,
                AppActionType.action_type_click);
    }

    @Override
    public void bindData(FeedItem feedItem) {
        // Subclasses must assign container first; while it is null, bindData leaves spacing
        // untouched.
        if (container == null) {
            return;
        }
        // feeds of type 7 get inner padding instead of side margins
        int padding = 0;
        int margin = 0;
        if (feedItem.f_type == 7) {
            padding = horizontalMargin;
        } else {
            margin = getResources().getDimensionPixelSize(DimenRes.content_margin);
        }

        // Both values are written on every bind, so a reused view that switches type resets the
        // other kind of spacing to 0. The cast requires the container's layout params to be
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        marginParams.rightMargin = margin;
        marginParams.leftMargin = margin;
        container.setPadding(padding, padding, padding, padding);
        container.setLayoutParams(marginParams);
    }
}
