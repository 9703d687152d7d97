/*
 * Base class for player overlay layouts that switch between shown and hidden with an animation and
 * re-arm a delayed auto-toggle on the main handler. toggle reads the autoHide flag as its state,
 * calling show() when it is true and hide() when it is false. The shared animator listener flips
 * that flag when an animation ends.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import bili.GameToolsManager;
import bili.PlaybackControl;

import com.nineoldandroids.animation.Animator;
import com.tencent.gamehelper.video.ConfigVideo;

public abstract class UIBaseLayout extends RelativeLayout {
	
	protected PlaybackControl callback;
	
	protected final int animationDuration = 150;
	/** 是否启用自动隐藏 */
	protected boolean autoHide = true;
	protected boolean animating = false;
	protected Handler handler = GameToolsManager.getInstance().getMainHandler();
	
	public UIBaseLayout(Context context) {
		super(context);
		// The handler and hideTask fields are initialised before this body runs, so the first 4000
		// ms task can be posted here.
		scheduleHide(4000);
	}
	
	protected void scheduleHide(int timeout) {
		// Removing any pending task first keeps at most one hideTask queued.
		this.handler.removeCallbacks(this.hideTask);
		if (this.autoHide) {
			this.handler.postDelayed(this.hideTask, timeout);
		}
	}
	
	protected abstract void show();
	
	protected abstract void hide();
	
	private Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			if (autoHide) {
				autoHide();
			}
		}
	};
	
	protected void autoHide() {
		toggle();
	}
	
	public boolean canHide() {
		return true;
	}

	public void setCallback(PlaybackControl callback) {
		this.callback = callback;
	}
	
	public void toggle() {
		if (animating) return;
		if (this.autoHide) {
			show();
		} else {
			hide();
		}
	}
	
	public abstract void initViews();
	public abstract void bind(ConfigVideo config);
	public abstract void onDestroy();
	
	protected Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			animating = true;
		}
		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		@Override
		public void onAnimationEnd(Animator animation) {
			autoHide = !autoHide;
			animating = false;
			scheduleHide(8000);
		}
		@Override
		public void onAnimationCancel(Animator animation) {
			// A cancel clears animating but neither flips autoHide nor schedules another task.
			animating = false;
		}
	};

}
