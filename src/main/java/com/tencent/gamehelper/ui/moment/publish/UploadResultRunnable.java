/*
 * Applies one upload result on the UI thread. COVER replaces the layout's cover, and IMAGE appends
 * an image form. Other form types, or a layout that is not set, leave the result unused.
 */
package com.tencent.gamehelper.ui.moment.publish;

class UploadResultRunnable implements Runnable {

    final UploadCallback callback;
    final FormData data;

    UploadResultRunnable(UploadCallback callback, FormData data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        if (callback.form == FormData.Form.COVER) {
            if (callback.publisher.layout != null) {
                callback.publisher.layout.setCoverData(data);
            }
        } else if (callback.form == FormData.Form.IMAGE) {
            if (callback.publisher.layout != null) {
                callback.publisher.layout.addImageForm(data);
            }
        }
    }
}
