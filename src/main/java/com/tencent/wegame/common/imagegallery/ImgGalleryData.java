package com.tencent.wegame.common.imagegallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * What the image gallery shows: the image URLs and the page it opens on. It travels in the
 * "ImgGalleryData" extra; two equal ones show the same gallery.
 */
public class ImgGalleryData implements Parcelable {
    public int currentIndex;
    public String[] imageUrls;

    public ImgGalleryData(int currentIndex, String[] imageUrls) {
        this.currentIndex = currentIndex;
        this.imageUrls = imageUrls;
    }

    protected ImgGalleryData(Parcel in) {
        currentIndex = in.readInt();
        imageUrls = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentIndex);
        dest.writeStringArray(imageUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImgGalleryData)) {
            return false;
        }
        ImgGalleryData other = (ImgGalleryData) o;
        return currentIndex == other.currentIndex && Arrays.equals(imageUrls, other.imageUrls);
    }

    @Override
    public int hashCode() {
        return 31 * currentIndex + Arrays.hashCode(imageUrls);
    }

    public static final Creator<ImgGalleryData> CREATOR = new Creator<ImgGalleryData>() {
        @Override
        public ImgGalleryData createFromParcel(Parcel in) {
            return new ImgGalleryData(in);
        }

        @Override
        public ImgGalleryData[] newArray(int size) {
            return new ImgGalleryData[size];
        }
    };
}
