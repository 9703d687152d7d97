package com.tencent.mna.ztsdk.cipher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.install.InstallDialog;

/**
 * Opens the install prompt (InstallDialog) for a downloaded apk; the prompt reports and installs.
 */
public class InstallDialog2 {

    public static void installWithDialog(Context context, ChannelInfoBuilder.ChannelInfo channelInfo, String channel,
                                         String apkPath, String url) {
        Intent intent = new Intent(context, InstallDialog.class);
        intent.putExtra(InstallDialog.INTENTI_KEY_FILE_PATH, apkPath);
        intent.putExtra(InstallDialog.INTENTI_KEY_URL, url);
        if (channelInfo != null) {
            intent.putExtra(InstallDialog.INTENTI_KEY_GLOBAL_INFO, channelInfo);
        }
        // Started from an application context, the prompt needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
