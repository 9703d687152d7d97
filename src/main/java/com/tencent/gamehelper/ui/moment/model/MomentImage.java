package com.tencent.gamehelper.ui.moment.model;

import com.tencent.gamehelper.view.photoview.ImgUri;

/**
 * A tile of the picture grid of the moment editor: a picked picture, or the "add" tile that ends
 * the grid while it holds fewer than nine pictures. position is the tile's place in the grid, set
 * when the grid binds it.
 */
public class MomentImage extends ImgUri {
    public boolean isAddView;
    public int position;

    public MomentImage(String key, String image) {
        super(key, image);
    }
}
