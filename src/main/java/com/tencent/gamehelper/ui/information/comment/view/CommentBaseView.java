package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A part of a comment row (title, content, replies) showing an item of type T: the subclass
 * inflates its layout into this vertical container and binds the item.
 */
public class CommentBaseView<T> extends LinearLayout {
    public CommentBaseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
