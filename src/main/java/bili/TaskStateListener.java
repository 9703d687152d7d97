/*
 * Starts playback once a media resource has loaded. When a MediaResourceLoader task succeeds with
 * a non-null resource, it builds a config from the player core and plays that resource. Every
 * other callback only passes its arguments to Preconditions.checkNotNullParameter, and onRelease
 * does nothing.
 */
package bili;

import java.util.List;

import tv.danmaku.model.MediaResource;

public final class TaskStateListener implements ListChangeListener {
    /**
     * The player, autoplay flag, config and start position are fixed at construction and read only
     * when a task succeeds.
     */
    public final PlayerContainer player;
    public final boolean autoPlay;
    public final MediaItem.MediaConfig config;
    public final int startPosition;


    @Override
    public void onTaskStart(FlowTask<?, ?> task) {
        Preconditions.checkNotNullParameter(task, "task");
    }

    @Override
    public void onTaskProgress(FlowTask<?, ?> task) {
        Preconditions.checkNotNullParameter(task, "task");
    }

    @Override
    public void onTaskPause(FlowTask<?, ?> task) {
        Preconditions.checkNotNullParameter(task, "task");
    }

    @Override
    public void onTaskSucceed(FlowTask<?, ?> task) {
        Preconditions.checkNotNullParameter(task, "task");
        // Other successful task kinds, and loaders whose resource is null, start nothing.
        if (task instanceof MediaResourceLoader) {
            MediaResource resource = ((MediaResourceLoader) task).getMediaResource();
            if (resource != null) {
                // The flag passed to play is true if autoPlay is set or the core's state equals 4.
                boolean uiMode = this.player.getPlayerCore().getState() == 4 || this.autoPlay;
                ResourceCallback.ResourceConfig resourceConfig = this.player.getPlayerCore().newConfigBuilder();
                this.config.getMediaInfo();
                // The config sets progress to 0 and paused to false. startPosition is widened from
                // int to long, so 15000 becomes 15000L.
                resourceConfig.progress = 0L;
                resourceConfig.paused = Boolean.FALSE;
                resourceConfig.startPosition = (long) this.startPosition;
                ResourceCallback resourceCallback = resourceConfig.build();
                // The same core that built the config plays the resource with it.
                this.player.getPlayerCore().play(resource, uiMode, resourceCallback);
            }
        }

    }

    @Override
    public void onTaskError(FlowTask<?, ?> task) {
        Preconditions.checkNotNullParameter(task, "task");
    }

    @Override
    public void onBatchFinished(List<? extends FlowTask<?, ?>> succeedTasks, List<? extends FlowTask<?, ?>> canceledTasks,
            List<? extends FlowTask<?, ?>> errorTasks) {
        Preconditions.checkNotNullParameter(succeedTasks, "succeedTasks");
        Preconditions.checkNotNullParameter(canceledTasks, "canceledTasks");
        Preconditions.checkNotNullParameter(errorTasks, "errorTasks");
    }

    @Override
    public void onRelease() {
        
    }

    public TaskStateListener(PlayerContainer player, boolean autoPlay, MediaItem.MediaConfig config, int startPosition) {
        super();
        this.player = player;
        this.autoPlay = autoPlay;
        this.config = config;
        this.startPosition = startPosition;
    }
}
