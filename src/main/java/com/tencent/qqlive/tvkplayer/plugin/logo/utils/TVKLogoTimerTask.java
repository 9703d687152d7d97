/*
 * Fades a logo image in on a timer: each tick posts work to the main thread, which raises the
 * ImageView's alpha one step, and a later tick cancels the Future given to setTimer; without
 * setTimer this code never cancels it.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.utils;

import android.widget.ImageView;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKThreadUtil;

import java.util.TimerTask;
import java.util.concurrent.Future;

public class TVKLogoTimerTask extends TimerTask
{

    private static final int mCount = 2;
    private ImageView mImageView;
    private int mAlpha;// 透明度
    private int mCurrentAlphaCount = 1;
    private Future<?> mCurrentTimer = null;
    private static final String FILENAME = "TVKPlayer[TVKLogoTimerTask]";

    public TVKLogoTimerTask(ImageView imageView, int alphaPercent)
    {
        mImageView = imageView;
        // Scales the percent to 0–250, e.g. 80 gives 250*80/100 = 200.
        mAlpha = 250 * alphaPercent / 100;// 透明度的计算方法
    }

    @Override
    public void run()
    {
        TVKThreadUtil.postRunnableOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Stop the timer once the fade-in steps are done
                if (mCurrentAlphaCount > mCount && mCurrentTimer != null)
                {
                    // Runs on the third tick, when the counter has reached 3.
                    mCurrentTimer.cancel(true);
                    TVKLogUtil.i("TVKPlayer", FILENAME + "logo timer canceld");

                    return;
                }

                // A zero alpha skips drawing but still advances the counter, so cancellation still
                // happens.
                if (mAlpha > 0)
                {
                    // With mCount 2, alpha goes to half then full, e.g. 100 then 200.
                    mImageView.setImageAlpha(
                            (mAlpha * mCurrentAlphaCount) / mCount);// 透明度的计算方法
                }
                mCurrentAlphaCount++;
            }
        });

    }

    public void setTimer(Future<?> currentTimer)
    {
        mCurrentTimer = currentTimer;
    }
}
