/*
 * Uploads an app's log archive in the background. One constructor takes a log directory and time
 * range that still need zipping, and the other takes an existing zip path. start runs, on a
 * ThreadPool worker, zipping when no zip path is set and then the upload, whose outcome goes to
 * the optional UploadListener. If there is still no zip path, the listener gets failure code -999
 * with an empty message, and after a successful upload the zip named by zipName is deleted from
 * the app's cache directory.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.thread.ThreadPool;

import java.io.File;

public class LogUploadTask {

    private String uploadKey;
    private long appId;
    private long logStartTime;
    private long logEndTime;
    private String versionTag;
    private String extra;
    /**
     * May be null, in which case outcomes are not reported to anyone.
     */
    private UploadListener listener;
    private Context context;
    private String appName;
    private String logDir;
    private String zipName;
    private String zipPath;
    private long startedAt;

    public LogUploadTask(Context context, String appName, String uploadKey, long appId, String logDir, long logStartTime, long logEndTime, String versionTag, String extra) {
        this.uploadKey = uploadKey;
        this.appId = appId;
        this.logStartTime = logStartTime;
        this.logEndTime = logEndTime;
        this.versionTag = versionTag;
        this.extra = extra;
        this.context = context;
        this.appName = appName;
        this.logDir = logDir;
    }

    public LogUploadTask(Context context, String appName,String uploadKey, long appId, String zipPath, String extra) {
        this.context = context;
        this.uploadKey = uploadKey;
        this.appName = appName;
        this.appId = appId;
        this.zipPath = zipPath;
        this.extra = extra;
    }

    /**
     * Forwards a failure only when a listener is set.
     */
    private void reportError(int errorCode, String responseMsg) {
        if (listener != null) {
            listener.onFailed(errorCode, responseMsg);
        }
    }

    public void start() {
        // Zipping, when no zip path was given, runs first because upload reads the zipPath that
        // zipLogs sets.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zipPath)) {
                    zipLogs();
                }
                upload();
            }
        });
    }

    /**
     * Builds the name from appName, the device identifier returned by DeviceUtils.getImei and
     * versionTag, e.g. AND_app_<id>_v1.zip, then zips logs from logDir between logStartTime and
     * logEndTime. An exception is only logged, so zipPath keeps its earlier value and upload
     * reports -999 if that value is empty.
     */
    protected void zipLogs() {
        try {
            startedAt = System.currentTimeMillis();
            zipName = String.format("AND_%s_%s_%s.zip", appName, DeviceUtils.getImei(context), versionTag);
            zipPath = LogZipper.zip(context, logStartTime, logEndTime, logDir, zipName);
            if (!TextUtils.isEmpty(zipPath)) {
                SwitchableLogger.info("Uploader.LogUploadTask", "ziped log path :" + zipPath);
            } else {
                SwitchableLogger.info("Uploader.LogUploadTask", "zip file failed.");
            }
        } catch (Exception e) {
            SwitchableLogger.error("Uploader.LogUploadTask", e.getMessage(), e);
        }
    }

    /**
     * When a non-empty zip path came from the constructor, zipLogs never runs and zipName stays
     * null, so that file is kept after a successful upload.
     */
    protected void upload() {
        if (!TextUtils.isEmpty(zipPath)) {
            UploadClient uploadClient = new UploadClient(context, appName, uploadKey, appId);
            uploadClient.setCallback(new UploadClient.Callback() {
                @Override
                public void onUploadFailed(int errorCode, String responseMsg) {
                    SwitchableLogger.debug("Uploader.LogUploadTask", "onUploadFailed >>errorCode:" + errorCode + "responseMsg:" + responseMsg);
                    if (listener != null) {
                        listener.onFailed(errorCode, responseMsg);
                    }
                }

                @Override
                public void onUploadSuccess(String responseMsg) {
                    if (listener != null) {
                        listener.onSuccess(responseMsg);
                    }
                    SwitchableLogger.debug("Uploader.LogUploadTask", "upload Success>>responseMsg:" + responseMsg);
                    if (!TextUtils.isEmpty(zipName)) {
                        // Runs only after the listener has been told of success; it removes
                        // cacheDir/zipName.
                        FileCleaner.delete(new File(context.getCacheDir() + "/" + zipName));
                    }
                }
            });
            uploadClient.upload(zipPath);
        } else {
            reportError(-999, "");
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }
}
