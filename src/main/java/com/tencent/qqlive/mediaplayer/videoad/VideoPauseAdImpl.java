/*
 * Shows an ad while the video is paused, combining an ad view from the ad SDK with a still frame
 * captured from the video. loadPauseAd builds and sends the ad request and sets the state to
 * requesting. startCaptureImage starts an asynchronous frame grab and records when it began. The
 * SDK then calls onReceiveAd, and the capture listener reports success or failure; these paths
 * attach the ad view to the container, with the frame when one is ready, and the attached flag
 * keeps a second path from attaching again. Failure, close, skip or return sets the state to done,
 * after which a late capture result closes the view instead.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.manager.ProxyManager;
import com.tencent.httpproxy.model.CachedFileInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.ImageCapturer;
import com.tencent.qqlive.mediaplayer.capture.ImageCapturer.CaptureListener;
import com.tencent.qqlive.mediaplayer.capture.ImageCapturerFactory;
import com.tencent.qqlive.mediaplayer.config.GuidConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.AdConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlatformInfo;
import com.tencent.qqlive.mediaplayer.utils.DeviceUtils;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.videoad.PauseAdCallback.PauseAdStateListener;

import java.util.List;

public class VideoPauseAdImpl implements PauseAdCallback, AdListener {
	private static final String TAG = "VideoPauseAdImpl.java";
	private static final String TAG_PLAYER = "MediaPlayerMgr";

	/**
	 * Starts at NONE, becomes CGIING in loadPauseAd, then CGIED once an ad arrives and the state
	 * listener allows it, and DONE on failure, close, skip or return; the capture callbacks attach
	 * only while it is CGIED.
	 */
	AdState adState = AdState.AD_STATE_NONE;
	/**
	 * Cleared when onReceiveAd gets a preDuration of 2, so the ad is attached without waiting for
	 * a frame; release sets it back to true.
	 */
	boolean useCapture = true;
	/**
	 * Set to true before attachTo is called, even when the container is null, so the other
	 * callback path does not attach a second time.
	 */
	boolean attached = false;
	private Context context;
	ViewGroup container;
	AdView adView;
	TVK_PlayerVideoInfo videoInfo;
	/**
	 * Holds a captured frame until it is handed to the ad view, then is nulled so the same frame
	 * is not passed twice.
	 */
	Bitmap captureBitmap;
	private ImageCapturer capturer;
	private PauseAdStateListener stateListener;
	/**
	 * onReceiveAd compares the current time against this to decide whether to stop waiting for a
	 * frame.
	 */
	private long captureStartTime;

	CaptureListener captureCallback = new CaptureListener() {

		@Override
		public void onCaptureSucceed(int requestId, long time, int width, int height,
				Bitmap thumb, int tryCount) {
			LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "onCaptureSucceed , width: " + width + " height: " + height);
			captureBitmap = thumb;
			MediaPlayerConfig.getAdConfig(
					videoInfo != null ? videoInfo.getCid() : null);
			try {
				// Attaches with the frame only if the ad has already arrived and nothing is
				// attached yet; if the ad is still loading, the frame stays in captureBitmap for
				// onReceiveAd to use.
				if (useCapture && !attached && adState == AdState.AD_STATE_CGIED) {
					attached = true;				
					if (container != null && container instanceof ViewGroup) {
						adView.setPlayerCapture(captureBitmap);
						captureBitmap = null;
						adView.attachTo(container);				
					}
				} else if (adState == AdState.AD_STATE_DONE) {
					if (adView != null) {
						attached = false;
						adView.close();
					}					
				}
			} catch (Exception e) {
				LogUtil.printException(TAG_PLAYER, e);
			}
		}

		@Override
		public void onCaptureFailed(int requestId, int errCode) {
			LogUtil.printTag(TAG, 0, 10, TAG_PLAYER, "onCaptureFailed , errCode: " + errCode);
			captureBitmap = null;
			MediaPlayerConfig.getAdConfig(
					videoInfo != null ? videoInfo.getCid() : null);
			try {
				// With no frame, the ad is attached without an image; unlike the success path,
				// useCapture is not checked here.
				if (attached == false && adState == AdState.AD_STATE_CGIED) {
					attached = true;
					if (container != null && container instanceof ViewGroup) {
						captureBitmap = null;
						adView.attachTo(container);					
					}
				} else if (adState == AdState.AD_STATE_DONE) {
					if (adView != null) {
						attached = false;
						adView.close();
					}
				}
			} catch (Exception e) {
				LogUtil.printException(TAG_PLAYER, e);
			}
		}
	};

	/**
	 * Builds the ad view with the root view's context when one is available, falling back to the
	 * given context. If the handler is not an AdServiceHandler, the failed cast is caught and
	 * logged, and the view is left without a handler.
	 */
	public VideoPauseAdImpl(Context ctx, ViewGroup rootView,
			Object aServiceHandler) {
		context = ctx;
		container = rootView;
		Context ctx1 = context;
		if (container != null && container.getRootView() != null) {
			ctx1 = container.getRootView().getContext();
			if (ctx1 == null)
				ctx1 = context;
		}
		adView = new AdView(ctx1);
		adView.setAdListener(this);
		try {
			AdServiceHandler aServiceHandler1 = (AdServiceHandler) aServiceHandler;
			adView.setAdServieHandler(aServiceHandler1);
		} catch (Exception ex) {
			LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "setAdServerHandler, error,: "
					+ ex.toString());
		}
	}

	@Override
	public int getDevice() {
		return DeviceUtils.getDeviceType();
	}

	@Override
	public void onReceiveAd(AdVideoItem[] adVideoList, int preDuration) {
		LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "onReceiveAd, pausetype ad");
		useCapture = (preDuration == 2) ? false : true;
		// A null listener also lands in the else branch, so the ad is closed rather than shown.
		if (stateListener != null && stateListener.canShowAd()) {
			adState = AdState.AD_STATE_CGIED;
			if (stateListener != null) {
				stateListener.onAdReceived();
			}
			if (!useCapture) {
				if (attached == false) {
					attached = true;
					if (container != null && container instanceof ViewGroup) {
						captureBitmap = null;
						adView.attachTo(container);					
					}
				}
			} else {
				// The capture finished before the ad arrived, so the ad can be attached with the
				// frame right away.
				if (captureBitmap != null) {
					if (attached == false) {
						attached = true;
						if (container != null && container instanceof ViewGroup) {
							adView.setPlayerCapture(captureBitmap);
							captureBitmap = null;
							adView.attachTo(container);						
						}
					}
				} else {
					AdConfig adconfig = MediaPlayerConfig
							.getAdConfig(videoInfo != null ? videoInfo.getCid() : null);
					// The timeout is in seconds. For example, a value of 3 gives 3000 ms; if 3500
					// ms have passed since startCaptureImage, the ad is attached without an image.
					// Otherwise the capture callback attaches it later. If no capture was ever
					// started, captureStartTime is 0, so the limit is passed at once.
					if (System.currentTimeMillis() - captureStartTime > adconfig.pause_ad_captureimage_timeout * 1000) {
						LogUtil.printTag(TAG, 0, 40, TAG_PLAYER,
								"onReceiveAd, capture bitmap timeout, attach no image");
						if (attached == false) {
							attached = true;
							if (container != null
									&& container instanceof ViewGroup) {
								captureBitmap = null;
								adView.attachTo(container);								
							}
						}
					} else {
						LogUtil.printTag(TAG, 0, 40, TAG_PLAYER,
								"onReceiveAd, capture bitmap have not ready, wait");
					}
				}
			}
		} else {
			// 广告不满足回退播放条件
			LogUtil.printTag(TAG, 0, 10, TAG_PLAYER,
					"onReceiveAd, pausetype ad need not play");
			// Marking the state DONE makes any capture result that arrives later close the view
			// instead of attaching it.
			if (adView != null) {
				attached = false;
				adView.close();
				adState = AdState.AD_STATE_DONE;
			}
		}

	}

	@Override
	public void onFailed(ErrorCode errorCode) {
		LogUtil.printTag(TAG, 0, 10, TAG_PLAYER, "onFailed, errcode: " + errorCode.getCode()
				+ " msg: " + errorCode.getMsg());
		// Setting DONE here makes a capture callback that arrives later call close rather than
		// attach.
		attached = false;
		adState = AdState.AD_STATE_DONE;
	}

	@Override
	public void onLandingViewWillPresent() {
		LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "onLandingViewWillPresent,");

	}

	@Override
	public void onLandingViewPresented() {
		LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "onLandingViewPresented,");

	}

	@Override
	public void onLandingViewClosed() {
		LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "onLandingViewClosed,");	

	}

	@Override
	public void onFullScreenClicked() {
		LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "onFullScreenClicked");
	}

	@Override
	public void onReturnClicked() {
		if (adView != null) {
			LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "onReturnClicked, ");
			attached = false;
			adState = AdState.AD_STATE_DONE;
			adView.close();
			// The SDK is told the skip cause after the view has been closed.
			adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
		}

	}

	@Override
	public void onSkipAdClicked() {
		LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "onSkipAdClicked, ");
	}

	@Override
	public void onForceSkipAd() {
		LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "onForceSkipAd ");
		if (adView != null) {	
			attached = false;
			adState = AdState.AD_STATE_DONE;
			adView.close();
			adView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
		}
	}

	@Override
	public void onGetTickerInfoList(List list) {		
	}

	@Override
	public void onWarnerTipClick() {
		LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "onWarnerTipClick ");
	}

	@Override
	public int reportPlayPosition() {		
		return 0;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "onKeyEvent");
		if (adView != null) {		
		}
		LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "mAdView is null");
		return false;
	}

	@Override
	public void loadPauseAd(TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userinfo) {
		this.videoInfo = videoInfo;
		String vid = videoInfo.getVid();
		String cid = videoInfo.getCid();
		if (vid != null && vid.equals(cid)) {
			cid = "";
		}
		AdConfig adconfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
		adconfig.printAdConfig();
		LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "load pause Ad, vid: " + vid + " cid: " + cid 
				+ ", uin: " + userinfo.getUin() + ", isVip: " + userinfo.isVip());
		adState = AdState.AD_STATE_CGIING;
		AdUtils.initAdParams(videoInfo);			
		AdRequest adRequest = new AdRequest(vid, cid, 2);
		adRequest.setUin(userinfo.getUin());
		adRequest.setLoginCookie(userinfo.getLoginCookie());
		adRequest.setFmt(definition);
		adRequest.setTypeId(videoInfo.getTypeID());
		adRequest.setMid(AdUtils.getMid(context));
		adRequest.setSdtfrom(PlatformInfo.getSdtfrom());
		adRequest.setPlatform((PlatformInfo.getPlatform()));
		adRequest.setOtherInfoMap(videoInfo.getAdRequestParamMap());
		adRequest.setGuid(GuidConfig.getGuid());
		// Both the general and the pause ad switches must be on; otherwise the request goes out
		// with play mode CONTROL.
		if (adconfig.pause_use_ad && adconfig.use_ad) {
			if (!TextUtils.isEmpty(videoInfo.getPlayMode())) {
				adRequest.setPlayMode(videoInfo.getPlayMode());
			} else {
				adRequest.setPlayMode("NORMAL");
			}
			// Play type 1 marks the request as live. Types 3 and 4 are always marked as cached,
			// and any other type only when the proxy reports the video as cached. The duration is
			// read from the proxy under the key vid.definition, for example "abc" and "hd" give
			// "abc.hd".
			if (1 == videoInfo.getPlayType()) {
				adRequest.setLive(1);
			} else if (3 == videoInfo.getPlayType()
					|| 4 == videoInfo.getPlayType()) {
				adRequest.setCache(true);
				if (PlayerConfig.use_proxy) {
					String key = vid + "." + definition;
					CachedFileInfo fileInfo = ProxyManager.getInstance().getFileInfo(key);
					if (fileInfo != null) {
						adRequest.setVideoDura(fileInfo.getDuration());
					}
				}
			} else {
				if (PlayerConfig.use_proxy && ProxyManager.getInstance() != null 
						&& ProxyManager.getInstance().isVideoCached(videoInfo.getVid(), definition)) {
					adRequest.setCache(true);
					// 缓存过的
					String key = vid + "." + definition;
					CachedFileInfo fileInfo = ProxyManager.getInstance().getFileInfo(key);
					if (fileInfo != null) {
						adRequest.setVideoDura(fileInfo.getDuration());
					}
				}
			}
		} else {
			adRequest.setPlayMode("CONTROL");
			LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "loadpausead, config closed");
		}
		// pu is 0 when there is neither an access token nor a login cookie, 2 for a VIP user, and
		// 1 for any other signed-in user.
		if (TextUtils.isEmpty(userinfo.getAccessToken())
				&& TextUtils.isEmpty(userinfo.getLoginCookie())) {
			adRequest.setPu(0);
		} else if (userinfo.isVip()) {
			adRequest.setPu(2);
		} else {
			adRequest.setPu(1);
		}
		// release nulls the view, so it is rebuilt here using the same context choice as the
		// constructor; this path does not set a service handler.
		if (adView == null) {
			Context ctx = context;
			if (container != null && container.getRootView() != null) {
				ctx = container.getRootView().getContext();
				if (ctx == null)
					ctx = context;
			}
			adView = new AdView(ctx);			
		}
		// Set again because release clears the listener on the old view.
		adView.setAdListener(this);
		if (videoInfo.isMiniWindow()) {
			adView.setMiniView(true);
		} else {
			adView.setMiniView(false);
		}
		adView.loadAd(adRequest);

	}

	@Override
	public void onPauseAdApplied() {
		
	}

	@Override
	public void onResumeAdApplied() {
		
	}

	@Override
	public void startCaptureImage(View dialogLayout, String fmt, int rate, long captureTime,
			int ratio, int captureRange) {
		// A new capturer is created on each call; if creation fails, the method returns and
		// captureStartTime keeps its old value.
		capturer = ImageCapturerFactory.create(context);
		if (capturer == null) 	{
			LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "startCaptureImage, create error");
			return;
		}		
		// Clearing the old frame keeps onReceiveAd from attaching an image left over from an
		// earlier pause.
		captureBitmap = null;
		int errCode = capturer.captureImage(captureCallback, dialogLayout,
				fmt, rate, captureTime, ratio, captureRange,				
				MediaPlayerConfig.PlayerConfig.ad_post_seek_search_range);
		if (errCode < 0) {
			LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "startCaptureImage, error,: "
					+ errCode);			
		}
		// Recorded even when captureImage returns an error code, so the timeout in onReceiveAd
		// still counts from this call.
		captureStartTime = System.currentTimeMillis();
	}

	@Override
	public boolean onTouchEvent(View root, MotionEvent event) {
		// Touches go to the ad view; with no view, false is returned so the event is not consumed.
		return adView != null ? adView.onTouchEvent(root, event) : false;
	}

	@Override
	public void closeAd() {
		LogUtil.printTag(TAG, 0, 40, TAG_PLAYER, "CloseVideo");
		if (adView != null) {
			attached = false;
			adView.close();
			adState = AdState.AD_STATE_DONE;
		}
	}

	@Override
	public void release() {
		// Only the listener link, the view reference and two flags are reset; adState and any
		// captured frame keep their values.
		if (adView != null) {
			adView.setAdListener(null);
			adView = null;
		}
		attached = false;
		useCapture = true;
	}

	@Override
	public boolean isAdMidPagePresent() {		
		if (adView == null) {
			LogUtil.printTag(TAG, 0, 20, TAG_PLAYER, "Ad IsAdMidPagePresent adview is null"); 
			return false;
		}
		return adView.hasLandingView();
	}

	@Override
	public void removeAdMidPage() {	
		if (adView == null) {
			LogUtil.printTag(TAG, 0, 20, TAG_PLAYER, "Ad RemoveAdMidPage adview is null");
			return;
		}
		// Closes the landing view only when one is open, so calling this with no landing view does
		// nothing.
		if (adView.hasLandingView()) {
			adView.closeLandingView();
		}
	}

	@Override
	public void onIvbDestoryed() {
		
	}

	@Override
	public void setPauseAdStateListener(PauseAdStateListener stateListener) {
		// The listener is asked through canShowAd, in onReceiveAd, whether a received ad may be
		// shown.
		this.stateListener = stateListener;		
	}
}
