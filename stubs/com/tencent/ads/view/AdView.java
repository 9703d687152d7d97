// Stand-in for the video ad SDK's AdView (com.tencent.ads.view), which is not available here.
// There is no ad server: a loaded request is answered, on the main thread, with onFailed
// (ErrorCode.EC_NO_AD), so the player goes on to the video. The view itself is an empty
// FrameLayout that attachTo puts into the player's view and close takes out again.
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.UUID;

public class AdView extends FrameLayout {

    public enum SkipCause {
        USER_SKIP, USER_RETURN, FORCE_SKIP, PLAY_FAILED, PLAY_STUCK, REQUEST_TIMEOUT, OTHER_REASON
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private AdServiceHandler adServiceHandler;
    private boolean miniView;
    private Bitmap playerCapture;
    private int appStatus;
    private SkipCause skipCause;
    private boolean closed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdServieHandler(AdServiceHandler handler) {
        adServiceHandler = handler;
    }

    public void setMiniView(boolean miniView) {
        this.miniView = miniView;
    }

    public void setPlayerCapture(Bitmap capture) {
        playerCapture = capture;
    }

    public void loadAd(final AdRequest request) {
        closed = false;
        request.setRequestId(UUID.randomUUID().toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null && !closed) {
                    listener.onFailed(new ErrorCode(ErrorCode.EC_NO_AD, "no ad for vid " + request.getVid()));
                }
            }
        });
    }

    public void attachTo(ViewGroup parent) {
        if (getParent() != parent) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void close() {
        closed = true;
        handler.removeCallbacksAndMessages(null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** No landing page is ever opened, as no ad is shown. */
    public boolean hasLandingView() {
        return false;
    }

    public void closeLandingView() {
    }

    /** Milliseconds of ad played: none. */
    public int getAdPlayedDuration() {
        return 0;
    }

    /** Milliseconds of the ad video: none. */
    public int getVideoDuration() {
        return 0;
    }

    public boolean isWarnerVideo() {
        return false;
    }

    public boolean isAdContinuePlayMode() {
        return false;
    }

    public boolean onTouchEvent(View root, MotionEvent event) {
        return false;
    }

    public void informAdPrepared() {
    }

    public void informAdFinished() {
        close();
    }

    public void informAdSkipped(SkipCause cause) {
        skipCause = cause;
        close();
    }

    /** 1: the app went to the background, 2: it came back. */
    public void informAppStatus(int status) {
        appStatus = status;
    }

    public void informVideoPlayed() {
    }

    public void informVideoFinished() {
    }
}
