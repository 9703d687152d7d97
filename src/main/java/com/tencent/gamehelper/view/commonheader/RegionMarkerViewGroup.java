/*
 * An avatar group that differs from its parent only in the layout returned by getLayoutId, and it
 * provides only the one-argument constructor.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;

import bili.LayoutIds5;

public class RegionMarkerViewGroup extends ComAvatarViewGroup {
    public RegionMarkerViewGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds5.regionMarkerViewGroup;
    }
}
