/*
 * Base layout for one section of a comment item, generic over the item type it shows. Subclasses
 * read the Activity and page config stored by setup, so setup has to be called before they use
 * either.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import bili.FeedCommentConfig;

abstract public class CommentSectionView<T> extends RelativeLayout {
	protected Activity activity;
	protected FeedCommentConfig pageParams;

	public CommentSectionView(Context context) {
		super(context);
	}

	public CommentSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both values are held as given and replaced on each call.
	 */
	public void setup(Activity activity, FeedCommentConfig pageParams) {
		this.activity = activity;
		this.pageParams = pageParams;
	}
}
