/*
 * Forwards the results of an image capture taken during a pre-roll ad to the VideoPreAdImpl's
 * listener, logging each result first. When the owner has no listener, the result is only logged.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.utils.Logger;

class PreAdCaptureListener implements ImageCapture.CaptureListener {

	final VideoPreAdImpl owner;

	PreAdCaptureListener(VideoPreAdImpl impl) {
		owner = impl;
	}

	@Override
	public void onCaptureSucceed(int requestId, long currentPts, int width,
			int height, Bitmap bitmap, int errCode) {
		Logger.log("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "onCaptureSucceed , width: " + width + " height: " + height);
		// The listener is read from the owner on each callback, so a listener set or cleared after
		// construction is used.
		if (owner.listener != null) {
			owner.listener.onAdCaptureSucceed(requestId, currentPts, width, height, bitmap, errCode);
		}		
	}

	@Override
	public void onCaptureFailed(int requestId, int errCode) {
		Logger.log("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed , errCode: " + errCode);
		if (owner.listener != null) {
			owner.listener.onAdCaptureFailed(requestId, errCode);
		}
	}

}
