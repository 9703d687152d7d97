/*
 * ButterKnife binder that fills ContentOuterVideoView's mLayout and mTextView by id and clears
 * both fields on unbind.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ViewIds;
import bili.ViewFinder;

import butterknife.Unbinder;

public class ContentOuterVideoView_ViewBinding implements Unbinder {
    private ContentOuterVideoView target;

    @UiThread
    public ContentOuterVideoView_ViewBinding(ContentOuterVideoView target) {
        // The target is itself a View, so it is the root searched for both ids.
        this(target, target);
    }

    @UiThread
    public ContentOuterVideoView_ViewBinding(ContentOuterVideoView target, View source) {
        this.target = target;
        target.mLayout = ViewFinder.findRequiredViewAsType(source, ViewIds.contentLayout, "field 'mLayout'", RelativeLayout.class);
        target.mTextView = ViewFinder.findRequiredViewAsType(source, ViewIds.contentText, "field 'mTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ContentOuterVideoView target = this.target;
        // A second unbind returns here, because the first one cleared target.
        if (target == null) {
            return;
        }
        this.target = null;
        target.mLayout = null;
        target.mTextView = null;
    }
}
