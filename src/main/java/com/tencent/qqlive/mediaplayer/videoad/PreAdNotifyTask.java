/*
 * Sends the pre-roll download-finished notice if it has not been sent yet, and sets mHaveNotified
 * only when the listener call returns; any exception the call throws is logged.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import com.tencent.qqlive.mediaplayer.utils.Logger;

class PreAdNotifyTask implements Runnable {

	final VideoPreAdImpl owner;

	PreAdNotifyTask(VideoPreAdImpl impl) {
		owner = impl;
	}

	@Override
	public void run() {
		if (owner.listener != null) {
			if (!owner.mHaveNotified) {
				try {
					owner.listener.onAdDownloadFinished();
					owner.mHaveNotified = true;
				} catch (Exception ex) {
					Logger.logException("MediaPlayerMgr", ex);
				}
			}
		}
	}
}
