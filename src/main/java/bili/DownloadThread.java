/*
 * Downloads one URL into a local file as a resumable HTTP range request, on its own thread. run
 * reads the saved byte position for the task and URL from DownloadDbHelper and requests from there
 * to totalSize. It writes the bytes at the same offset in the file and reports to the Handler
 * through Message objects whose obj is the URL. Progress messages carry the bytes added since the
 * last report in arg1, and the final one carries 1111 or 1112 in arg2. cancel stops the copy loop
 * between reads, and once a transfer was attempted the reached position is written back to the
 * database.
 */
package bili;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread
{
    private String url;


    private String filePath;

    private int taskId;

    /**
     * Last byte named in the Range header; a saved position at or past it counts as already
     * complete.
     */
    private int totalSize;

    /**
     * Lower bound for the resume position, and the base that the first progress count is measured
     * from.
     */
    private int startOffset;

    private Handler handler;

    /**
     * Read only once, before connecting, and only to choose STATUS_PAUSE for the first message.
     */
    private volatile boolean paused;

    /**
     * Checked after each buffer is written; run also sets it when a transfer attempt ends, so
     * getStopped then returns true whatever the outcome.
     */
    private volatile boolean stopped;

    public DownloadThread(int taskId, int startOffset, int totalSize, String url, String filePath, Handler handler)
    {
        this.taskId = taskId;
        this.totalSize = totalSize;
        this.startOffset = startOffset;
        this.url = url;
        this.filePath = filePath;
        this.handler = handler;
        this.stopped = false;
        this.paused = false;
    }

    /**
     * The copy loop stops after the current buffer, and the final message gets 1112 if the file is
     * still short of totalSize.
     */
    public void cancel()
    {
        this.stopped = true;
    }

    public boolean getStopped()
    {
        return this.stopped;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    /**
     * Values for Message.what, so the Handler can tell error, pause and progress messages apart.
     */
    public static int STATUS_ERROR = 300;
    public static int STATUS_PAUSE = 400;
    public static int STATUS_PROGRESS = 200;

    @Override
    public void run()
    {
        int lastReported = 0;
        // the stored size is kept afterwards unless the copy loop advances it
        int savedSize = 0;
        Message statusMessage;
        DownloadDbHelper dbHelper = DownloadDbHelper.getInstance();
        int position = dbHelper.getDownloadSize(this.taskId, this.url);
        savedSize = position;

        // Nothing is left to fetch, so only a completion message with no new bytes is sent and the
        // database is not written.
        if (position >= this.totalSize)
        {
            statusMessage = Message.obtain();
            statusMessage.obj = this.url;
            statusMessage.arg1 = 0;
            statusMessage.arg2 = 1111;
            statusMessage.what = STATUS_PROGRESS;
            this.handler.sendMessage(statusMessage);
        }else{

            statusMessage = Message.obtain();
            statusMessage.obj = this.url;
            if (this.paused) {
                statusMessage.what = STATUS_PAUSE;
                statusMessage.arg1 = 0;
            } else {
                statusMessage.what = STATUS_PROGRESS;
                // Lets the receiver count bytes already on disk; for example, a saved 3000 with
                // startOffset 1000 gives 2000.
                statusMessage.arg1 = Math.max(0, position - this.startOffset);
            }
            this.handler.sendMessage(statusMessage);
            // A saved size below startOffset is ignored, and the download begins at startOffset.
            if (position <= this.startOffset) {
                position = this.startOffset;
            }
            int contentLength = 0;
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            RandomAccessFile file = null;
            try
            {
                connection = (HttpURLConnection)new URL(this.url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                // The server may honour the range and reply 206, or ignore it and send the whole
                // body with 200; both cases are handled below.
                connection.setRequestProperty("Range", "bytes=" + position + "-" + this.totalSize);
                connection.connect();
                int responseCode = connection.getResponseCode();
                Log.i("dltrace", "responseCode：" + responseCode);
                if ((responseCode == 200) || (responseCode == 206))
                {
                    contentLength = connection.getContentLength();
                    inputStream = connection.getInputStream();

                    byte[] buffer = new byte[4096];
                    file = new RandomAccessFile(this.filePath, "rw");
                    // Bytes land at their absolute offset, so a resumed download continues the
                    // existing file in place.
                    file.seek(position);
                    lastReported = position;
                    int cntRead;
                    // A 200 reply carries the whole file, so the bytes before position are read
                    // past.
                    if (responseCode == 200)
                    {
                        int skipped = 0;
                        while (skipped < position)
                        {
                            cntRead = inputStream.read(buffer, 0, Math.min(buffer.length, position - skipped));
                            if (cntRead == -1)
                                throw new Exception("responseCode:" + responseCode);
                            skipped += cntRead;
                        }
                    }
                    try
                    {
                        while ((cntRead = inputStream.read(buffer)) != -1)
                        {
                            file.write(buffer, 0, cntRead);
                            position += cntRead;

                            //每下载约2%进度通知前台更新，并告诉前台此次下载的大小
                            if (position - lastReported > contentLength / 50)
                            {
                                Message msg1 = Message.obtain();
                                msg1.what = STATUS_PROGRESS;
                                msg1.obj = this.url;
                                msg1.arg1 = (position - lastReported);
                                this.handler.sendMessage(msg1);
                                lastReported = position;
                            }

                            if (this.stopped)
                                break;
                        }
                    }
                    finally
                    {
                        // Runs even when a read or write throws, so the outer finally saves the
                        // bytes already written.
                        savedSize = position;
                    }
                    Message msg2 = Message.obtain();
                    msg2.obj = this.url;
                    // Sends the remainder below the 2% threshold, so the reported deltas add up to
                    // the bytes written.
                    msg2.arg1 = (position - lastReported);
                    msg2.arg2 = 1111;//结束码
                    if ((position < this.totalSize) && (this.stopped)) {
                        msg2.arg2 = 1112; //暂停码
                    }
                    msg2.what = STATUS_PROGRESS;
                    this.handler.sendMessage(msg2);

                }else{
                    // Any other status, such as 404 or 416, goes to the catch block and produces
                    // STATUS_ERROR.
                    throw new Exception("responseCode:" + responseCode);
                }
            }
            catch (Exception exception)
            {
                Message msg = Message.obtain();
                msg.obj = this.url;
                msg.what = STATUS_ERROR;
                this.handler.sendMessage(msg);
                Log.i("dltrace", "e:" + exception.getMessage());
                exception.printStackTrace();
            }finally{

                this.stopped = true;
                dbHelper.updateDownloadSize(this.taskId, savedSize, this.url);
                // Close failures are swallowed, because the outcome has already been sent to the
                // Handler.
                try
                {
                    if (connection != null)
                        connection.disconnect();
                    if (inputStream != null)
                        inputStream.close();
                    if (file != null)
                        file.close();
                }
                catch (Exception closeException) {}
            }
        }
    }
}
