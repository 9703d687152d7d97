/*
 * Handles ad player messages for a VideoPreAdImpl on the given Looper, reading and changing the
 * owner's fields directly. A prepared message (2) marks the ad prepared and reports onAdPrepared.
 * In single-layer play past the first item, it starts that item unless a pause is pending, there
 * is no player, or a landing view is open. Completion (0) either advances items or sets
 * AD_STATE_DONE, and error codes release resources and report onAdError. Message 26 also serves as
 * the download-finished notice, which is guarded by mHaveNotified together with
 * PreAdDownloadCallback and PreAdNotifyTask.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ads.view.AdView.SkipCause;
import com.tencent.qqlive.mediaplayer.utils.Logger;

@SuppressLint("HandlerLeak")
class PreAdMessageHandler extends Handler {

	/**
	 * The pre-roll ad whose fields every case reads and writes; the handler holds nothing else.
	 */
	final VideoPreAdImpl owner;

	public PreAdMessageHandler(VideoPreAdImpl impl, Looper looper) {
		super(looper);
		owner = impl;
	}

	@Override
	public void handleMessage(Message msg) {
    	// Played duration for the listener; it stays 0 when no ad view can report it.
    	int duration = 0;
        switch (msg.what) {
            case 2:
            	Logger.log("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_PREPARED arrives: " + msg.what);
            	
            	try {
                    if (null == owner.mAdView) {
                		Logger.log("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad PLAYER_PREPARED  adView is NULL");
                        break;
            		}

	                // Unlike the mid-roll handler, no countdown is started here: preparing only
	                // informs the ad view, sets the state and reports mAdDuration.
	                if (owner.mUseJointPlay) {
	                	owner.mAdView.informAdPrepared();
	                	owner.mState = VideoPreAdImpl.AdState.AD_STATE_PREPARED;
	                	if (owner.listener != null) {
	                		// While the surface is not ready, onAdPrepared is not sent;
	                		// mOpenPlayerOnCreated is set instead and handling stops.
	                		if (owner.mVideoView != null && !owner.mVideoView.isSurfaceReady()) {
	                			// 等广告播放器准备好的时候再拉开门帘
	                			Logger.log("VideoPreAdImpl.java", 0, 20, "MediaPlayerMgr", "Ad PLAYER_PREPARED, surface not ready: ");
	                			owner.mOpenPlayerOnCreated = true;
	                			break;
	                		}
	                		owner.listener.onAdPrepared(owner.mAdDuration);
	                	}
	                }
	                // 单层播放到广告开始后再启动广告播放器
	                else {
		                // Only the first item, or one whose play was requested, takes the
		                // prepare-and-report path; later items are started directly.
		                if (0 == owner.mCurIndex || owner.mIsPlayRequested) {
		                	owner.mAdView.informAdPrepared();
		                	owner.mState = VideoPreAdImpl.AdState.AD_STATE_PREPARED;
		                	if (owner.listener != null) {
		                		if (owner.mVideoView != null && !owner.mVideoView.isSurfaceReady()) {
		                			// 等广告播放器准备好的时候再显示广告界面
		                			Logger.log("VideoPreAdImpl.java", 0, 20, "MediaPlayerMgr", "Ad PLAYER_PREPARED, surface not ready: ");
		                			owner.mOpenPlayerOnCreated = true;
		                			break;
		                		}
		                		owner.listener.onAdPrepared(owner.mAdDuration);
		                	}
		                }
		                // 若中途暂停，则不play
		                else if(null == owner.mPlayer || owner.mPendingPause){
			                break;
			            }
		                else {
			                try {
			                    // If the ad view reports a landing view, the player is not
			                    // started.
			                    if (owner.mAdView.hasLandingView()) {
			                        Logger.log("VideoPreAdImpl.java", 0, 20, "MediaPlayerMgr", "startAd, have midPage, return");
			                        break;
			                    }
			                    owner.mPlayer.start();
			                    owner.mState = VideoPreAdImpl.AdState.AD_STATE_PLAYING;
			                } catch (Exception e) {
			    				Logger.log("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad start exception!");
			    				e.printStackTrace();
			    				duration = 0;
			    				if (owner.mAdView != null) {
			    					duration = owner.mAdView.getAdPlayedDuration();
			    					owner.mAdView.informAdSkipped(SkipCause.PLAY_FAILED);
			    				}
			    				owner.releaseResources();
								if (owner.listener != null) {
									owner.listener.onAdError(2012, duration);
								}
			                }
		                }
	                }
            	} catch (Exception ex) {
            		Logger.logException("MediaPlayerMgr", ex);
            	}
                break;

            case 0:
            	Logger.log("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_COMPLETE arrives: " + msg.what);

                // Joint play sets AD_STATE_DONE on its single completion, before it informs the ad
                // view and the listener.
                if (owner.mUseJointPlay) {
                	owner.mState = VideoPreAdImpl.AdState.AD_STATE_DONE;
					if (owner.mAdView != null) {
						duration = owner.mAdView.getAdPlayedDuration();
						owner.mAdView.informAdFinished();
					}
	                owner.releaseResources();
					if (owner.listener != null) {
						owner.listener.onAdCompletion(duration);
					}
	            }
            	else {
	            	// Each single-layer completion moves to the next item. For example, with two
	            	// items the completion at index 0 calls doPlayForSinglePlay, and the next one
	            	// makes mCurIndex 2, equal to size, which ends the ad.
	            	owner.mCurIndex++;
	            	if (owner.mCurIndex == owner.mPlayerItems.size()) {
	            		owner.mState = VideoPreAdImpl.AdState.AD_STATE_DONE;
	            		if (owner.mAdView != null) {
	            			duration = owner.mAdView.getAdPlayedDuration();
							owner.mAdView.informAdFinished();
						}
		                owner.releaseResources();
						if (owner.listener != null) {
							owner.listener.onAdCompletion(duration);
						}
	            	}
	            	else {
	            		owner.doPlayForSinglePlay();
	            	}
	            }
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
            	// All these codes end the ad as an error; the try block logs any exception instead
            	// of letting it leave the handler.
            	try {
            		Logger.log("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad Err arrives: " + msg.what);
     				// With no ad view, only resources are released, and the error is reported with
     				// duration 0.
     				if (owner.mAdView == null) {
     					Logger.log("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad Err arrives: " + msg.what + ", adView is null");
     					duration = 0;
     					owner.releaseResources();
						if (owner.listener != null) {
							int error = 0;
							if (null != owner.mPlayer) {
								error = owner.mPlayer.getErrorCode();
							}
							owner.listener.onAdError(error, duration);
						}
     					break;
     				}

     				duration = owner.mAdView.getAdPlayedDuration();
					// Codes 2042, 2041, 1011, 1010 and 1009 count as a stuck play for the ad view;
					// the other codes count as a failed play.
					if (2042 == msg.what || 2041 == msg.what ||
						1011 == msg.what || 1010 == msg.what ||
						1009 == msg.what) {
						owner.mAdView.informAdSkipped(SkipCause.PLAY_STUCK);
					} else {
						owner.mAdView.informAdSkipped(SkipCause.PLAY_FAILED);
					}
					owner.releaseResources();
					if (owner.listener != null) {
						int error = 0;
						// The error code is read from mPlayer after releaseResources and is 0 when
						// mPlayer is null.
						if (null != owner.mPlayer) {
							error = owner.mPlayer.getErrorCode();
						}
						owner.listener.onAdError(error, duration);
					}
				} catch (Exception ex) {
					Logger.logException("MediaPlayerMgr", ex);
				}
                break;

            case 26:
            	Logger.log("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_INFO_NOMORE_DATA arrive, haveNotify: " + owner.mHaveNotified);
                // No-more-data is also taken as the download-finished notice; mHaveNotified keeps
                // it from repeating a notice already sent by the download callback or the notify
                // task.
                if (owner.listener != null) {
					if (!owner.mHaveNotified) {
						owner.listener.onAdDownloadFinished();
						owner.mHaveNotified = true;
					}
				}
                break;

            // These remaining messages are only logged.
            case 20:
            case 21:
            case 22:
            case 23:
            	Logger.log("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad Info arrives: " + msg.what);
            	break;

            case 1:
            	Logger.log("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
            	break;

            case 4:
            	Logger.log("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
            	break;

            case 3:
            	Logger.log("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
            	break;

            default:
            	Logger.log("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad other msg arrives: " + msg.what);
            	break;
        }        
	}
}
