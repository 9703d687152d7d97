package bili;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A DownloadTask started through DownloadManager: it tells any number of TaskListeners how it goes,
 * and gives its percent, speed and, after a failure, an error code (14: the file failed its md5
 * check, -1: the network failed) and message.
 */
public class FileDownloadTask extends DownloadTask {
    public static final int ERROR_MD5 = 14;
    public static final int ERROR_NETWORK = -1;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int taskId = NEXT_ID.getAndIncrement();
    private final List<TaskListener> listeners;
    private volatile long speedStartTime;
    private volatile long speedStartSize;
    private volatile long speed;

    FileDownloadTask(String url, String savePath, String md5, boolean md5OfFullFile) {
        this(url, savePath, md5, md5OfFullFile, new Relay());
    }

    private FileDownloadTask(String url, String savePath, String md5, boolean md5OfFullFile, Relay relay) {
        super(url, savePath, relay, md5, md5OfFullFile);
        listeners = relay.listeners;
    }

    public void addListener(TaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /** 0 to 100; 0 while the size is not known. */
    public int getPercent() {
        long total = totalSize;
        return total <= 0 ? 0 : (int) (downloadedSize * 100 / total);
    }

    /** Bytes a second over the last second or so. */
    public long getSpeed() {
        return speed;
    }

    public int getErrorCode() {
        Exception e = error;
        if (e == null) {
            return 0;
        }
        if (e instanceof IOException) {
            return ERROR_NETWORK;
        }
        return "md5 mismatch".equals(e.getMessage()) ? ERROR_MD5 : ERROR_NETWORK;
    }

    public String getErrorMsg() {
        Exception e = error;
        return e == null ? null : e.getMessage();
    }

    private void measureSpeed() {
        long now = System.currentTimeMillis();
        if (speedStartTime == 0) {
            speedStartTime = now;
            speedStartSize = downloadedSize;
        } else if (now - speedStartTime >= 1000) {
            speed = (downloadedSize - speedStartSize) * 1000 / (now - speedStartTime);
            speedStartTime = now;
            speedStartSize = downloadedSize;
        }
    }

    /** Passes DownloadUtil's calls on to the task's listeners. */
    private static class Relay implements DownloadListener {
        final List<TaskListener> listeners = new CopyOnWriteArrayList<>();
        private boolean started;

        @Override
        public void onTaskExtEvent(DownloadTask downloadTask) {
            for (TaskListener listener : listeners) {
                listener.onTaskExtEvent(downloadTask);
            }
        }

        @Override
        public void onTaskPending(DownloadTask downloadTask) {
            for (TaskListener listener : listeners) {
                listener.onTaskCreated(downloadTask);
            }
        }

        @Override
        public void onTaskPaused(DownloadTask downloadTask) {
            started = false;
            onTaskExtEvent(downloadTask);
        }

        @Override
        public void onTaskSucceed(DownloadTask downloadTask) {
            for (TaskListener listener : listeners) {
                listener.onTaskCompleted(downloadTask);
            }
        }

        @Override
        public void onTaskFailed(DownloadTask downloadTask) {
            started = false;
            for (TaskListener listener : listeners) {
                listener.onTaskFailed(downloadTask);
            }
        }

        @Override
        public void onTaskProgress(DownloadTask downloadTask) {
            ((FileDownloadTask) downloadTask).measureSpeed();
            if (!started) {
                started = true;
                for (TaskListener listener : listeners) {
                    listener.onTaskStarted(downloadTask);
                }
            }
            for (TaskListener listener : listeners) {
                listener.onTaskProgress(downloadTask);
            }
        }
    }
}
