package com.tencent.gamehelper.download;

import android.content.Context;

import bili.DownloadManager;
import bili.DownloadTask;
import bili.FileDownloadTask;
import bili.TaskListener;

import java.io.File;

/**
 * Downloads one package file from url into a file of dir, through the app's download tasks, and
 * tells its listener the progress, a failure or the end. A paused download goes on from where its
 * file stopped.
 */
public class ApkDownloader implements TaskListener {
    private final Context context;
    private final String url;
    private final String dir;
    private final String fileName;
    private final DownloadListener listener;
    private FileDownloadTask task;

    public ApkDownloader(Context context, String url, String dir, String fileName, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.listener = listener;
    }

    public void start() {
        if (task == null) {
            new File(dir).mkdirs();
            task = DownloadManager.startTask(context, url, dir, fileName, this, null, false);
        } else {
            DownloadManager.continueTask(context, task);
        }
    }

    public void pause() {
        if (task != null) {
            DownloadManager.pauseTask(context, task);
        }
    }

    public void cancel() {
        if (task != null) {
            DownloadManager.deleteTask(context, url);
            task = null;
        }
    }

    public boolean isRunning() {
        return task != null && (task.state == DownloadTask.STATE_PENDING || task.state == DownloadTask.STATE_RUNNING);
    }

    /** The downloaded file, once the download has succeeded; null before. */
    public String getDownloadPath() {
        if (task == null || task.state != DownloadTask.STATE_SUCCEEDED) {
            return null;
        }
        return task.savePath;
    }

    @Override
    public void onTaskCreated(DownloadTask downloadTask) {
    }

    @Override
    public void onTaskStarted(DownloadTask downloadTask) {
        listener.onDownloadProgress(0, downloadTask.totalSize);
    }

    @Override
    public void onTaskProgress(DownloadTask downloadTask) {
        double total = downloadTask.totalSize;
        double received = total > 0 ? downloadTask.downloadedSize / total : 0;
        listener.onDownloadProgress(received, total);
    }

    @Override
    public void onTaskCompleted(DownloadTask downloadTask) {
        listener.onDownloadFinish();
    }

    @Override
    public void onTaskFailed(DownloadTask downloadTask) {
        listener.onDownloadError(downloadTask instanceof FileDownloadTask ? ((FileDownloadTask) downloadTask).getErrorCode() : -1);
    }

    @Override
    public void onTaskExtEvent(DownloadTask downloadTask) {
    }
}
