package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bili.LayoutIds;

public class RegionCardAvatarGroup extends ComAvatarViewGroup {
    public RegionCardAvatarGroup(Context context) {
        super(context);
    }

    public RegionCardAvatarGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RegionCardAvatarGroup(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.regionCardAvatarGroup;
    }

    // pulls the view down by half the given size via a negative bottom margin
    @Override
    public void onHeightChanged(int i) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) layoutParams;
            // Example: i = 40 gives a bottom margin of -20. Odd values round toward zero, so 41
            // also gives -20. The other three margins are reset to 0. Parents using any other
            // LayoutParams type leave the margins untouched.
            layoutParams2.setMargins(0, 0, 0, (-i) / 2);
            setLayoutParams(layoutParams2);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) layoutParams;
            layoutParams3.setMargins(0, 0, 0, (-i) / 2);
            setLayoutParams(layoutParams3);
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) layoutParams;
            layoutParams4.setMargins(0, 0, 0, (-i) / 2);
            setLayoutParams(layoutParams4);
        }
    }
}
