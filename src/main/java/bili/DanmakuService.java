/*
 * Connects a player core and its layer host to a danmaku presenter and keeps the two in step.
 * bindPlayer registers listeners and creates a fresh ViewConfig and DanmakuPresenter. attachView
 * adds a render layer and hands its view to the presenter. setDataSource or switchOn runs prepare,
 * which builds the underlying DanmakuPlayer from the shared config, replays state the presenter
 * buffered earlier, and requests a load for the pending media. Each setting setter first checks
 * isSettingLocked, then writes the shared config, updates the presenter and publishes a
 * ConfigChangeEvent on eventQueue. setPlayerContainer must run before bindPlayer, and release2
 * undoes the registrations and tears down the player.
 */
package bili;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.regex.Pattern;

import tv.danmaku.android.log.BLog;

public final class DanmakuService implements Presenter, PlayerStateListener, DanmakuCallbacks, DanmakuPlayer2.OnDanmakuClickListener {
    public VisibilityAwareLayout container;
    /**
     * Refreshed from the layer host's viewport each time a transform event arrives.
     */
    public RectF displayRect = new RectF();
    /**
     * Created in bindPlayer and null before that, which is why nearly every use checks it for null
     * first.
     */
    public DanmakuPresenter danmakuPlayer;
    /**
     * The config object shared with the presenter: prepare hands this same instance over, so later
     * setter writes are visible to the presenter.
     */
    public ViewConfig danmakuConfig;
    /**
     * When false, switchOn does nothing and hiding uses setMode(4) instead of setVisible(false).
     */
    public boolean danmakuEnabled = true;
    /**
     * Set by switchOn and switchOff. setDataSource reads it to decide whether to prepare at once
     * or leave the media pending.
     */
    public boolean danmakuVisible = true;
    /**
     * Receives a ConfigChangeEvent after each setting call that is not locked.
     */
    public final DeferredList eventQueue;
    /**
     * Media waiting to be loaded. prepare consumes it and resets it to null, so a repeated prepare
     * without a new data source does nothing.
     */
    public MediaItem.MediaInfo mediaInfo;
    public PlayerControl playerCoreService;
    public PlayerContainer playerContainer;
    /**
     * Inclusive bounds for setDanmakuDomain: first is the minimum and second is the maximum.
     */
    public Record<Float, Float> domainRange = new Record<>(0.25f, 2.0f);
    /**
     * Notified through the load listener that prepare installs on the presenter.
     */
    public final DeferredList loadObservers = BiliUtils.wrapList(new LinkedList<LoadObserver>());
    /**
     * Holds ResultListeners that switchOn tells true and switchOff tells false. release2 clears
     * it.
     */
    public final DeferredList switchOnQueue = BiliUtils.wrapList(new LinkedList<ResultListener>());


    /**
     * A setting in this set or in lockedSettings is refused by the setters.
     */
    public final HashSet<ApiEndpoint.ApiRequest> disabledSettings;
    /**
     * Set to true in the constructor. If it is false, prepare drops the pending media without
     * loading it.
     */
    public boolean attached;
    public final HashSet<ApiEndpoint.ApiRequest> lockedSettings;
    /**
     * Rebuilt from scratch on each transform event.
     */
    public final Matrix transformMatrix;
    public final ProgressCallback positionListener;
    /**
     * Registered on the container in attachView and removed in release2.
     */
    public final View.OnLayoutChangeListener layoutListener;
    public final PlayerObserver transformListener;

    @Override
    public boolean isDanmakuAllowed() {
        // Delegates the decision to TouchGestureHelper, which receives this service.
        return TouchGestureHelper.isTouchIgnored(this);
    }

    @Override
    public boolean onDragEvent(DanmakuPlayer2 view, float x, float y) {
        return TouchGestureHelper.isTouchConsumed(this, view, x, y);
    }

    @Override
    public boolean onTapEvent(DanmakuTask task, float x, float y) {
        // Returning false leaves tap events unconsumed here.
        return false;
    }

    @Override
    public boolean onFlingEvent(DanmakuTask task, float x, float y) {
        // Returning false leaves fling events unconsumed here.
        return false;
    }

    @Override
    public void onDanmakuAdded(int index, TextElement danmaku) {
    }

    @Override
    public void onPlayerStateChanged(int state) {
        // Only state code 3 is acted on. The presenter's duration is refreshed from the player
        // core at that point.
        if (state == 3) {
            if (danmakuPlayer != null) {
                danmakuPlayer.duration = playerCoreService.getDuration();
            }
        }
    }

    @Override
    public void bindPlayer(PlayerEvent event) {
        playerCoreService = playerContainer.getPlayerControl();
        playerCoreService.setPlaylistItems(this, 3, 6);
        playerCoreService.addStateListener(positionListener);
        playerContainer.getLayerHost().addObserver(transformListener);
        danmakuConfig = new ViewConfig();
        danmakuPlayer = new DanmakuPresenter();
    }

    @Override
    public void setScaleFactor(float factor, boolean animate) {
        BLog.i("DanmakuService", "setScaleFactor:" + factor);
        if (isSettingLocked(ApiEndpoint.ApiRequest.TEXTSIZE_SCALE)) {
            return;
        }
        if (factor >= 0.5f && factor <= 2.0f) {
            if (danmakuConfig != null) {
                danmakuConfig.speed = factor;
            }
            if (danmakuPlayer != null) {
                danmakuPlayer.dispatchUpdate(ApiEndpoint.ApiRequest.TEXTSIZE_SCALE, new Float[]{factor});
            }
        } else {
            AndroidLogger.info("DanmakuService", "set TEXTSIZE_SCALE error " + factor);
        }
        // Published even when the value was rejected, so listeners always receive the current
        // config after a call.
        if (danmakuConfig != null) {
            eventQueue.flushPending(new ConfigChangeEvent<>(danmakuConfig, this, ApiEndpoint.ApiRequest.TEXTSIZE_SCALE));
        }
    }

    @Override
    public void setDanmakuSpeed(float factor, boolean animate) {
        BLog.i("DanmakuService", "setDanmakuSpeed:" + factor);
        if (isSettingLocked(ApiEndpoint.ApiRequest.SCROLL_DURATION_FACTOR)) {
            return;
        }
        if (danmakuConfig != null) {
            danmakuConfig.contrast = factor;
        }
        if (danmakuPlayer != null) {
            danmakuPlayer.dispatchUpdate(ApiEndpoint.ApiRequest.SCROLL_DURATION_FACTOR, new Float[]{factor});
        }
        if (danmakuConfig != null) {
            eventQueue.flushPending(new ConfigChangeEvent<>(danmakuConfig, this, ApiEndpoint.ApiRequest.SCROLL_DURATION_FACTOR));
        }
    }

    @Override
    public void setDanmakuOpacity(float factor, boolean animate) {
        BLog.i("DanmakuService", "setDanmakuOpacity:" + factor);
        if (isSettingLocked(ApiEndpoint.ApiRequest.TRANSPARENCY)) {
            return;
        }
        if (factor >= 0.2f && factor <= 1.0f) {
            if (danmakuConfig != null) {
                danmakuConfig.saturation = factor;
            }
            if (danmakuPlayer != null) {
                danmakuPlayer.dispatchUpdate(ApiEndpoint.ApiRequest.TRANSPARENCY, new Float[]{factor});
            }
        } else {
            AndroidLogger.info("DanmakuService", "set TRANSPARENCY error " + factor);
        }
        if (danmakuConfig != null) {
            eventQueue.flushPending(new ConfigChangeEvent<>(danmakuConfig, this, ApiEndpoint.ApiRequest.TRANSPARENCY));
        }
    }

    @Override
    public void setDanmakuDomain(float domain, boolean animate) {
        BLog.i("DanmakuService", "setDanmakuDomain:" + domain);
        if (isSettingLocked(ApiEndpoint.ApiRequest.SCREEN_DOMAIN)) {
            return;
        }
        // The bounds are read on every call, so a replaced domainRange takes effect on the next
        // call.
        float domainMin = this.domainRange.first;
        float domainMax = this.domainRange.second;
        if (domain >= domainMin && domain <= domainMax) {
            if (danmakuConfig != null) {
                danmakuConfig.alpha = domain;
            }
            if (danmakuPlayer != null) {
                danmakuPlayer.dispatchUpdate(ApiEndpoint.ApiRequest.SCREEN_DOMAIN, new Void[]{null});
            }
        }
        if (danmakuConfig != null) {
            eventQueue.flushPending(new ConfigChangeEvent<>(danmakuConfig, this, ApiEndpoint.ApiRequest.SCREEN_DOMAIN));
        }
    }

    public final void prepare() {
        // Runs only when media is pending, and only does the main work once bindPlayer has created
        // the config. The player is built only when the presenter has none yet. After that,
        // filters are enabled, the load is requested, and visibility, timeline callbacks, position
        // and volume are applied. mediaInfo ends up null on every path.
        if (mediaInfo != null) {
            if (danmakuConfig != null) {
                if (danmakuPlayer != null) {
                    // The config and the prepared flag must be set before the check below, which
                    // needs prepared to be true.
                    danmakuPlayer.config = danmakuConfig;
                    danmakuPlayer.prepared = true;
                    new WeakReference<>(danmakuPlayer);
                    DanmakuPresenter presenter = danmakuPlayer;
                    // A player is built only once per presenter. Later calls skip straight to the
                    // loading steps.
                    if (presenter.prepared && presenter.player == null) {
                        presenter.player = new DanmakuPlayer();
                        presenter.player.virtualMode = false;
                        ViewGroup viewGroup = presenter.view;
                        Boolean isSurfaceView = presenter.surfaceView;
                        DanmakuPlayer danmakuPlayer2 = presenter.player;
                        // The view is detached first, and a view is prepared only when the
                        // presenter has a view group with a context.
                        danmakuPlayer2.detachDanmakuView();
                        if (viewGroup != null) {
                            Context context = viewGroup.getContext();
                            if (context != null) {
                                danmakuPlayer2.prepareDanmakuView(viewGroup, isSurfaceView);
                                Context applicationContext = context.getApplicationContext();
                                BLog.ifmt("DanmakuConfig", "====================");
                                // flyDuration and baseScale are static, so the values written here
                                // apply to every user of ApiEndpoint.
                                ApiEndpoint.flyDuration = 6000L;
                                BLog.ifmt("DanmakuConfig", "= fly duration %d", 6000L);
                                BLog.ifmt("DanmakuConfig", "= %d large character(number 36) per column", 10);
                                Resources resources = applicationContext.getResources();
                                if (resources != null) {
                                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                                    if (displayMetrics != null) {
                                        // For example, a density of 3.0 gives a baseScale of 4.5.
                                        // If resources or metrics are null, the previous static
                                        // value stays in place.
                                        ApiEndpoint.baseScale = displayMetrics.density * 1.5f;
                                    }
                                }
                                BLog.ifmt("DanmakuConfig", "====================");
                                danmakuPlayer2.densityScale = context.getResources().getDisplayMetrics().density;
                            }
                        }
                        DanmakuPlayer danmakuPlayer22 = presenter.player;
                        ViewConfig viewConfig = presenter.config;
                        DanmakuClock clock = presenter.timeSource;
                        danmakuPlayer22.config = viewConfig;
                        danmakuPlayer22.styleConfig = clock;
                        float brightness = viewConfig.brightness;
                        danmakuPlayer22.displayCount = 0;

                        danmakuPlayer22.danmakuView.setVisible(true);
                        danmakuPlayer22.container.getContext();
                        // The font scale passed to renderConfig is 0.06, or 0.08 when config.bold
                        // is set.
                        float danmakuScale = 0.06f;
                        ViewConfig viewConfig2 = danmakuPlayer22.config;
                        if (viewConfig2.bold) {
                            danmakuScale = 0.08f;
                        }
                        if (viewConfig2.keepScreenOn) {
                            BLog.w("DanmakuPlayerDFM", "failed to load font danmaku.ttf");
                        }
                        danmakuPlayer22.defaultScale = ApiEndpoint.baseScale;
                        PlayerContext playerContext = danmakuPlayer22.danmakuContext;
                        playerContext.renderConfig.reset();
                        playerContext.renderConfig.setFont(null, danmakuScale);
                        playerContext.setOption(PlayerContext.Option.TYPEFACE);
                        // This chain applies the config's orientation lock and saturation, the
                        // opacity written by setDanmakuOpacity, and then the bold flag to both the
                        // renderer and the option set.
                        PlayerContext lockOrientation = playerContext.setLockOrientation(danmakuPlayer22.config.lockOrientation).setSaturation(danmakuPlayer22.config.saturation);
                        boolean z = danmakuPlayer22.config.bold;
                        lockOrientation.renderConfig.setBold(z);
                        lockOrientation.setOption(PlayerContext.Option.DANMAKU_BOLD, z);
                        danmakuPlayer22.updateVisibility();
                        danmakuPlayer22.applyFilterLevel();
                        danmakuPlayer22.updateScreenDomain();
                        // config.contrast is the value that setDanmakuSpeed writes.
                        danmakuPlayer22.setDanmakuDuration(danmakuPlayer22.config.contrast);
                        PlayerContext playerContext2 = danmakuPlayer22.danmakuContext;
                        DanmakuFilterChain.Filter<Integer> filter = danmakuPlayer22.defaultFilter;
                        DanmakuFilterChain danmakuFilterChain = playerContext2.filterChain;
                        // The default filter is stored under key "9999". filterArray is then
                        // rebuilt from the map values so the array matches the map before the
                        // renderer refreshes.
                        danmakuFilterChain.filters.put("9999", filter);
                        danmakuFilterChain.filterArray = danmakuFilterChain.filters.values().toArray(danmakuFilterChain.filterArray);
                        playerContext2.renderer.refresh();
                        PlayerContext playerContext3 = danmakuPlayer22.danmakuContext;
                        // The same ContentFilter becomes the context filter and the render event
                        // handler. release2 later releases it through danmakuContext.filter.
                        DanmakuFilter contentFilter = danmakuPlayer22.new ContentFilter(playerContext3.context);
                        playerContext3.filter = contentFilter;
                        contentFilter.listener = null;
                        playerContext3.renderConfig.setEventHandler(contentFilter);
                        danmakuPlayer22.danmakuContext.binder = new DanmakuBinder(danmakuPlayer22);
                        // userScale comes from config.speed, which setScaleFactor writes.
                        danmakuPlayer22.userScale = danmakuPlayer22.config.speed;
                        // The size passed with key 2 is defaultScale times 0.93333334 when bold,
                        // or 0.8 otherwise. For example, a baseScale of 4.5 gives 3.6 without bold
                        // and 4.2 with bold.
                        float danmakuScale2 = danmakuPlayer22.config.bold ? 0.93333334f : 0.8f;
                        danmakuPlayer22.danmakuContext.setSize(2, danmakuPlayer22.defaultScale * danmakuScale2);
                        // Explicit tags take priority. Without tags, the tag filter is switched on
                        // or off according to showProgress.
                        if (!danmakuPlayer22.config.tags.isEmpty()) {
                            PlayerContext playerContext4 = danmakuPlayer22.danmakuContext;
                            Collection<String> collection = danmakuPlayer22.config.tags;
                            playerContext4.setTags((String[]) collection.toArray(new String[collection.size()]));
                        } else if (danmakuPlayer22.config.showProgress) {
                            danmakuPlayer22.danmakuContext.setTagFilter(true);
                        } else {
                            danmakuPlayer22.danmakuContext.setTagFilter(false);
                        }
                        PlayerContext playerContext5 = danmakuPlayer22.danmakuContext;
                        // showController chooses between a limit of -1 and clearing the limit.
                        if (danmakuPlayer22.config.showController) {
                            playerContext5.setLimit(-1);
                        } else {
                            playerContext5.clearLimit();
                        }
                        danmakuPlayer22.danmakuView.setPrepareListener(new DanmakuPrepareListener(danmakuPlayer22));
                        // A document queued before the player existed is started now, with the
                        // message dispatcher disabled first when a lastStartItem exists. The queue
                        // is then cleared so the document does not start twice.
                        if (presenter.tmpDanmakuDocument != null) {
                            if (presenter.lastStartItem != null) {
                                BLog.i("DanmakuPlayer", "prepare: set lastStartItem");
                                presenter.player.getMessageDispatcher();
                                presenter.player.getMessageDispatcher();
                                presenter.player.getMessageDispatcher().enabled = false;
                            }
                            BLog.i("DanmakuPlayer", "prepare: start tmpDanmakuDocument");
                            presenter.player.start(presenter.tmpDanmakuDocument);
                            presenter.tmpDanmakuDocument = null;
                        }

                        // A visibility buffered on the presenter becomes the player's firstLoad
                        // flag.
                        if (presenter.pendingVisible != null) {
                            boolean z2 = presenter.pendingVisible;
                            if (presenter.player == null) {
                                presenter.pendingVisible = z2;
                            } else {
                                presenter.player.firstLoad = z2;
                            }
                        }
                        // Timeline callbacks buffered on the presenter move to the player and are
                        // then cleared.
                        if (presenter.pendingCallbacks != null) {
                            if (presenter.player != null) {
                                presenter.player.timeline = presenter.pendingCallbacks;
                            } else {
                                presenter.pendingCallbacks = presenter.pendingCallbacks;
                            }
                            presenter.pendingCallbacks = null;
                        }
                        // A drag request buffered on the presenter is replayed with its stored
                        // coordinates and then dropped.
                        if (presenter.pendingClickListener != null) {
                            presenter.dispatchDrag(presenter.pendingClickListener, presenter.pendingDragX, presenter.pendingDragY);
                            presenter.pendingClickListener = null;
                        }
                        // Only non-negative edges override clipRect, so -1 keeps the existing
                        // edge. For example, bounds of (-1, 50, -1, -1) change only the top edge
                        // to 50. The resulting rectangle is then applied under keys 1, 6, 5, 7 and
                        // 4.
                        if (presenter.pendingBounds != null) {
                            int i2 = presenter.pendingBounds.left;
                            int i3 = presenter.pendingBounds.top;
                            int i4 = presenter.pendingBounds.right;
                            int i5 = presenter.pendingBounds.bottom;
                            if (presenter.player != null) {
                                if (i2 >= 0) {
                                    presenter.player.clipRect.left = i2;
                                }
                                if (i3 >= 0) {
                                    presenter.player.clipRect.top = i3;
                                }
                                if (i4 >= 0) {
                                    presenter.player.clipRect.right = i4;
                                }
                                if (i5 >= 0) {
                                    presenter.player.clipRect.bottom = i5;
                                }
                                presenter.player.danmakuContext.setRect(1, presenter.player.clipRect.left, presenter.player.clipRect.top, presenter.player.clipRect.right, presenter.player.clipRect.bottom).setRect(6, presenter.player.clipRect.left, presenter.player.clipRect.top, presenter.player.clipRect.right, presenter.player.clipRect.bottom).setRect(5, presenter.player.clipRect.left, presenter.player.clipRect.top, presenter.player.clipRect.right, presenter.player.clipRect.bottom).setRect(7, presenter.player.clipRect.left, presenter.player.clipRect.top, presenter.player.clipRect.right, presenter.player.clipRect.bottom).setRect(4, presenter.player.clipRect.left, presenter.player.clipRect.top, presenter.player.clipRect.right, presenter.player.clipRect.bottom);
                            } else {
                                presenter.pendingBounds = new Rect(i2, i3, i4, i5);
                            }
                            presenter.pendingBounds = null;
                        }
                        if (presenter.view != null) {
                            // halfScreen is computed from the view's current size, and
                            // updateLayout receives its negation.
                            presenter.halfScreen = presenter.checkHalfScreen(presenter.view.getContext(), presenter.view.getWidth(), presenter.view.getHeight());
                            presenter.player.updateLayout(!presenter.halfScreen, presenter.view.getWidth(), presenter.view.getHeight());
                        }
                    }
                }
                if (danmakuPlayer != null) {
                    // This runs whether or not a player was just built, and it needs
                    // playerCoreService from bindPlayer.
                    danmakuPlayer.duration = playerCoreService.getDuration();
                }
                if (danmakuPlayer != null) {
                    DanmakuPlayer danmakuPlayer3 = danmakuPlayer.player;
                    if (danmakuPlayer3 != null && danmakuPlayer3.danmakuContext != null) {
                        // The filters keyed "1021_Filter" and "1022_Filter" are enabled only when
                        // a player and its context exist.
                        danmakuPlayer3.danmakuContext.filterChain.setEnabled("1021_Filter", true);
                    }
                }
                if (danmakuPlayer != null) {
                    DanmakuPlayer danmakuPlayer4 = danmakuPlayer.player;
                    if (danmakuPlayer4 != null && danmakuPlayer4.danmakuContext != null) {
                        BLog.i("DanmakuContentFilter", "unregister DanmakuContentFilter");
                        danmakuPlayer4.danmakuContext.filterChain.setEnabled("1022_Filter", true);
                        String regex = null;
                        if (!TextUtils.isEmpty(null)) {
                            BLog.i("DanmakuPlayerDFM", " add Regex : " + null);
                            Pattern pattern = null;
                            try {
                                pattern = Pattern.compile(regex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (pattern != null && !danmakuPlayer4.blockPatterns.contains(pattern)) {
                                danmakuPlayer4.blockPatterns.add(pattern);
                            }
                        }
                    }
                }
                DanmakuPresenter loadingPresenter = this.danmakuPlayer;
                if (loadingPresenter != null) {
                    // Installed again on every prepare. It forwards load failure or success to
                    // every load observer through singleton consumers.
                    loadingPresenter.loadListener = new DanmakuPresenter.DanmakuLoadListener() {
                        @Override
                        public void onDanmakuLoadFailed() {
                            DanmakuService.this.loadObservers.flushPending(DanmakuLoadFailedNotifier.INSTANCE);
                        }

                        @Override
                        public void onDanmakuLoadSuccess() {
                            DanmakuService.this.loadObservers.flushPending(DanmakuLoadSuccessConsumer.INSTANCE);
                        }
                    };
                }
                if (mediaInfo != null) {
                    // The request identifiers come from the media's start, end and from fields.
                    // The session id comes from the container's hash code and context.
                    DanmakuItem item = new DanmakuItem();
                    item.avid = mediaInfo.start;
                    item.cid = mediaInfo.end;
                    item.form = mediaInfo.from;
                    item.sessionId = PlayerEventConstants.uuidProvider.getUuid(playerContainer.hashCode(), playerContainer.context);
                    // When the service is not attached, the media is dropped, and none of the
                    // remaining steps run: no load, visibility, callbacks, seek or volume.
                    if (!attached) {
                        mediaInfo = null;
                        return;
                    }
                    if (danmakuPlayer != null) {
                        playerContainer.getEventTracker().flush();
                        danmakuPlayer.loadDanmaku(item, "");
                    }
                } else if (loadingPresenter != null) {
                    playerContainer.getEventTracker().flush();
                    loadingPresenter.loadDanmaku(null, "");
                }
                // When enabled, visibility follows danmakuVisible. When disabled, the presenter is
                // put into mode 4 instead.
                if (danmakuEnabled) {
                    if (danmakuPlayer != null) {
                        danmakuPlayer.setVisible(danmakuVisible);
                    }
                } else {
                    if (danmakuPlayer != null) {
                        danmakuPlayer.setMode(4);
                    }
                }
                // The player receives this service as its timeline if the player exists. Otherwise
                // the presenter buffers it, for a later prepare to hand over.
                if (danmakuPlayer != null) {
                    DanmakuPlayer danmakuPlayer5 = danmakuPlayer.player;
                    if (danmakuPlayer5 != null) {
                        danmakuPlayer5.timeline = this;
                    } else {
                        danmakuPlayer.pendingCallbacks = this;
                    }
                }
                if (this.danmakuPlayer != null) {
                    this.danmakuPlayer.dispatchDrag(this, 0, 0);
                }
                if (this.danmakuPlayer != null) {
                    // Seeks to the core's current position so the danmaku start from where
                    // playback is.
                    this.danmakuPlayer.seek(playerCoreService.getCurrentPosition());
                }
                if (this.danmakuPlayer != null) {
                    // The core's volume is passed on only while the core reports state 4. Any
                    // other state passes 0.
                    this.danmakuPlayer.setVolume(playerCoreService.getState() == 4 ? playerCoreService.getVolume() : 0.0f);
                }
            }
            // Cleared so the same data source is not loaded a second time.
            mediaInfo = null;
        }
    }

    @Override
    public void setDataSource(MediaItem.MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        if (danmakuVisible) {
            prepare();
        }
    }

    @Override
    public void switchOn(boolean isFullscreen) {
        if (!danmakuEnabled) {
            return;
        }
        prepare();
        this.danmakuVisible = true;
        if (this.danmakuPlayer != null) {
            this.danmakuPlayer.setVisible(true);
        }
        this.switchOnQueue.flushPending(SwitchOnConsumer.instance);
        AndroidLogger.info("Danmaku", "[player] danmaku switch true");
    }


    @Override
    public void switchOff(boolean isFullscreen) {
        this.danmakuVisible = false;
        if (this.danmakuEnabled) {
            if (this.danmakuPlayer != null) {
                this.danmakuPlayer.setVisible(false);
            }
        } else if (this.danmakuPlayer != null) {
            this.danmakuPlayer.setMode(4);
        }
        this.switchOnQueue.flushPending(SwitchOffConsumer.instance);
        AndroidLogger.info("Danmaku", "[player] danmaku switch false");
    }

    @Override
    public void addLoadObserver(LoadObserver loadObserver) {
        this.loadObservers.add(loadObserver);
    }

    /**
     * Returns true when the request is in either the locked set or the disabled set, and false
     * otherwise.
     */
    public final boolean isSettingLocked(ApiEndpoint.ApiRequest apiRequest) {
        if (this.lockedSettings.contains(apiRequest)) {
            return true;
        }
        if (this.disabledSettings.contains(apiRequest)) {
            return true;
        }
        return false;
    }

    @Override
    public void attachView(VisibilityAwareLayout view) {
        container = view;
        RenderLayer.LayerType layerType = playerContainer
                .getLayerHost()
                .addLayer(new RenderLayer() {
                    @Override
                    public void updateViewPort(Rect rect, int i, int i2) {
                        if (container != null) {
                            // The viewport's top-left corner becomes the container's translation.
                            // The transform listener later subtracts this translation.
                            container.setTranslationY(rect.top);
                        }
                        if (container != null) {
                            container.setTranslationX(rect.left);
                        }
                    }

                    @Override
                    public View getView() {
                        return view;
                    }

                    @Override
                    public boolean isFloating() {
                        return false;
                    }

                    @Override
                    public int getLayerOrder() {
                        return 2;
                    }

                    @Override
                    public RenderLayer.LayerType getLayerType() {
                        return RenderLayer.LayerType.Normal;
                    }
                });
        if (container != null) {
            container.setListener(new VisibilityListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    // Visibility 0 is View.VISIBLE. While disabled, becoming visible is ignored,
                    // so the danmaku are not shown again. Any other visibility is passed to
                    // setMode.
                    if (!danmakuEnabled && visibility == 0) {
                        return;
                    }
                    if (danmakuPlayer != null) {
                        danmakuPlayer.setMode(visibility);
                    }
                }
            });
        }
        if (danmakuPlayer != null) {
            Boolean useSurfaceView = layerType == RenderLayer.LayerType.SurfaceView;
            danmakuPlayer.view = view;
            danmakuPlayer.surfaceView = useSurfaceView;
            // An existing player drops its old view and prepares the new one, using the chosen
            // surface type.
            if (danmakuPlayer.player != null) {
                danmakuPlayer.player.detachDanmakuView();
                danmakuPlayer.player.prepareDanmakuView(view, useSurfaceView);
            }
            // Same as in prepare: the timeline goes to the player if it exists, and is buffered on
            // the presenter otherwise.
            if (danmakuPlayer.player != null) {
                danmakuPlayer.player.timeline = this;
            } else {
                danmakuPlayer.pendingCallbacks = this;
            }
            danmakuPlayer.dispatchDrag(this, 0, 0);
        }
        if (container != null) {
            container.addOnLayoutChangeListener(layoutListener);
        }
    }

    /**
     * attached starts as true. The listeners created here close over this instance and read
     * danmakuPlayer when they fire, so they see whichever presenter bindPlayer installed most
     * recently.
     */
    public DanmakuService() {
        new RectF();
        attached = true;
        BiliUtils.wrapList(new LinkedList<>());
        eventQueue = BiliUtils.wrapList(new LinkedList<>());
        lockedSettings = new HashSet<ApiEndpoint.ApiRequest>();
        disabledSettings = new HashSet<ApiEndpoint.ApiRequest>();
        transformMatrix = new Matrix();
        positionListener = new ProgressCallback() {
            @Override
            public void onProgress(float volume, long progress) {
                if (danmakuPlayer != null) {
                    danmakuPlayer.setVolume(volume);
                }
                if (danmakuPlayer != null) {
                    danmakuPlayer.seek(progress);
                }
            }
        };
        layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero or negative sizes are ignored. updateLayout runs only when the size changed
                // and the half-screen result flips, which avoids relayout on every pass.
                if (danmakuPlayer != null) {
                    int newWidth = right - left;
                    int newHeight = bottom - top;
                    int oldWidth = oldRight - oldLeft;
                    int oldHeight = oldBottom - oldTop;
                    if (newWidth > 0 && newHeight > 0) {
                        if (danmakuPlayer.player != null && (newWidth != oldWidth || newHeight != oldHeight) && danmakuPlayer.view != null) {
                            boolean checkHalfScreen = danmakuPlayer.checkHalfScreen(danmakuPlayer.view.getContext(), newWidth, newHeight);
                            if (danmakuPlayer.halfScreen != checkHalfScreen) {
                                danmakuPlayer.halfScreen = checkHalfScreen;
                                danmakuPlayer.player.updateLayout(!checkHalfScreen, newWidth, newHeight);
                            }
                        }
                        BLog.i("DanmakuPlayer", "onSizeChanged: w:" + newWidth + " h:" + newHeight);
                    }
                }
            }
        };
        transformListener = new PlayerObserver() {
            @Override
            public void onMatrixChanged(Matrix matrix) {
            }

            @Override
            public void onTransformChanged(LayerTransform transform) {
                if (transform != null) {
                    transformMatrix.reset();
                    transformMatrix.postRotate(transform.rotation, transform.pivotX, transform.pivotY);
                    transformMatrix.postScale(transform.scaleX, transform.scaleY, transform.pivotX, transform.pivotY);
                    float translateX = transform.translateX - (container != null ? container.getTranslationX() : 0.0f);
                    float translateY = transform.translateY - (container != null ? container.getTranslationY() : 0.0f);
                    transformMatrix.postTranslate(translateX, translateY);
                    if (transformMatrix != null) {
                        // The viewport rectangle is copied field by field into displayRect.
                        Rect rectViewPort = playerContainer.getLayerHost().getViewPort();
                        displayRect.left = rectViewPort.left;
                        displayRect.top = rectViewPort.top;
                        displayRect.right = rectViewPort.right;
                        displayRect.bottom = rectViewPort.bottom;
                    }
                }
            }
        };
    }

    @Override
    public RenderDescriptor.RenderDescriptorBuilder getDanmakuSettings() {
        // Delegates to BiliUtils with this service.
        return BiliUtils.isCorePlayerService(this);
    }

    @Override
    public void release2() {
        playerCoreService.removeVideoListener(this);
        playerCoreService.removeStateListener(positionListener);
        playerContainer.getLayerHost().removeObserver(transformListener);
        if (container != null) {
            container.removeOnLayoutChangeListener(layoutListener);
        }
        if (danmakuPlayer != null) {
            danmakuPlayer.setCallbacks(null);
        }
        if (danmakuPlayer != null) {
            DanmakuPlayer danmakuPlayer5 = danmakuPlayer.player;
            if (danmakuPlayer5 != null) {
                // The player is marked RELEASED, with playTime zeroed, before its view is
                // released.
                danmakuPlayer5.playTime = 0L;
                danmakuPlayer5.state = DanmakuPlayer.PlayerState.RELEASED;
                ViewGroup viewGroup = danmakuPlayer5.container;
                DanmakuPlayer2 view = danmakuPlayer5.danmakuView;
                if (view != null) {
                    View view2 = view.getView();
                    danmakuPlayer5.danmakuView.release();
                    if (viewGroup != null) {
                        viewGroup.removeView(view2);
                    }
                    danmakuPlayer5.danmakuView = null;
                }
                danmakuPlayer5.styleConfig = null;
                danmakuPlayer5.container = null;
                if (danmakuPlayer5.dispatcher != null) {
                    danmakuPlayer5.dispatcher.release();
                    danmakuPlayer5.dispatcher = null;
                }
                if (danmakuPlayer5.danmakuContext != null) {
                    DanmakuFilter danmakuFilter = danmakuPlayer5.danmakuContext.filter;
                    if (danmakuFilter != null) {
                        danmakuFilter.release();
                    }
                }
                if (danmakuPlayer5.blockPatterns != null && !danmakuPlayer5.blockPatterns.isEmpty()) {
                    danmakuPlayer5.blockPatterns.clear();
                }
                danmakuPlayer.player = null;
            }
            if (danmakuPlayer.resolver != null) {
                danmakuPlayer.resolver.cancel();
                danmakuPlayer.resolver = null;
            }
        }
        // Only the switch listeners are dropped. loadObservers and eventQueue keep their entries.
        this.switchOnQueue.clear();
    }

    @Override
    public void setPlayerContainer(PlayerContainer container) {
        this.playerContainer = container;
    }
}
