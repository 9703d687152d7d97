/*
 * Frame layout that, in either constructor, adds one ImageView showing DrawableIds4.j and has no
 * other behaviour.
 */
package com.tencent.gamehelper.ui.region.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.DrawableIds4;

public class RegionLocateView extends FrameLayout {

    private Context context;

    public RegionLocateView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RegionLocateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * A new ImageView is added on each construction; nothing else adds or removes children.
     */
    private void initView() {
        ImageView img = new ImageView(context);
        img.setImageResource(DrawableIds4.j);
        addView(img);
    }
}
