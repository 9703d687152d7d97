package bili;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * FileUtil's file helpers, and the game APKs the app downloads into DirManager's save directory:
 * their file names, finding, replacing and installing them, and starting an installed game.
 */
public class FileHelper extends FileUtil {
    private static final String TAG = "FileHelper";

    /**
     * The last path segment of the download url when it names an APK, else defaultName.
     */
    public static String getApkFileName(String url, String defaultName) {
        if (!TextUtils.isEmpty(url)) {
            String name = Uri.parse(url).getLastPathSegment();
            if (name != null && name.endsWith(".apk")) {
                return name;
            }
        }
        return defaultName;
    }

    /**
     * The APK downloaded from url, or null when it is not there.
     */
    public static File findDownloadedApk(String url, String defaultName) {
        File apk = new File(DirManager.getSaveDir(), getApkFileName(url, defaultName));
        return apk.isFile() ? apk : null;
    }

    public static boolean deleteOldApk(String url, String defaultName) {
        return delete(new File(DirManager.getSaveDir(), getApkFileName(url, defaultName)));
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /**
     * Opens the system installer for the APK at path, shared through the FileProvider; false when
     * there is no APK there.
     */
    public static boolean installApk(Context context, String authority, String path) {
        File apk = new File(path);
        if (!apk.isFile()) {
            Log.w(TAG, "no apk at " + path);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authority, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        return true;
    }

    /**
     * Starts the installed app with this package name; false when it is not installed.
     */
    public static boolean launchApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
