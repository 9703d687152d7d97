/*
 * Shows a dialog holding only the DIALOG_TEXT message and one acknowledgement button, and finishes
 * the activity when the dialog closes.
 */
package com.tencent.gamehelper.ui.window;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;

public class DialogFloatActivity extends TranslucentBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        final Intent intent = getIntent();
        final String tips = intent.getStringExtra("DIALOG_TEXT");
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setDialogListener(new CustomDialogFragment.DialogListener() {
            @Override
            public void onDismiss() {
                DialogFloatActivity.this.finish();
            }

            @Override
            public void onCancel() {
                DialogFloatActivity.this.finish();
            }
        });
        // No title and no confirm button; the only button left is the cancel slot, with a colored
        // label.
        dialog.setTitleVisibility(View.GONE);
        dialog.setContent(tips);
        dialog.setHideConfirm(true);
        SpannableString spannableString = new SpannableString("知道了");
        // Opaque ARGB color, spanned over the whole label.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFF95A08);
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        dialog.setCancelText(spannableString);
        // The button dismisses the dialog and finishes the activity.
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DialogFloatActivity.this.finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog_float_activity");
    }

}
