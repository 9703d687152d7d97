/*
 * Binds three child views of a FeedRecommendCircleView to its fields by resource id and clears
 * them again on unbind. Each lookup passes the field name as its description. The typed lookups
 * also cast the found view to the field's class.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.CustomHorizontalScrollview;

public class FeedRecommendCircleView_ViewBinding implements Unbinder {
    private FeedRecommendCircleView target;

    @UiThread
    public FeedRecommendCircleView_ViewBinding(FeedRecommendCircleView target) {
        // Uses the target itself as the search root, so the three ids must be inside the target's
        // own view tree.
        this(target, target);
    }

    @UiThread
    public FeedRecommendCircleView_ViewBinding(FeedRecommendCircleView target, View source) {
        this.target = target;

        target.vCircleMore = ViewBindingUtils.findRequiredView(source, IdRes2.circle_more,
                "field 'vCircleMore'");
        target.mFeedCircle = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.feed_circle_scroll,
                "field 'mFeedCircle'", CustomHorizontalScrollview.class);
        target.mGameItemContainer =
                ViewBindingUtils.findRequiredViewAsType(source, IdRes2.game_item_container,
                        "field 'mGameItemContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FeedRecommendCircleView target = this.target;
        if (target == null) {
            return;
        }
        // Clearing target before the fields makes a second unbind call return early instead of
        // touching the view again.
        this.target = null;

        target.vCircleMore = null;
        target.mFeedCircle = null;
        target.mGameItemContainer = null;
    }
}
