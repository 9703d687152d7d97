/*
 * Uploads log archives. If the parent directory already holds a .zip file, that file is uploaded.
 * Otherwise the log directory is zipped into zipFilePath and the new zip is uploaded. Uploads run
 * only when forced or on Wi-Fi, and a successful upload deletes the zip. A skipped or failed
 * upload keeps the zip for a later call, unless cleanOversizedZip finds it over the size limit.
 */
package bili;

import android.content.Context;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.common.log.TLog;

import java.io.File;

public class LogReporter {
    private static void cleanOversizedZip(String zipPath, String logDir) {
        File zipFile = new File(zipPath);
        // The limit is 8 * 1024 * 1024 = 8,388,608 bytes; a zip of exactly that size is kept. A
        // missing file has length 0 and returns here.
        if (zipFile.length() <= 8 * 1024 * 1024) {
            return;
        }

        zipFile.delete();
        TLog.e("LogReport", "zip file too large, forbidden to upload, delete zip file and log dir");
        File logFiles = new File(logDir);
        File[] files = logFiles.listFiles();
        if (files != null && files.length > 0) {
            // Deletes only the direct children of the log directory. Delete results are ignored,
            // so a file that cannot be removed stays without notice.
            for (File f : files) {
                f.delete();
            }
        } else {
            TLog.i("LogReport", "logFiles is null, logDir:" + logDir);
        }
    }

    public static void reportLogs(Context ctx, String logDir, String logParentDir, String zipFilePath, String ticket, boolean forceFlag) {
        File path = new File(logParentDir);

        boolean hasLogZipFile = false;
        String logZipFilePath = null;
        File[] files = path.listFiles();
        // A null listing, for example when the parent directory does not exist, is treated as
        // empty, so the code goes on to create a fresh zip.
        for (File f : files != null ? files : new File[0]) {
            if (f.isFile()) {
                String name = f.getName();
                // With several zip files, the last one in listing order is chosen. listFiles gives
                // no ordering guarantee.
                if (name.endsWith(".zip")) {
                    hasLogZipFile = true;
                    logZipFilePath = f.getAbsolutePath();
                }
            }
        }
        if (hasLogZipFile) {
            boolean retOK = false;
            // When neither forced nor on Wi-Fi, retOK stays false, so a skipped upload takes the
            // same size-check path as a failed one.
            if (forceFlag || NetworkUtil.isWifi(ctx)) {
                retOK = LogUploader.upload(logZipFilePath, ticket);
            }
            // 上传成功之后删除文件
            if (retOK) {
                File delete = new File(logZipFilePath);
                delete.delete();
                TLog.i("LogReport", "upload success, delete zip file:" + logZipFilePath);
            } else {
                cleanOversizedZip(logZipFilePath, logDir);
            }
        } else {
            // Exceptions from zipping or uploading are caught here and delete any partial zip
            // regardless of size. The existing-zip branch above has no such handler.
            try {
                File logFiles = new File(logDir);
                File[] logs = logFiles.listFiles();
                // An empty or unreadable log directory produces no zip and no upload, only a log
                // line.
                if (logs != null && logs.length > 0) {
                    ZipUtils.zip(logDir, zipFilePath);

                    boolean retOK = false;
                    if (forceFlag ||
                            NetworkUtil.isWifi(ctx)) {
                        retOK = LogUploader.upload(zipFilePath, ticket);
                    }
                    if (retOK) {
                        File file = new File(zipFilePath);
                        file.delete();
                    } else {
                        cleanOversizedZip(zipFilePath, logDir);
                    }
                } else {
                    TLog.i("LogReport", "logFiles is null, logDir:" + logDir);
                }
            } catch (Exception e) {
                TLog.i("LogReport", "report log has exception:" + e.getMessage());
                e.printStackTrace();
                File zipFile = new File(zipFilePath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            }
        }
    }

}
