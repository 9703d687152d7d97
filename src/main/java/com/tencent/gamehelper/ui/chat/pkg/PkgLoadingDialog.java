/*
 * A loading dialog that animates three images in a looping bounce: all move down and back by the
 * same offset while the left and right images tilt out to opposite sides. The animator set is
 * built and started in onCreate, which runs on the first show, and dismiss cancels it.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import bili.DensityUtil;
import bili.IdRes4;
import bili.ResourceIds4;
import bili.StyleRes;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class PkgLoadingDialog extends Dialog {

    private AnimatorSet mAnimatorSet;

    /**
     * Travel distance in dp, tilt in degrees, and length in milliseconds of one pass of each
     * animation.
     */
    private final int movePosition = 7;
    private final int rotateAngle = 40;
    private final int duration = 100;

    public PkgLoadingDialog(Context context) {
        super(context, StyleRes.loadingDialogTheme);
        setContentView(ResourceIds4.dialogPkgLoading);
    }

    @Override public void dismiss() {
        super.dismiss();
        // Null when the dialog is dismissed before it was ever created.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView ivBase = (ImageView) findViewById(IdRes4.ivLoadingBase);
        ImageView ivLeft = (ImageView) findViewById(IdRes4.ivLoadingLeft);
        ImageView ivRight = (ImageView) findViewById(IdRes4.ivLoadingRight);
        int wideLeft = ivLeft.getDrawable().getIntrinsicWidth();
        int heightLeft = ivLeft.getDrawable().getIntrinsicHeight();

        int offset = DensityUtil.dpToPx(getContext(), movePosition);
        // The base gets bottom padding equal to the distance the images travel down.
        ivBase.setPadding(0, 0, 0, offset);

        mAnimatorSet = new AnimatorSet();
        ValueAnimator anim1 = ObjectAnimator.ofFloat(ivBase, "translationY", 0, offset);
        anim1.setRepeatCount(ValueAnimator.INFINITE);
        anim1.setRepeatMode(ValueAnimator.REVERSE);

        ValueAnimator anim11 = ObjectAnimator.ofFloat(ivLeft, "translationY", 0, offset);
        anim11.setRepeatCount(ValueAnimator.INFINITE);
        anim11.setRepeatMode(ValueAnimator.REVERSE);
        // The left image pivots on its right edge at 80 percent of its height, so a 40 by 50 pixel
        // drawable pivots at (40, 40).
        ViewHelper.setPivotX(ivLeft, wideLeft);
        ViewHelper.setPivotY(ivLeft, heightLeft * 0.8f);
        ValueAnimator anim13 = ObjectAnimator.ofFloat(ivLeft, "rotation", 0, -rotateAngle);
        anim13.setRepeatCount(ValueAnimator.INFINITE);
        anim13.setRepeatMode(ValueAnimator.REVERSE);

        ValueAnimator anim12 = ObjectAnimator.ofFloat(ivRight, "translationY", 0, offset);
        anim12.setRepeatCount(ValueAnimator.INFINITE);
        anim12.setRepeatMode(ValueAnimator.REVERSE);
        // The right image reuses the left image's height for its pivot, sets no pivot X, and turns
        // to +40 degrees against the left image's -40.
        ViewHelper.setPivotY(ivRight, heightLeft * 0.8f);
        ValueAnimator anim14 = ObjectAnimator.ofFloat(ivRight, "rotation", 0, rotateAngle);
        anim14.setRepeatCount(ValueAnimator.INFINITE);
        anim14.setRepeatMode(ValueAnimator.REVERSE);

        mAnimatorSet.playTogether(anim1, anim11, anim12, anim13, anim14);
        // The duration set on the group applies 100 ms to every child, and with infinite reverse
        // repeats each image goes out and back every 200 ms.
        mAnimatorSet.setDuration(duration).start();
    }
}
