/*
 * Builds the share footer by inflating one of three layouts into itself. The current game's type
 * and a static compact flag choose the layout. A matching height is reported so callers can
 * reserve space, and every constructor funnels into the same inflation.
 */
package com.tencent.gamehelper.ui.smoba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import bili.DensityUtil;
import bili.LayoutIds;

import com.tencent.gamehelper.manager.GameManager;

public class SmobaShareBottomView extends RelativeLayout
{
    /**
     * Set by callers before a view is constructed. The next view built for a CF-type game reads it
     * and then clears it, so it affects only that one view.
     */
    public static boolean compactMode;

    /*
     * Interface
     */
    public static int getBottomHeight(Context context)
    {
        // Heights follow the layout choice: 73dp for CF-type games and 128dp otherwise. The
        // compact flag is ignored here.
        if (GameManager.isCFTypeGatherGame()) {
            return DensityUtil.dp2px(context, 73.f);
        }

        return DensityUtil.dp2px(context, 128.f);
    }

    /*
     * Private Functions
     */
    private void initViews(Context context, AttributeSet attrs)
    {
        if (GameManager.isCFTypeGatherGame()) {
           if (compactMode) {
               inflate(context, LayoutIds.view_share_bottom_cf_compact, this);
           }
           else {
               inflate(context, LayoutIds.view_share_bottom_cf, this);
           }
           // Cleared after use, so a second footer built later falls back to the full CF layout
           // unless the flag is set again.
           compactMode = false;
        } else {
            inflate(context, LayoutIds.view_share_bottom_smoba, this);
        }
    }

    public SmobaShareBottomView(Context context)
    {
        super(context);
        initViews(context, null);
    }

    public SmobaShareBottomView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SmobaShareBottomView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }
}
