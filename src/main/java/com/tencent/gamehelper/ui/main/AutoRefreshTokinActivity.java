/*
 * A welcome-screen subclass that chooses its layout by whether auto-login is on and a main screen
 * instance already exists, then logs its creation.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;

import bili.LayoutIds;

import com.tencent.common.log.TLog;

public class AutoRefreshTokinActivity extends WelcomeActivity {
    private static final String logTag = AutoRefreshTokinActivity.class.getSimpleName();

    @Override
    protected int getLayoutResourcesId() {
        // The layout that goes over the main screen is used only when mAutoLogin is set and
        // MainActivity.instance is non-null. Any other case falls back to the splash layout.
        if (mAutoLogin && MainActivity.instance != null) {
            return LayoutIds.AUTO_REFRESH_WITH_MAIN;
        } else {
            return LayoutIds.AUTO_REFRESH_SPLASH;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TLog.d(logTag, "onCreate...");
    }
}
