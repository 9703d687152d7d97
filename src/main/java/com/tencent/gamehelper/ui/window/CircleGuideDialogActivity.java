/*
 * Shows a two-button dialog asking whether to join a circle, built from intent extras, and
 * finishes the activity whenever the dialog goes away. The confirm button hands the circle id to
 * JoinClickListener, while cancel only dismisses.
 */
package com.tencent.gamehelper.ui.window;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bili.ColorRes4;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;

/**
 * 圈子入群确认框
 */
public class CircleGuideDialogActivity extends TranslucentBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity only hosts the dialog, so its action bar is hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Intent intent = getIntent();
        // A missing or empty extra falls back to a default title, empty content or default button
        // labels.
        String title = intent.getStringExtra("TITLE");
        if (TextUtils.isEmpty(title)) title = "提示";
        String content = intent.getStringExtra("CONTENT");
        if (TextUtils.isEmpty(content)) content = "";
        String negativeText = intent.getStringExtra("NEGATIVE_TEXT");
        if (TextUtils.isEmpty(negativeText)) negativeText = "取消";
        String positiveText = intent.getStringExtra("POSITIVE_TEXT");
        if (TextUtils.isEmpty(positiveText)) positiveText = "确定";
        // Defaults to 0 when the extra is absent.
        final long circleId = intent.getLongExtra("CIRCLE_ID", 0);

        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setConfirmText(positiveText);
        dialog.setCancelText(negativeText);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmTextColor(ColorRes4.dialogHighlight);
        dialog.setConfirmListener(new JoinClickListener(this, circleId, dialog));
        // Both dismiss and cancel finish the activity, so it does not stay open once the dialog
        // closes.
        dialog.setDialogListener(new CustomDialogFragment.DialogListener() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "common_dialog");
    }

}
