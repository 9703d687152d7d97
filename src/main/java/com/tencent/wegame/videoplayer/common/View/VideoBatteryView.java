/*
 * ImageView that shows a battery icon chosen from the status and level passed to onSizeChanged. A
 * charging or full status takes precedence; otherwise the level picks one of five icons. Each icon
 * is loaded from the Common asset folder at half the display density, e.g. scale 1.5 at density 3.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import bili.SizeListener;

import com.tencent.wegame.videoplayer.common.VideoUtils;

public class VideoBatteryView extends ImageView implements SizeListener {

    private Context context;

    public VideoBatteryView(Context context) {
        super(context);
        this.context = context;
        setScaleType(ImageView.ScaleType.CENTER);
    }

    public VideoBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setScaleType(ImageView.ScaleType.CENTER);
    }

    public VideoBatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public void onSizeChanged(int status, int level) {
        // A hidden view ignores updates and keeps its previous image until a call arrives while it
        // is visible.
        if (getVisibility() == VISIBLE) {
            if (BatteryManager.BATTERY_STATUS_CHARGING == status) {
                // Every call decodes the image from assets again; nothing is cached between calls.
                setImageDrawable(VideoUtils.loadDrawable("battery_charging.png", VideoUtils.DIRECTORY.COMMON, context,
                        VideoUtils.density / 2));
            } else if (BatteryManager.BATTERY_STATUS_FULL == status) {
                setImageDrawable(VideoUtils.loadDrawable("battery_full.png", VideoUtils.DIRECTORY.COMMON, context,
                        VideoUtils.density / 2));
            } else {
                // The level is compared directly with the thresholds: 90 and up uses battery_100,
                // 65 to 89 uses battery_80, 35 to 64 uses battery_50, 15 to 34 uses battery_20,
                // and anything lower uses battery_10. E.g. a level of 70 shows battery_80.
                if (level >= 90) {
                    setImageDrawable(VideoUtils.loadDrawable("battery_100.png", VideoUtils.DIRECTORY.COMMON, context,
                            VideoUtils.density / 2));
                } else if (level >= 65) {
                    setImageDrawable(VideoUtils.loadDrawable("battery_80.png", VideoUtils.DIRECTORY.COMMON, context,
                            VideoUtils.density / 2));
                } else if (level >= 35) {
                    setImageDrawable(VideoUtils.loadDrawable("battery_50.png", VideoUtils.DIRECTORY.COMMON, context,
                            VideoUtils.density / 2));
                } else if (level >= 15) {
                    setImageDrawable(VideoUtils.loadDrawable("battery_20.png", VideoUtils.DIRECTORY.COMMON, context,
                            VideoUtils.density / 2));
                } else {
                    setImageDrawable(VideoUtils.loadDrawable("battery_10.png", VideoUtils.DIRECTORY.COMMON, context,
                            VideoUtils.density / 2));
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
