package bili;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches files over HTTP into a given folder, one task per address. A file is written beside its
 * target as NAME.tmp and renamed when complete; a paused task goes on from where it stopped when
 * it is started again. A video may be checked against its md5 before it counts as done.
 */
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    private static final Map<String, DownloadTask> tasks = new HashMap<>();

    public static DownloadTask download(Context context, String url, String dirPath, String fileName,
                                        DownloadListener listener) {
        return start(url, new File(dirPath, fileName).getPath(), listener, null, false);
    }

    /** md5OfFullFile: the md5 covers the whole file, not only its head and tail. */
    public static DownloadTask downloadVideo(Context context, String url, String dirPath, String fileName,
                                             DownloadListener listener, String md5, boolean md5OfFullFile) {
        return start(url, new File(dirPath, fileName).getPath(), listener, md5, md5OfFullFile);
    }

    public static synchronized DownloadTask getTask(Context context, String url) {
        return url == null ? null : tasks.get(url);
    }

    public static void pauseTask(Context context, DownloadTask task) {
        if (task != null && (task.state == DownloadTask.STATE_PENDING || task.state == DownloadTask.STATE_RUNNING)) {
            task.stopped = true;
        }
    }

    /** Stops the task and forgets it, with what it had written. */
    public static void deleteTask(Context context, String url) {
        DownloadTask task;
        synchronized (DownloadUtil.class) {
            task = url == null ? null : tasks.remove(url);
        }
        if (task != null) {
            task.stopped = true;
            new File(task.savePath + ".tmp").delete();
        }
    }

    private static DownloadTask start(String url, String savePath, DownloadListener listener, String md5,
                                      boolean md5OfFullFile) {
        return start(new DownloadTask(url, savePath, listener, md5, md5OfFullFile));
    }

    /** Starts a task built by the caller (a FileDownloadTask), unless one for its address runs. */
    static DownloadTask start(final DownloadTask task) {
        DownloadListener listener = task.listener;
        synchronized (DownloadUtil.class) {
            DownloadTask existing = tasks.get(task.url);
            if (existing != null && (existing.state == DownloadTask.STATE_PENDING
                    || existing.state == DownloadTask.STATE_RUNNING)) {
                return existing;
            }
            tasks.put(task.url, task);
            task.stopped = false;
            task.error = null;
            task.state = DownloadTask.STATE_PENDING;
        }
        if (listener != null) {
            listener.onTaskPending(task);
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                fetch(task);
            }
        });
        return task;
    }

    private static void fetch(DownloadTask task) {
        DownloadListener listener = task.listener;
        File target = new File(task.savePath);
        File tmp = new File(task.savePath + ".tmp");
        HttpURLConnection connection = null;
        try {
            task.state = DownloadTask.STATE_RUNNING;
            long done = tmp.exists() ? tmp.length() : 0;
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IllegalStateException("HTTP " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            task.downloadedSize = append ? done : 0;
            long length = connection.getContentLengthLong();
            task.totalSize = length < 0 ? -1 : task.downloadedSize + length;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (task.stopped) {
                        task.state = DownloadTask.STATE_PAUSED;
                        if (listener != null) {
                            listener.onTaskPaused(task);
                        }
                        return;
                    }
                    out.write(buffer, 0, n);
                    task.downloadedSize += n;
                    if (listener != null) {
                        listener.onTaskProgress(task);
                    }
                }
            }
            if (!TextUtils.isEmpty(task.md5)
                    && !task.md5.equalsIgnoreCase(Md5Utils.fileMd5(tmp.getPath(), task.md5OfFullFile))) {
                tmp.delete();
                throw new IllegalStateException("md5 mismatch");
            }
            if (target.exists()) {
                target.delete();
            }
            if (!tmp.renameTo(target)) {
                throw new IllegalStateException("cannot move to " + target);
            }
            task.state = DownloadTask.STATE_SUCCEEDED;
            if (listener != null) {
                listener.onTaskSucceed(task);
            }
        } catch (Exception e) {
            TLog.e(TAG, "download " + task.url + " failed", e);
            task.error = e;
            task.state = DownloadTask.STATE_FAILED;
            if (listener != null) {
                listener.onTaskFailed(task);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
