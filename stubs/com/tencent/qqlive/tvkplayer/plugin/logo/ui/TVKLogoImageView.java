// Stand-in for the video player SDK (TVK player), which cannot be had here: the view of one logo
// image, which also keeps the bitmap for drawing the logo on a surface.
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class TVKLogoImageView extends ImageView {
    private Bitmap mBitmap;

    public TVKLogoImageView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
