/*
 * Declares an ImageView subclass with no behaviour of its own. Each of its four constructors
 * passes its arguments straight to the matching ImageView constructor, so it can be built in code
 * or inflated from layout XML.
 */
package com.tencent.bible.vangogh;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView mocker.
 */
public class StubImageView extends ImageView {
    public StubImageView(Context context) {
        super(context);
    }

    public StubImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StubImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ImageView's four-argument constructor exists only from API level 21, which the annotation
     * records.
     */
    @TargetApi(21)
    public StubImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
