/*
 * Finishes a file pick on the UI thread, acting only on a Uri result. Modes 1001 and 1002 hand the
 * Uri to whichever pending WebView file-path callbacks exist and then clear them. Modes 1003, 1004
 * and -100 upload the file at the Uri's path, and UploadResultCallback reports the outcome to the
 * page.
 */
package com.tencent.gamehelper.webview;

import android.net.Uri;
import android.text.TextUtils;

import bili.ImageUploader;
import bili.LocalImageUploader;

class FileChooserRunnable implements Runnable {

    final FileChooserCallback chooser;

    final Object result;

    FileChooserRunnable(FileChooserCallback chooser, Object result) {
        this.chooser = chooser;
        this.result = result;
    }

    @Override
    public void run() {
        // Runs before any check, so the dialog also closes for null or non-Uri results.
        chooser.fragment.dismissProgressDialog();

        if (result != null && result instanceof Uri) {

            Uri uri = (Uri) result;
            if (chooser.mode == 1002 || chooser.mode == 1001) {

                if (chooser.fragment.filePathCallback == null && chooser.fragment.filePathCallbacks ==
                        null) {

                    return;
                }

                if (chooser.fragment.filePathCallback != null) {
                    chooser.fragment.filePathCallback.onReceiveValue(uri);
                    // Clearing the callback stops a later pick from delivering to it again.
                    chooser.fragment.filePathCallback = null;
                }

                if (chooser.fragment.filePathCallbacks != null) {
                    // The array-style callback gets the single Uri wrapped in a one-element array.
                    chooser.fragment.filePathCallbacks.onReceiveValue(new Uri[]{uri});
                    chooser.fragment.filePathCallbacks = null;
                }

            } else if (chooser.mode == 1004 || chooser.mode == 1003 || chooser.mode == -100) {

                String path = uri.getPath();

                // 纯数字的路径不上传
                if (!TextUtils.isDigitsOnly(path)) {
                    final int mode = chooser.mode;
                    // The listener gets this runnable and the path, so it can read the mode and
                    // delete the local file afterwards.
                    ImageUploader uploader = new LocalImageUploader(chooser.fragment.getActivity(), path);
                    uploader.setListener(new UploadResultCallback(this, path));
                    uploader.upload();
                }
            }
        }
    }
}
