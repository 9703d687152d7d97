/*
 * Downloads a zip file over HTTP in parallel byte segments and unzips it into the offline web
 * directory. startDownload runs on a pool thread: it reads the content length, creates the zip
 * file, checks free space, preallocates the file, then splits the byte range across threadCount
 * DownloadSegmentThread workers that report to downloadHandler. The handler adds up the byte
 * counts reported for this url and forwards progress to the listener. When every byte has arrived,
 * it deletes the database record, unzips on the pool, stores the version and reports finish or
 * error. A connectivity receiver registered in the constructor pauses the workers, and destroy
 * pauses them and unregisters it.
 */
package com.tencent.gamehelper.webview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import bili.DirManager;
import bili.DownloadSegmentThread;
import bili.DownloadThread;
import bili.AccountStatisticsReporter;
import bili.AndroidLogger;
import bili.SplashAdCache;
import bili.WebDownloadDb;
import bili.ZipUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.global.NetTools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZipDownloader {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * every counter below changes only on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler downloadHandler = new Handler() {
        int downloaded = 0;
        double totalMb;
        long lastTime;
        int started = 0;
        boolean errorReported = false;

        @Override
        public synchronized void handleMessage(Message msg) {
            // Messages are matched by url in msg.obj, and those for other urls are ignored. The
            // first matching message needs a listener set, otherwise this throws.
            if (url.equals((String) msg.obj)) {
                if (started == 0) {
                    if (listener == null) {
                        throw new IllegalArgumentException("must set DownloadDataRefreshListener to refresh data !");
                    }
                    totalMb = totalSize * 1D / (1024 * 1024);
                    lastTime = System.currentTimeMillis();
                    started += 1;
                }
                // Each message's arg1 is added to the running byte total that is compared with
                // totalSize.
                downloaded = downloaded + msg.arg1;
                //下载完成
                if (msg.what != DownloadThread.STATUS_ERROR && downloaded >= totalSize) {
                    // On a non-error message that brings the total to totalSize, the resume record
                    // is deleted and the unzip runs on the pool. Its result is posted back to this
                    // handler, so listener calls stay on the handler's thread.
                    if (listener != null) {
                        WebDownloadDb.getInstance().deleteByUrl(url);
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Extracts into the offline web directory path followed directly
                                // by fileName.
                                final boolean suc = ZipUtils.unzip(getZipPath(), DirManager.getOfflineWebDir() + fileName);
                                AndroidLogger.log("unzip");
                                downloadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (suc) {
                                            // The version is recorded under fileName only when
                                            // unzipping succeeds.
                                            SplashAdCache.getInstance().compareAndSetInt(fileName, version);
                                            listener.onDownloadFinish();
                                        } else {
                                            listener.onError();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

                // Example: 524288 of 1048576 bytes gives percent 0.5. Both branches report
                // progress, and lastTime is reset only when at least 1000 ms have passed since it
                // was last set.
                if (msg.what == DownloadThread.STATUS_PROGRESS) {
                    long currentTime = System.currentTimeMillis();
                    long timeUsedMills = currentTime - lastTime;
                    double percent = downloaded * 1D / totalSize;
                    double downloadedMb = downloaded * 1D / 1024;

                    if (timeUsedMills < 1000) {
                        listener.onProgress(percent, downloadedMb, totalMb);
                    } else {
                        //回调进度
                        listener.onProgress(percent, downloadedMb, totalMb);
                        lastTime = System.currentTimeMillis();
                    }
                } else if (msg.what == DownloadThread.STATUS_ERROR) {
                    // Only the first error for this downloader reaches the listener and the
                    // statistics report; later error messages return here.
                    if (errorReported) {
                        return;
                    }
                    errorReported = true;
                    //错误回调downloadListener的error方法
                    if (listener != null) {
                        listener.onError();
                    }
                    AccountStatisticsReporter.reportEvent20305();
                }
            }
        }
    };

    /**
     * Used to register and unregister the connectivity receiver; destroy sets it to null.
     */
    private Context context;
    private String url;
    /**
     * Set from the response's content length in startDownload; HttpURLConnection gives -1 when the
     * length is unknown.
     */
    private int totalSize;
    private int threadCount;
    /**
     * Remains null until startDownload has finished its setup, which is why pauseDownloads checks
     * for null.
     */
    private DownloadSegmentThread[] threads;
    private String filePath;
    private String fileName;
    private int version;
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Pauses every segment when NetTools reports net type 0.
                    if (NetTools.getInstance().getNetType() == 0 ) {
                        pauseDownloads();
                    }
                }
            }
        }
    };

    public ZipDownloader(Context context, int threadCount, String url, String fileName, int version) {
        this.context = context;
        this.threadCount = threadCount;
        this.url = url;
        this.fileName = fileName;
        this.version = version;
        // The receiver is registered here, so destroy must be called to unregister it.
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Returns the zip path, or null when external storage is not mounted. If createNewFile fails,
     * onError is called on the calling pool thread and the path is still returned.
     */
    private String prepareZipFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String webRootDir = DirManager.getOfflineWebDir();
            File dir = new File(webRootDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String zipPath = getZipPath();
            File file = new File(zipPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                    e.printStackTrace();
                }
            }
            return zipPath;
        } else {
            if(listener!=null){
                listener.onError();
            }
        }
        return null;
    }

    /**
     * Does nothing before startDownload has created the segment array.
     */
    public void pauseDownloads() {
        if (threads != null) {
            for (DownloadSegmentThread thread : threads) {
                if (thread != null) {
                    thread.pause();
                }
            }
        }
    }

    public String getZipPath() {
        return DirManager.getOfflineWebDir() + "/" + fileName + ".zip";
    }

    @SuppressLint("NewApi")
    public boolean hasEnoughSpace(long requiredSpace) {
        boolean hasSpace = false;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
        } else {
            File file = new File(DirManager.getOfflineWebDir());
            StatFs statFs = new StatFs(file.getPath());
            long availableSize = statFs.getAvailableBytes();
            hasSpace = availableSize > requiredSpace;

            if (!hasSpace) {
                downloadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
            }
        }
        return hasSpace;
    }

    /**
     * After a successful unregister, context is null, so a second destroy only pauses. If
     * unregister throws, both fields keep their values.
     */
    public void destroy() {
        pauseDownloads();
        if (context != null && connectivityReceiver != null) {
            try {
                context.unregisterReceiver(connectivityReceiver);
                context = null;
                connectivityReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be called before the first handler message arrives, or the handler throws.
     */
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    private DownloadListener2 listener;

    public void startDownload() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile accessFile = null;
                HttpURLConnection con = null;
                try {
                    URL path = new URL(url);
                    con = (HttpURLConnection) path.openConnection();
                    con.setConnectTimeout(5 * 1000);
                    con.setRequestMethod("GET");
                    con.connect();
                    // This length sizes the file, the space check and the segment split below.
                    totalSize = con.getContentLength();
                    filePath = prepareZipFile();
                    // setLength preallocates the whole file so each segment worker can write at
                    // its own offset.
                    if (hasEnoughSpace(totalSize) && filePath != null) {
                        accessFile = new RandomAccessFile(filePath, "rw");
                        accessFile.setLength(totalSize);
                        con.disconnect();
                    } else {
                        AndroidLogger.log("return");
                        return;
                    }
                } catch (Exception e) {
                    // Setup failures become a STATUS_ERROR message, so the listener is told once,
                    // on the handler's thread.
                    Message onError = Message.obtain();
                    onError.obj = url;
                    onError.what = DownloadThread.STATUS_ERROR;
                    if (downloadHandler != null)
                        downloadHandler.sendMessage(onError);
                    e.printStackTrace();
                    return;
                } finally {
                    // The finally block runs on every exit from the setup, including both early
                    // returns, so the connection and the file handle are always released.
                    if (con != null)
                        con.disconnect();
                    try {
                        if (accessFile != null)
                            accessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                WebDownloadDb dao = WebDownloadDb.getInstance();
                threads = new DownloadSegmentThread[threadCount];
                for (int i = 0; i < threadCount; i++) {
                    // Example: totalSize 10 and threadCount 3 give a segment size of 3, so the
                    // ranges are 0–3, 3–6 and 6–10. The last segment takes the remainder of 1.
                    int startIndex = i * (totalSize / threadCount);
                    int endIndex = startIndex + (totalSize / threadCount);
                    //最后一条线程；文件末尾
                    if (i == threadCount - 1) {
                        //每段大小和文件总大小整除后大小有可能不相等，所以结束点为总大小。
                        endIndex += totalSize % threadCount;
                    }
                    // A new row is inserted only when none records progress for this segment and
                    // url, so existing nonzero progress is kept.
                    if (dao.getDownloadSize(i, url) == 0) {
                        dao.insertRecord(i, startIndex, url);
                    }
                    threads[i] = new DownloadSegmentThread(i, startIndex, endIndex, url, filePath, downloadHandler);
                    threads[i].start();
                }
            }
        });
    }

    /**
     * Callbacks that receive download progress, failure and completion; they are called from
     * downloadHandler or from the thread that runs prepareZipFile.
     */
    public interface DownloadListener2 {
        void onProgress(double percent, double downloadedMb, double totalMb);

        void onError();

        void onDownloadFinish();
    }
}
