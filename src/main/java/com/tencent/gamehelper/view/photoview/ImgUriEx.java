/*
 * Adds a public index and feedId to the image record; neither constructor sets them, so they stay
 * 0 until assigned, and selection behaves as in the parent.
 */
package com.tencent.gamehelper.view.photoview;

public class ImgUriEx extends ImgUri{
    public int index;
    public long feedId;

    public ImgUriEx(String key, String image) {
        super(key, image);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public ImgUriEx(String key, String avatar, String image, int report) {
        super(key, avatar, image, report);
    }

}
