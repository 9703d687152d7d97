// Stand-in for the download part of the game-download SDK (com.tencent.mna.ztsdk), which is not
// available here. It keeps the tasks in memory by their ID, moves them between the states that
// the download buttons read (1 waiting, 2 downloading, 6 paused, 7 failed, 4 finished) and tells
// the listeners; a waiting task is fetched, one at a time, into the app's files (a paused task
// stops, and starts again from the beginning when it is resumed).
package com.tencent.mna.ztsdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZTSDKApiForDownload {
    static final int WAITING = 1;
    static final int DOWNLOADING = 2;
    static final int FINISHED = 4;
    static final int PAUSED = 6;
    static final int FAILED = 7;

    private static final Map<Long, DownloadItem> tasks = new LinkedHashMap<>();
    private static final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private static final ExecutorService fetcher = Executors.newSingleThreadExecutor();
    private static volatile File dir;

    /** Tasks run one at a time, so the task limit and the notification switch are not kept. */
    public static void init(Context ctx, int max, DownloadListener listener, Boolean needNotify) {
        dir = new File(ctx.getFilesDir(), "ztsdk_download");
        if (listener != null) {
            addDownloadListener(listener);
        }
    }

    public static void onDestroy() {
        listeners.clear();
    }

    public static synchronized void addTask(DownloadItem item, ChannelInfoBuilder.ChannelInfo channelInfo) {
        DownloadItem old = tasks.get(item.getDownloadID());
        if (old != null) {
            old.update(item);
            item = old;
        } else {
            tasks.put(item.getDownloadID(), item);
        }
        moveTo(item, WAITING);
    }

    public static void resumeTask(long taskId, ChannelInfoBuilder.ChannelInfo channelInfo, boolean checkMd5) {
        resumeTask(taskId, channelInfo, checkMd5, false);
    }

    public static void resumeTask(long taskId, ChannelInfoBuilder.ChannelInfo channelInfo, boolean checkMd5, boolean forceDownload) {
        DownloadItem item = find(taskId);
        if (item != null && item.getStatus() != FINISHED && item.getStatus() != DOWNLOADING) {
            moveTo(item, WAITING);
        }
    }

    public static void pauseTask(long taskId, ChannelInfoBuilder.ChannelInfo channelInfo) {
        DownloadItem item = find(taskId);
        if (item != null && item.getStatus() >= WAITING && item.getStatus() <= DOWNLOADING + 1) {
            moveTo(item, PAUSED);
        }
    }

    public static void deleteTask(long taskId, ChannelInfoBuilder.ChannelInfo channelInfo, boolean isDeleteFile) {
        DownloadItem item;
        synchronized (ZTSDKApiForDownload.class) {
            item = tasks.remove(taskId);
        }
        if (item == null) {
            return;
        }
        item.setStatus(8); // deleted: a fetch of it stops
        if (isDeleteFile && item.getFinalFilePath() != null) {
            new java.io.File(item.getFinalFilePath()).delete();
        }
        for (DownloadListener l : listeners) {
            l.onDelete(item);
        }
    }

    public static void resumeAllTask(ChannelInfoBuilder.ChannelInfo channelInfo, boolean checkMd5) {
        for (DownloadItem item : getAllTask()) {
            if (item.getStatus() == PAUSED || item.getStatus() == FAILED) {
                moveTo(item, WAITING);
            }
        }
    }

    public static void pauseAllTask(ChannelInfoBuilder.ChannelInfo channelInfo) {
        pauseWith(WAITING, DOWNLOADING + 1);
    }

    public static void pauseDownloadingTask(ChannelInfoBuilder.ChannelInfo channelInfo) {
        pauseWith(DOWNLOADING, DOWNLOADING + 1);
    }

    public static void pauseWaitingTask(ChannelInfoBuilder.ChannelInfo channelInfo) {
        pauseWith(WAITING, WAITING);
    }

    public static void resumeFailedTask(ChannelInfoBuilder.ChannelInfo channelInfo, boolean checkMd5) {
        for (DownloadItem item : withStatus(FAILED, FAILED)) {
            moveTo(item, WAITING);
        }
    }

    public static void resumePauseTask(ChannelInfoBuilder.ChannelInfo channelInfo, boolean checkMd5) {
        for (DownloadItem item : withStatus(PAUSED, PAUSED)) {
            moveTo(item, WAITING);
        }
    }

    public static List<DownloadItem> getDownloadingTask() {
        return withStatus(DOWNLOADING, DOWNLOADING + 1);
    }

    public static List<DownloadItem> getWaitingTask() {
        return withStatus(WAITING, WAITING);
    }

    public static List<DownloadItem> getFinishedTask() {
        return withStatus(FINISHED, FINISHED + 1);
    }

    public static synchronized List<DownloadItem> getAllTask() {
        return new ArrayList<>(tasks.values());
    }

    public static DownloadItem getTaskByDownloadURL(String url) {
        return find(DownloadItem.getDownloadIDByURL(url));
    }

    /** Whether the task of this url is finished, the result the SDK would show. */
    public static boolean showDownloadResult(String identify, String format) {
        DownloadItem item = getTaskByDownloadURL(identify);
        return item != null && item.getStatus() >= FINISHED && item.getStatus() <= FINISHED + 1;
    }

    public static void addDownloadListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** No notification is shown by this stand-in, so there is none to clear. */
    public static void clearNotify(DownloadItem downloadItem) {
    }

    private static synchronized DownloadItem find(long taskId) {
        return tasks.get(taskId);
    }

    private static void pauseWith(int from, int to) {
        for (DownloadItem item : withStatus(from, to)) {
            moveTo(item, PAUSED);
        }
    }

    private static List<DownloadItem> withStatus(int from, int to) {
        List<DownloadItem> result = new ArrayList<>();
        for (DownloadItem item : getAllTask()) {
            if (item.getStatus() >= from && item.getStatus() <= to) {
                result.add(item);
            }
        }
        return result;
    }

    private static void moveTo(DownloadItem item, int status) {
        synchronized (ZTSDKApiForDownload.class) {
            item.setStatus(status);
        }
        for (DownloadListener l : listeners) {
            if (status == WAITING) {
                l.onWait(item);
            } else if (status == PAUSED) {
                l.onPause(item);
            } else if (status == DOWNLOADING) {
                l.onStart(item);
            }
        }
        if (status == WAITING) {
            // the queue takes the task up after what the caller's screen is doing
            new Handler(Looper.getMainLooper()).post(() -> fetcher.execute(() -> fetch(item)));
        }
    }

    /** Fetches a waiting task's file, telling the listeners its progress, end or failure. */
    private static void fetch(DownloadItem item) {
        synchronized (ZTSDKApiForDownload.class) {
            if (item.getStatus() != WAITING || dir == null) {
                return;
            }
            item.setStatus(DOWNLOADING);
        }
        for (DownloadListener l : listeners) {
            l.onStart(item);
        }
        String url = item.getDownloadURL();
        File file = new File(dir, item.getDownloadID() + "_" + url.substring(url.lastIndexOf('/') + 1));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("HTTP " + code);
            }
            long length = connection.getContentLengthLong();
            dir.mkdirs();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0 && item.getStatus() == DOWNLOADING; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    item.progress(done, length, null);
                    for (DownloadListener l : listeners) {
                        l.onProgress(item);
                    }
                }
            }
            if (item.getStatus() != DOWNLOADING) {
                return; // paused or deleted meanwhile
            }
            item.progress(done, done, file.getPath());
            item.setStatus(FINISHED);
            for (DownloadListener l : listeners) {
                l.onComplete(file.getPath(), item);
            }
        } catch (IOException e) {
            if (item.getStatus() != DOWNLOADING) {
                return; // paused or deleted meanwhile
            }
            item.setStatus(FAILED);
            for (DownloadListener l : listeners) {
                l.onFail(FAILED, e.getMessage(), item);
            }
        }
    }
}
