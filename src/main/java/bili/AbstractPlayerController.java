/*
 * Declares the playback contract that subclasses implement: loading and binding a MediaItem,
 * looking up a MediaResource by position, playing, releasing and reporting state. The class itself
 * only holds four public fields for the container, the event dispatcher, the resolve service and
 * the core service, and these must be assigned from outside before the final getters run. Each
 * getter returns its field, or, when the field is null, passes the field's name to f65.h and then
 * throws, so none of them returns null.
 */
package bili;

import tv.danmaku.model.MediaResource;

/**
 * 视频播放器抽象控制器基类。
 * <p>
 * 定义视频播放控制的核心接口，包括媒体项加载、媒体资源获取、播放/释放等操作，
 * 以及核心播放服务和解析服务的管理。子类需实现具体的播放控制逻辑。
 */
public abstract class AbstractPlayerController {

    /**
     * 加载指定的视频媒体项到播放器。
     *
     * @param item 媒体项对象
     * @param pageModel 视频详情模型
     */
    public abstract void loadItem(MediaItem item, ItemAdapterBase pageModel);

    /**
     * 绑定媒体项到播放器。
     *
     * @param item 媒体项对象
     */
    public abstract void bindItem(MediaItem item);

    /**
     * 获取指定位置的媒体资源。
     *
     * @param position 播放列表中的位置
     * @return 媒体资源对象
     */
    public abstract MediaResource getMediaResource(int position);

    /**
     * 获取当前正在播放的媒体项。
     *
     * @return 当前媒体项
     */
    public abstract MediaItem getCurrentItem();

    /**
     * 获取视频播放状态信息。
     *
     * @return 播放状态对象
     */
    public abstract VideoItemBody getState();

    /**
     * 获取当前播放位置。
     *
     * @return 当前播放位置
     */
    public final int getCurrentPosition() {
        // The position comes from the container's own core service, not from mPlayerCoreService,
        // so the two can disagree if they are assigned separately.
        ResultData playerContainer = mPlayerContainer;
        if (playerContainer == null) {
            f65.h("mPlayerContainer");
            // Throwing null raises a NullPointerException if f65.h returns, so an unset container
            // never reaches the call below.
            throw null;
        }
        return playerContainer.getCoreService().getCurrentPosition();
    }

    /**
     * 判断播放器是否正在播放。
     *
     * @return true 表示正在播放
     */
    public abstract boolean isPlaying();

    /**
     * 开始播放视频。
     */
    public abstract void play();

    /**
     * 释放播放器相关资源。
     */
    public abstract void release();

    /**
     * 设置当前播放的媒体项。
     *
     * @param item 媒体项对象
     */
    public abstract void setCurrentItem(MediaItem item);

    /**
     * 获取播放器容器。
     *
     * @return PlayerContainer 实例
     */
    public final ResultData getPlayerContainer() {
        ResultData playerContainer = mPlayerContainer;
        if (playerContainer != null) {
            return playerContainer;
        }
        // Reached only when the container was never assigned; the string passed is the field's own
        // name, so the failure points at that field.
        f65.h("mPlayerContainer");
        throw null;
    }

    /**
     * 获取核心播放服务。
     *
     * @return PlayerCoreService 实例
     */
    public final PlayerControl getPlayerCoreService() {
        PlayerControl coreService = mPlayerCoreService;
        if (coreService != null) {
            return coreService;
        }
        f65.h("mPlayerCoreService");
        throw null;
    }

    /**
     * 获取播放解析服务。
     *
     * @return PlayerResolveService 实例
     */
    public final ReportService getPlayerResolveService() {
        ReportService resolveService = mPlayerResolveService;
        if (resolveService != null) {
            return resolveService;
        }
        f65.h("mPlayerResolveService");
        throw null;
    }

    /**
     * 获取视频播放事件分发器。
     *
     * @return 事件分发器实例
     */
    public final VideoPlayEventHub.ResolveCallback getEventDispatcher() {
        VideoPlayEventHub.ResolveCallback eventDispatcher = mVideoPlayEventDispatcher;
        if (eventDispatcher != null) {
            return eventDispatcher;
        }
        f65.h("mVideoPlayEventDispatcher");
        throw null;
    }

    /** 播放器容器 */
    public ResultData mPlayerContainer;

    /** 视频播放事件分发器 */
    public VideoPlayEventHub.ResolveCallback mVideoPlayEventDispatcher;

    /** 播放解析服务 */
    public ReportService mPlayerResolveService;

    /** 核心播放服务 */
    public PlayerControl mPlayerCoreService;

}
