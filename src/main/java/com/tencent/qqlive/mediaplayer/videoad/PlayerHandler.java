/*
 * Receives the ad player's event messages on the owner's handler thread and turns them into state
 * changes on the owning VideoPostrollAdImpl, reports to its AdView and calls on its AdCallback. A
 * prepared event either marks the ad PREPARED and hands the total duration to the callback, or,
 * for a later item in single play, starts the player at once. A completion event ends the ad, or
 * in single play advances adIndex and opens the next item. Error codes report a skip cause to the
 * AdView, release the owner and forward the player's error code; the other codes are only logged.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ads.view.AdView;
import com.tencent.qqlive.mediaplayer.utils.Logger;

/**
 * handleMessage runs on the looper passed in, not on the caller's thread, so the owner fields it
 * touches are also touched from that thread.
 */
@SuppressLint("HandlerLeak") class PlayerHandler extends Handler {

    /**
     * The owner's package-private fields are the only state this handler reads or writes; every
     * branch changes them directly.
     */
    final VideoPostrollAdImpl owner;

    public PlayerHandler(final VideoPostrollAdImpl videoAd, final Looper looper) {
        super(looper);
        this.owner = videoAd;
    }

    @Override
    public void handleMessage(final Message msg) {

        // Stays 0 unless a completion or error path reads the AdView's played duration, so a
        // callback made without an AdView reports 0.
        int playDuration = 0;
        switch (msg.what) {

            // These codes, and the ones logged the same way below, change no state.
            case 20:
            case 21:
            case 22:
            case 23:
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad Info arrives: " + msg.what);
                break;

            case 26:
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_INFO_NOMORE_DATA arrive");
                break;

            case 3:
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
                break;

            case 2:
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "Ad PLAYER_PREPARED arrives: " + msg.what);
                // Without an AdView nothing is reported or started, and the owner stays in
                // whatever state it was in.
                if (null == owner.adView) {
                    Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                            "Ad PLAYER_PREPARED  adView is NULL");
                } else {
                    try {
                        // jointPlay is the static flag set in dealReceivedAdItems; in joint play
                        // one player covers all items, so every prepared event goes through the
                        // handshake below.
                        if (VideoPostrollAdImpl.jointPlay) {
                            // The SDK is told first, then state becomes PREPARED, which is the
                            // state resumeAd needs to attach the view and start.
                            owner.adView.informAdPrepared(); // inform SDK
                            owner.state = AdState.AD_STATE_PREPARED;

                            if (owner.callback != null) {
                                // If the surface isn't ready the callback is held back:
                                // needOpenPlayerOnCreated makes onSurfaceCreated post an
                                // OpenPlayerTask instead.
                                if (null != owner.videoView && !owner.videoView.isSurfaceReady()) {
                                    Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr",
                                            "Ad PLAYER_PREPARED, surface not ready: ");
                                    owner.needOpenPlayerOnCreated = true;
                                } else {
                                    owner.callback.onAdPrepared((long) owner.totalDuration);
                                }
                            }
                        } else {
                            // In single play only the first item, or a reopen after the surface
                            // was recreated, goes through the prepared handshake; later items
                            // start directly so no second onAdPrepared reaches the host.
                            if (owner.adIndex == 0 || owner.continuePending) { // 第一段广告或者surface销毁重建
                                owner.adView.informAdPrepared(); // inform SDK
                                owner.state = AdState.AD_STATE_PREPARED;

                                if (owner.callback != null) {
                                    if (null != owner.videoView && !owner.videoView.isSurfaceReady()) {
                                        Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr",
                                                "Ad PLAYER_PREPARED, surface not ready: ");
                                        owner.needOpenPlayerOnCreated = true;
                                    } else {
                                        owner.callback.onAdPrepared((long) owner.totalDuration);
                                    }
                                }
                            } else {
                                // A pause asked for while this item was preparing leaves it
                                // prepared but not started, with state still PREPARING, so
                                // resumeAd's later-item branch starts it.
                                if (owner.player != null && !owner.pendingPause) {
                                    try {
                                        owner.player.start();
                                        owner.state = AdState.AD_STATE_PLAYING;
                                    } catch (final Exception e) {
                                        Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                                                "Ad start exception!");
                                        e.printStackTrace();
                                        // A failed start is reported with code 2012, the code the
                                        // owner also uses for its own play failures, together with
                                        // the duration played so far.
                                        int playDuration2 = 0;
                                        if (owner.adView != null) {
                                            playDuration2 = owner.adView.getAdPlayedDuration();
                                            owner.adView
                                                    .informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                                        }

                                        // release sets DONE and quits this handler's thread, so no
                                        // more messages are handled after this.
                                        owner.release();

                                        if (owner.callback != null) {
                                            owner.callback.onPlayError(2012, playDuration2);
                                        }
                                    }
                                }
                            }

                        }
                    } catch (final Exception e) {
                        // Any exception from the SDK, the player or the callback is logged and
                        // dropped so the handler thread keeps running.
                        Logger.logException("MediaPlayerMgr", e);
                    }
                }
                break;
            case 0:
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "Ad PLAYER_COMPLETE arrives: " + msg.what);
                // In joint play a single completion means the whole ad has finished.
                if (VideoPostrollAdImpl.jointPlay) {
                    if (owner.adView != null) {
                        playDuration = owner.adView.getAdPlayedDuration();
                        owner.adView.informAdFinished();
                    }

                    // release
                    owner.release();

                    if (owner.callback != null) {
                        owner.callback.onAdFinished(playDuration);
                    }
                } else {
                    // Example: with three items, completions raise adIndex to 1, 2 and then 3;
                    // only the third equals the list size and finishes the ad, the first two open
                    // the next item.
                    owner.adIndex++;
                    if (owner.adIndex == owner.adItems.size()) {
                        if (owner.adView != null) {
                            playDuration = owner.adView.getAdPlayedDuration();
                            owner.adView.informAdFinished();
                        }

                        // release
                        owner.release();

                        if (owner.callback != null) {
                            owner.callback.onAdFinished(playDuration);
                        }
                    } else {
                        // playSinglePlay sets PREPARING and opens adItems[adIndex] with a new
                        // player, so that item's prepared event takes the later-item branch above.
                        owner.playSinglePlay();
                    }
                }

                break;

            case 1:
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
                break;

            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1014:
            case 2000:
            case 2001:
            case 2005:
            case 2006:
            case 2007:
            case 2011:
            case 2012:
            case 2013:
            case 2041:
            case 2042:

                Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad Err arrives: " + msg.what);
                // Without an AdView the owner is released and the player's error code is forwarded
                // with a played duration of 0.
                if (null == owner.adView) {
                    Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad Err arrives: " + msg.what
                            + ", " + "adView is null");

                    owner.release();

                    // notify error
                    if (owner.callback != null) {
                        int errorCode = 0;
                        // release does not clear player, so its error code can still be read after
                        // release.
                        if (owner.player != null) {
                            errorCode = owner.player.getErrorCode();
                        }

                        owner.callback.onPlayError(errorCode, playDuration);
                    }

                } else {
                    playDuration = owner.adView.getAdPlayedDuration();

                    // These five codes are reported to the SDK as stuck playback; every other
                    // error code is reported as a failed one.
                    if (2042 == msg.what
                            || 2041 == msg.what
                            || 1011 == msg.what
                            || 1010 == msg.what
                            || 1009 == msg.what) {
                        owner.adView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
                    } else {
                        owner.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }

                    // release
                    owner.release();

                    // notify error
                    if (owner.callback != null) {
                        int errorCode = 0;
                        if (owner.player != null) {
                            errorCode = owner.player.getErrorCode();
                        }

                        owner.callback.onPlayError(errorCode, playDuration);
                    }
                }

                break;

            case 4:
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
                break;
            default:
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "Ad other msg arrives: " + msg.what);
                break;
        }
    }

}
