package com.tencent.gamehelper.ui.chat;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import bili.FileUtil;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * The user's QR image arrived: it is saved as the per-account QR file, which the share then
 * attaches instead of the default image. A failed load keeps the default.
 */
class QrCodeImageLoadingListener implements ImageLoadingListener {
    final RoleAttributeActivity activity;

    QrCodeImageLoadingListener(RoleAttributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && activity.qrCodeFilePath != null
                && FileUtil.saveBitmap(loadedImage, activity.qrCodeFilePath, Bitmap.CompressFormat.PNG)) {
            activity.qrCodeUri = Uri.fromFile(new File(activity.qrCodeFilePath));
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
