/*
 * A FrameLayout that inflates its own layout into itself and exposes two child views as public
 * fields for callers to set up.
 */
package com.tencent.gamehelper.ui.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import bili.LayoutIds;
import bili.ViewIds3;

public class ShareTopView extends FrameLayout {

    public View primaryView;
    public View secondaryView;

    public ShareTopView(Context context) {
        super(context);
        // Inflating with this as root attaches the layout's children to this frame, so the lookups
        // find them.
        View rootView = LayoutInflater.from(context).inflate(LayoutIds.shareTopView, this);
        bindViews(rootView);
    }

    public void bindViews(View rootView) {
        primaryView = rootView.findViewById(ViewIds3.shareTopPrimary);
        secondaryView = rootView.findViewById(ViewIds3.shareTopSecondary);
    }
}
