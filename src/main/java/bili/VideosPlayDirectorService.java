/*
 * Directs playback of the MediaItems supplied by an ItemAdapterBase. Each item is played by the
 * handler stored in handlers under the item's index field, and the handler's callbacks are passed
 * on as events through eventQueue to the registered PlayerListeners. onResponse must store the
 * container before dispatchPlayState, which registers a VideoPlayController under key 2 and hooks
 * the state listener and resolver into the core service. A seekTo made before setPlayMode supplies
 * a source is kept in pendingIndex and replayed once a source is set. While a state-6 callback is
 * running, seekTo and stopPlayback repost themselves to a later loop; onComplete tears everything
 * down.
 */
package bili;

import android.util.SparseArray;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tv.danmaku.model.MediaResource;

public final class VideosPlayDirectorService implements VideoPlayerController, VideoPlayerController.ResolveCallback, ItemAdapterBase.SelectionListener {
    /**
     * Item currently loaded. onCheckedChanged(true) moves it into pendingVideo and nulls it.
     */
    public MediaItem currentVideo;
    /**
     * Keeps the previous current item after a reset, so the next seekTo can still report a change
     * from it; seekTo clears it.
     */
    public MediaItem pendingVideo;
    public PlayerContainer playerContainer;
    public PlayerControl playerCoreService;
    public ItemAdapterBase dataSource;
    /**
     * Index requested while no source was set; -1 means none. It is replayed by setPlayMode and
     * also considered by onCheckedChanged(false).
     */
    public int pendingIndex = -1;
    /**
     * Keyed by MediaItem.index, not by list position.
     */
    public final SparseArray<AbstractPlayerController> handlers = new SparseArray<>();
    /**
     * Holds the listeners added through addListener and receives each event notifier passed to
     * flushPending.
     */
    public final DeferredList eventQueue = BiliUtils.wrapList(new LinkedList<>());
    /**
     * True only while the state-6 callback runs. seekTo and stopPlayback check it and defer
     * themselves to a later loop while it is set.
     */
    public boolean handlingComplete;
    public boolean processCompleteAction = true;
    /**
     * List position of currentVideo. onVideoPrepared compares it with the item count to detect the
     * last video.
     */
    public int currentIndex;
    /**
     * Returned by getCurrentIndex. This class only ever assigns -1 to it.
     */
    public int itemIndex = -1;
    public SceneFactory playbackStrategy = new PlayableSourceFactory();
    public final PlayerStateListener playerStateListener = new PlayerStateListener() {
        @Override
        public void onPlayerStateChanged(int newState) {
            // Only state 6 is acted on, the state this listener is registered for in
            // dispatchPlayState.
            if (newState == 6) {
                handlingComplete = true;
                if (currentVideo != null) {
                    // On state 6, the current handler's item is reported as started, and the video
                    // is also reported as prepared when the handler is not playing.
                    AbstractPlayerController handler = getPlayerHandler(currentVideo.index);
                    if (handler != null) {
                        VideoItemBody item = handler.getState();
                        if (item != null) {
                            MediaItem video = handler.getCurrentItem();
                            if (video != null) {
                                handler.eventDispatcher.onItemStarted(item, video);
                                if (!handler.checkPlaying()) {
                                    handler.eventDispatcher.onVideoPrepared(video);
                                }
                            }
                        }
                        handlingComplete = false;
                    }
                }
                // Clears the flag on every path, including when there is no current video or
                // handler, so deferred calls stop reposting.
                handlingComplete = false;
            }
        }
    };
    /**
     * Registered with the core service in dispatchPlayState. It returns the current video's
     * handler resource for the player type, or null when there is no current video or handler.
     */
    public final MediaResourceResolver mediaResourceResolver = new MediaResourceResolver() {
        @Override
        public MediaResource resolve(int playerType) {
            MediaItem video = currentVideo;
            MediaResource result = null;
            if (video != null) {
                itemIndex = -1;

                AbstractPlayerController handler = handlers.get(video.index);
                if (handler != null) {
                    result = handler.getMediaResource(playerType);
                }
            }
            return result;
        }
    };

    /**
     * Returns null and logs an error when no handler is registered for the key.
     */
    public final AbstractPlayerController getPlayerHandler(int type) {
        AbstractPlayerController playerHandler = handlers.get(type);
        if (playerHandler == null) {
            AndroidLogger.error("VideosPlayDirectorService", "not found playerHandler for type = " + type);
            return null;
        }
        return playerHandler;
    }

    @Override
    public void dispatchPlayState(PlayerState state) {
        AbstractPlayerController handler = new VideoPlayController();
        handlers.append(2, handler);
        handler.playerContainer = playerContainer;
        handler.playerCoreService = playerContainer.getPlayerCoreService();
        handler.resolveService = handler.playerContainer.getPlayerResolveService();
        handler.eventDispatcher = this;
        playerCoreService = playerContainer.getPlayerCoreService();
        playerCoreService.setPlaylistItems(playerStateListener, 6);

        playerCoreService.setSubtitleOptions(mediaResourceResolver);
    }

    @Override
    public void seekTo(int index, int offset) {
        // With no source yet, only the index is remembered; setPlayMode replays it once a source
        // arrives.
        if (dataSource == null) {
            pendingIndex = index;
            return;
        }

        AndroidLogger.info("VideosPlayDirectorService", "play video:{index: " + index + ", itemIndex: " + offset + "}");
        if (handlingComplete) {
            AndroidLogger.info("VideosPlayDirectorService", "handling complete this moment, run in next loop");
            // The retry passes only the index, so the offset given here is not carried over.
            ThreadUtils.getHandler(0).post(new Runnable() {
                @Override
                public final void run() {
                    PlayDirector.DefaultImpls.seekTo$default(VideosPlayDirectorService.this, index, 0, 2, null);
                }
            });
            return;
        }

        int itemCount = dataSource.getItemCount();
        // Out-of-range indexes are only logged and change nothing; for example, with 5 items both
        // -1 and 5 are rejected.
        if (index < 0) {
            AndroidLogger.warn("VideosPlayDirectorService", "index = " + index + "\u4e0d\u80fd\u5c0f\u4e8e0");
        } else if (index >= itemCount) {
            AndroidLogger.warn("VideosPlayDirectorService", "index = " + index + "\u4e0d\u80fd\u5927\u4e8evideos\u7684\u603b\u957f\u5ea6: " + itemCount);
        } else {
            MediaItem item = dataSource.getItem(index);
            if (item != null) {
                // An item with no handler for its index aborts the call before any state or event
                // changes.
                AbstractPlayerController oldWorker = handlers.get(item.index);
                if (oldWorker == null) {
                    AndroidLogger.error("VideosPlayDirectorService", "not found playerHandler for type = " + item.index);
                    return;
                }

                // After a reset currentVideo is null, so the change is reported from pendingVideo
                // instead; with neither set, no change event is sent.
                if (currentVideo != null) {
                    eventQueue.flushPending(new VideoChangeNotifier<>(currentVideo, item));
                } else if (pendingVideo != null) {
                    eventQueue.flushPending(new VideoChangeNotifier<>(pendingVideo, item));
                }

                pendingVideo = null;
                // The offset is applied only when 0 <= offset < indexOfItem(item); for example, if
                // indexOfItem returns 3, offset 2 sets sizeHint to 2, while -1 or 3 leaves the
                // item untouched.
                if (offset >= 0 && offset < dataSource.indexOfItem(item)) {
                    item.sizeHint = offset;
                    item.hasAudio = false;
                }

                currentVideo = item;
                currentIndex = index;
                // onVideoPrepared sets this to true, and stopPlayback checks it before emitting a
                // start event.
                item.hasVideo = false;
                itemIndex = -1;

                // play
                oldWorker.loadItem(item, dataSource);
            }
        }
    }

    @Override
    public void onCheckedChanged(boolean reset) {
        if (reset) {
            eventQueue.flushPending(ResetEvent.INSTANCE);
            if (currentVideo != null) {
                AbstractPlayerController handler = handlers.get(currentVideo.index);
                if (handler != null) {
                    handler.bindItem(currentVideo);
                }
                // Keeping the item lets the next seekTo report the change from it. currentIndex
                // becomes 0, and any pending request is dropped.
                pendingVideo = currentVideo;
                currentVideo = null;
                currentIndex = 0;
                pendingIndex = -1;
            }
        } else {
            ItemAdapterBase source = dataSource;
            if (source == null) {
                // Without a source, this returns before the reset and set events are emitted.
                return;
            }
            eventQueue.flushPending(ResetEvent.INSTANCE);

            int itemCount = source.getItemCount();
            boolean matched = false;
            // The loop does not stop at the first match; with duplicate equal items, each one is
            // processed and the last one sets currentIndex.
            for (int i = 0; i < itemCount; i++) {
                MediaItem item = source.getItem(i);
                if (item != null && Preconditions.areEqual(item, currentVideo)) {
                    currentIndex = i;
                    AbstractPlayerController newWorker = handlers.get(item.index); // newly matched worker
                    AbstractPlayerController oldWorker = null; // currently tracked worker
                    if (currentVideo != null) {
                        oldWorker = handlers.get(currentVideo.index);
                    }

                    // A different handler means the old one is rebound to the previous item and
                    // the new one loads the match; with the same handler, only its current item is
                    // replaced.
                    if (!Preconditions.areEqual(oldWorker, newWorker)) {
                        // match a different worker
                        if (currentVideo != null && oldWorker != null) {
                            oldWorker.bindItem(currentVideo);
                        }

                        // play the matched item
                        if (newWorker != null) {
                            newWorker.loadItem(item, source);
                        }
                    } else if (newWorker != null) {
                        // update MediaItem
                        newWorker.setCurrentItem(item);
                    }

                    // save current item
                    currentVideo = item;
                    matched = true;
                }
            }

            // Reads as (no match and a current video) or a pending index. For example, if the
            // current video vanished and pendingIndex is -1, playback seeks to 0; if pendingIndex
            // is 4, it seeks to 4 whether or not a match was found.
            if (!matched && currentVideo != null || pendingIndex >= 0) {
                PlayDirector.DefaultImpls.seekTo$default(this, pendingIndex < 0 ? 0 : pendingIndex, 0, 2, null);
            }
        }

        eventQueue.flushPending(VideoSetNotifier.instance);
    }

    @Override
    public ServiceManager.ServiceConfig getServiceConfig() {
        return BiliUtils.createServiceConfig(this);
    }

    @Override
    public MediaConfig getPlayState() {
        MediaConfig config = null;
        if (currentVideo != null) {
            ItemAdapterBase source = dataSource;
            if (source != null) {
                config = source.getItemAnchor(currentVideo, currentVideo.sizeHint);
            }
        }

        return config;
    }

    @Override
    public void onVideoPrepared(MediaItem video) {
        video.hasVideo = true;
        eventQueue.flushPending(new VideoCompletedNotifier<>(video));
        int size = dataSource != null ? dataSource.getItemCount() : 0;
        if (currentIndex + 1 >= size) {
            eventQueue.flushPending(CompletedVideoConsumer.INSTANCE);
        }
    }

    @Override
    public void onComplete() {
        int size = handlers.size();

        for (int i = 0; i < size; ++i) {
            AbstractPlayerController handler = handlers.valueAt(i);
            if (handler != null) {
                handler.play();
            }
        }

        handlers.clear();
        eventQueue.clear();
        playerCoreService.setPlaylistItem(playerStateListener);

        playerCoreService.setSubtitleOptions(null);
        if (dataSource != null) {
            dataSource.observerList.remove(this);
        }
        dataSource = null;
    }

    @Override
    public void stopPlayback() {
        if (handlingComplete) {
            AndroidLogger.info("VideosPlayDirectorService", "handling complete this moment, run in next loop");
            ThreadUtils.getHandler(0).post(new Runnable() {
                @Override
                public final void run() {
                    stopPlayback();
                }
            });
            return;
        } else {
            AndroidLogger.info("VideosPlayDirectorService", "replay current videoItem...");
            if (currentVideo == null) {
                AndroidLogger.error("VideosPlayDirectorService", "mCurrentVideo must not be null!!");
                return;
            }

            AbstractPlayerController playerHandler = handlers.get(currentVideo.index);
            if (playerHandler == null) {
                AndroidLogger.error("VideosPlayDirectorService", "something error!!can not found a VideoPlayHandler match with mCurrentVideo = " + currentVideo);
                return;
            }

            if (currentVideo.hasVideo) {
                currentVideo.hasVideo = false;
                eventQueue.flushPending(new VideoStartNotifier<>(currentVideo));
            }

            playerHandler.release();
        }
    }

    @Override
    public void setPlayMode(ItemAdapterBase dataSource) {
        AndroidLogger.info("VideosPlayDirectorService", "set playerDataSource...");
        if (Preconditions.areEqual(dataSource, this.dataSource)) {
            AndroidLogger.info("VideosPlayDirectorService", "source is current PlayerDataSource, do nothing");
            return;
        }

        ItemAdapterBase oldDataSource = this.dataSource;
        if (oldDataSource != null) {
            oldDataSource.observerList.remove(this);
        }

        this.dataSource = dataSource;
        if (!dataSource.observerList.contains(this)) {
            // This service is registered before notifying, so the loop below also reaches its own
            // onCheckedChanged(true).
            dataSource.observerList.add(this);
        }

        if (pendingIndex >= 0) {
            // State 4 leads to a pause before the pending seek.
            if (playerCoreService.getState() == 4) {
                playerCoreService.pause();
            }
            PlayDirector.DefaultImpls.seekTo$default(this, pendingIndex, 0, 2, null);
            // Cleared after the seek, which no longer stores the index because a source is now
            // set.
            pendingIndex = -1;
        } else {
            ItemAdapterBase dataSource2 = this.dataSource;
            if (dataSource2 != null) {
                Iterator<ItemAdapterBase.SelectionListener> iterator = dataSource2.observerList.iterator();

                while (iterator.hasNext()) {
                    // Every observer of the new source is told to reset.
                    iterator.next().onCheckedChanged(true);
                }
            }
        }
    }

    @Override
    public void onResolveResult(MediaItem video, MediaConfig playableParams, List<? extends Task<?, ?>> errorTasks) {
        eventQueue.flushPending(new EventConsumer() {
            @Override
            public void apply(Object listener) {
                VideoPlayerController.PlayerListener playerListener = (VideoPlayerController.PlayerListener) listener;
                playerListener.onResolveFailed(playerContainer.host, video, playableParams, errorTasks);
            }
        });
    }

    @Override
    public void onResponse(PlayerContainer playerContainer) {
        // Must run before dispatchPlayState, which reads this container.
        this.playerContainer = playerContainer;
    }

    @Override
    public void onEmpty() {
        eventQueue.flushPending(ResolveSucceedNotifier.INSTANCE);
    }

    @Override
    public MediaItem getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public int getCurrentIndex() {
        return itemIndex;
    }

    @Override
    public void onVideoReleased(MediaItem video) {
        eventQueue.flushPending(new VideoStartNotifier<>(video));
    }

    @Override
    public void onItemPrepared(VideoItemBody item, MediaItem video) {
        // The container's event dispatcher is flushed before the item-start event is emitted.
        playerContainer.getEventDispatcher().flush();
        eventQueue.flushPending(new VideoItemStartNotifier<>(item, video));
    }

    @Override
    public void onItemStarted(VideoItemBody item, MediaItem video) {
        eventQueue.flushPending(new VideoItemCompletedNotifier<>(item, video));
        if (!processCompleteAction) {
            AndroidLogger.info("VideosPlayDirectorService", "do not process complete action");
        }
    }

    @Override
    public ItemAdapterBase getPlayerConfig() {
        return dataSource;
    }

    @Override
    public SceneFactory getPlaylist() {
        return playbackStrategy;
    }

    @Override
    public void onItemChanged(VideoItemBody oldItem, VideoItemBody newItem, MediaItem video) {
        eventQueue.flushPending(new VideoItemWillChangeNotifier<>(oldItem, newItem, video));
    }

    @Override
    public void removeListener(VideoPlayerController.PlayerListener listener) {
        eventQueue.remove(listener);
    }

    @Override
    public void addListener(VideoPlayerController.PlayerListener listener) {
        eventQueue.add(listener);
    }
}
