/*
 * Variant of ComNickNameGroup that supplies the chatLeftNickName layout through getLayoutResId and
 * sets the nickname size to 12. The one- and two-argument constructors chain down to the
 * three-argument one, so setNickNameSize can run up to three times with the same value.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

import bili.ResourceIds4;

public class ChatLeftNickNameGroup extends ComNickNameGroup {
    public ChatLeftNickNameGroup(Context context) {
        this(context, null);
        setNickNameSize(12.0F);
    }

    @Override
    public int getLayoutResId() {
        return ResourceIds4.chatLeftNickName;
    }

    public ChatLeftNickNameGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setNickNameSize(12.0F);
    }

    public ChatLeftNickNameGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNickNameSize(12.0F);
    }
}
