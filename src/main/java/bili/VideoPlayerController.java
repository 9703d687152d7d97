/*
 * Defines the contract for a video player controller: adding and removing listeners, reading play
 * state, playlist, current index and current video, setting the play mode, seeking and stopping.
 * PlayerListener receives resolve outcomes and events for the start, completion and change of
 * whole media items and of the video items inside them. ResolveCallback reports resolve results,
 * empty results, and the prepare, release, start and change of items.
 */
package bili;

import android.content.Context;

import java.util.List;

public interface VideoPlayerController extends TaskCallback {
    void addListener(PlayerListener listener);

    void removeListener(PlayerListener listener);

    MediaItem.MediaConfig getPlayState();

    SceneFactory getPlaylist();

    int getCurrentIndex();

    MediaItem getCurrentVideo();

    void setPlayMode(ItemAdapterBase item);

    ItemAdapterBase getPlayerConfig();

    void seekTo(int i, int i1);

    void stopPlayback();

    interface PlayerListener {
        /**
         * A failure is reported together with the context, the media item, its config and the list
         * of plugin tasks.
         */
        void onResolveFailed(Context context, MediaItem mediaItem, MediaItem.MediaConfig mediaConfig, List<? extends Task<?, ?>> plugins);

        void onResolveSucceed();

        void onVideoCompleted(MediaItem mediaItem);

        void onAllVideoCompleted();

        void onVideoStart(MediaItem mediaItem);

        void onVideoItemStart(VideoItemBody videoItem, MediaItem mediaItem);

        void onVideoItemCompleted(VideoItemBody videoItem, MediaItem mediaItem);

        /**
         * The change notice carries both the old and the new media item.
         */
        void onVideoWillChange(MediaItem oldMediaItem, MediaItem newMediaItem);

        /**
         * The video-item change notice carries the old and new video items together with the media
         * item that contains them.
         */
        void onVideoItemWillChange(VideoItemBody oldVideoItem, VideoItemBody newVideoItem, MediaItem mediaItem);

        void onVideoSetChanged();

        void onVideoSetWillChange();
    }

    interface ResolveCallback {
        void onResolveResult(MediaItem mediaItem, MediaItem.MediaConfig mediaConfig, List<? extends Task<?, ?>> plugins);

        void onEmpty();

        void onVideoPrepared(MediaItem mediaItem);

        void onVideoReleased(MediaItem mediaItem);

        void onItemPrepared(VideoItemBody videoItem, MediaItem mediaItem);

        void onItemStarted(VideoItemBody videoItem, MediaItem mediaItem);

        void onItemChanged(VideoItemBody oldItem, VideoItemBody newItem, MediaItem mediaItem);
    }
}
