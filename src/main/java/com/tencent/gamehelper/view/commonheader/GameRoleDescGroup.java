package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

import bili.LayoutIds4;

/**
 * Role-description group that inflates its own layout and reports isGameRoleStyle() as true.
 */
public class GameRoleDescGroup extends ComRoleDescGroup {
    public GameRoleDescGroup(Context context) {
        super(context);
    }

    /**
     * Passes a default style of 0 straight to the superclass.
     */
    public GameRoleDescGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds4.gameRoleDescGroup;
    }

    @Override
    public boolean isGameRoleStyle() {
        return true;
    }
}
