/*
 * Wraps a Glide BitmapPool in an object typed as Marker3 and keeps a reference to it.
 */
package com.tencent.bible.vangogh.glide;

import bili.Marker3;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

class SourceWrapper implements Marker3 {
    private BitmapPool source;

    SourceWrapper(BitmapPool source) {
        this.source = source;
    }
}
