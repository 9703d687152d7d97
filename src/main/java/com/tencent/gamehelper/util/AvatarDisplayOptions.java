package com.tencent.gamehelper.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.gamehelper.nz.R;

/**
 * How avatars are shown: the default avatar while loading and for a missing or failed picture,
 * cached in memory and on disk. Also turns the dp sizes of avatar rows into pixels.
 */
public class AvatarDisplayOptions {

    public static final DisplayImageOptions AVATAR_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_icon)
            .showImageForEmptyUri(R.drawable.default_avatar_icon)
            .showImageOnFail(R.drawable.default_avatar_icon)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
