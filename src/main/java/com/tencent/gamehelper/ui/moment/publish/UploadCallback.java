/*
 * Receives the upload result for one image sent by MomentPublisher. It turns each uploaded file
 * into a FormData and posts it to the UI thread, where UploadResultRunnable places it according to
 * the form remembered here. An empty result or a closed activity drops the result.
 */
package com.tencent.gamehelper.ui.moment.publish;

import android.net.Uri;

import bili.ActivityUiUtils;
import bili.ResultCallback;

import com.tencent.gamehelper.model.UploadFile;

import java.io.File;
import java.util.List;

class UploadCallback implements ResultCallback<List<UploadFile>> {

    final MomentPublisher publisher;
    final String path;
    final FormData.Form form;

    UploadCallback(MomentPublisher publisher, String path, FormData.Form form) {
        this.publisher = publisher;
        this.path = path;
        this.form = form;
    }

    @Override
    public void accept(List<UploadFile> uploadFiles) {
        // 图片上传成功
        if (uploadFiles == null || uploadFiles.size() == 0) {
            return;
        }
        if (ActivityUiUtils.isActivityGone(publisher.publishParams.activity)) {
            return;
        }

        for (UploadFile uploadFile : uploadFiles) {
            FormData formData = new FormData();
            formData.imagePath = Uri.fromFile(new File(path)).toString();
            formData.resourceUrl = uploadFile.resourceUrl;
            formData.width = uploadFile.width;
            formData.height = uploadFile.height;
            publisher.publishParams.activity.runOnUiThread(new UploadResultRunnable(this, formData));
        }
    }
}
