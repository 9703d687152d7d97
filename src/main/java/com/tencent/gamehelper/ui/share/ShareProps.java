/*
 * Carries share parameters between components as a Parcelable in an Intent. writeToParcel and
 * CREATOR must handle the fields in one fixed order: ids, urls, title, desc, url, extras,
 * shareType, then bitmaps. setWebParams fills in the web-page form and sets shareType to 1.
 * bitmaps has no setter and is assigned directly. ShareActivity picks the dialog setter from
 * shareType.
 */
package com.tencent.gamehelper.ui.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 分享属性，通过Parcel传递给分享页面
 */
public class ShareProps implements Parcelable {

    public int[] ids;

    public ArrayList<String> urls;

    // 分享的标题
    public String title;

    // 分享的描述
    public String desc;

    // 分享的链接
    public String url;

    public Bundle extras;

    // 分享的类型
    public int shareType;

    /**
     * A null bitmap list is written by writeTypedList as a -1 length, and createTypedArrayList
     * reads that back as null.
     */
    public ArrayList<Bitmap> bitmaps;

    /**
     * 设置网页分享的参数，分享类型设为1
     *
     * @param ids 分享目标类型数组
     * @param title 分享标题
     * @param desc 分享描述
     * @param url 分享链接
     * @param urls 分享图片
     * @param extras 附加数据
     */
    public void setWebParams(int[] ids, String title, String desc, String url, ArrayList<String> urls, Bundle extras) {
        this.shareType = 1;
        this.ids = ids;
        this.urls = urls;
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match createFromParcel field for field.
        dest.writeIntArray(ids);
        dest.writeStringList(urls);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(url);
        dest.writeBundle(extras);
        dest.writeInt(shareType);
        dest.writeTypedList(bitmaps);
    }

    public static final Creator<ShareProps> CREATOR = new Creator<ShareProps>() {
        @Override
        public ShareProps createFromParcel(Parcel source) {
            // A single read out of order would shift every later value, for example title would
            // receive a url string.
            ShareProps props = new ShareProps();
            props.ids = source.createIntArray();
            props.urls = source.createStringArrayList();
            props.title = source.readString();
            props.desc = source.readString();
            props.url = source.readString();
            props.extras = source.readBundle();
            props.shareType = source.readInt();
            props.bitmaps = source.createTypedArrayList(Bitmap.CREATOR);
            return props;
        }

        @Override
        public ShareProps[] newArray(int size) {
            return new ShareProps[size];
        }
    };

}
