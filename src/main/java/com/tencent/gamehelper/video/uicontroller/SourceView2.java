/*
 * Deprecated panel that inflates its layout and wires only the close button, which hides the
 * panel; it holds no state and reads no config.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import bili.LayoutIds;
import bili.ViewIds3;

@Deprecated
public class SourceView2 extends BasicView implements View.OnClickListener {

	public SourceView2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(LayoutIds.sourceView2Layout, this, true);
		findViewById(ViewIds3.btnClose).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds3.btnClose) {
			setVisibility(GONE);
		}
	}

}
