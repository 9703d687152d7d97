package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ContactLeftNickNameGroup extends ComLeftNickNameGroup {
    public ContactLeftNickNameGroup(Context context) {
        this(context, null);
    }

    public ContactLeftNickNameGroup(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ContactLeftNickNameGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Only toggles onlineStatusContainer. The status text and icon keep their own visibility.
     */
    @Override
    public void setOnlineStatusVisibility(int visibility) {
        View view = this.onlineStatusContainer;
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void setOnlineStatus(int status, int icon, int color, String text) {
        // After the superclass applies the status, the container, text and icon are all forced
        // visible, whatever the superclass chose.
        super.setOnlineStatus(status, icon, color, text);
        this.onlineStatusContainer.setVisibility(View.VISIBLE);
        this.onlineText.setVisibility(View.VISIBLE);
        this.onlineDot.setVisibility(View.VISIBLE);
    }
}
