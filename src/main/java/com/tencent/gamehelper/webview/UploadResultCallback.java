package com.tencent.gamehelper.webview;

import bili.DialogActionListener;

import java.io.File;

import org.json.JSONObject;

class UploadResultCallback implements DialogActionListener {

    final FileChooserRunnable runnable;

    final String path;

    UploadResultCallback(FileChooserRunnable runnable, String path) {
        this.runnable = runnable;
        this.path = path;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if (jsonObject != null) {

            // Either field defaults to -1 when absent, so only a reply with both equal to 0 passes
            // its data string on.
            int result = jsonObject.optInt("result", -1);
            int returnCode = jsonObject.optInt("returnCode", -1);
            if (result == 0 && returnCode == 0) {
                runnable.chooser.fragment.callUploadPictureCallback(jsonObject.optString("data"), 0);

            } else {
                runnable.chooser.fragment.callUploadPictureCallback("", -1);

            }

        } else {

            runnable.chooser.fragment.callUploadPictureCallback("", -1);
        }

        // The local file is removed after every reply, success or failure, once the page has been
        // told; a gallery picture (1004) that needed no compressed copy is the user's own and stays.
        File uploadFile = new File(path);
        //删除图片
        if (uploadFile.exists() && (runnable.chooser.mode != 1004 || path.endsWith("_compressed.jpg"))) {
            uploadFile.delete();
        }
    }

    @Override
    public void onFailure() {

    }


}
