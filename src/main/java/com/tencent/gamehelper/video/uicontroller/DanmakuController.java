/*
 * Controls a danmaku (scrolling comment) overlay on a DanmakuView. The Builder collects the view,
 * the video config and an optional line cap. setup() builds the DanmakuContext and the
 * DanmakuBuilder that addDanmaku relies on, then prepares the view with an empty parser so that it
 * starts once prepared. Danmaku whose text is Spanned go through the cache-stuffer proxy, which
 * loads an icon on a low-priority pool thread, swaps in image-plus-text content and asks the view
 * to redraw that item. pause, resume and release check the view's state first; release drops the
 * view and context.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;

import bili.DanmakuBuilder;
import bili.DensityUtil;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.video.ConfigVideo;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.danmaku.util.IOUtils;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * @Description: 弹幕控制器
 */
public class DanmakuController {

    /**
     * Set by the Builder and nulled by release(), so addDanmaku, pause, resume and release each
     * check it for null first.
     */
    private DanmakuView danmakuView;
    private BaseDanmakuParser parser;
    private DanmakuContext danmakuContext;
    private ConfigVideo config;
    /**
     * A negative value, the Builder default of -1, means no line-cap map is passed to the context.
     */
    private int maxLines;
    /**
     * Null until setup() runs; addDanmaku dereferences it, so setup() must come first.
     */
    private DanmakuBuilder danmakuEngine;

    private List<String> defaultMessages = Arrays.asList("你真的是想多了"
            , "666"
            , "主播大sb"
            , "我要给你生猴子"
            , "你咋不上天呢"
            , "你怎么知道是这个样子的"
            , "你他妈是全世界最帅的男人啊，你知道不");

    private Random random = new Random(47);

    /**
     * 构建方式
     */
    public static class Builder {

        private DanmakuView danmakuView;
        private ConfigVideo config;
        /**
         * -1 means uncapped; setup() only builds a cap map for values of 0 or more.
         */
        private int maxLines = -1;

        public Builder(DanmakuView danmakuView, ConfigVideo config) {
            this.danmakuView = danmakuView;
            this.config = config;
        }

        public DanmakuController build() {
            return new DanmakuController(this);
        }

        public Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

    }

    /**
     * Only copies builder values; nothing touches the view until setup().
     */
    private DanmakuController(Builder builder) {
        this.danmakuView = builder.danmakuView;
        this.config = builder.config;
        this.maxLines = builder.maxLines;
    }

    /**
     * 创建一条弹幕解析器
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        // With a null stream the parser yields an empty Danmakus, so the view starts with no
        // preloaded comments and every item arrives through addDanmaku. setup() always takes this
        // branch.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        if (loader == null) {
            throw new NullPointerException("DanmakuLoader is null");
        }
        // A data error is printed and swallowed; the parser is still fed whatever data source the
        // loader holds afterwards.
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    /**
     * The 6-character placeholder "bitmap" spans indexes 0 to 6 and is drawn as the image. The
     * appended text follows it, and the background span then covers the full combined length.
     */
    private SpannableStringBuilder buildSpannedIcon(Drawable drawable) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("bitmap");
        spannableStringBuilder.setSpan(new ImageSpan(drawable), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("图文混排");
        spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Registered with the SpannedCacheStuffer in setup(), so the library calls prepareDrawing
     * before an item is drawn.
     */
    private BaseCacheStuffer.Proxy stufferProxy = new BaseCacheStuffer.Proxy() {

        // Cached across danmaku after the first successful load, so later items skip the network
        // fetch.
        private Drawable iconDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            // Plain String text is drawn unchanged; only Spanned text gets the icon treatment.
            if (danmaku.text instanceof Spanned) { // 根据你的条件检查是否需要需要更新弹幕
                // 异步加载图标然后更新到弹幕上
                ThreadPool.submitWithPriority(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawable = iconDrawable;
                        if (drawable == null) {
                            InputStream inputStream = null;
                            try {
                                URL url = new URL("http://www.bilibili.com/favicon.ico");
                                URLConnection urlConnection = url.openConnection();
                                inputStream = urlConnection.getInputStream();
                                // If the stream cannot be decoded, this is null, nothing is
                                // updated, and the next Spanned danmaku tries the download again.
                                iconDrawable = Drawable.createFromStream(inputStream, "bitmap");
                                drawable = iconDrawable;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on success and on failure; inputStream is still null if the
                                // connection failed before opening it.
                                IOUtils.closeQuietly(inputStream);
                            }
                        }
                        if (drawable != null) {
                            // The ImageSpan sizes itself from these bounds, so the icon is drawn
                            // at 100 by 100 pixels.
                            drawable.setBounds(0, 0, 100, 100);
                            SpannableStringBuilder spannable = buildSpannedIcon(drawable);
                            danmaku.text = spannable;
                            // Asks the view to redraw this item now that its text holds the icon
                            // span.
                            danmakuView.invalidateDanmaku(danmaku, false);
                        }
                    }
                }, ThreadPool.Priority.LOW);
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }
    };

    /**
     * An item is dropped silently when the builder returns null or when release() has already
     * cleared the view.
     */
    public void addDanmaku(String content, int type) {
        BaseDanmaku danmaku = danmakuEngine.create(content, type);
        if (danmaku != null && danmakuView != null) {
            danmakuView.addDanmaku(danmaku);
        }
    }

    public void setup() {
        // For example, maxLines 3 gives {TYPE_SCROLL_RL: 3}, while -1 leaves the map null. Only
        // right-to-left scrolling danmaku are capped.
        HashMap<Integer, Integer> maxLinesPair = null; // 最大显示行数
        if (maxLines >= 0) {
            maxLinesPair = new HashMap<>();
            maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, maxLines); // 滚动弹幕最大显示行数
        }

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);

        danmakuContext = DanmakuContext.create();
        // Stroke width 3, no merging of duplicates, scroll speed x1.6, text scale x1.2, and a 14
        // dp margin converted to pixels for this view's display.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.6f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), stufferProxy) // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair)
                .setDanmakuMargin(DensityUtil.dpToPx(danmakuView.getContext(), 14))
                .preventOverlapping(overlappingEnablePair);

        danmakuEngine = new DanmakuBuilder(danmakuContext, danmakuView);
        // Live mode only when f_videoType is 1 or 2; every other value gives false.
        danmakuEngine.setLive(config.f_videoType == 1 || config.f_videoType == 2);

        parser = createParser(null);
        // Only prepared() acts: it starts drawing once the view has finished preparing. The other
        // callbacks are no-ops.
        danmakuView.setCallback(new DrawHandler.Callback() {

            @Override
            public void prepared() {
                danmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        // The callback is set before prepare, so prepared() can reach start().
        danmakuView.prepare(parser, danmakuContext);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    public void pause() {
        // Pausing is skipped before the view is prepared.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    public void release() {
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
            // After release the context is null, so setMaxLines can no longer be called.
            danmakuContext = null;
        }
    }

    public void resume() {
        // Resumes only a prepared view that is actually paused.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    /**
     * Rebuilds the same cap map as setup() and applies it to the live context. It needs setup() to
     * have run and release() not to have run, because it dereferences danmakuContext.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        HashMap<Integer, Integer> maxLinesPair = null; // 最大显示行数
        if (maxLines >= 0) {
            maxLinesPair = new HashMap<>();
            maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, this.maxLines); // 滚动弹幕最大显示行数
        }
        danmakuContext.setMaximumLines(maxLinesPair);
    }
}
