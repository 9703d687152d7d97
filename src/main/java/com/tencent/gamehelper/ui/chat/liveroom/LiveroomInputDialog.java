/*
 * Dialog that shows a caller-supplied view holding a text field and a close button; closing hides
 * the soft keyboard and then dismisses.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import bili.DialogStyles;
import bili.IdRes4;
import bili.KeyboardUtil;

public class LiveroomInputDialog extends Dialog implements View.OnClickListener{
	
	private View mContentView;
	protected EditText mEditText;
	
	/**
	 * The content view must contain views with the inputEdit, closeButton and inputPanel ids,
	 * because init looks them up and uses them right away.
	 */
	public LiveroomInputDialog(Context context, View contentView){
		super(context, DialogStyles.dialogTheme);
		mContentView = contentView;
		init();
	}
	
	private void init(){
		setContentView(mContentView);
		mEditText = (EditText)findViewById(IdRes4.inputEdit);
		findViewById(IdRes4.closeButton).setOnClickListener(this);
		
		// Consume clicks on the input panel
		findViewById(IdRes4.inputPanel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == IdRes4.closeButton){
			// The keyboard is hidden before dismiss while the field is still attached.
			KeyboardUtil.hideKeyboard(mEditText);				
			dismiss();
		}
	}
}
