/*
 * Hosts a web page in a view whose height can follow the page's own rendered height, and reports
 * when scrolling reaches the top or bottom. A nested detector runs a script that reads the page
 * body's height, scales it by the zoom, stores it in mHeightByJS and requests a layout. onMeasure
 * then uses that value when layout mode is 1. The detector measures either once per new picture,
 * through detectHeight, or by repeated polling started with startHeightDetection, which stops once
 * the height is stable or the sample limit is reached.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.graphics.Picture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import bili.NumberParser;

import com.tencent.common.log.TLog;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public class InfoDetailCalScrollWebView extends WebView {
    static final String TAG = InfoDetailCalScrollWebView.class.getSimpleName();
    private WebViewHeightDetector mWebViewHeightDetector;
    /**
     * Page height in view pixels, already multiplied by the scale; the nested detector writes it
     * and onMeasure reads it only in layout mode 1.
     */
    private int mHeightByJS;
    private int mLayoutMode = 0;
    /**
     * Becomes true after the first measure pass, so the first pass never uses the script height.
     */
    private boolean mMeasured = false;

    private long mStartTime;
    private ScrollListener mScrollListener;
    /**
     * Used by onMeasure in place of a zero height from the measure spec; zero means unset.
     */
    private int mFallbackHeight;


    /**
     * Unregisters these script bridges by name so page scripts cannot reach objects under these
     * names.
     */
    private void removeSearchJavascriptInterfaces() {
        // 移除searchBoxJavaBridge_及accessibility相关的Javascript接口
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    public InfoDetailCalScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, ("activity" + TAG + ", ActivityManager testtiem = InfoDetailCalScrollWebView start"));
        mWebViewHeightDetector = new WebViewHeightDetector(this);

        this.removeSearchJavascriptInterfaces();

        Log.d(TAG, ("activity" + TAG + ", ActivityManager testtiem = InfoDetailCalScrollWebView start11111"));

        // Each newly rendered picture triggers a one-shot height check, so layout follows content
        // as it loads. The computed height is only logged.
        setPictureListener(new PictureListener() {
            @Override
            public void onNewPicture(WebView webView, Picture picture) {
                float scale = webView.getScale();
                int height = (int) (getContentHeight() * scale);
                TLog.d(TAG, "onNewPicture height =  contentHeight:" + height);
                //调用获取准确高度方法
                mWebViewHeightDetector.detectHeight();

            }
        });

        Log.d(TAG, ("activity" + TAG + ", ActivityManager testtiem = InfoDetailCalScrollWebView end"));
    }

    /**
     * Unlike the two-argument constructor, this one adds no picture listener and removes no script
     * interfaces, so heights update only through startHeightDetection here.
     */
    public InfoDetailCalScrollWebView(Context context) {
        super(context);
        mWebViewHeightDetector = new WebViewHeightDetector(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        mWebViewHeightDetector.stopPolling();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getDetectedHeight() {
        return mHeightByJS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero spec height (for example from an unbounded parent) is replaced first by the
        // fallback height, then by the parent's measured height.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height == 0) {
            if (mFallbackHeight != 0) {
                height = mFallbackHeight;
            } else {
                height = ((View) getParent()).getMeasuredHeight();
                // Still zero: measure with the original spec so the view has a size, then ask for
                // another layout pass in which the parent may have its height.
                if (height == 0) {
                    // 父布局尚未测量出高度，稍后重新布局
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    requestLayout();
                    return;
                }
            }
        }
        // In any mode but 1 the view fills exactly the available height and the page scrolls
        // inside it.
        if (mLayoutMode != 1) {
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
        } else {
            // 使用JS检测到的网页高度
            if (mHeightByJS != 0 && mMeasured) {
                int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeightByJS, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
            } else {
                int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
            }
        }
        mMeasured = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
            int contentHeight = getContentHeight();
            float webContent = contentHeight * getScale();
            // Bottom of the visible area in content pixels. Example: content 1000 at scale 2 gives
            // 2000, and a view 800 tall scrolled to 1200 also gives 2000, which counts as the
            // bottom.
            float webNow = getHeight() + getWebScrollY();
            Log.d(TAG, "contentHeight:" + contentHeight +
                    ", webContent:" + webContent +
                    ", webNow:" + webNow);
            // Bottom is tested before top, so a page exactly as tall as the view, at scroll 0,
            // reports bottom and never top.
            if (Math.abs(webContent - webNow) < 1) {// webview拉到底部
                if (mScrollListener != null) {
                    mScrollListener.onReachBottom(l, t, oldl, oldt);
                }
            } else if (getWebScrollY() == 0) {// webview拉到顶部
                if (mScrollListener != null) {
                    mScrollListener.onReachTop(l, t, oldl, oldt);
                }
            } else {
                if (mScrollListener != null) {
                    mScrollListener.onScrollChanged(l, t, oldl, oldt);
                }
            }
    }

    public void startHeightDetection() {

        mWebViewHeightDetector.startPolling();
    }

    /**
     * Mode 1 sizes the view to the script-detected height; the layout request applies the new mode
     * at once.
     */
    public void setLayoutMode(int mode) {
        mLayoutMode = mode;
        requestLayout();
    }

    public void setStartTime(long time) {
        mStartTime = time;
    }

    public void setFallbackHeight(int height) {
        mFallbackHeight = height;
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public interface ScrollListener {
        void onReachTop(int l, int t, int oldl, int oldt);

        void onReachBottom(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Shares one main-looper handler and one pollTask, so polling and the script callbacks all run
     * on the UI thread.
     */
    private static class WebViewHeightDetector {
        protected InfoDetailCalScrollWebView webView;
        protected Handler handler;
        /**
         * Counts samples over the detector's life; nothing resets it, so a later startPolling
         * stops after one sample once the limit has been reached.
         */
        protected int measureTimes = 0;
        protected int lastHeight;
        private int stableCount;

        public WebViewHeightDetector(InfoDetailCalScrollWebView webView) {
            this.webView = webView;
            this.handler = new Handler(Looper.getMainLooper());
        }

        void startPolling() {
            // The first sample comes 500 ms after the call; each later one is scheduled by
            // onHeightDetected.
            this.handler.postDelayed(pollTask, 500);
        }

        void stopPolling() {
            this.handler.removeCallbacks(pollTask);
        }

        /**
         * The script returns the height of the body's first client rect, or 0 if the document or
         * body is missing, there are no rects, or it throws; the value arrives as a string.
         */
        public void evaluateHeight(final ValueCallback<Integer> callback) {
            this.webView.evaluateJavascript(
                    "function AndroidGetJsHeight() { \n" +
                            "    try { \n" +
                            "        if (document == null) { \n" +
                            "            return 0; \n" +
                            "        } \n" +
                            "        var body = document.body; \n" +
                            "        if (body == null) { \n" +
                            "            return 0; \n" +
                            "        } \n" +
                            "        var clientRects = body.getClientRects(); \n" +
                            "        if (clientRects != null && clientRects.length >= 1) { \n" +
                            "            var rect = clientRects[0]; \n" +
                            "            if (rect != null && rect.height != null) { \n" +
                            "                return rect.height; \n" +
                            "            } \n" +
                            "        } \n" +
                            "    } catch (error) { \n" +
                            "    } \n" +
                            "    return 0; \n" +
                            "}; \n" +
                            "AndroidGetJsHeight();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String strHeight) {
                            parseHeightResult(callback, strHeight);
                        }
                    });
        }

        private void parseHeightResult(final ValueCallback<Integer> callback, String heightValue) {
            int height = 0;
            try {
                // If parsing throws, the error is logged and height stays 0.
                height = (int) NumberParser.toDouble(heightValue);
            } catch (Exception e) {
                TLog.e(TAG, "detector getWebViewHeightByJs error:" + e.getMessage(), e);
            }
            // A zero result falls back to the view's content height, which is then scaled like a
            // script result.
            if (height == 0) {
                height = this.webView.getContentHeight();
            }
            TLog.d(TAG, "detector getWebViewHeightByJs strHeight:" + heightValue + " height: " + height);
            callback.onReceiveValue(height);
        }

        private void onHeightDetected(Integer detectedHeight) {
            float scale = this.webView.getScale();
            // Converts page units to view pixels, for example 500 at scale 1.5 gives 750.
            int webViewHeight = (int) (detectedHeight * scale);
            TLog.i(TAG, "detectWebViewHeight:" + detectedHeight
                    + ", webViewContentHeight:" + this.webView.getContentHeight()
                    + ", scale:" + scale
                    + " count:" + stableCount
                    + " measureTimes: " + measureTimes);
            // Samples with measureTimes from 0 to 20 are handled, so at most 21 are recorded;
            // later ones return without rescheduling, which ends polling.
            if (measureTimes > 20) {
                return;
            }
            measureTimes++;
            // A changed height resets the stability count and relayouts the view straight away.
            if (webViewHeight != lastHeight) {
                stableCount = 0;
                lastHeight = webViewHeight;
                this.webView.mHeightByJS = lastHeight;
                this.webView.requestLayout();
            } else {
                stableCount++;
                // Six equal samples in a row after the last change end polling.
                if (stableCount > 5) {
                    this.stopPolling();
                    return;
                }
            }
            handler.postDelayed(pollTask, 500);
        }

        /**
         * One-shot path from the picture listener: applies the scaled height with no stability
         * counting and leaves lastHeight and the counters unchanged.
         */
        private void applyManualHeight(Integer manualHeight) {
            float scale = this.webView.getScale();
            int webViewHeight = (int) (manualHeight * scale);
            TLog.i(TAG, "manuel detectWebViewHeight:" + manualHeight
                    + ", webViewContentHeight:" + this.webView.getContentHeight()
                    + ", scale:" + scale);
            webView.mHeightByJS = webViewHeight;
            webView.requestLayout();
        }

        /**
         * A single Runnable instance lets stopPolling cancel a pending sample with
         * removeCallbacks.
         */
        private Runnable pollTask = new Runnable() {
            @Override
            public void run() {
                evaluateHeight(new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
                        onHeightDetected(value);
                    }
                });
            }
        };

        void detectHeight() {
            this.evaluateHeight(new ValueCallback<Integer>() {
                @Override
                public void onReceiveValue(Integer value) {

                    applyManualHeight(value);
                }
            });
        }
    }
}
