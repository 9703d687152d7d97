/*
 * SeekBar whose thumb can be a frame animation, started and stopped through ThumbAnimationControl.
 * setThumb remembers an AnimationDrawable thumb, and the start and stop calls map to
 * restartThumbAnimation and resetThumbAnimation. Both do nothing when no such thumb was set.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import bili.ThumbAnimationControl;

public class VideoAnimaitonSeekBar extends SeekBar implements ThumbAnimationControl {

    private AnimationDrawable thumbAnimation;

    public VideoAnimaitonSeekBar(Context context) {
        super(context);
    }

    public VideoAnimaitonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoAnimaitonSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void startThumbAnimation() {
        restartThumbAnimation();
    }

    @Override
    public void stopThumbAnimation() {
        resetThumbAnimation();
    }

    /**
     * Starts only when the animation isn't running and isn't showing its last frame, so a finished
     * animation left on its final frame is not replayed.
     */
    public void restartThumbAnimation() {
        if (thumbAnimation != null) {
            Drawable drawable = thumbAnimation.getCurrent();
            if (drawable != thumbAnimation.getFrame(thumbAnimation.getNumberOfFrames() - 1) && !thumbAnimation.isRunning()) {
                thumbAnimation.stop();
                thumbAnimation.start();
            }
        }
    }

    /**
     * Always leaves frame 0 showing. A running animation is moved to frame 0 and stopped; a
     * stopped one is moved back only if it isn't there already.
     */
    public void resetThumbAnimation() {
        if (thumbAnimation != null) {
            if (thumbAnimation.isRunning()) {
                thumbAnimation.selectDrawable(0);
                thumbAnimation.stop();
            } else if (thumbAnimation.getCurrent() != thumbAnimation.getFrame(0)) {
                thumbAnimation.selectDrawable(0);
            }
        }
    }

    /**
     * Only an AnimationDrawable thumb is remembered for the animation calls, but every thumb is
     * still passed to the SeekBar.
     */
    public void setThumb(Drawable thumb) {
        if (thumb != null && thumb instanceof AnimationDrawable) {
            thumbAnimation = (AnimationDrawable) thumb;
            super.setThumb(thumbAnimation);
        } else {
            super.setThumb(thumb);
        }
    }
}
