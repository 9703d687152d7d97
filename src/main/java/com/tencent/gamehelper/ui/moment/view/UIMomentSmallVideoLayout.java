/*
 * Video-player overlay that inflates its layout, binds the container and turns a tap on that
 * container into the callback set through setCallback. The player and config passed to the
 * constructor are only stored. bind swaps the config only for a non-null one, and the show, hide,
 * init and destroy hooks do nothing.
 */
package com.tencent.gamehelper.ui.moment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bili.IdRes2;
import bili.LayoutRes;
import bili.Placeholder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

public class UIMomentSmallVideoLayout extends UIBaseLayout implements View.OnClickListener {

    @BindView(IdRes2.O4)
    ViewGroup mLayout;
    private Placeholder placeholder = Placeholder.EMPTY;
    private Callback callback2;
    private ConfigVideo configVideo;
    private VideoPlayer videoController;
    public UIMomentSmallVideoLayout(Context context, ConfigVideo configVideo, VideoPlayer videoController) {
        super(context);
        this.configVideo = configVideo;
        this.videoController = videoController;
        LayoutInflater.from(context).inflate(LayoutRes.C1, this, true);
        ButterKnife.bind(this);
        // The listener is set after binding because mLayout stays null until ButterKnife fills it.
        mLayout.setOnClickListener(this);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void bind(ConfigVideo configVideo) {
        if (configVideo != null) {
            this.configVideo = configVideo;
        }
    }

    @Override
    protected void show() {

    }

    @Override
    public void onDestroy() {
    }
    public void setCallback(Callback callback2) {
        this.callback2 = callback2;
    }
    @Override
    protected void hide() {

    }

    @Override
    public void onClick(View v) {
        // Only the bound container's id fires the callback, and nothing happens until setCallback
        // has supplied one.
        if (v.getId() == IdRes2.O4) {
            if (callback2 != null) {
                callback2.callback();
            }
        }
    }

}
