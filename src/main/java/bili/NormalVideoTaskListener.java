/*
 * Listens to a resolve task group for a normal video and acts on the shared
 * NormalVideoPlayHandler. onTaskSucceed hands a resolved MediaResource to the player with the
 * stored quality and config. onBatchFinished clears the resolving flag and starts a follow-up
 * resolve when autoStart is set; if any running task failed, it pauses playback and reports the
 * failure. onRelease cancels through the handler's group manager; the start, pause, progress and
 * error callbacks only check their argument.
 */
package bili;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import tv.danmaku.model.MediaResource;

public final class NormalVideoTaskListener implements ListChangeListener {
    public final NormalVideoPlayHandler playHandler;
    /**
     * Quality level given at construction; zero or below is sent to the player as 0.
     */
    public final int quality;
    /**
     * Config this listener resolves for. onTaskSucceed fills in its aid and cid, and failures are
     * reported against it.
     */
    public final MediaItem.MediaConfig resolveConfig;
    public final MediaItem mediaItem;

    @Override
    public void onTaskError(Task<?, ?> task) {
        Preconditions.checkParamNotNull(task, "task");
        Preconditions.checkParamNotNull(task, "task");
    }

    @Override
    public void onTaskPause(Task<?, ?> task) {
        Preconditions.checkParamNotNull(task, "task");
    }

    @Override
    public void onTaskProgress(Task<?, ?> task) {
        Preconditions.checkParamNotNull(task, "task");
    }

    @Override
    public void onTaskStart(Task<?, ?> task) {
        Preconditions.checkParamNotNull(task, "task");
        Preconditions.checkParamNotNull(task, "task");
    }

    @Override
    public void onBatchFinished(List<? extends Task<?, ?>> succeedTasks, List<? extends Task<?, ?>> canceledTasks, List<? extends Task<?, ?>> errorTasks) {
        Preconditions.checkParamNotNull(succeedTasks, "succeedTasks");
        Preconditions.checkParamNotNull(canceledTasks, "canceledTasks");
        Preconditions.checkParamNotNull(errorTasks, "errorTasks");
        this.playHandler.isResolving = false;
        // When autoStart was requested, a new resolve is built from the default adapter for the
        // handler's current media item. autoStart is then cleared at the end, whichever path ran.
        if (this.playHandler.autoStart) {
            AndroidLogger.info("NormalVideoPlayHandler", "updateMediaResource, autoStart:" + false);
            if (this.playHandler.isResolving) {
                AndroidLogger.info("NormalVideoPlayHandler", "main entry is resolving, update media resource latter");
                this.playHandler.autoStart = true;
            } else {
                ItemAdapterBase defaultAdapter = this.playHandler.defaultAdapter;
                if (defaultAdapter != null) {
                    String token = this.playHandler.summaryToken;
                    // A pending summary token is handed to the report service once and then
                    // cleared, so it is applied only a single time.
                    if (!TextUtils.isEmpty(token)) {
                        ReportService reportService = this.playHandler.getReportService();
                        Preconditions.checkNotNull(token);
                        reportService.setToken(token);
                        this.playHandler.summaryToken = null;
                    }
                    MediaItem mediaItem = this.playHandler.mediaItem;
                    if (mediaItem != null && this.playHandler.videoItemBody != null) {
                        Preconditions.checkNotNull(mediaItem);
                        VideoItemBody videoItemBody = this.playHandler.videoItemBody;
                        Preconditions.checkNotNull(videoItemBody);
                        // Picks the config at videoItemBody.count from the adapter. A null config
                        // means nothing is resolved and the player is left untouched.
                        MediaItem.MediaConfig config = defaultAdapter.getItemAnchor(mediaItem, videoItemBody.count);
                        if (config != null) {
                            NormalVideoPlayHandler normalVideoPlayHandler = this.playHandler;
                            int resolvedQuality = normalVideoPlayHandler.quality();
                            AndroidLogger.info("NormalVideoPlayHandler", "update media resource resolving, quality:" + resolvedQuality);
                            // A quality above 0 overrides maxCount; 0 or less keeps the value the
                            // adapter gave.
                            if (resolvedQuality > 0) {
                                config.maxCount = resolvedQuality;
                            }
                            // The playback position is read before the player is reset, then
                            // passed to the new TaskStateListener.
                            int currentPosition = this.playHandler.getPlayerContext().getPlayer().getCurrentPosition();
                            Task loader = this.playHandler.getPlayerContext().getServices().getTaskFactory().createResolveTask(this.playHandler.getPlayerContext().entry, config);
                            this.playHandler.getMediaPlayer().reset();
                            // The error scan at the end of this method pauses playback only for
                            // failed tasks whose running flag is set.
                            loader.running = true;
                            ResolveTaskGroup resolveTaskGroup = new ResolveTaskGroup(BiliUtils.singletonList(loader));
                            resolveTaskGroup.listener = new TaskStateListener(normalVideoPlayHandler, false, config, currentPosition);
                            // The summary returned for the new group replaces summaryToken. A
                            // later batch hands it to the report service.
                            this.playHandler.summaryToken = this.playHandler.getReportService().getSummary(resolveTaskGroup);
                        }
                    }
                }
            }
            this.playHandler.autoStart = false;
        }
        // Each failed task with running set pauses the player. The failure is then reported once,
        // with the whole error list, against this listener's media item and config.
        Iterator it = errorTasks.iterator();
        boolean playFailed = false;
        while (it.hasNext()) {
            if (((Task) it.next()).running) {
                AndroidLogger.error("NormalVideoPlayHandler", "has primary task resolve failed, failed!!!");
                this.playHandler.getMediaPlayer().pause();
                playFailed = true;
            }
        }
        if (playFailed) {
            this.playHandler.getTaskGroupManager().reportFailure(this.mediaItem, this.resolveConfig, (List) errorTasks);
        }
        this.playHandler.getClass();
    }

    public NormalVideoTaskListener(NormalVideoPlayHandler normalVideoPlayHandler, int i, MediaItem.MediaConfig mediaConfig, MediaItem mediaItem) {
        this.playHandler = normalVideoPlayHandler;
        this.quality = i;
        this.resolveConfig = mediaConfig;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onRelease() {
        // Calls cancelAll on the handler's task group manager rather than cancelling a single
        // task.
        this.playHandler.getTaskGroupManager().cancelAll();
    }

    @Override
    public void onTaskSucceed(Task<?, ?> task) {
        Preconditions.checkParamNotNull(task, "task");
        // Only MediaResourceLoader tasks yield a resource; any other successful task, or a null
        // result, does nothing.
        if (task instanceof MediaResourceLoader) {
            MediaResource result = ((MediaResourceLoader) task).getResult();
            if (result != null) {
                int normalVideoQuality = this.quality;
                if (normalVideoQuality <= 0) {
                    normalVideoQuality = 0;
                }
                MediaItem.MediaConfig mediaConfig = this.resolveConfig;
                // For PlayableParams configs, aid and cid are parsed from the resource's ids, and
                // an id that parses to null is set to 0.
                if (mediaConfig instanceof PlayableParams) {
                    Long aid = NumberParser.parseLongOrNull(result.getAid());
                    ((PlayableParams) mediaConfig).aid = aid != null ? aid.longValue() : 0L;
                    Long cid = NumberParser.parseLongOrNull(result.getCid());
                    ((PlayableParams) this.resolveConfig).cid = cid != null ? cid.longValue() : 0L;
                }
                ResourceCallback.ResourceConfig newResourceConfig = this.playHandler.getMediaPlayer().newResourceConfig();
                this.resolveConfig.createSize().getClass();
                // Playback starts at offset 0 with caching off, at the clamped quality; for
                // example, a quality of -1 is sent as 0.
                newResourceConfig.startOffset = 0L;
                newResourceConfig.useCache = Boolean.FALSE;
                newResourceConfig.qualityLevel = (long) normalVideoQuality;
                ResourceCallback callback = newResourceConfig.build();
                this.playHandler.getMediaPlayer().playResource(result, result.getAutoStart(), callback);
                // After the resource is handed to the player, the tracker's entry id is set from
                // the built config.
                this.playHandler.getPlayerContext().getTracker().setEntryId(this.resolveConfig.build());
            }
        }
    }
}
