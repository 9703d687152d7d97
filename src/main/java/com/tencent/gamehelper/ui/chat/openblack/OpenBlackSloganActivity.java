/*
 * Edits the slogan for one settings row and returns it to the caller. onCreate builds the views
 * before reading the extras, because readSloganExtras writes into sloganEdit. The Done button
 * trims the text, rejects anything longer than 200 characters, and returns the text with the
 * caller's item_position as RESULT_OK.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bili.IdRes4;
import bili.ResourceIds4;

import com.tencent.gamehelper.BaseActivity;

public class OpenBlackSloganActivity extends BaseActivity implements View.OnClickListener {

    private EditText sloganEdit;

    /**
     * The caller must pass a "slogan" extra; its length places the cursor at the end of the
     * prefilled text.
     */
    private void readSloganExtras() {
        Intent data = getIntent();
        String chooseText = data.getStringExtra("slogan");
        sloganEdit.setText(chooseText);
        sloganEdit.setSelection(chooseText.length());

        String hint = data.getStringExtra("slogan_hint");
        sloganEdit.setHint(hint);
    }

    private void initViews() {
        setTitle("开黑口号");

        findViewById(IdRes4.btn_back).setOnClickListener(this);
        TextView tv = findViewById(IdRes4.action_btnid);
        tv.setText("完成");
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(this);

        sloganEdit = findViewById(IdRes4.open_black_slogan);
    }

    private void submitSlogan() {
        String content = sloganEdit.getText().toString().trim();
        // The length is checked after trimming, so leading and trailing spaces don't count toward
        // the 200-character limit.
        if (content.length() > 200) {
            showToast("字数不能超过200");
            return;
        }

        // item_position is passed back unchanged so that the settings screen updates the row that
        // opened this editor.
        int pos = getIntent().getIntExtra("item_position", 0);
        Intent data = new Intent();
        data.putExtra("slogan", content);
        data.putExtra("item_position", pos);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout_open_black_slogan);
        initViews();
        readSloganExtras();
    }

    /**
     * Back finishes without setting a result, so the caller receives RESULT_CANCELED and keeps its
     * text.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes4.action_btnid) {
            submitSlogan();
        } else if (id == IdRes4.btn_back) {
            finish();
        }
    }

}
