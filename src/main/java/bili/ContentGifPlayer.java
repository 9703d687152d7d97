/*
 * Process-wide singleton that plays GIFs one at a time across a row of ImageViews inside a
 * container. start() validates and copies the parallel lists, then posts loopRunnable on the main
 * handler. Each run picks the next URL ending in .gif, wrapping around, and downloads it through
 * one shared callback. A downloaded GIF is shown as a GifDrawable whose completion listener posts
 * the runnable again, so entries take turns; a failed download, a non-GIF file or an exception
 * also moves on. release() cancels the callbacks and clears all state, and start() calls it first.
 */
package bili;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class ContentGifPlayer {
    /**
     * Written once under the class lock but read without it, so volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile ContentGifPlayer instance;

    public static ContentGifPlayer getInstance() {
        if (instance == null) {
            synchronized (ContentGifPlayer.class) {
                if (instance == null) {
                    instance = new ContentGifPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * The three lists run in parallel: start() demands equal sizes, and entry i of gifUrls is
     * drawn into entry i of imageViews.
     */
    private ViewGroup contentView;
    private List<ImageView> imageViews = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private List<String> gifUrls = new ArrayList<>();
    /**
     * Built on the first GIF shown and reused for every later GifDrawable until release() cancels
     * and drops it.
     */
    private AnimationListener animationListener;
    private Runnable loopRunnable = new Runnable() {

        @Override
        public void run() {
            Log.e("ContentGifViewLoopTask", "mLoopGifRunnable");
            // Both calls remove the same runnable, clearing any extra pending post so this run is
            // the only one queued.
            GameToolsManager.getInstance().getMainHandler().removeCallbacks(this);
            GameToolsManager.getInstance().getMainHandler().removeCallbacks(loopRunnable);
            // A hidden or detached container, or no network, ends the loop here, since nothing is
            // rescheduled.
            if (!isContentVisible()) {
                return;
            }
            if (!com.tencent.bible.utils.NetworkUtil.isNetworkAvailable(GameToolsManager.getInstance().getContext())) {
                return;
            }
            boolean found = false;
            // After the last entry loopIndex equals the size, so it wraps to 0 here.
            if (loopIndex < 0 || loopIndex >= gifUrls.size()) {
                loopIndex = 0;
            }
            // Cleared while searching; the final line sets it to whether a GIF URL was found.
            playing = false;
            // Search forward from loopIndex, then from 0 up to it. Example: URLs [a.gif, b.png,
            // c.gif] with loopIndex 1 pick 2; the next run has loopIndex 3, wraps to 0 and picks
            // 0.
            for (int i = loopIndex; i < gifUrls.size(); i++) {
                String gifUrl = gifUrls.get(i);
                // 判断是否包含gif
                if (!TextUtils.isEmpty(gifUrl) && gifUrl.toLowerCase().endsWith(".gif")) {
                    loopIndex = i;
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (int i = 0; i < loopIndex; i++) {
                    String gifUrl = gifUrls.get(i);
                    // 判断是否包含gif
                    if (!TextUtils.isEmpty(gifUrl) && gifUrl.toLowerCase().endsWith(".gif")) {
                        loopIndex = i;
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                // One callback is built and reused. Its index field is rewritten before each
                // download, so onSuccess fills the ImageView for that entry. Once
                // release() cancels it, late results are dropped.
                if (gifLoadCallback == null) {
                    gifLoadCallback = new GifLoadCallback() {

                        @Override
                        public void onFailure(String url, Exception e) {
                            if (cancelled) {
                                return;
                            }
                            if (!isContentVisible()) {
                                return;
                            }
                            scheduleLoop();
                        }

                        @Override
                        public void onStart(String url) {
                            if (cancelled) {
                                return;
                            }
                            if (!isContentVisible()) {
                                return;
                            }
                        }

                        @Override
                        public void onProgress(String url, float factor) {}

                        @Override
                        public void onSuccess(String url, File file) {
                            if (cancelled) {
                                return;
                            }
                            if (!isContentVisible()) {
                                return;
                            }
                            try {
                                // The file's contents decide the type, not the URL suffix;
                                // anything not detected as gif just moves on to the next entry.
                                String type = ImageUtils.detectImageType(new FileInputStream(file));
                                if ("gif".equals(type)) {
                                    // index was set just before the download started, so this is
                                    // the view for the URL that finished.
                                    ImageView imageView = imageViews.get(index);
                                    gifDrawable = new GifDrawable(file);
                                    if (animationListener == null) {
                                        animationListener = new AnimationListener() {

                                            @Override
                                            public void onAnimationCompleted(int loopNumber) {
                                                if (cancelled) {
                                                    return;
                                                }
                                                // On the first completed loop the listener detaches
                                                // itself, rewinds and stops the drawable, then posts
                                                // the next entry.
                                                gifDrawable.removeAnimationListener(this);
                                                gifDrawable.seekTo(0);
                                                gifDrawable.stop();
                                                scheduleLoop();
                                            }
                                        };
                                    }
                                    gifDrawable.addAnimationListener(animationListener);
                                    imageView.setImageDrawable(gifDrawable);
                                } else {
                                    scheduleLoop();
                                }
                            } catch (Throwable e) {
                                Log.e("onLoadingComplete", "Throwable e = " + e);
                                scheduleLoop();
                            }
                        }
                    };
                }
                // index must be written before downloadFile, since the shared callback reads it
                // when the result arrives.
                gifLoadCallback.index = loopIndex;
                ImageLoader.downloadFile(gifUrls.get(loopIndex), gifLoadCallback);
                // Advance past this entry so the next run starts searching after it.
                loopIndex++;
            }
            playing = found;
        }
    };
    private GifDrawable gifDrawable;
    private int loopIndex;
    private GifLoadCallback gifLoadCallback;

    private boolean playing = false;
    /**
     * Visible means set, shown and attached to a window; the loop run and the callbacks check it
     * before acting.
     */
    private boolean isContentVisible() {
        return contentView != null && contentView.isShown() && contentView.isAttachedToWindow();
    }

    /**
     * Removing before posting keeps at most one queued run of loopRunnable.
     */
    private void scheduleLoop() {
        GameToolsManager.getInstance().getMainHandler().removeCallbacks(loopRunnable);
        GameToolsManager.getInstance().getMainHandler().post(loopRunnable);
    }

    /**
     * Cancelling the callback and listener flags them so downloads or animation ends arriving
     * later are ignored; nulling them makes the next run build fresh ones.
     */
    public void release() {
        if (gifDrawable != null) {
            gifDrawable.stop();
            if (animationListener != null) {
                gifDrawable.removeAnimationListener(animationListener);
            }
            gifDrawable = null;
        }
        if (gifLoadCallback != null) {
            gifLoadCallback.cancel();
            gifLoadCallback = null;
        }
        if (animationListener != null) {
            animationListener.cancel();
            animationListener = null;
        }
        contentView = null;
        imageViews.clear();
        labels.clear();
        gifUrls.clear();
        loopIndex = 0;
        GameToolsManager.getInstance().getMainHandler().removeCallbacks(loopRunnable);
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    /**
     * Reports false whenever the container is not visible, whatever the last run found.
     */
    public boolean isPlaying() {
        if (isContentVisible()) {
            return playing;
        }
        return false;
    }

    /**
     * Returns without change unless all lists are non-empty and equal in size and some URL ends in
     * .gif in any letter case.
     */
    public void start(ViewGroup contentView,
                      List<ImageView> imageViews,
                      List<String> labels,
                      List<String> gifUrls) {
        if (contentView == null ||
                imageViews == null || imageViews.size() <= 0 ||
                labels == null || labels.size() <= 0 ||
                gifUrls == null || gifUrls.size() <= 0 ||
                imageViews.size() != labels.size() ||
                labels.size() != gifUrls.size()) {
            return;
        }
        boolean hasGif = false;
        for (String gifUrl : gifUrls) {
            if (gifUrl.toLowerCase().endsWith(".gif")) {
                hasGif = true;
            }
        }
        if (!hasGif) {
            return;
        }
        // Runs before the network check, so a call made offline still stops and clears the
        // previous playback.
        release();
        if (!com.tencent.bible.utils.NetworkUtil.isNetworkAvailable(GameToolsManager.getInstance().getContext())) {
            return;
        }
        this.contentView = contentView;
        this.imageViews.clear();
        this.imageViews.addAll(imageViews);
        this.labels.clear();
        this.labels.addAll(labels);
        this.gifUrls.clear();
        this.gifUrls.addAll(gifUrls);
        loopIndex = 0;
        GameToolsManager.getInstance().getMainHandler().removeCallbacks(loopRunnable);
        GameToolsManager.getInstance().getMainHandler().post(loopRunnable);
    }

    /**
     * index names the ImageView for the current download; cancelled makes the callbacks ignore
     * results after release().
     */
    private abstract class GifLoadCallback implements DownloadCallback<File> {
        int index;
        boolean cancelled;

        public void cancel() {
            cancelled = true;
        }
    }

    private abstract class AnimationListener implements pl.droidsonroids.gif.AnimationListener {
        boolean cancelled;

        public void cancel() {
            cancelled = true;
        }
    }
}
