/*
 * Wraps install features: init starts the reporting core then requests an install-tip update,
 * onDestroy ends reporting, and installWithDialogAPP prints the SDK version before handing the APK
 * path and URL to the install dialog.
 */
package com.tencent.mna.ztsdk.api;

import android.content.Context;

import com.tencent.mna.ztsdk.cipher.InstallDialog2;
import com.tencent.mna.ztsdk.core.doctor.SDKDoctor;
import com.tencent.mna.ztsdk.install.InstallTipManager;

public class ZTSDKApiForInstall {
    public static final void init(Context context, Boolean isDebugMode) {
        ZTSDKApiForReport.init(context, isDebugMode);
        InstallTipManager.INSTANCE.requestTipUpdate();
    }
    public static void onDestroy() {
        ZTSDKApiForReport.onDestroy();
    }

    public static void installWithDialogAPP(Context activity, ChannelInfoBuilder.ChannelInfo channelInfo, final String channel, final String apkPath,
                                            final String url) {
        // Printing the version first matches each report entry point in ZTSDKApiForReport.
        SDKDoctor.INSTANCE.showVersion();
        InstallDialog2.installWithDialog(activity, channelInfo, channel, apkPath, url);
    }
}
