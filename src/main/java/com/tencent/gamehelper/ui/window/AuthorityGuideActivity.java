/*
 * Shows a fixed guide layout and closes when a touch that none of its views consumed is released.
 */
package com.tencent.gamehelper.ui.window;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import bili.LayoutIds;

public class AuthorityGuideActivity extends Activity {

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(LayoutIds.activityAuthorityGuide);
	}

	/**
	 * Consumes all touches. Closes on ACTION_UP.
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		return true;
	}
}
