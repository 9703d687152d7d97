/*
 * Runs one tick of the mid-roll ad countdown kept on a VideoMidAdImpl. Each tick takes 200 off
 * mRemainingTime, shows the new value while time is left, and calls scheduleCountDown to set up
 * the next tick.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import com.tencent.qqlive.mediaplayer.logic.PlatformInfo;

class MidAdCountdownTask implements Runnable {

	final VideoMidAdImpl owner;

	MidAdCountdownTask(final VideoMidAdImpl impl) {
		owner = impl;
	}

	@Override
	public void run() {
		if (owner.mIsStopped || owner.mIsPaused) {
			return;
		}

		owner.mRemainingTime -= 200L;
		if (owner.mRemainingTime <= 0) {
			if (owner.mCountDownView != null && PlatformInfo.isCountDownViewEnabled) {
				owner.mCountDownView.close();
			}
			if (owner.listener != null) {
				owner.listener.onCountDownFinished();
			}
		}
		else {
			if (owner.mCountDownView != null && PlatformInfo.isCountDownViewEnabled) {
					// Values under 1000 are shown as 1000, so with 600 left the display still
					// reads 1000.
					owner.mCountDownView.setCountDown(owner.mRemainingTime < 1000 ? 1000 : (int)owner.mRemainingTime);
			}
			else if (owner.listener != null) {
				owner.listener.onCountDown(owner.mRemainingTime < 1000L ? 1000L : (int)owner.mRemainingTime);
			}
			owner.scheduleCountDown();
		}
	}
}
