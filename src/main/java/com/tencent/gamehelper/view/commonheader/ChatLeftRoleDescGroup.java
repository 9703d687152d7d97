/*
 * Variant of ComRoleDescGroup whose only change is the layout returned from getLayoutResId,
 * chatLeftRoleDesc; every constructor chains to the three-argument one and adds nothing else.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

import bili.ResourceIds4;

public class ChatLeftRoleDescGroup extends ComRoleDescGroup {
    public ChatLeftRoleDescGroup(Context context) {
        this(context, null);
    }

    @Override
    public int getLayoutResId() {
        return ResourceIds4.chatLeftRoleDesc;
    }

    public ChatLeftRoleDescGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLeftRoleDescGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
