/*
 * Downloads one file from a URL as several byte ranges in parallel DownloadThread workers, saves
 * it to a path derived from the URL, and checks the result's size and MD5. startDownload does
 * setup on a pool thread (read the length, check space, create the file, add per-range database
 * records), then starts one worker per range. Workers message ProgressHandler on the main looper,
 * which sums bytes, computes speed, counts finished or cancelled workers and calls
 * DownloadListener2. A receiver registered in the constructor stops workers on network loss and,
 * in auto mode, restarts them on wifi reconnect; unregisterReceiver releases it.
 */
package com.tencent.gamehelper.update;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.util.Log;

import bili.AppContext;
import bili.DirManager;
import bili.DownloadDbHelper;
import bili.DownloadThread;
import bili.FileHelper;
import bili.Md5Utils;
import bili.NumberUtil;
import bili.SplashAdCache;
import bili.StatisticsReporter;
import bili.StringRes;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.view.TGTToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载管理类,负责多线程的启动停止以及监控下载进度
 *
 */

public class DownloadManager2 {

    /**
     * Number of byte ranges and workers; also the count ProgressHandler waits for before treating
     * a download as finished or cancelled.
     */
    private int threadCount;           // 线程数量
    /**
     * Null until the first setup completes; isDownloading and stopThreads read it, and each
     * completed setup replaces it.
     */
    private DownloadThread[] threads;
    private String url;                // 文件的目标URL
    private String savedPath;          // 文件存储路径
    /**
     * Content-Length of the response, or -1 when the server sends none; used for range splitting,
     * as the progress denominator and for the final length check.
     */
    private int fileSize;              // 文件大小
    private DownloadListener2 listener;
    private Handler handler;
    /**
     * Set only by resumeDownload and passed to every new worker's setPaused.
     */
    private boolean resumeOnStart = false;
    private Context context;
    private boolean autoDownload = false;
    /**
     * Expected MD5 that the finished file's MD5 must equal.
     */
    private String apkMd5 = null;
    /**
     * Blocks a second startDownload while the pool thread is still doing setup; volatile because
     * the main thread reads it and the pool thread clears it.
     */
    private volatile boolean starting = false;

    /**
     * Tracks wifi state in auto mode so repeated broadcasts act only on a change; because it
     * starts true, a first connect broadcast starts nothing.
     */
    private volatile boolean wifiConnected = true;

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // In non-auto mode, any connectivity change while NetTools reports net type 0 stops
            // the workers and reports code 2, which the listener contract calls no network.
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                if(NetTools.getInstance().getNetType() == 0) {
                    stopThreads();
                    if(listener != null) {
                        listener.onFailed(2);
                    }
                }
            } else if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Parcelable networkInfoExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != networkInfoExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) networkInfoExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    if (isConnected) {
                        // Acts only when the stored startWifiAutoDownload flag is on and wifi was
                        // previously down; the start runs one second later and rechecks
                        // wifiConnected, so a drop within that second cancels it.
                        if (SplashAdCache.getInstance().getBoolean("startWifiAutoDownload", false) && !wifiConnected) {
                            wifiConnected = true;
                            AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (wifiConnected) {
                                        startDownload();
                                    }
                                }
                            }, 1000);
                            Log.i("vicluo", "wifi connect. mBroadcastReceiver: " + String.valueOf(networkReceiver));
                        }

                    } else {
                        // The first disconnect after being connected stops the workers; later
                        // disconnect broadcasts do nothing until wifi returns.
                        if (SplashAdCache.getInstance().getBoolean("startWifiAutoDownload", false)) {
                            if (wifiConnected) {
                                wifiConnected = false;
                                    stopThreads();

                                Log.i("vicluo", "wifi dis-connect. mBroadcastReceiver:" + String.valueOf(networkReceiver));
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals("ACTION_STOP_WIFI_AUTO_DOWNLOAD")){
                Log.i("vicluo", "STOP_WIFI_AUTO_DOWNLOAD!");
                    // Stops the workers without touching wifiConnected, so while it stays true a
                    // reconnect broadcast does not restart them.
                    stopThreads();

            }
        }
    };

    /**
     * 构造方法
     *
     * @param threadCount  文件分成几个部分进行下载
     * @param url          文件的目标URL
     * @param apkMd5       文件的MD5
     * @param autoDownload 是否在wifi下自动下载
     */
    public DownloadManager2(Context context, int threadCount, String url, String apkMd5, boolean autoDownload) {
        this.context = context;
        this.threadCount = threadCount;
        this.url = url;
        this.apkMd5 = apkMd5;
        // A null MD5 becomes an empty string, so the equals call in the finish check never runs on
        // null.
        if (apkMd5 == null){
            this.apkMd5 = "";
        }
        this.autoDownload = autoDownload;
        Log.i("vicluo", "isAutoDownload:" + this.autoDownload + ", context:"+context);
        // Auto mode listens for wifi state and the stop action; otherwise it listens only for
        // general connectivity changes.
        if (autoDownload) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction("ACTION_STOP_WIFI_AUTO_DOWNLOAD");
            context.registerReceiver(networkReceiver, filter);
        } else {
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // The handler uses the main looper, so every listener callback made from ProgressHandler
        // runs on the main thread.
        initHandler();
    }

    /**
     * 根据 url 获取下载后\需要安装的apk 的地址
     */
    public static String getApkPath(String url){
        // The same URL always maps to the same file name, built from NumberUtil.md5 of the URL,
        // which lets isApkDownloaded and a resumed download find earlier bytes.
        return DirManager.rootDir + "/update/" + NumberUtil.md5(url) + ".apk";
    }

    /**
     * 创建文件
     */
    private String createSaveFile(String absUrl) {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String saveName = DirManager.rootDir + "/update";
            File saveFile = new File(saveName);
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }

            String apkPath = getApkPath(absUrl);

            File file = new File(apkPath);
            // A newly created file drops all database records for the URL, so stale range offsets
            // never apply to an empty file; an existing file keeps its records for resuming.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    DownloadDbHelper.getInstance().deleteByUrl(absUrl);
                } catch (IOException e) {
                    // A failed create is only logged, and the path is still returned.
                    e.printStackTrace();
                }
            }
            return apkPath;
        }
        // Unmounted storage shows a toast and returns null, which makes startDownload abandon
        // setup.
        TGTToast.showToast(AppContext.getInstance().getContext().getString(StringRes.sdcard_unmounted));
        return null;
    }

    private void initHandler() {
        handler = new ProgressHandler(Looper.getMainLooper());
    }

    /**
     * 当前存储空间是否足够放置新的下载文件
     */
    @SuppressLint("NewApi")
    private boolean hasEnoughSpace(final long size) {
        // Runs on the pool thread during setup, so its toasts are posted to the main-looper
        // handler.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TGTToast.showToast(StringRes.sdcard_unmounted);
                }
            });

            return false;
        }

        File file = new File(DirManager.rootDir);
        StatFs statFs = new StatFs(file.getPath());
        long available = statFs.getAvailableBytes();

        // The comparison is strict: 50 MB free for a 50 MB file fails, and a size of -1 from a
        // missing Content-Length always passes.
        if (available > size) {
            return true;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TGTToast.showToast(StringRes.download_no_enough_space);
                }
            });
            return false;
        }
    }

    /**
     * 当前下载的文件是否已经存在,不用重复下载
     * @param url 文件URL
     */
    @SuppressLint("NewApi")
    public static boolean isApkDownloaded(String url) {

        // Checks only that the file exists, not its length or MD5, and also accepts non-removable
        // storage that is not reported as mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            String apkPath = getApkPath(url);
            File apkFile = new File(apkPath);
            if (apkFile.exists()) {
                return true;
            }
        }

        return false;
    }

    public void unregisterReceiver() {
        if(context != null && networkReceiver != null) {
            try {
                // Clearing context after a successful unregister makes later calls no-ops and also
                // makes openInBrowser do nothing.
                context.unregisterReceiver(networkReceiver);
                context = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeDownload() {
        // The flag stays true for every later startDownload on this instance.
        resumeOnStart = true;
        startDownload();
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void startDownload() {

        TLog.i("vicluo","startDownload! isDownloading:" + isDownloading() + ", url:" + url);

        // Ignores the call while any worker is still running or setup is in flight.
        if (isDownloading() || starting) {
            return;
        }
        // Clearing the handler's failed flag here lets the new attempt report its own first error.
        starting = true;
        ((ProgressHandler) handler).failed = false;

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                RandomAccessFile randOut = null;
                try {
                    // A missing listener throws into the catch below, which turns it into an error
                    // message.
                    if (listener == null) {
                        throw new IllegalArgumentException("must set DownloadDataRefreshListener to refresh data !");
                    }

                    URL url = new URL(DownloadManager2.this.url);
                    conn = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set; this connection is used just to read the
                    // size and is disconnected in finally.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    conn.connect();

                    // 获取文件大小
                    fileSize = conn.getContentLength();

                    // 当前存储空间是否精大于文件大小
                    if(!hasEnoughSpace(fileSize)) {
                        starting = false;
                        return;
                    }

                    savedPath = createSaveFile(DownloadManager2.this.url);
                    if(savedPath == null) {
                        starting = false;
                        return;
                    }
                    // Opening the file in rw mode and closing it in finally checks that it can be
                    // written before any worker starts.
                    randOut = new RandomAccessFile(savedPath, "rw");

                    TLog.i("DownloadTools", "start download mSavedPath:" + savedPath + ", mFileSize:" + fileSize);
                } catch (Exception e) {
                    // Every setup failure posts STATUS_ERROR with the URL as obj, which
                    // ProgressHandler needs in order to accept it.
                    Message message = Message.obtain();
                    message.obj = DownloadManager2.this.url;
                    message.what = DownloadThread.STATUS_ERROR;
                    if(handler != null) {
                        handler.sendMessage(message);
                    }
                    Log.i("vicluo", "DownloadThread.FAILED_TAG:"+e.getMessage());
                    e.printStackTrace();
                    // starting is reset on every exit path, so a later startDownload is not
                    // blocked.
                    starting = false;
                    return;
                } finally {
                    try {
                        if (conn != null) {
                            conn.disconnect();
                        }

                        if (randOut != null) {
                            randOut.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 开始建立多个线程下载文件
                StatisticsReporter.reportEvent20304();
                DownloadDbHelper downloadDbHelper = DownloadDbHelper.getInstance();
                threads = new DownloadThread[threadCount];
                for (int i = 0; i < threadCount; i++) {
                    // 计算每条线程下载的文件大小
                    int startIndex = i * (fileSize / threadCount);
                    int endIndex = (i != threadCount - 1) ? (fileSize / threadCount + startIndex) : fileSize;
                    int pos = i;
                    // 数据库没有记录则新建记录
                    if (downloadDbHelper.getDownloadSize(pos, url) == 0) {
                        downloadDbHelper.insertRecord(pos, startIndex, url);
                    }

                    // Every worker reports to the same main-looper handler, which is why its
                    // counters cover the whole file.
                    threads[i] = new DownloadThread(pos, startIndex, endIndex, url, savedPath, handler);
                    threads[i].setPaused(resumeOnStart);
                    threads[i].setPriority(Thread.MAX_PRIORITY);
                    threads[i].start();       // 开启线程下载
                }
                starting = false;
            }
        });
    }


    private class ProgressHandler extends Handler {

        /**
         * Snapshot of downloadedBytes at the last speed update; lastTime starts at 0, so the first
         * progress message computes a near-zero speed over a huge interval.
         */
        int lastBytes = 0;
        /**
         * Bytes summed across all workers.
         */
        int downloadedBytes = 0;
        /**
         * Counts both finished and cancelled workers; it is compared against threadCount and reset
         * to 0 when it reaches it.
         */
        int finishedThreads = 0;
        long lastTime = 0;
        double speed = 0;

        /**
         * Set on the first error so that errors from other workers in the same attempt are
         * ignored; startDownload clears it.
         */
        boolean failed = false;

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String key = (String) msg.obj;
            // Messages for another URL are dropped; obj must be the URL string.
            if(!url.equals(key)) {
                return;
            }
            if(msg.what == DownloadThread.STATUS_PROGRESS) {
                downloadedBytes += msg.arg1;
                long currTime = System.currentTimeMillis() - lastTime;
                double progress = (downloadedBytes * 1.0) / fileSize;
                // Within one second of the last speed update, the previous speed is reused.
                if(currTime < 1000) {
                    listener.onProgress(progress, speed);
                } else {
                    // 计算下载速度
                    double tempSpeed = (downloadedBytes - lastBytes) * 1.0;
                    // Speed is in K/s: e.g. 524288 new bytes over 2000 ms gives 512 / 2 = 256.
                    speed = (tempSpeed / 1024) / (currTime * 1.0 / 1000);
                    listener.onProgress(progress, speed);
                    lastBytes = downloadedBytes;
                    lastTime = System.currentTimeMillis();
                }
                // 1111: 某条线程下载完成
                if (msg.arg2 == 1111) {
                    finishedThreads++;
                    // Verification waits until the last worker has reported its finish.
                    if (finishedThreads == threadCount) {
                        finishedThreads = 0;

                        // 校验MD5
                        File file = new File(savedPath);
                        String fileMD5 = Md5Utils.fileMd5(file.getAbsolutePath(), true);
                        Log.i("vicluo", "apkMD5:" + apkMd5 + ", getFileMd5:" + fileMD5 +", mSavedPath:" + savedPath + ", exist:" + file.exists() + ", filelenght:" + file.length());
                        // Fails on a missing file, a length other than fileSize, or an MD5
                        // mismatch; the file and its records are deleted so that the next start
                        // downloads from scratch.
                        if (!file.exists() || file.length() != fileSize || !apkMd5.equals(fileMD5)) {
                            downloadedBytes = 0;
                            TLog.i("DownloadTools", "Download fail! file.length():" + file.length() + ", file will be delete");
                            file.delete();
                            DownloadDbHelper.getInstance().deleteByUrl(url);
                            listener.onFailed(4); // 当md5 和大小校验不过的时候，下载失败
                        } else {
                            listener.onFinished();
                        }
                    }
                // 1112: 某条线程已取消
                } else if (msg.arg2 == 1112) {
                    finishedThreads++;
                    if (finishedThreads == threadCount) {
                        finishedThreads = 0;
                        // 所有线程都取消成功
                        listener.onCancel();
                    }
                }
            } else if(msg.what == DownloadThread.STATUS_ERROR) {
                if(failed) {
                    return;
                }
                // Stops every worker and reports code 3 only once per attempt.
                failed = true;
                finishedThreads = 0;
                stopThreads();
                listener.onFailed(3); // 网络错误
                StatisticsReporter.reportEvent20305();
            }
        }
    }

    public void stopThreads() {
        // Only requests a cancel and keeps the array, so isDownloading depends on each worker's
        // stopped flag.
        if (threads != null) {
            for (DownloadThread thread : threads) {
                if (thread != null) {
                    thread.cancel();
                }
            }
        }
    }

    public void openInBrowser() {
        if (context != null) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the activity start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 安装已下载的文件
     */
    public void installApk() throws NullPointerException{
        // savedPath stays null until a setup has reached createSaveFile, and context is null after
        // unregisterReceiver.
        FileHelper.installApk(context, FileHelper.getFileProviderAuthority(context), savedPath);
    }

    public boolean isDownloading() {
        if (threads != null) {
            for (DownloadThread thread : threads) {
                // True while any worker has not yet stopped.
                if (thread != null && thread.getStopped() == false) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 监听下载进度的变化
     */
    public interface DownloadListener2 {

        // 当前进度发生变化
        void onProgress(double progress, double speed);

        // 下载完成
        void onFinished();

        // 下载失败。 errorCode 2：无网络 3：系统网络错误 4. 校验文件完整性失败(大小/MD5)
        void onFailed(int errorCode);

        // 取消
        void onCancel();
    }

}
