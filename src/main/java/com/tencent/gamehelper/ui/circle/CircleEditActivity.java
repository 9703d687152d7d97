/*
 * Screen for editing a text description. It shows the incoming text and hint in a ClearEditText,
 * and when the title bar's function button is tapped it returns the non-empty edited text to the
 * caller as the "text" extra with RESULT_OK.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bili.LayoutIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.view.ClearEditText;
import com.tencent.gamehelper.view.TGTToast;
import bili.ViewIds3;

public class CircleEditActivity extends BaseActivity{
	
	@BindView(ViewIds3.EDIT_TEXT) protected ClearEditText mEditText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutIds.EDIT_ACTIVITY);
		// Binding must follow setContentView, because the annotated field is looked up in the
		// layout that was just inflated.
		ButterKnife.bind(this);
		
		String text =  this.getIntent().getStringExtra("text");
		String hint = this.getIntent().getStringExtra("descMaxWc");
		mEditText.setHint("" + hint);
		mEditText.setText(text + "");

		// Puts the cursor after the last character of the preset text, so typing continues at its
		// end.
		mEditText.setSelection((text + "").length());
		mEditText.setMaxLines(5);
		setTitle("修改介绍");
		
	
		TextView functionView = getFunctionView();
		if (functionView != null) {
			functionView.setVisibility(View.VISIBLE);
			functionView.setText("完成");
			functionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Editable editable = mEditText.getText();
					if(editable != null) {
						String text = editable.toString();
						// Empty input keeps the screen open with a toast and sets no result.
						if(TextUtils.isEmpty(text)) {
							TGTToast.showToast("请输入有效信息");
							return;
						}

						Intent intent = new Intent();
						intent.putExtra("text", text);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
