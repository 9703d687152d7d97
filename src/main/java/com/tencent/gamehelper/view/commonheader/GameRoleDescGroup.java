package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

import bili.LayoutIds4;

/**
 * Role-description group that inflates its own layout and reports isUnsupportedGame() as true, so its role name and description always show.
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
    public int getLayoutResId() {
        return LayoutIds4.gameRoleDescGroup;
    }

    @Override
    public boolean isUnsupportedGame() {
        return true;
    }
}
