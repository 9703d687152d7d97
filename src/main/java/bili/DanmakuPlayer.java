/*
 * Keeps the display settings and view for a scrolling danmaku overlay and pushes each change into
 * one shared PlayerContext. prepareDanmakuView must run before start, because start calls prepare
 * on danmakuView without a null check. prepareDanmakuView creates the real or virtual view, or
 * swaps one kind for the other while carrying over the listener, event bus, draw thread and cache
 * queue, then attaches it to the container. updateLayout derives screenFactor and the occupation
 * ratio, then calls updateScale, which resizes cached drawables and sets text size and margin.
 * updateSpeed and updateScale compare against the context's current value and invalidate,
 * re-render and notify only when it changes.
 */
package bili;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.HandlerThread;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import tv.danmaku.android.log.BLog;

public class DanmakuPlayer {

    static final String TAG = "DanmakuPlayerDFM";

    /**
     * State starts at IDEL, start sets PREPRING and stop sets STOPED; the shown code never assigns
     * PLAYING or RELEASED.
     */
    public enum PlayerState {
        IDEL,
        PREPRING,
        PLAYING,
        STOPED,
        RELEASED
    }

    /**
     * Volatile, so a write from one thread is seen by reads on other threads; setPrepared writes
     * it and returns the same value.
     */
    public volatile boolean prepared;

    public DanmakuPlayer2 danmakuView;
    public ViewGroup container;
    public ItemSource danmakuSource;
    public DanmakuDispatcher dispatcher;
    public DanmakuCallbacks timeline;
    public TimeSource styleConfig;
    /**
     * Null leaves the context's current scaleTextSize in place; a set value is multiplied by
     * screenFactor in updateScale.
     */
    public Float userScale = null;
    /**
     * Raw container or layout width; the dispatcher gets the same value clamped to at least 1.
     */
    public int viewWidth = 0;
    public boolean halfScreen;
    /**
     * Must be set before updateLayout, updateScreenDomain or applyFilterLevel, which read it
     * without a null check.
     */
    public ViewConfig config;
    public long startTime;
    public boolean visible = true;
    /**
     * Set by updateLayout from the screen diagonal to a value between 0.64 and 1.04; stays 1 until
     * then.
     */
    public float screenFactor = 1f;
    /**
     * Divides danmakuDuration to give the scroll speed factor; zero makes updateSpeed do nothing.
     */
    public float speedDivisor = 1;
    public boolean firstLoad = false;
    /**
     * Collections.synchronizedList locks each single call, but iterating it still needs a
     * synchronized block on the list.
     */
    public final List<Pattern> blockPatterns = Collections.synchronizedList(new ArrayList<Pattern>());

    public PlayerState state = PlayerState.IDEL;
    public final Set<TextElement> filteredDanmakus = new HashSet<>();
    public boolean virtualMode = false;
    public final PlayerContext danmakuContext = new PlayerContext();
    /**
     * Its enabled flag is read on every draw, measure and prepare call in ModeSwitchingDrawer and
     * picks highlightSpan over textRenderer.
     */
    public final FlagHolder messageDispatcher = new FlagHolder();

    /**
     * Holds the duration passed to setDanmakuDuration divided by 8, not the raw value.
     */
    public float danmakuDuration;
    public float defaultScale = 3.5f;
    public long playTime = 0;
    /**
     * Negative means the margin is left alone; zero or more is applied after the view is attached.
     */
    public int bottomMargin = -1;
    public int displayCount = 0;
    public final DanmakuDrawableCache drawableCache = new DanmakuDrawableCache(new DanmakuDrawableCache.Callback() {
    });
    /**
     * Marks nothing: filter returns false for every item and setData ignores its argument.
     */
    public final DanmakuFilterChain.Filter<Integer> defaultFilter = new DanmakuFilterChain.Filter<Integer>() {
        @Override
        public boolean filter(TextElement danmaku, int alreadyDrawCount, int drawFilterCount, DanmakuConfig task, boolean skipFiltered, PlayerContext config) {
            return false;
        }

        @Override
        public void setData(Integer data) {
        }
    };
    public float densityScale = 1;
    //过滤等级
    public final DanmakuFilterChain.Filter<Integer> filterLevelHandler = new DanmakuFilterChain.Filter<Integer>() {
        public Integer filterWeight = 0;

        @Override
        public boolean filter(TextElement danmaku, int alreadyDrawCount, int drawFilterCount, DanmakuConfig task, boolean skipFiltered, PlayerContext config) {
            if (danmaku == null) {
                return false;
            }

            if (filterWeight > danmaku.weight) {
                BLog.d(TAG, "filter danmaku weight:" + danmaku.weight + " user weight:" + filterWeight + " " + danmaku.category);
                danmaku.flags |= 0x10000;
            }

            return false;
        }

        @Override
        public void setData(Integer data) {
            BLog.i(TAG, "setDanmakuFilterLevel:" + data);
            filterWeight = data;
        }
    };
    public DrawController.Callback callback = new DrawController.Callback() {
    };
    public final Rect clipRect = new Rect(0, 0, 0, 0);

    /**
     * Non-static, so it reads the enclosing player's fields. Type 101 is never passed to a
     * renderer, type 100 uses the superclass holder pool, and any other type goes to highlightSpan
     * when messageDispatcher is enabled or to textRenderer otherwise.
     */
    public class ModeSwitchingDrawer extends RecyclerPoolAdapter<RecyclerPoolAdapter.Holder> {
        /**
         * Both delegates get the player's density scale once, here, so a later densityScale change
         * does not reach them; capacityPerType becomes the level of this adapter and of
         * textRenderer.
         */
        public ModeSwitchingDrawer(int capacityPerType) {
            DanmakuDrawableCache cache = DanmakuPlayer.getDrawableCache(DanmakuPlayer.this);
            DanmakuPlayer.getContainer(DanmakuPlayer.this);
            TimeSource source = DanmakuPlayer.getStyleConfig(DanmakuPlayer.this);
            float scale = DanmakuPlayer.getDensityScale(DanmakuPlayer.this);
            textRenderer = new FadeInTextRenderer(cache, source, scale);
            float highlightScale = DanmakuPlayer.getDensityScale(DanmakuPlayer.this);
            highlightSpan = new RoundedHighlightSpan(highlightScale);
            level = capacityPerType;
            textRenderer.setLevel(capacityPerType);
        }

        @Override
        public void setLevel(int count) {
            // Keeps textRenderer's level equal to this adapter's.
            level = count;
            textRenderer.level = count;
        }

        @Override
        public void release() {
            textRenderer.release();
            highlightSpan.release();
        }

        @Override
        public void clearCaches() {
            textRenderer.clearCaches();
        }

        public final DanmakuDrawer textRenderer;
        public final RoundedHighlightSpan highlightSpan;

        @Override
        public void drawDanmaku(BaseRenderer renderer, TextElement danmaku, Canvas canvas, float x, float y, boolean fromWorkerThread, DanmakuDisplayer.PaintConfig ctx) {
            if (danmaku.getType() == 101) {
                return;
            }
            if (danmaku.getType() != 100) {
                // Because the flag is read on each call, toggling it switches renderers from the
                // next item on without rebuilding the adapter.
                if (messageDispatcher.enabled) {
                    highlightSpan.drawDanmaku(renderer, danmaku, canvas, x, y, fromWorkerThread, ctx);
                } else {
                    textRenderer.drawDanmaku(renderer, danmaku, canvas, x, y, fromWorkerThread, ctx);
                }
                return;
            }
            // The slot list under key 0 is created by measureDanmaku; before any measure it is
            // absent and nothing is drawn. Draw uses slot 2 on a worker thread and 3 otherwise,
            // while measure uses 0 and 1, so draw and measure on each thread get their own
            // holders.
            List<Holder> holders = this.holders.get(0);
            Holder holder = (holders != null) ? holders.get(fromWorkerThread ? 2 : 3) : null;
            if (holder == null) {
                return;
            }

            // Resets the stroke, shadow, fill and anti-alias switches to their defaults before
            // buildPaint, so an earlier override left on ctx does not carry into this item's
            // paint.
            ctx.strokeEnabled = ctx.defaultStrokeEnabled;
            ctx.shadowEnabled = ctx.defaultShadowEnabled;
            ctx.fillOnly = ctx.defaultFillOnly;
            ctx.antiAlias = ctx.defaultAntiAlias;
            TextPaint paint = ctx.buildPaint(danmaku, fromWorkerThread);
            ctx.applyStyle(danmaku, paint, false);
            View.MeasureSpec.makeMeasureSpec(Math.round(danmaku.paintWidth), View.MeasureSpec.EXACTLY);
            View.MeasureSpec.makeMeasureSpec(Math.round(danmaku.paintHeight), View.MeasureSpec.EXACTLY);
            throw null;
        }

        @Override
        public void measureDanmaku(BaseRenderer renderer, TextElement danmaku, TextPaint paint, boolean fromWorkerThread) {
            if (danmaku.getType() == 101) {
                return;
            }
            if (danmaku.getType() != 100) {
                if (messageDispatcher.enabled) {
                    highlightSpan.measureDanmaku(renderer, danmaku, paint, fromWorkerThread);
                } else {
                    textRenderer.measureDanmaku(renderer, danmaku, paint, fromWorkerThread);
                }
                return;
            }
            List<Holder> holders = this.holders.get(0);
            // Creates the list with four null slots so that indexes 0 to 3, used here and in
            // drawDanmaku, never go out of range.
            if (holders == null) {
                holders = new ArrayList<>();
                this.holders.put(0, holders);
                holders.add(null);
                holders.add(null);
                holders.add(null);
                holders.add(null);
            }
            // A worker thread gets slot 0, any other thread slot 1.
            Holder holder = holders.get(!fromWorkerThread ? 1 : 0);
            View.MeasureSpec.makeMeasureSpec(headerViewType, View.MeasureSpec.AT_MOST);
            View.MeasureSpec.makeMeasureSpec(footerViewType, View.MeasureSpec.AT_MOST);
            throw null;
        }

        @Override
        public void prepareDanmaku(TextElement item) {
            if (item.getType() == 101) {
                return;
            }
            if (item.getType() != 100) {
                if (messageDispatcher.enabled) {
                    highlightSpan.prepareDanmaku(item);
                } else {
                    textRenderer.prepareDanmaku(item);
                }
                return;
            }
            // Only type 100 reaches the superclass preparation.
            super.prepareDanmaku(item);
        }

        @Override
        public boolean drawDanmakuFrame(TextElement item, Canvas canvas, float x, float y, Paint topOrLeft, TextPaint bottomOrRight) {
            // Unlike the other routing methods, type 101 is not skipped here; it goes to the
            // superclass together with type 100.
            if (item.getType() != 101 && item.getType() != 100) {
                if (messageDispatcher.enabled) {
                    return highlightSpan.drawDanmakuFrame(item, canvas, x, y, topOrLeft, bottomOrRight);
                }
                return textRenderer.drawDanmakuFrame(item, canvas, x, y, topOrLeft, bottomOrRight);
            }
            return super.drawDanmakuFrame(item, canvas, x, y, topOrLeft, bottomOrRight);
        }

    }

    /**
     * Handles three cases: with no view or no underlying View it creates one, a view of the wanted
     * kind is kept, and a view of the other kind is replaced. Once the context check passes, it
     * records the width and attaches the view unless getView returns null.
     */
    public void prepareDanmakuView(@NonNull ViewGroup container, Boolean flag) {
        Context context = container.getContext();
        if (context == null) {
            return;
        }

        viewWidth = container.getWidth();
        this.container = container;
        if (danmakuView == null || danmakuView.getView() == null) {
            if (virtualMode) {
                BLog.i(TAG, "prepareDanmakuView: create virtualView");
                danmakuView = new VirtualDanmakuView(context.getApplicationContext());
            } else {
                BLog.i(TAG, "prepareDanmakuView: create danmakuView");
                danmakuView = new DanmakuView(context.getApplicationContext());
            }
        } else if (virtualMode ? danmakuView instanceof VirtualDanmakuView : danmakuView instanceof DanmakuView) {
            BLog.i(TAG, "prepareDanmakuView: nothing changed");

        } else {
            // Everything the replacement needs is read from the old view before recycle is called
            // on it.
            DanmakuEventBus eventBus = danmakuView.getEventBus();
            // 保存前一个view的监听器
            DanmakuPlayer2.OnDanmakuClickListener listener = danmakuView.getOnDanmakuClickListener();
            float maxRelateLength = danmakuView.getMaxRelateLength();
            float screenFactor = danmakuView.getScreenFactor();
            LinkedList<Long> linkedList = danmakuView.getCacheQueue();
            // 绘制线程
            HandlerThread handlerThread = danmakuView.getDrawThread();

            danmakuView.recycle();

            if (eventBus != null) {
                // The bus is handed to the new view below; its old listener is cleared first.
                eventBus.listener = null;
            }


            if (virtualMode) {
                BLog.i(TAG, "prepareDanmakuView: switch to virtualView");
                danmakuView = new VirtualDanmakuView(context.getApplicationContext());
            } else {
                BLog.i(TAG, "prepareDanmakuView: switch to danmakuView");
                danmakuView = new DanmakuView(context.getApplicationContext());
            }

            danmakuView.setDrawThread(handlerThread);
            danmakuView.setCacheQueue(linkedList);
            danmakuView.setOnDanmakuClickListener(listener, maxRelateLength, screenFactor);
            danmakuView.setEventBus(eventBus);
            danmakuView.setRestored(true);
        }

        View view = danmakuView.getView();
        if (view == null) {
            return;
        }
        // addView throws if the child already has a parent. Removing it from its current parent
        // first lets repeated calls add it again.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // MATCH_PARENT in both directions, so the view covers the whole container.
        this.container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Skipped while bottomMargin is negative, which holds for its initial value of -1.
        if (bottomMargin >= 0) {
            Runnable r = () -> DanmakuPlayer.this.applyBottomMargin();

            ThreadUtils.getHandler(0).post(r);
        }
    }

    private void applyBottomMargin() {
        int margin = bottomMargin;
        bottomMargin = margin;
        View view = (danmakuView instanceof View)
                ? danmakuView.getView()
                : null;

        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Only margin-capable layout params are changed; any other kind leaves the view as it
            // is.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = margin;
                view.requestLayout();
            }
        }
    }

    /**
     * The dispatcher captures viewWidth and halfScreen as they are now; later updateLayout calls
     * push new values into it.
     */
    @MainThread
    public void start(@NonNull DanmakuDocument startData) {
        danmakuSource = startData;
        BLog.i(TAG, "start normal danmaku");
        dispatcher = new DanmakuDispatcher(danmakuSource, viewWidth, halfScreen);

        long endTime = startData.endTime;
        danmakuView.prepare(dispatcher, danmakuContext);
        state = PlayerState.PREPRING;
    }

    /**
     * Resets playTime, clears the view's items with true, then stops it; with no view only the
     * fields change.
     */
    @MainThread
    public void stop() {
        this.playTime = 0L;
        state = PlayerState.STOPED;
        if (danmakuView != null) {
            danmakuView.clearDanmakus(true);
        }
        if (danmakuView != null) {
            danmakuView.stop();
        }
    }

    /**
     * The occupation domain is updated first, then screenFactor is recomputed, and only then does
     * updateScale read it.
     */
    public void updateLayout(boolean halfScreen, int vw, int vh) {
        this.halfScreen = halfScreen;
        this.viewWidth = vw;
        if (dispatcher != null) {
            dispatcher.halfScreen = halfScreen;
            // Clamped so that a zero or negative width reaches the dispatcher as 1.
            dispatcher.viewWidth = Math.max(1, vw);
        }
        if (danmakuContext != null) {
            updateScreenDomain();
            float factor = densityScale;
            // The diagonal in pixels divided by densityScale. For 1080 by 2340 at density 3,
            // sqrt(1166400 + 5475600) is about 2577, which divided by 3 is about 859; that falls
            // in the band below 1000 and gives 0.8.
            float d = (float) (Math.sqrt(vw * vw + vh * vh) / factor);
            screenFactor = d < 520 ? 0.64f : d < 700 ? 0.72f : d < 1000 ? 0.8f : d < 1500 ? 0.92f : 1.04f;
            updateScale();
        }
    }

    public FlagHolder getMessageDispatcher() {
        FlagHolder messageDispatcher = this.messageDispatcher;
        if (container != null) {
            Resources resources = container.getResources();
            int res = PlayerStrings.danmakuEngineDfmPlusSummary;
            resources.getString(res);
        }
        return messageDispatcher;
    }

    /**
     * With config.visible true, a position of -1 keeps the previous threshold and the handler is
     * registered; otherwise the handler is unregistered and its threshold stays as it was.
     */
    public final void applyFilterLevel() {
        if (config.visible) {
            if (config.position != -1) {
                filterLevelHandler.setData(config.position);
            }

            danmakuContext.registerFilter(filterLevelHandler);
        } else {
            danmakuContext.unregisterFilter(filterLevelHandler);
        }
    }

    public final void setDanmakuDuration(float duration) {
        // Divided before the comparison, so calling twice with the same input, such as 16 giving
        // 2.0, triggers updateSpeed only once.
        duration /= 8.0f;
        if (duration != danmakuDuration) {
            danmakuDuration = duration;
            BLog.d(TAG, "setDanmakuDuration:" + danmakuDuration);
            updateSpeed();
        }
    }

    /**
     * speedFactor is danmakuDuration / speedDivisor, e.g. 2.0 / 4 = 0.5. Nothing happens unless it
     * differs from the context's factor. Then the scroll duration becomes baseValue times the
     * factor, when both durations exist (e.g. 4000 gives 2000), the cache is invalidated, a render
     * is requested and listeners are notified.
     */
    public final void updateSpeed() {
        BLog.d(TAG, "updateSpeed:" + danmakuDuration / speedDivisor);
        PlayerContext danmakuContext = this.danmakuContext;
        // A zero divisor would give an infinite or NaN factor, so the update is skipped.
        if (danmakuContext != null && speedDivisor != 0) {
            float speedFactor = danmakuDuration / speedDivisor;
            if (danmakuContext.scrollSpeedFactor != speedFactor) {
                danmakuContext.scrollSpeedFactor = speedFactor;
                DurationConfig durations = danmakuContext.durationConfig;
                DanmakuDuration scrollDuration = durations.scrollDuration;
                if (scrollDuration != null && durations.fixedDuration != null) {
                    if (scrollDuration.factor != speedFactor) {
                        scrollDuration.factor = speedFactor;
                        scrollDuration.value = (long) (scrollDuration.baseValue * speedFactor);
                    }
                    durations.refresh();
                }
                danmakuContext.invalidator.invalidateCache();
                danmakuContext.invalidator.requestRender();
                danmakuContext.notifyConfigChanged(PlayerContext.ConfigTag.SCROLL_SPEED_FACTOR, speedFactor);
            }
        }
    }

    /**
     * Four keys get the same flag, and the map is both stored under 1019_Filter and sent with the
     * OVERLAPPING_ENABLE notice. Layout is invalidated on every call, even when the flag has not
     * changed.
     */
    public final void applyScreenFilter(boolean filter) {
        HashMap<Integer, Object> filterMap = new HashMap<>();
        filterMap.put(1, filter);
        filterMap.put(6, filter);
        filterMap.put(5, filter);
        filterMap.put(4, filter);
        danmakuContext.filterEnabled = filter;
        danmakuContext.putConfig("1019_Filter", filterMap, false);
        danmakuContext.invalidator.invalidateLayout();
        danmakuContext.notifyConfigChanged(PlayerContext.ConfigTag.OVERLAPPING_ENABLE, filterMap);
        // Turning the filter off passes 300 to setMaxCount; turning it on passes -1.
        int max = !filter ? 300 : -1;
        danmakuContext.setMaxCount(max);
    }

    /**
     * A zero alpha derives the factor from rotation: up to 0 gives 1, up to 30 gives 0.25, up to
     * 60 gives 0.5, up to 80 gives 0.75, below 150 gives 1, and 150 or more gives 2. A nonzero
     * alpha above 1 becomes 2, one below 0 becomes 1, and any other is kept.
     */
    public final void updateScreenDomain() {
        ViewConfig config = this.config;
        float factor = config.alpha;
        if (factor == 0) {
            int rotation = config.rotation;
            if (rotation <= 0) {
                factor = 1f;
            } else if (rotation < 150) {
                if (rotation <= 30) {
                    factor = 0.25f;
                } else if (rotation <= 60) {
                    factor = 0.5f;
                } else if (rotation <= 80) {
                    factor = 0.75f;
                } else {
                    factor = 1f;
                }
            } else {
                factor = 2f;
            }
        } else if (factor > 1) {
            factor = 2f;
        } else if (factor < 0) {
            factor = 1f;
        }
        // Half screen caps the factor at 0.75, so rotation 200 gives 2 in full screen but 0.75
        // here.
        if (halfScreen) {
            factor = Math.min(factor, 0.75f);
        }

        // Any factor above 1 means a ratio of 1 with the filter off; rotation 45 instead gives a
        // ratio of 0.5 with the filter on.
        if (factor > 1) {
            danmakuContext.screenOccupationRatio = 1;
            danmakuContext.notifyConfigChanged(PlayerContext.ConfigTag.SCREEN_OCCUPATION_RATIO, 1f);
            applyScreenFilter(false);
        } else {
            danmakuContext.screenOccupationRatio = factor;
            danmakuContext.notifyConfigChanged(PlayerContext.ConfigTag.SCREEN_OCCUPATION_RATIO, factor);
            applyScreenFilter(true);
        }
        BLog.d(TAG, "apply screen domain " + factor);
    }

    /**
     * Applies the visible field, so callers set it before calling; without a view nothing happens.
     */
    public final void updateVisibility() {
        if (danmakuView == null) {
            return;
        }

        if (visible) {
            danmakuView.show();
        } else {
            danmakuView.hide();
        }
    }

    /**
     * With userScale 1.5 and screenFactor 0.8 the scale is 1.2. With userScale null the context's
     * current scale is reused, so the text-size branch below does nothing.
     */
    public final void updateScale() {
        float scale = danmakuContext.scaleTextSize;
        if (userScale != null) {
            scale = userScale * screenFactor * 1f;
        }
        DanmakuDrawableCache cache = drawableCache;
        cache.scale = scale;
        // rescale every cached drawable to the new text scale
        synchronized (cache.entries) {
            if (!cache.entries.isEmpty()) {
                for (Map.Entry<DanmakuDrawableCache.Key, DanmakuDrawableCache.Entry> entry : cache.entries.entrySet()) {
                    if (entry != null) {
                        DanmakuDrawableCache.Entry value = entry.getValue();
                        if (value != null) {
                            for (WeakReference<Drawable> reference : value.drawables.values()) {
                                Drawable drawable = reference.get();
                                if (drawable != null) {
                                    float drawableScale;
                                    int baseHeight;
                                    // A key height of 0 falls back to the drawable's own intrinsic
                                    // height.
                                    if (entry.getKey().height == 0) {
                                        drawableScale = cache.scale;
                                        baseHeight = drawable.getIntrinsicHeight();
                                    } else {
                                        drawableScale = cache.scale;
                                        baseHeight = entry.getKey().height;
                                    }
                                    // Height is scale times base height, and width keeps the
                                    // intrinsic aspect: a 40 by 20 drawable with base 20 at scale
                                    // 1.2 gets height 24 and width 40 * 24 / 20 = 48. A
                                    // nonpositive intrinsic height gives a square of the scaled
                                    // height.
                                    int height = (int) (drawableScale * baseHeight);
                                    drawable.setBounds(0, 0,
                                            drawable.getIntrinsicHeight() <= 0 ? height
                                            : drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight(), height);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Math.round(0.5f) is 1, so the margin is densityScale truncated to an int once scale
        // exceeds 17 times densityScale, and 0 otherwise; at density 3, a scale of 60 gives 3 and
        // a scale of 40 gives 0.
        final int offset = (int) (Math.round(scale > 17 * densityScale ? 0.5f : 0) * densityScale);
        if (danmakuContext.margin != offset) {
            danmakuContext.margin = offset;
            danmakuContext.displayer.setMargin(offset);
            danmakuContext.invalidator.invalidateLayout();
            danmakuContext.invalidator.requestRender();
            danmakuContext.notifyConfigChanged(PlayerContext.ConfigTag.DANMAKU_MARGIN, offset);
        }
        // The displayer's text cache is reset before the new size is set on it.
        if (danmakuContext.scaleTextSize != scale) {
            danmakuContext.scaleTextSize = scale;
            danmakuContext.displayer.resetTextCache();
            danmakuContext.displayer.setScaleTextSize(scale);
            danmakuContext.invalidator.invalidateCache();
            danmakuContext.invalidator.requestRender();
            danmakuContext.notifyConfigChanged(PlayerContext.ConfigTag.SCALE_TEXTSIZE, scale);
        }
    }

    /**
     * Only removes the view from its parent; danmakuView itself is kept, so prepareDanmakuView can
     * reuse it.
     */
    public void detachDanmakuView() {
        if (danmakuView == null || danmakuView.getView() == null) {
            return;
        }

        View view = danmakuView.getView();
        ViewGroup group = (ViewGroup) view.getParent();
        if (group != null) {
            group.removeView(view);
        }
    }

    /**
     * These static accessors, except setPrepared, are what ModeSwitchingDrawer's constructor uses
     * to read the enclosing player's fields.
     */
    public static TimeSource getStyleConfig(DanmakuPlayer player) {
        return player.styleConfig;
    }

    public static boolean setPrepared(DanmakuPlayer player, boolean prepared) {
        player.prepared = prepared;
        return prepared;
    }

    public static DanmakuDrawableCache getDrawableCache(DanmakuPlayer player) {
        return player.drawableCache;
    }

    public static ViewGroup getContainer(DanmakuPlayer player) {
        return player.container;
    }

    public static float getDensityScale(DanmakuPlayer player) {
        return player.densityScale;
    }
}
