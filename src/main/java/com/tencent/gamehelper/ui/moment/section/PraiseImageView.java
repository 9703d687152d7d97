/*
 * Like icon that switches between a normal drawable and a liked drawable. setLiked redraws only
 * when the state changes. setIcons replaces both drawable ids and redraws at once for the current
 * state.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bili.DrawableRes3;
import bili.LayoutRes;
import bili.ResourcesHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import bili.IdRes2;

/**
 * @Description 赞图片控件
 */
public class PraiseImageView extends RelativeLayout {

    @BindView(IdRes2.feed_attach_like)
    ImageView feed_attach_like;
    @BindView(IdRes2.feed_attach_like_ani)
    ImageView feed_attach_like_ani;

    private int normalResId = 0;
    private int likedResId = 0;

    /**
     * Starts false. Until setIcons is called or setLiked changes the state, the icon is whatever
     * the inflated layout shows.
     */
    boolean liked = false;

    public PraiseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.praise_image_view, this, true);
        ButterKnife.bind(this);
        normalResId = DrawableRes3.praise_normal;
        likedResId = DrawableRes3.praise_liked;
        // The second image starts invisible, and nothing in this class shows it.
        feed_attach_like_ani.setVisibility(View.INVISIBLE);
    }

    private void updateIcon() {
        if (liked) {
            feed_attach_like.setImageDrawable(ResourcesHelper.getDrawable4(getContext(), likedResId));
        } else {
            feed_attach_like.setImageDrawable(ResourcesHelper.getDrawable4(getContext(), normalResId));
        }
    }

    public void setLiked(boolean liked) {
        if (liked == this.liked) {
            return;
        }

        this.liked = liked;
        updateIcon();
    }

    public void setIcons(int normalResId, int likedResId) {
        this.normalResId = normalResId;
        this.likedResId = likedResId;
        updateIcon();
    }

}
