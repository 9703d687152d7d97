/*
 * Computes and hands out the app's storage directory paths. init must run first: it picks a root
 * under the app's external files directory, builds fixed subpaths from it, and builds a temp path
 * under the cache directory. Until then, the getters that ensure a directory exists pass a null
 * path and throw a NullPointerException. Those getters create their directory on demand and return
 * the path string. createAllDirs creates a fixed batch of nine, and the image helpers place new
 * files in the temp directory.
 */
package bili;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;

import java.io.File;
import java.io.IOException;

public class DirManager {

    private static Application appContext;

    public static String rootDir;

    private static String logDir;

    private static String configDir;

    private static String honorDir;

    private static String honorSaveDir;

    private static String loaderDir;

    private static String picDir;

    private static String headDir;

    private static String miscDir;

    private static String cacheDir;

    private static String offlineWebDir;

    private static String tempDir;

    private static String mapDir;

    private static String sdsDir;

    private static String jsonDir;

    private static String rnDir;

    private static String saveDir;

    private static String cameraDir;

    private static String honorTempDir;

    private static String photoDir;

    private static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Directories created by createAllDirs. The array is set in init and is null before it, so
     * calling createAllDirs early fails.
     */
    private static File[] dirList;

    /*package*/ static String getTempDirRaw() {
        // Returns the path without creating it, so clearTempDir can delete the directory without
        // recreating it first.
        return tempDir;
    }

    public static String getTempDir() {
        return ensureDirExists(tempDir);
    }

    public static String getPhotoDir() {
        // Returns the camera path under the root, not the cache-based photoDir built in init.
        return ensureDirExists(cameraDir);
    }

    public static File newImageFile() {
        return createImageFile("");
    }

    /**
     * An empty or null name becomes IMG_ plus the current millisecond time, for example
     * IMG_1700000000000.png. A creation failure is only printed, and the File is returned whether
     * or not it exists on disk.
     */
    public static File createImageFile(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "IMG_" + System.currentTimeMillis() + ".png";
        }
        String path = getTempDir();
        File f = new File(path, name);

        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    public static void clearTempDir() {
        // Deletion runs on a pool thread, so it may still be in progress when this method returns.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(DirManager.getTempDirRaw());
                FileUtil.delete(dir);
            }
        });
    }

    private static File resolveRootDir() {
        // getExternalFilesDir returns null when shared storage is unavailable. In that case the
        // fixed fallback path is returned without being created.
        File save = appContext.getExternalFilesDir(null);
        if (save != null) {
            return ensureDir(save);
        } else {
            return new File("/sdcard/tencent/GameHelper");
        }
    }

    private static File ensureDir(File dir) {
        if (!dir.exists()) {
            // A mkdirs failure is only logged; the directory is returned either way.
            if (!dir.mkdirs()) {
                TLog.e("DirManager", "Make dirs error !" + dir.getAbsolutePath());
            }
        }
        return dir;
    }

    public static String getHeadDir() {
        return ensureDirExists(headDir);
    }

    public static String getLoaderDir() {
        return ensureDirExists(loaderDir);
    }

    public static void init(Application application) {
        DirManager.appContext = application;

        rootDir = resolveRootDir().getAbsolutePath();

        logDir = rootDir + "/log/";
        configDir = rootDir + "/config/";
        honorTempDir = rootDir + "/temp/honor/";
        honorDir = rootDir + "/honor/";
        loaderDir = rootDir + "/loader/";
        picDir = rootDir + "/pic/";
        headDir = rootDir + "/head/";
        offlineWebDir = rootDir + "/offlineWeb";
        miscDir = rootDir + "/misc/";
        sdsDir = rootDir + "/sds/";
        mapDir = rootDir + "/map/";
        jsonDir = rootDir + "/json/";
        rnDir = rootDir + "/rn/";

        saveDir = rootDir + "/tencent/GameHelper//save/";
        cameraDir = rootDir + "/tencent/GameHelper//camera/";
        honorSaveDir = rootDir + "/tencent/GameHelper//honor/";

        // The temp directory sits under the external cache directory (or the internal cache
        // directory when external storage is unavailable), not rootDir: cacheDir, then
        // camera, then temp.
        File externalCache = application.getApplicationContext().getExternalCacheDir();
        cacheDir = (externalCache != null ? externalCache : application.getCacheDir()).getAbsolutePath();
        photoDir = cacheDir + "/camera/";
        tempDir = photoDir + "/temp/";

        // Only these nine paths are created by createAllDirs. Any other path is created only
        // through its own getter.
        dirList = new File[]{new File(rootDir), new File(logDir), new File(configDir), new File(honorTempDir), new File(loaderDir), new File(picDir), new File(headDir), new File(offlineWebDir), new File(miscDir)};
    }

    public static String getLogDir() {
        return ensureDirExists(logDir);
    }

    /**
     * mkdirs failures are ignored, so callers receive the path even when the directory could not
     * be created.
     */
    private static String ensureDirExists(String dir) {
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir;
    }

    public static String getMiscDir() {
        return ensureDirExists(miscDir);
    }


    public static void createAllDirs() {
        // Stops at the first directory that cannot be created, leaving the later entries in the
        // array uncreated.
        for (File f : dirList) {
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    return;
                }
            }
        }
    }

    public static String getOfflineWebDir() {
        return ensureDirExists(offlineWebDir);
    }

    public static String getPicDir() {
        return ensureDirExists(picDir);
    }

    public static String getSaveDir() {
        return ensureDirExists(saveDir);
    }


}
