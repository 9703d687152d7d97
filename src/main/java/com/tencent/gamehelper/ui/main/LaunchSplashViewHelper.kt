/*
 * Shows a launch splash ad inside a given root view, either as a muted looping video or as a still
 * or GIF image, with a countdown label the user can tap to skip. show() loads the ad file through
 * SplashHelper, marks the helper ready and starts a ValueAnimator countdown. The countdown ending,
 * a skip, screen-off, or a load or playback failure sets finished. notifyIfReady() runs the
 * callback on the UI thread and hides the views 300 ms later, but only once both ready and
 * finished are true. While the host is paused, the hand-off is deferred until onResume(), and
 * release() tears down the video and the screen-off receiver.
 */
package com.tencent.gamehelper.ui.main

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import bili.DrawableIds
import bili.ImageUtils
import bili.StatReporter
import bili.ViewIds
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.splash.SplashHelper
import com.tencent.gamehelper.video.PortraitScreenVideoView
import java.io.File
import java.io.FileInputStream
import kotlin.math.roundToLong
import org.json.JSONObject
import pl.droidsonroids.gif.GifDrawable

class LaunchSplashViewHelper(rootView: View, callback: Callback2?, data: JSONObject?) {
    /**
     * Reset to 0 once a skip or finish has stopped the countdown.
     */
    private var elapsedMillis: Long = 0 // 倒计时剩余时长
    private val data: JSONObject?
    private var jumpTime = 0 // 跳过广告时间
    /**
     * Any value other than "video" or "picture" makes show() finish at once.
     */
    private var pageType: String // 视频或者图片
    private var countdownAnimator: ValueAnimator? = null
    /**
     * Set only in show() once the ad file exists; until then, notifyIfReady() never calls back.
     */
    private var ready = false

    private var finished = false // 开屏是否结束

    /**
     * Set by skip(); it stops the countdown and suppresses its onFinished action.
     */
    private var skipRequested = false
    private var videoView: PortraitScreenVideoView? = null

    private val imageView: ImageView
    private val rootView: View
    private val callback: Callback2?

    private val timerText: TextView
    private val TAG = LaunchSplashViewHelper::class.java.simpleName
    private val homeWatcherReceiver: BroadcastReceiver // 监听锁屏的广播

    /**
     * Set when the countdown ends while paused, so that onResume() delivers the hand-off instead.
     */
    private var pendingReshow = false
    private var paused = false // 是否已进入后台
    /**
     * Video position in ms captured by onPause(); onResume() restarts playback from it through
     * show().
     */
    private var pausedPosition = 0
    /**
     * @param rootView 父控件
     * @param callback 倒计时结束后的回调
     * @param data 开屏配置   jumpTime：跳过广告间隔时间  pageType：图片/视频
     */
    init {
        this.rootView = rootView
        this.callback = callback
        this.data = data
        timerText = rootView.findViewById(ViewIds.tv_timer)
        imageView = rootView.findViewById(ViewIds.splash_image);
        pageType = "picture"
        timerText.setVisibility(View.GONE)
        timerText.setOnClickListener{ v ->
            skip()
            StatReporter.report("730", "28000")
        }
        if (this.data != null) {
            // A missing key yields -1, which clampJumpTime turns into a 2-second countdown.
            jumpTime = this.data!!.optInt("jumpTime", -1)
            pageType = this.data!!.optString("pageType")
        }
        // Screen-off before the splash ends counts as finishing: it hands on if ready and hides
        // the views.
        homeWatcherReceiver = object: BroadcastReceiver() {
            private var action: String? = null

            override fun onReceive(context: Context, intent: Intent) {
                action = intent.action
                if (Intent.ACTION_SCREEN_OFF == action) {
                    if (!finished) {
                        finished = true
                        notifyIfReady()
                        hideViews()
                    }
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        // The receiver stays registered until release() unregisters it.
        rootView.context.registerReceiver(homeWatcherReceiver, filter)
    }



    /**
     * The animator is built once per run and counts from seconds down to 0 over seconds * 1000 ms
     * with linear timing. Each update stores the remaining millis, and the label is rewritten only
     * when the whole-second value changes. At 0 the splash is marked finished. For example, with
     * seconds = 5 and fraction 0.3, the remaining time is (1 - 0.3) * 5 * 1000 = 3500 ms.
     */
    private fun startCountdown(seconds: Int, onFinished: (() -> Unit)?) {
        // Holds the last second value written to the label, so the label changes at most once per
        // second value.
        var lastShown = -1
        if (countdownAnimator == null) {
            countdownAnimator = ValueAnimator.ofInt(seconds, 0)
            countdownAnimator?.addUpdateListener { anim ->
                // 已跳过或已结束，停止倒计时
                if (skipRequested || this@LaunchSplashViewHelper.finished) {
                    setElapsedMillis(0)
                    cancelAnimator()
                    return@addUpdateListener
                }
                val animatedValue = anim.animatedValue
                // A non-Int animated value falls back to -1.
                val secs = if (animatedValue is Int) animatedValue else -1
                val value = (1 - anim.animatedFraction) * seconds * 1000
                val result = value.roundToLong()
                setElapsedMillis(result) // 记录倒计时剩余时长
                if (lastShown != secs) {
                    lastShown = secs
                    ThreadPool.runOnUiThread(Runnable {
                        var content = "$secs" +"s"
                        // For example, 3 gives "3s 跳过", while 0 leaves just " 跳过".
                        content = String.format(
                            "%s 跳过",
                            if (secs == 0) "" else content
                        )
                        timerText.setText(content)
                    })

                    if (secs == 0) {
                        finished = true
                        if (!skipRequested) {
                            onFinished?.invoke()
                        }
                        // cancelAnimator() nulls the field, so a later call builds a fresh
                        // animator.
                        cancelAnimator()
                    }
                }
            }
            countdownAnimator?.interpolator = LinearInterpolator()
        }


        // A countdown already in progress is left running rather than restarted.
        if (countdownAnimator?.isRunning == true) {
            return
        }

        countdownAnimator?.setDuration(seconds * 1000L)
        countdownAnimator?.start()
    }

    /**
     * The callback fires here only if show() has already found the ad file; otherwise, only the
     * flags change.
     */
    fun skip() {
        skipRequested = true
        finished = true
        notifyIfReady()
    }

    fun release() {
        val local = videoView
        if (local != null) {
            local.stopPlayback()
            local.setOnCompletionListener(null)
            local.setOnErrorListener(null)
            local.setOnPreparedListener(null)
            val container = rootView.findViewById<ViewGroup>(ViewIds.video_container)
            if (container != null) {
                container.removeView(local)
            }
        }
        videoView = null
        // Unregistering twice throws IllegalArgumentException, which is swallowed so release() can
        // run more than once.
        try {
            rootView.context.unregisterReceiver(homeWatcherReceiver)
        } catch (e: IllegalArgumentException) {
            // 已注销
        }
        imageView.setImageDrawable(null)
        timerText.setVisibility(View.GONE)
        val versionHint = rootView.findViewById<TextView>(ViewIds.version_hint)
        if (versionHint != null) {
            versionHint.setVisibility(View.GONE)
        }
    }

    fun onPause() {
        // The video position is saved only while the splash is still running; the paused flag
        // makes a countdown that ends meanwhile defer its hand-off.
        if (!finished) {
            videoView?.let {
                it.pause()
                pausedPosition = it.currentPosition
            }
        }
        paused = true
    }

    fun onResume() {
        // A hand-off deferred during pause is delivered now; otherwise, a visible video with a
        // saved position is rebuilt from that position.
        if (pendingReshow) {
            pendingReshow = false
            notifyIfReady()
        } else {
            if (videoView?.visibility == View.VISIBLE) {
                if (pausedPosition>0) show(pausedPosition)
            }
        }
        paused = false
    }

    fun setElapsedMillis(millis: Long) {
        this.elapsedMillis = millis
    }

    /** 是开屏结束 */
    fun finishAndHide() {
        // Unlike skip(), this only hides the views and never invokes the callback.
        this.finished = true
        hideViews()
    }

    /** 触发显示开屏界面。图片(开启倒计时) + 视频播放 */
    fun show(integer: Int?) {
        val local: File? =
            SplashHelper.getInstance().getSplashFile(data)
        if (local == null || !local.exists()) {
            // On a first call, ready is still false here, so notifyIfReady() does not call back.
            this.finished = true
            notifyIfReady()
            return
        }
        // The ad's file is there: its end or a skip now hands on to the callback.
        ready = true
        val localPath = local.absolutePath
        if (this.pageType == "video") {
            val container = rootView.findViewById<ViewGroup>(ViewIds.video_container)
            val old = videoView
            // The new view is added before the old one is stopped and removed.
            videoView = PortraitScreenVideoView(rootView.getContext());
            if (integer != null && integer == 0) {
                videoView?.setBackgroundResource(DrawableIds.video_background)
            }
            // The view is inserted below the top two children: with 5 children it goes at index 3,
            // and with 2 or fewer at index 0.
            container.addView(
                videoView,
                if (container.getChildCount() - 2 > 0) container.getChildCount() - 2 else 0
            )
            if (old != null) {
                old.stopPlayback()
                old.setOnCompletionListener(null)
                old.setOnErrorListener(null)
                old.setOnPreparedListener(null)
                container.removeView(old)
            }
            videoView?.playVideo(localPath, { player ->
                player.setOnInfoListener(MediaPlayer.OnInfoListener { mp, what, extra ->
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoView?.setBackgroundColor(Color.TRANSPARENT)
                    }
                    true
                })
                // Playback starts only after the seek to the start position completes.
                player.setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener { mp -> mp.start() })
                player.setVolume(0f, 0f)
                player.setLooping(true)
                startCountdown(
                    clampJumpTime(jumpTime),
                    {
                        // If backgrounded when the countdown ends, the video pauses and the
                        // hand-off waits for onResume().
                        if (paused) {
                          if (videoView?.isPlaying == true) {
                              videoView?.pause()
                          }
                          pendingReshow = true
                        } else {
                            notifyIfReady()
                        }
                    }
                )
                videoView?.seekTo(if (integer != null) integer else 0)
            })
            videoView?.setOnErrorListener(MediaPlayer.OnErrorListener { mediaPlayer, what, extra ->
                TLog.w(
                    TAG,
                    "闪屏文件损坏，无法播放，直接进入主页 what = $what, extra = $extra"
                )
                ThreadPool.runOnUiThread(Runnable {
                    finished = true
                    timerText.setVisibility(View.GONE)
                    notifyIfReady()
                })
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                true
            })
        } else if (this.pageType == "picture") {

            try {
                // The type is detected from the file's content, and use closes the stream
                // afterwards.
                val imageType = FileInputStream(local).use { input -> ImageUtils.detectImageType(input) }
                if ("gif" == imageType) {
                    val gif = GifDrawable(local)
                    startCountdown(
                        clampJumpTime(jumpTime),
                        {
                            if (paused) {
                                // The GIF animation stops while backgrounded; the hand-off waits
                                // for onResume().
                                if (gif.isRunning()) {
                                    gif.stop()
                                }
                                pendingReshow = true
                            } else {
                                notifyIfReady()
                            }
                        }
                    )
                    imageView.setImageDrawable(gif)
                    gif.start()
                } else {
                    val bd = FileInputStream(local).use { input2 -> BitmapDrawable(imageView.getResources(), input2) }
                    imageView.setImageDrawable(bd)
                    startCountdown(clampJumpTime(jumpTime), {
                        if (paused) {
                            pendingReshow = true
                        } else {
                            notifyIfReady()
                        }
                    })
                }
            } catch (e: Exception) {
                // Any decode or read failure ends the splash and hands on immediately.
                finished = true
                notifyIfReady()
            }
        } else {
            finished = true
            notifyIfReady()
        }
    }

    private fun notifyIfReady() {
        // Both flags must be set and a callback must exist. The views are hidden 300 ms after the
        // callback is posted.
        val c = callback ?: return
        if (ready && finished) {
            ThreadPool.runOnUiThread(Runnable { c.run() })
            ThreadPool.runOnUiThreadDelayed(Runnable{ hideViews()}, 300)
        }
    }

    private fun hideViews() {
        val v = videoView
        // With a video, it is paused and made GONE; otherwise, the image is cleared. The timer and
        // version hint are hidden in both cases.
        if (v != null) {
            v.pause()
            videoView?.visibility = View.GONE
        } else {
            imageView.setImageDrawable(null)
        }

        timerText.visibility = View.GONE
        val versionHint = rootView.findViewById<TextView>(ViewIds.version_hint)
        if (versionHint != null) {
            versionHint.visibility = View.GONE
        }
    }

    fun cancelAnimator() {
        val anim = countdownAnimator
        if (anim != null) {
            // A running animator is paused and its listeners removed, so no further updates reach
            // the countdown logic.
            if (anim!!.isRunning()) {
                anim!!.pause()
            }
            anim!!.removeAllUpdateListeners()
            anim!!.removeAllListeners()
        }
        countdownAnimator = null
    }






    /** 单值范围化，并且兜底默认值 */
    private fun clampJumpTime(jumpTime: Int): Int {
        // 兜底
        val v = if (jumpTime in 1..15) jumpTime else if (jumpTime > 15) 15 else 2
        // Values 1..15 pass through, anything above 15 becomes 15, and 0 or negatives become 2.
        // For example, 20 gives 15 and -1 gives 2.
        return if (v > 0) v else 2
    }

    fun isReady(): Boolean {
        return ready
    }

    fun hasFinished(): Boolean {
        return finished
    }


    /**
     * run() is posted to the UI thread by notifyIfReady() once the splash is both ready and
     * finished.
     */
    interface Callback2 {
        fun run()
    }
    companion object{

    }
}
