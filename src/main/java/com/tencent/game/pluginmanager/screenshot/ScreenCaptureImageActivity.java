/*
 * Shows the system screen-capture consent dialog as soon as it is created, forwards the answer to
 * CaptureManager.onPermissionResult and then finishes itself. If the consent intent cannot be
 * started, it reports the device model and SDK level as unsupported and passes null, so the
 * waiting callback still hears back.
 */
package com.tencent.game.pluginmanager.screenshot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import bili.MtabReporter;
import bili.HelperUtils;

import com.tencent.common.log.TLog;

import java.util.Properties;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureImageActivity extends Activity {
    private static final String TAG = ScreenCaptureImageActivity.class.getName();

    private MediaProjectionManager mProjectionManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        requestProjection();
    }

    private void requestProjection() {
        try {
            // Request code 100 is the value onActivityResult checks to tell this request apart
            // from any other.
            startActivityForResult(mProjectionManager.createScreenCaptureIntent(), 100);
            TLog.d(TAG, "begin to request permission");
        } catch (Throwable e) {
            TLog.e(TAG, "startProjection", e);
            Properties props = new Properties();
            props.setProperty("model",String.valueOf(HelperUtils.getDeviceModel("com.tencent.game.pluginmanager.screenshot.ScreenCaptureImageActivity.startProjection")));
            props.setProperty("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            MtabReporter.reportViaTracker("SYS_NOT_SUPPORT", props);
            finish();
            CaptureManager.getInstance().onPermissionResult(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // The data intent is forwarded whatever the resultCode is; createProjection treats a
            // null intent as the user having canceled.
            CaptureManager.getInstance().onPermissionResult(data);
        } else {
            CaptureManager.getInstance().onPermissionResult(null);
            TLog.i(TAG, "user cancel request");
        }
        finish();
    }
}
