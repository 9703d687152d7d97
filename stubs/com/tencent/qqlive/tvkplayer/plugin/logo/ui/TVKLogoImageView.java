// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

public class TVKLogoImageView {
    public TVKLogoImageView(android.content.Context a0) {
    }
    public void setBitmap(android.graphics.Bitmap a0) {
    }
    public void setImageBitmap(android.graphics.Bitmap a0) {
    }
}
