/*
 * Holds one scrolling live comment: its text, avatar URL, a support label with its color, and the
 * ImageView it is drawn into, plus constants for direction, how many comments are shown and a
 * display duration.
 */
package com.tencent.gamehelper.model;

import android.widget.ImageView;

public class LiveComment {
    public String avatar;     // 头像url
    public String content;     // 评论内容
    public int supportColor;
    public ImageView imageView;
    public String support;
    public static final int LEFT_LIVECOMMENT = 0;    // 弹幕方向，0：左向，1：右向
    public static final int RIGHT_LIVECOMMENT = 1;   // 弹幕方向，0：左向，1：右向

    public static final int COMMENT_TYPE_COUNT = 2;
    public static final int DISPLAY_NUM = 3;   // 显示弹幕数

    public static final int LIVE_COMMENT_DURATION = 1500;
    /**
     * Starts as LEFT_LIVECOMMENT; only the constructor that takes mode changes it.
     */
    public int mode = LEFT_LIVECOMMENT;
    /**
     * Set only by the first constructor; the other two leave it 0.
     */
    public int commendId;

    public LiveComment(int id, String content, String avatar,ImageView image,String support,int supportColor) {
        this.commendId = id;
        this.content = content;
        this.avatar = avatar;
        this.imageView = image;
        this.support = support;
        this.supportColor = supportColor;
    }

    public LiveComment(String content, String avatar, ImageView image, String support,int color) {
        this.content = content;
        this.avatar = avatar;
        this.imageView = image;
        this.support = support;
        this.supportColor = color;
    }

    public LiveComment(String content, String avatar, int mode, ImageView image, String support,int color) {
        this.content = content;
        this.avatar = avatar;
        this.mode = mode;
        this.imageView = image;
        this.support = support;
        this.supportColor = color;
    }
}
