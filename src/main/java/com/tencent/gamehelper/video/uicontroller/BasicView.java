package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A popup of the full-screen player (speak, source, route, share). The layout puts one at a time
 * into its popup container and calls refresh when fresh play urls arrive while it is shown.
 */
public class BasicView extends RelativeLayout {

	public BasicView(Context context) {
		super(context);
	}

	/**
	 * Popups that list the play urls rebuild their rows here; the others only redraw.
	 */
	public void refresh() {
		invalidate();
	}
}
