package com.tencent.gamehelper.ui.alarm;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tencent.gamehelper.webview.WebViewActivity;

/**
 * The function button of the alarm page: opens the alarm's settings page (the intent's
 * "alarm_setting_url"); without one it does nothing.
 */
class FunctionClickListener implements View.OnClickListener {
    private final AlarmWebviewFragment fragment;

    FunctionClickListener(AlarmWebviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(fragment.settingUrl) || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        intent.putExtra("open_url", fragment.settingUrl);
        fragment.startActivity(intent);
    }
}
