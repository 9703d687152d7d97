/*
 * Bound service that downloads one file at a time over HTTP with an AsyncTask. It keeps state,
 * progress, URL and save path in service fields, so a paused download can resume into the same
 * file. The binder is the only control surface. start launches a task when none exists. pause sets
 * state 2, which the task's read loop notices so it stops. resume starts a new task that appends
 * after a Range request, and cancel and reset stop the task. The task reports progress and its
 * final code back on the main thread, where the service fields and the registered callback are
 * updated.
 */
package com.tencent.gamehelper.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadService extends Service {
    private DownloadBinder binder = new DownloadBinder();
    private DownloadTask downloadTask;
    private String downloadUrl;      // 下载链接
    private String downloadPath;     // 下载保存路径
    private int state = 0;           // 0 空闲，1 下载中，2 已暂停，3 下载完成，4 下载失败
    private int progress = 0;
    private DownloadCallback callback; // 下载监听回调，用于通知外部状态变化

    public class DownloadBinder extends Binder {
        // 取消下载，状态重置为空闲
        public void cancel() {
            // Acts only while a task object exists. After a normal finish, onPostExecute has
            // already cleared it, so nothing happens.
            if (downloadTask != null) {
                downloadTask.cancel(true);
                downloadTask = null;
                state = 0;
                if (callback != null) {
                    callback.onCanceled();
                }
                Log.d("ApkDownloadService", "取消下载");
            }
        }

        // 获取当前状态
        public int getState() {
            return state;
        }

        // 获取当前进度
        public int getProgress() {
            // Reads the live task's progress. Once the task is cleared after completion or
            // failure, this reports 0 even though the service field still holds the last value.
            return downloadTask != null ? downloadTask.getProgress() : 0;
        }

        // 暂停下载：标记为暂停状态，取消异步任务
        public void pause() {
            // Only a running download pauses. state is set to 2 first, so the background loop,
            // which checks it on every buffer, stops and keeps the partial file. Because
            // cancel(true) marks the task canceled, AsyncTask skips onPostExecute, so onPaused is
            // sent from here.
            if (downloadTask != null && state == 1) {
                state = 2;
                downloadTask.cancel(true); // 取消异步任务
                if (callback != null) {
                    callback.onPaused();
                }
                Log.d("ApkDownloadService", "暂停下载");
            }
        }

        // 重置状态（清空所有下载相关信息）
        public void reset() {
            // 取消正在执行的异步任务
            if (downloadTask != null) {
                downloadTask.cancel(true);
                downloadTask = null;
            }
            // 重置所有状态和数据
            state = 0;
            // Only fields are cleared. A partial file stays on disk, so a later start with the
            // same path resumes from its length.
            progress = 0;
            downloadUrl = null;
            downloadPath = null;
            Log.d("ApkDownloadService", "下载状态已重置");
        }

        // 继续下载：从暂停位置恢复
        public void resume() {
            // Only a paused download resumes. The new task copies the saved progress in its
            // constructor and requests bytes from the current file length.
            if (state == 2) {
                state = 1;
                downloadTask = new DownloadTask();
                int lastProgress = progress;
                // 传入已保存的URL和路径继续下载
                downloadTask.execute(downloadUrl, downloadPath);
                if (callback != null) {
                    callback.onProgress(lastProgress); // 通知恢复时的进度
                }
                Log.d("ApkDownloadService", "继续下载，恢复进度：" + lastProgress + "%");
            }
        }

        // 设置下载监听回调
        public void setCallback(DownloadCallback callback) {
            ApkDownloadService.this.callback = callback;
        }

        // 开始下载，接收URL和保存路径
        public void start(String url, String path) {
            // Ignored while downloadTask is set, and pause leaves it set, so cancel or reset must
            // come first before another URL can start.
            if (downloadTask == null) {
                // 保存下载信息，供暂停后继续使用
                downloadUrl = url;
                downloadPath = path;
                downloadTask = new DownloadTask();
                downloadTask.execute(url, path);
                state = 1;
                Log.d("ApkDownloadService", "开始下载: " + url);
            }
        }
    }

    // 异步下载任务：支持暂停和断点续传
    private class DownloadTask extends AsyncTask<String, Integer, Integer> {
        /**
         * A task-local copy seeded from the service, so getProgress shows the resumed value before
         * any new bytes arrive.
         */
        private int progress = 0;
        private long downloadedBytes = 0; // 已下载字节数（用于断点续传）

        public DownloadTask() {
            // 继承服务中保存的进度（支持暂停后恢复）
            this.progress = ApkDownloadService.this.progress;
        }

        @Override
        protected Integer doInBackground(String... params) {
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            HttpURLConnection connection = null;
            File file = null;

            try {
                String url = params[0];
                String savePath = params[1];
                URL urlObj = new URL(url);
                connection = (HttpURLConnection) urlObj.openConnection();
                // Ten-second connect and read limits. A timeout throws and takes the failure path,
                // which deletes the file.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("GET");

                file = new File(savePath);
                long totalBytes = 0;

                // 检查临时文件是否存在（实现断点续传）
                if (file.exists()) {
                    downloadedBytes = file.length(); // 记录已下载的字节数
                    // 设置请求头，从已下载位置开始
                    connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                } else {
                    downloadedBytes = 0;
                }

                // 200 表示服务器忽略了 Range，返回整个文件，从头写起
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Zeroing here also makes the output stream below truncate the file instead of
                    // appending.
                    downloadedBytes = 0;
                }

                // 获取总文件大小（包括已下载部分）
                totalBytes = downloadedBytes + connection.getContentLength();

                bis = new BufferedInputStream(connection.getInputStream());

                // 确保父目录存在
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs(); // 创建目录
                }

                // 打开文件输出流（文件已存在时追加写入，支持断点续传）
                fos = new FileOutputStream(file, downloadedBytes > 0);

                byte[] buffer = new byte[8192];
                int len;
                long currentDownloaded = downloadedBytes; // 当前已下载总量

                // The pause check comes after each read and before the write, so the buffer just
                // read is dropped. No data is lost, because resume re-requests from the file's
                // length.
                while ((len = bis.read(buffer)) != -1) {
                    // 检查是否已暂停
                    if (state == 2) {
                        // 暂停时不删除临时文件，保留已下载数据
                        return 2;
                    }

                    fos.write(buffer, 0, len);
                    currentDownloaded += len; // 更新已下载总量

                    // 计算进度
                    if (totalBytes > 0) {
                        // Example: 5,000,000 of 10,000,000 bytes gives 5,000,000 × 100 /
                        // 10,000,000 = 50. The value is computed in float, then clamped to 0..100.
                        int currentProgress = (int) ((currentDownloaded * 100f) / totalBytes);
                        currentProgress = Math.min(100, Math.max(0, currentProgress));
                        // Publishes when the percentage changes, at 0 or 100, or when the running
                        // total lands exactly on a 64 KB multiple. Other reads send nothing to the
                        // main thread.
                        if (currentProgress != progress || currentDownloaded % (1024 * 64) == 0 || currentProgress == 0 || currentProgress == 100) {
                            progress = currentProgress;
                            publishProgress(currentProgress);
                        }
                    } else {
                        // 无法获取总大小时，显示大致进度
                        int downloadedMB = (int) (currentDownloaded / (1024 * 1024));
                        if (currentDownloaded % (1024 * 1024) == 0) {
                            progress = Math.min(99, downloadedMB / 10);
                            publishProgress(progress);
                        }
                    }
                }

                fos.flush();
                // End of stream is treated as completion.
                return 3; // 下载完成

            } catch (Exception e) {
                Log.e("ApkDownloadService", "下载失败", e);
                // Any exception, such as a timeout or a malformed URL, deletes the partial file,
                // so the next start downloads from zero.
                if (file != null && file.exists()) {
                    file.delete();
                }
                return 4; // 下载失败
            } finally {
                // Both streams are closed whether the loop finished, paused or failed. A close
                // error is only logged and does not change the returned code.
                try {
                    if (bis != null) bis.close();
                    if (fos != null) fos.close();
                } catch (Exception e) {
                    Log.e("ApkDownloadService", "关闭流失败", e);
                }
            }
        }

        public int getProgress() {
            return progress;
        }

        /**
         * Runs on the main thread after a task that was not canceled. It copies the result code
         * into the service state, notifies the callback, and clears downloadTask so start will
         * accept a new download.
         */
        @Override
        protected void onPostExecute(Integer result) {
            state = result; // 更新服务状态
            switch (result) {
                case 3:
                    if (callback != null) callback.onSuccess();
                    break;
                case 4:
                    if (callback != null) callback.onFailed();
                    break;
                case 2:
                    if (callback != null) callback.onPaused();
                    break;
            }
            downloadTask = null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Copied into both the task and the service, so a later resume is seeded from the last
            // published value.
            progress = values[0];
            ApkDownloadService.this.progress = progress;
            if (callback != null) {
                callback.onProgress(progress);
            }
        }
    }

    /**
     * Every client gets the same binder instance, so all clients control and observe one shared
     * download.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // 下载监听回调接口
    public interface DownloadCallback {
        void onSuccess();    // 下载成功
        void onFailed();     // 下载失败
        void onPaused();     // 已暂停
        void onCanceled();   // 已取消
        void onProgress(int progress); // 进度更新
    }
}
