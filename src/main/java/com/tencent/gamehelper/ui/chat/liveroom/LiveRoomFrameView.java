/*
 * Frame layout that closes an open audio control or gift panel when the user touches the screen
 * above that panel.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class LiveRoomFrameView extends FrameLayout {
	public LiveRoomFrameView(Context context) {
		super(context);
	}
	
	public LiveRoomFrameView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public LiveRoomFrameView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}
	
	private TCAudioControl audioControl;
	/**
	 * A null control disables that panel's dismiss check.
	 */
	public void setAudioControl(TCAudioControl ac) {
		audioControl = ac;
	}
	
	private LiveroomGiftView giftView;
	public void setGiftView(LiveroomGiftView gv) {
		giftView = gv;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The audio control is checked before the gift view; a touch above a visible panel's top
		// edge hides it and is consumed, so children never get that event. Example: panel top at
		// 1200 px, touch at raw Y 800, so the panel hides.
		if(null != audioControl && View.GONE != audioControl.getVisibility() && ev.getRawY() < screenTop(audioControl)) {
			audioControl.setVisibility(View.GONE);
			return true;
		}
		if(null != giftView && View.GONE != giftView.getVisibility() && ev.getRawY() < screenTop(giftView)) {
			giftView.setVisibility(View.GONE);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Top edge in screen coordinates, the same space as getRawY.
	 */
	private static int screenTop(View v) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		return loc[1];
	}
}
