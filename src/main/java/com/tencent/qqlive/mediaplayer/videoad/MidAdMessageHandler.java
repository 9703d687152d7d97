/*
 * Handles ad player messages for a VideoMidAdImpl on the given Looper, reading and changing the
 * owner's fields directly. A prepared message (2) shows the countdown and reports onMidAdPrepared.
 * In single-layer play past the first item, it starts that item's player instead. A complete
 * message (0) either finishes the ad or advances mCurIndex and calls doPlayForSinglePlay. The
 * listed error codes release the owner's resources and report onAdError, while informational codes
 * are only logged.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.tencent.ads.view.AdView.SkipCause;
import com.tencent.qqlive.mediaplayer.logic.PlatformInfo;
import com.tencent.qqlive.mediaplayer.utils.Logger;

@SuppressLint("HandlerLeak")
class MidAdMessageHandler extends Handler {

	/**
	 * The mid-roll ad whose fields every case reads and writes; the handler keeps no state of its
	 * own.
	 */
	final VideoMidAdImpl owner;

	public MidAdMessageHandler(final VideoMidAdImpl impl, final Looper looper) {
		super(looper);
		owner = impl;
	}

	@Override
	public void handleMessage(final Message msg) {
    	// Played duration passed to onAdCompletion or onAdError; it stays 0 when there is no ad
    	// view to ask.
    	int duration = 0;
        switch (msg.what) {
            case 2:
            	Logger.log("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_PREPARED arrives: " + msg.what);
            	try {
            		// Without an ad view nothing can be informed, so the prepared message is
            		// dropped after logging.
            		if (null == owner.mAdView) {
                		Logger.log("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad PLAYER_PREPARED  adView is NULL");
                        break;
            		}

	                // With mUseJointPlay set, a prepared message is handled without looking at
	                // mCurIndex or mIsPlayRequested.
	                if (owner.mUseJointPlay) {
	                	owner.mAdView.informAdPrepared();
	                	// The countdown is shown only while time remains, with values under 1000
	                	// shown as 1000. The view is attached only when the container is a
	                	// ViewGroup, and without an enabled view the listener gets onCountDown
	                	// instead.
	                	if (owner.mRemainingTime > 0) {
	                		owner.mIsPlayRequested = false;
	    					if (owner.mCountDownView != null && PlatformInfo.isCountDownViewEnabled) {
	    							owner.mCountDownView.setCountDown(owner.mRemainingTime < 1000 ? 1000 : (int)owner.mRemainingTime);
	    							if(owner.mAdContainer instanceof ViewGroup){
	    								owner.mCountDownView.attachTo(owner.mAdContainer);
	    							}
	    					}else if (owner.listener != null) {
	    						owner.listener.onCountDown(owner.mRemainingTime < 1000L ? 1000L : (int)owner.mRemainingTime);
	        				}
	                	}
	                	owner.mState = VideoMidAdImpl.AdState.AD_STATE_PREPARED;
	                	if (owner.listener != null) {
	                		// If the video surface is not ready, onMidAdPrepared and the first
	                		// countdown tick are not sent from here; mOpenPlayerOnCreated is set
	                		// instead.
	                		if (owner.mVideoView != null && !owner.mVideoView.isSurfaceReady()) {
	                			//等广告播放器准备好的时候再显示广告界面
	                			Logger.log("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "Ad PLAYER_PREPARED, surface not ready: ");
	                			owner.mOpenPlayerOnCreated = true;
	                			break;
	                		}
	                		owner.listener.onMidAdPrepared(owner.mRemainingTime, owner.mAdDuration);
	                		// Scheduling comes after onMidAdPrepared, so the countdown follows the
	                		// prepared callback.
	                		owner.scheduleCountDown();
	                	}
	                }
	                // 单层播放到广告开始后再启动广告播放器
	                else {
		                // In single-layer play only the first item (mCurIndex 0), or an item whose
		                // play was requested, takes the prepare-and-report path; later items are
		                // just started.
		                if (owner.mCurIndex == 0 || owner.mIsPlayRequested ) {
		                	owner.mAdView.informAdPrepared();
		                	if (owner.mRemainingTime > 0) {
		                		owner.mIsPlayRequested = false;
		    					if (owner.mCountDownView != null && PlatformInfo.isCountDownViewEnabled) {
		    						owner.mCountDownView.setCountDown(owner.mRemainingTime < 1000 ? 1000 : (int)owner.mRemainingTime);
		    						if(owner.mAdContainer instanceof ViewGroup){
			    						owner.mCountDownView.attachTo(owner.mAdContainer);
			        				}
		    					}else if (owner.listener != null) {
		    						owner.listener.onCountDown(owner.mRemainingTime < 1000L ? 1000L : (int)owner.mRemainingTime);
		        				}
		                	}
		                	owner.mState = VideoMidAdImpl.AdState.AD_STATE_PREPARED;
		                	if (owner.listener != null) {
		                		if (owner.mVideoView != null && !owner.mVideoView.isSurfaceReady()) {
		                			// 等广告播放器准备好的时候再显示广告界面
		                			Logger.log("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "Ad PLAYER_PREPARED, surface not ready: ");
		                			owner.mOpenPlayerOnCreated = true;
		                			break;
		                		}
		                		owner.listener.onMidAdPrepared(owner.mRemainingTime, owner.mAdDuration);
		                		owner.scheduleCountDown();
		                	}
		                }
		                else if (owner.mPlayer != null){
			                try {
			                	owner.mPlayer.start();
			                	owner.mState = VideoMidAdImpl.AdState.AD_STATE_PLAYING;
			                } catch (Exception e) {
			    				Logger.log("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad start exception! " + e.toString());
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
            	Logger.log("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_COMPLETE arrives: " + msg.what);
                // Joint play ends on a single completion: the ad view is told it finished,
                // resources are released, then the listener gets the played duration.
                if (owner.mUseJointPlay) {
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
	            	// Single-layer play moves to the next item. For example, with three items the
	            	// completions at index 0 and 1 start the next item, and the third makes
	            	// mCurIndex 3, equal to size, which ends the ad.
	            	owner.mCurIndex++;
	            	if (owner.mCurIndex == owner.mPlayerItems.size()) {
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

            // Each of these codes is treated as a playback error that ends the ad.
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
            	Logger.log("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad Err arrives: " + msg.what);
 				// With no ad view, resources are released and the error is reported with duration
 				// 0.
 				if (owner.mAdView == null) {
 					Logger.log("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad Err arrives: " + msg.what + ", adView is null");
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
				// Codes 2042, 2041, 1011, 1010 and 1009 are reported to the ad view as a stuck
				// play; every other code here counts as a failed play.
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
                break;

            // Messages from here on are only logged and change no state.
            case 26:
            	Logger.log("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_INFO_NOMORE_DATA arrive, ");
            	break;

            case 20:
            case 21:
            case 22:
            case 23:
            	Logger.log("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad Info arrives: " + msg.what);
            	break;

            case 1:
            	Logger.log("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
            	break;

            case 4:
            	Logger.log("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
            	break;

            case 3:
            	Logger.log("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
            	break;

            default:
            	Logger.log("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad other msg arrives: " + msg.what);
            	break;
        }
	}
}
