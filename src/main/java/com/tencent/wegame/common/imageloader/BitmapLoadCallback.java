/*
 * Receives download events for one BitmapLoadTask and forwards success or failure to the task's
 * optional callback. On success it also resizes the task's ImageView so that a WRAP_CONTENT side
 * follows the bitmap's aspect ratio. Start and progress events are ignored.
 */
package com.tencent.wegame.common.imageloader;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import bili.DownloadCallback;

class BitmapLoadCallback implements DownloadCallback<Bitmap> {
    final BitmapLoadTask task;

    BitmapLoadCallback(BitmapLoadTask task) {
        this.task = task;
    }

    @Override
    public void onStart(String url){}

    @Override
    public void onProgress(String url, float progress){}

    @Override
    public void onSuccess(String url, Bitmap resp){
        if (task.callback != null) {
            task.callback.onSuccess(task.url, resp);
        }

        // Resizing runs after the caller's callback and is skipped when the view has no layout
        // params yet.
        ViewGroup.LayoutParams params = task.view.getLayoutParams();
        if (params == null) {
            return;
        }

        int width = params.width;
        int height = params.height;
        float bitmapWidth = resp.getWidth();
        float bitmapHeight = resp.getHeight();

        boolean changed = false;
        // A resize happens only when one side is a positive size and the other is WRAP_CONTENT.
        // For example, width 300 with a 600x400 bitmap gives (int)(400*300/600 + 0.5) = 200, and
        // the added 0.5 rounds to the nearest pixel.
        if (width > 0 && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            //dynamic image

            height = (int) (bitmapHeight * width / bitmapWidth + 0.5f);
            changed = true;
        } else if (height > 0 && width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            //dynamic image
            width = (int) (bitmapWidth * height / bitmapHeight + 0.5f);
            changed = true;
        }

        if (changed) {
            params.width = width;
            params.height = height;
            task.view.setLayoutParams(params);
        }
    }

    @Override
    public void onFailure(String url, Exception e){
        if (task.callback != null) {
            // Failure reports code -1 with the task's URL as the message; the exception is not
            // passed on.
            task.callback.onError(-1, task.url);
        }
    }
}
