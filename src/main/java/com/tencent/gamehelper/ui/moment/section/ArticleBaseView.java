/*
 * Base for the article section views. attach stores the hosting Activity and the ContextWrapper in
 * protected fields, which subclasses read once they are attached.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.ui.moment.ContextWrapper;

public abstract class ArticleBaseView extends RelativeLayout {
    protected ContextWrapper contextWrapper;
    protected Activity activity;

    public ArticleBaseView(Context context) {
        super(context);
    }

    public ArticleBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shown subclasses call super first, so both fields are set before they build helpers from
     * them.
     */
    public void attach(Activity activity, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.contextWrapper = contextWrapper;

    }

}
