// Stand-in for the video player SDK (TVK player), which cannot be had here: what a player's log lines
// are tagged with (a prefix, the player's life-cycle id, the play task id, and the module).
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKPlayerLogContext {
    private final String mTagPrefix;
    private final String mLifeCycleId;
    private final String mPlayTaskId;
    private final String mModel;

    public TVKPlayerLogContext(String tagPrefix, String lifeCycleId, String playTaskId) {
        this(tagPrefix, lifeCycleId, playTaskId, "");
    }

    public TVKPlayerLogContext(String tagPrefix, String lifeCycleId, String playTaskId, String model) {
        mTagPrefix = tagPrefix;
        mLifeCycleId = lifeCycleId;
        mPlayTaskId = playTaskId;
        mModel = model;
    }

    public String tagPrefix() {
        return mTagPrefix;
    }

    public String lifeCycleId() {
        return mLifeCycleId;
    }

    public String playTaskId() {
        return mPlayTaskId;
    }

    public static String commonPlayerTag(TVKPlayerLogContext context) {
        return context == null ? "TVKPlayer" : commonPlayerTag(context.mTagPrefix, context.mLifeCycleId, context.mPlayTaskId, context.mModel);
    }

    /** "prefix_lifeCycleId_playTaskId_model". */
    public static String commonPlayerTag(String tagPrefix, String lifeCycleId, String playTaskId, String model) {
        return tagPrefix + "_" + lifeCycleId + "_" + playTaskId + "_" + model;
    }
}
