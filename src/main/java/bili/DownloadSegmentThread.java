package bili;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the bytes [startIndex, endIndex) of url into the same place of filePath, one segment
 * of a download split over several threads. It resumes from the position WebDownloadDb holds for
 * its thread id, stores where it got to when it ends, and reports to the handler with
 * DownloadThread's codes: STATUS_PROGRESS with the new byte count in arg1, STATUS_ERROR on a
 * failure. pause stops it after the current buffer; a new thread resumes the segment.
 */
public class DownloadSegmentThread extends Thread {
    private final int threadId;
    private final int startIndex;
    private final int endIndex;
    private final String url;
    private final String filePath;
    private final Handler handler;
    private volatile boolean paused;

    public DownloadSegmentThread(int threadId, int startIndex, int endIndex, String url, String filePath, Handler handler) {
        this.threadId = threadId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.url = url;
        this.filePath = filePath;
        this.handler = handler;
    }

    public void pause() {
        paused = true;
    }

    private void send(int what, int bytes) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = url;
        msg.arg1 = bytes;
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        WebDownloadDb db = WebDownloadDb.getInstance();
        int position = Math.max(db.getDownloadSize(threadId, url), startIndex);
        // What an earlier run already wrote counts as progress.
        send(DownloadThread.STATUS_PROGRESS, position - startIndex);
        if (position >= endIndex) {
            return;
        }
        HttpURLConnection connection = null;
        InputStream input = null;
        RandomAccessFile file = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Range", "bytes=" + position + "-" + (endIndex - 1));
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                throw new Exception("responseCode:" + code);
            }
            input = connection.getInputStream();
            file = new RandomAccessFile(filePath, "rw");
            file.seek(position);
            byte[] buffer = new byte[4096];
            int read;
            // A 200 reply carries the whole file, so the bytes before position are read past.
            if (code == 200) {
                int skipped = 0;
                while (skipped < position) {
                    read = input.read(buffer, 0, Math.min(buffer.length, position - skipped));
                    if (read == -1) {
                        throw new Exception("responseCode:" + code);
                    }
                    skipped += read;
                }
            }
            while (!paused && position < endIndex && (read = input.read(buffer)) != -1) {
                int count = Math.min(read, endIndex - position);
                file.write(buffer, 0, count);
                position += count;
                send(DownloadThread.STATUS_PROGRESS, count);
            }
        } catch (Exception e) {
            send(DownloadThread.STATUS_ERROR, 0);
            e.printStackTrace();
        } finally {
            db.updateDownloadSize(threadId, position, url);
            try {
                if (file != null) {
                    file.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
