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

    public RegionCardAvatarGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.regionCardAvatarGroup;
    }

    // pulls the view down by half the given size via a negative bottom margin
    @Override
    public void onHeightChanged(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            // Example: height 40 gives a bottom margin of -20. Odd values round toward zero, so 41
            // also gives -20. The other three margins are reset to 0. Parents using any other
            // LayoutParams type leave the margins untouched.
            linearParams.setMargins(0, 0, 0, (-height) / 2);
            setLayoutParams(linearParams);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeParams.setMargins(0, 0, 0, (-height) / 2);
            setLayoutParams(relativeParams);
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
            frameParams.setMargins(0, 0, 0, (-height) / 2);
            setLayoutParams(frameParams);
        }
    }
}
