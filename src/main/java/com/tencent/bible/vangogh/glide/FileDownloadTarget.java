/*
 * Connects one Glide file load to a DownloadCallback, keyed by a URL string. Glide's lifecycle
 * calls on the target (started, ready, failed, cleared) become onStart, onSuccess and onFailure.
 * Progress events from ProgressManager become onProgress as a fraction. The target has to be
 * registered with ProgressManager under the same key before the load starts, or it gets no
 * progress events.
 */
package com.tencent.bible.vangogh.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.DownloadCallback;
import bili.DownloadProgressListener;
import bili.ProgressManager;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Forwards Glide file progress and results for one key to a DownloadCallback. It unregisters from
 * ProgressManager when the load is done, fails or is cleared.
 */
class FileDownloadTarget extends SimpleTarget<File> implements DownloadProgressListener {
    private DownloadCallback<File> callback;
    private String key;

    public FileDownloadTarget(String key, DownloadCallback<File> callback) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void onProgress(String url, long bytesRead, long totalBytes, boolean isDone, GlideException exception) {
        // With a zero total no fraction can be formed, so nothing is reported. On this path the
        // listener also stays registered, even when isDone is true.
        if(totalBytes == 0)
            return;

        // ProgressManager may deliver events for other URLs. Only an exact string match with the
        // key is handled.
        if(!key.equals(url))
            return;

        DownloadCallback cb = callback;
        // The float multiply keeps the division from truncating. For example, 512 of 2048 bytes
        // reports 0.25 rather than 0.
        if(cb != null)
            cb.onProgress(key, bytesRead * 1.0f / totalBytes);

        if(isDone) {
            // Unregistering on completion stops later events for the same key from reaching a
            // finished target.
            ProgressManager.removeListener(key, this);
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        DownloadCallback cb = callback;
        if(cb != null)
            cb.onStart(key);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        ProgressManager.removeListener(key, this);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        ProgressManager.removeListener(key, this);
        DownloadCallback cb = callback;
        if(cb != null)
            cb.onFailure(key, null);
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        ProgressManager.removeListener(key, this);
        DownloadCallback cb = callback;
        if(cb != null)
            cb.onSuccess(key, resource);
    }
}
