package com.tencent.gamehelper.ui.personhomepage;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.view.photoview.PhotoView;

/**
 * Shows an animated GIF (a GifDrawable set with setImageDrawable) that can be turned with two
 * fingers, zoomed and tapped like a PhotoView.
 */
public class RotateGifImageView extends PhotoView {
    public RotateGifImageView(Context context) {
        super(context);
    }

    public RotateGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
