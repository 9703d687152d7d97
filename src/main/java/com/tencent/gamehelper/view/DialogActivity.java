package com.tencent.gamehelper.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import bili.ButtonRegistry;
import bili.WebViewLauncher;

/**
 * The reminder that an alarm set by ReminderScheduler brings up: a dialog with the reminder's
 * title and text. "查看" opens what the reminder points at (its page function, else its url) and
 * closes the reminder; "关闭" only closes it.
 */
public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String function = intent.getStringExtra("homePageFunction");
        final String url = intent.getStringExtra("remindUrl");
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra("remindTitle"))
                .setMessage(intent.getStringExtra("remindContent"))
                .setNegativeButton("关闭", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
        if (!TextUtils.isEmpty(function) || !TextUtils.isEmpty(url)) {
            builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(function)) {
                        ButtonRegistry.handleFunction(DialogActivity.this, function);
                    } else {
                        WebViewLauncher.openUrl(DialogActivity.this, url);
                    }
                }
            });
        }
        builder.show();
    }
}
