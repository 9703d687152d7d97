/*
 * Displays a layout resource under a fixed title, adding no fragment or listener itself, so the
 * screen's content comes from that layout.
 */
package com.tencent.notification;

import android.os.Bundle;

import bili.LayoutRes;

import com.tencent.gamehelper.BaseActivity;

public class NotificationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_notification_list);
        setTitle("屏蔽软件通知");
    }
}
