/*
 * Base for a feed item's section views. Subclasses receive the activity, presenter and context
 * wrapper in attach, and an item in bindData. updateItem does nothing unless a subclass overrides
 * it.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import bili.MessageDispatcher;

import com.tencent.gamehelper.ui.moment.ContextWrapper;

public abstract class SectionView<T> extends RelativeLayout {
    protected MessageDispatcher presenter;
    protected Activity activity;

    public SectionView(Context context) {
        super(context);
    }

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void attach(Activity activity, MessageDispatcher presenter, ContextWrapper contextWrapper);

    public abstract void bindData(T t);

    public void updateItem(T t, int position) {
    }
}
