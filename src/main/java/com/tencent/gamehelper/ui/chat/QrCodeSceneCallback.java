package com.tencent.gamehelper.ui.chat;

import android.graphics.Bitmap;
import android.text.TextUtils;

import bili.DownloadCallback;
import bili.ImageViewLoader;
import bili.NetEndListener;

import com.tencent.gamehelper.manager.UserConfigManager;

import org.json.JSONObject;

/**
 * Reply to the QR code request: "data" is the address of the user's QR image. It is kept under
 * the same config key that prepareQrCode reads, and the image is fetched for imageLoadingListener
 * to save.
 */
class QrCodeSceneCallback implements NetEndListener {
    final RoleAttributeActivity activity;

    QrCodeSceneCallback(RoleAttributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetEnd(int errCode, int retCode, String msg, JSONObject data, Object userData) {
        if (errCode != 0 || retCode != 0 || data == null) {
            return;
        }
        final String url = data.optString("data");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        activity.qrCodeText = url;
        UserConfigManager.getInstance().putString("two_dimension_code_img_" + activity.qrCodeAreaId + "_" + activity.qrCodeUserKey, url);
        ImageViewLoader.loadBitmapWithCallback(url, new DownloadCallback<Bitmap>() {
            @Override
            public void onSuccess(String imageUrl, Bitmap bitmap) {
                activity.imageLoadingListener.onLoadingComplete(imageUrl, null, bitmap);
            }

            @Override
            public void onFailure(String imageUrl, Exception e) {
                activity.imageLoadingListener.onLoadingFailed(imageUrl, null, null);
            }

            @Override
            public void onStart(String imageUrl) {
                activity.imageLoadingListener.onLoadingStarted(imageUrl, null);
            }
        });
    }
}
