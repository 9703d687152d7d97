package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

/**
 * An image view that plays an animated GIF resource.
 */
public class GifView extends GifImageView {
    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the GIF resource; a plain image resource is shown as it is. */
    public void setGifResource(int resId) {
        setImageResource(resId);
    }
}
