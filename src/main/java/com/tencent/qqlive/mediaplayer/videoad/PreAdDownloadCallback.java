/*
 * Tells the pre-roll ad listener that all ad downloads have finished, and skips the notice once
 * the owner's shared mHaveNotified flag is set.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import com.tencent.httpproxy.api.AdvDownloadListener;
import com.tencent.qqlive.mediaplayer.utils.Logger;

class PreAdDownloadCallback implements AdvDownloadListener {

	final VideoPreAdImpl owner;

	PreAdDownloadCallback(VideoPreAdImpl impl) {
		owner = impl;
	}

	@Override
	public void onAllAdvDownloadFinish() {
		Logger.log("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", " onAllAdvDownloadFinish, haveNotify: " + owner.mHaveNotified);
		if (owner.listener != null) {
			if (!owner.mHaveNotified) {
				owner.listener.onAdDownloadFinished();
				owner.mHaveNotified = true;
			}
		}
	}
}
