/*
 * A serializable record of one image entry: strings for key, avatar, image, original image, time
 * and description, plus a size, dimensions, a report value and display flags, all public and
 * mutable. Each constructor fills only its own subset, and every other field keeps its default of
 * null, 0 or false.
 */
package com.tencent.gamehelper.view.photoview;

import java.io.Serializable;

public class ImgUri implements Serializable {
    public String key;
    public String avatar;
    public String image;
    public String originalImage;
    public String leftTime;
    public String imageDesc;
    public long imgSize;
    public int width;
    public int height;
    public int report;
    public boolean isCamera = false;

    public boolean isLeftTime = false;

    public boolean isRightEmpty = false;
    public boolean isRightNormalEmpty = false;

    public boolean isSelected = false;

    public boolean isGif = false;

    public boolean useSource = false;

    public int markPicIndex;

    public ImgUri(String key, String image) {
        this.key = key;
        this.image = image;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Only this constructor sets originalImage and imgSize; avatar and report stay at their
     * defaults.
     */
    public ImgUri(String key, String image, String originalImage, long imgSize) {
        this.key = key;
        this.image = image;
        this.originalImage = originalImage;
        this.imgSize = imgSize;
    }

    public ImgUri(String key, String avatar, String image, int report) {
        this.key = key;
        this.avatar = avatar;
        this.image = image;
        this.report = report;
    }
}
