/*
 * Lays out user avatars in one horizontal row in which each avatar after the first overlaps its
 * left neighbour through a negative left margin. init sets the defaults in pixels, -10dp of
 * overlap and 30dp avatars. setAvatars rebuilds the row from a list of header items.
 * setOverlapMargin changes the overlap on the avatars already added and on later rebuilds.
 */
package com.tencent.gamehelper.ui.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import bili.DensityUtil;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.List;

/**
 * 头像组
 */
public class AvatarGroupView extends LinearLayout {
    private Context context;
    private int overlapMargin;  // 叠层部分的margin

    private int avatarSize;

    public AvatarGroupView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AvatarGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A negative left margin pulls each avatar 10dp over the previous one; the value is stored
        // in pixels, so setOverlapMargin takes pixels too.
        overlapMargin = DensityUtil.dp2px(context, -10);
        avatarSize = DensityUtil.dp2px(context, 30);
    }

    public void setOverlapMargin(int margin) {
        overlapMargin = margin;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // Every child gets the new margin, including the first, which setAvatars placed at 0.
            if (layoutParams != null && layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginParams = (MarginLayoutParams) layoutParams;
                marginParams.leftMargin = overlapMargin;
                child.setLayoutParams(marginParams);
            }
        }
    }

    public void setAvatars(List<CommonHeaderItem> avatarList) {
        // A null or empty list returns before removeAllViews, so the avatars already shown stay in
        // place.
        if (avatarList == null || avatarList.size() == 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < avatarList.size(); i++) {
            CommonHeaderItem item = avatarList.get(i);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only avatars after the first overlap: with three avatars at the default margin, the
            // second and third each start 10dp inside the one before.
            layoutParams.leftMargin = i > 0 ? overlapMargin : 0;
            ComAvatarViewGroup avatarView = new ComAvatarViewGroup(context);
            avatarView.jumpToItem(context, item);
            avatarView.setAvatarSize(avatarSize,avatarSize);
            avatarView.setAvatarCornerRadius(-1);
            addView(avatarView, layoutParams);
        }
    }
}
