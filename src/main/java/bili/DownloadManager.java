package bili;

import android.content.Context;

import java.io.File;

/**
 * Starts, finds, pauses and deletes FileDownloadTasks by address; the fetching is DownloadUtil's.
 */
public class DownloadManager {

    /** Starts (or goes on with) the download of url into dirPath/fileName, told to listener. */
    public static FileDownloadTask startTask(Context context, String url, String dirPath, String fileName,
                                             TaskListener listener, String md5, boolean md5OfFullFile) {
        FileDownloadTask task = new FileDownloadTask(url, new File(dirPath, fileName).getPath(), md5, md5OfFullFile);
        task.addListener(listener);
        DownloadTask started = DownloadUtil.start(task);
        if (started instanceof FileDownloadTask) {
            ((FileDownloadTask) started).addListener(listener);
            return (FileDownloadTask) started;
        }
        return task;
    }

    /** The task started here for url, or null. */
    public static FileDownloadTask getTask(Context context, String url) {
        DownloadTask task = DownloadUtil.getTask(context, url);
        return task instanceof FileDownloadTask ? (FileDownloadTask) task : null;
    }

    /** Starts a paused or failed task again, from where its file stopped. */
    public static void continueTask(Context context, FileDownloadTask task) {
        if (task != null) {
            DownloadUtil.start(task);
        }
    }

    public static void pauseTask(Context context, DownloadTask task) {
        DownloadUtil.pauseTask(context, task);
    }

    public static void deleteTask(Context context, String url) {
        DownloadUtil.deleteTask(context, url);
    }
}
