/*
 * Shows a message input panel that opens the soft keyboard after its first layout. It sends the
 * trimmed text to controller.report, either from the send button or from the keyboard's send
 * action. Sending or closing hides both the panel and the keyboard.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import bili.KeyboardUtil;
import bili.LayoutIds2;
import bili.ViewIds2;

import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

/**
 * 发言浮层
 */
public class SpeakView extends BasicView implements View.OnClickListener {

	private EditText input;
	private VideoPlayer controller;
	private boolean layoutDone = false;

	public SpeakView(Context context, VideoPlayer controller) {
		super(context);
		this.controller = controller;
		LayoutInflater.from(context).inflate(LayoutIds2.speakLayout, this, true);
		findViewById(ViewIds2.btnClose).setOnClickListener(this);
		findViewById(ViewIds2.sendButton).setOnClickListener(this);
		this.input = (EditText) findViewById(ViewIds2.input);
		this.input.setOnEditorActionListener(this.editorActionListener);
	}

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			// Only the send action is consumed; any other action returns false and is left to
			// default handling.
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				sendMessage();
				result = true;
				setVisibility(GONE);
				KeyboardUtil.hideKeyboard(input);
			}
			return result;
		}
	};

	private void sendMessage() {
		String message = this.input.getText().toString().trim();
		// Input that is only whitespace trims to empty and is not reported, but the panel still
		// closes.
		if (!TextUtils.isEmpty(message)) {
			controller.report(message);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds2.btnClose) {
			setVisibility(GONE);
			KeyboardUtil.hideKeyboard(input);
		} else if (id == ViewIds2.sendButton) {
			sendMessage();
			setVisibility(GONE);
			KeyboardUtil.hideKeyboard(input);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// layoutDone is only ever set to true, so the keyboard opens once per instance, after the
		// input has been laid out.
		if (!layoutDone) {
			KeyboardUtil.showKeyboard(input);
			layoutDone = true;
		}
	}
}
