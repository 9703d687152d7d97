/*
 * A horizontal nav bar with forward, comment and like tabs. setup binds the child views, makes
 * this view the click listener of the three tab layouts and highlights the initial type. A tap
 * only reports a type code to the NavCallback: 12 for forward, 10 for comment, 11 for like. The
 * highlight moves only when the owner passes a code back through selectType, so the visual state
 * follows the caller rather than the tap. bindFeed writes the feed's comment total into the
 * comment label.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bili.ColorRes;
import bili.DimenRes;
import bili.DrawableRes3;
import bili.IdRes2;
import bili.NavCallback;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;

/**
 * 评论、转发、点赞导航栏
 */
public class FeedSingleNavView extends LinearLayout implements View.OnClickListener {

    @BindView(IdRes2.tv_forward)
    protected TextView mTvForward;
    @BindView(IdRes2.tv_comment)
    protected TextView mTvComment;
    @BindView(IdRes2.tv_like)
    protected TextView mTvLike;
    @BindViews({IdRes2.layout_comment, IdRes2.layout_forward, IdRes2.layout_like})
    protected ViewGroup[] mNavLayouts = new ViewGroup[3];

    /**
     * Stays null until setup runs, and notifyNavSelected drops taps while it is null.
     */
    private NavCallback navCallback;
    private Context context;
    private FeedItem feedItem;

    public FeedSingleNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Maps a type code to its tab layout id. A code other than 10, 11 or 12 leaves selectId at 0
     * and keeps the current highlight.
     */
    private void selectNavType(int type) {
        int selectId = 0;
        if (type == 12) {
            selectId = IdRes2.layout_forward;
        } else if (type == 10) {
            selectId = IdRes2.layout_comment;
        } else if (type == 11) {
            selectId = IdRes2.layout_like;
        }
        if (selectId == 0) {
            return;
        }
        updateNavState(selectId);
    }

    private void notifyNavSelected(int type) {
        if (navCallback == null) {
            return;
        }

        navCallback.onNavSelected(type);
    }

    /**
     * 更新导航状态
     */
    private void updateNavState(int selectedId) {
        // If the container id is missing from this layout, no tab changes state.
        ViewGroup rootLayout = findViewById(IdRes2.layout_nav_container);
        if (rootLayout == null) {
            return;
        }
        for (int i = 0; i < mNavLayouts.length; i++) {
            ViewGroup navLayout = mNavLayouts[i];
            TextView navTextView = (TextView) navLayout.getChildAt(0);
            ImageView navImaView = (ImageView) navLayout.getChildAt(1);
            if (navLayout.getId() == selectedId) {
                // Restyles only while the indicator is hidden, so selecting the current tab again
                // does nothing. In isNewCommon mode the tab gets a rounded background and the
                // indicator is hidden again, so a repeat selection restyles it once more.
                if (navImaView.getVisibility() != View.VISIBLE) {
                    navImaView.setVisibility(View.VISIBLE);
                    navTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.dimen_14sp));
                    navTextView.setTextColor(ContextCompat.getColor(context, ColorRes.common_white));
                    if (GameManager.isNewCommon()) {
                        navTextView.setBackgroundResource(DrawableRes3.bg_radius_120);
                        navImaView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Every other tab returns to black text with no indicator, and in isNewCommon mode
                // no background. The text size equals the selected tab's, so color, indicator and
                // background are what mark the selection.
                navImaView.setVisibility(View.GONE);
                if (GameManager.isNewCommon()) {
                    navTextView.setBackgroundResource(0);
                }
                navTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.dimen_14sp));
                navTextView.setTextColor(ContextCompat.getColor(context, ColorRes.common_black));
            }
        }
    }

    public void setup(NavCallback callbacks, int selectedType) {
        // Binding comes first, because the listeners and the first selectNavType depend on the
        // bound views and on mNavLayouts.
        ButterKnife.bind(this);
        navCallback = callbacks;
        findViewById(IdRes2.layout_forward).setOnClickListener(this);
        findViewById(IdRes2.layout_comment).setOnClickListener(this);
        findViewById(IdRes2.layout_like).setOnClickListener(this);

        selectNavType(selectedType);
    }

    /**
     * Lets the owner move the highlight, for example after it has handled onNavSelected.
     */
    public void selectType(int type) {
        selectNavType(type);
    }

    public void bindFeed(FeedItem feedItem) {
        // A null feed keeps the previous label and the previous stored item.
        if (feedItem == null) {
            return;
        }
        this.feedItem = feedItem;
        // For a total of 5 the label reads "评论 5".
        mTvComment.setText("评论 " + feedItem.f_commentTotal);
    }

    @Override
    public void onClick(View v) {
        // Only reports the tapped tab's code; updateNavState is not called here.
        int id = v.getId();
        if (id == IdRes2.layout_forward) {
            notifyNavSelected(12);
        } else if (id == IdRes2.layout_comment) {
            notifyNavSelected(10);
        } else if (id == IdRes2.layout_like) {
            notifyNavSelected(11);
        }
    }
}
