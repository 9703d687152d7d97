package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app: the cache directory, its own files (internal storage, or the app's external
 * files directory), bitmaps saved to and read from paths, copies and deletes. Failures are logged
 * and reported by the return value.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    private static Context context() {
        return GameToolsManager.getInstance().getContext();
    }

    /**
     * The authority of the app's FileProvider, which shares files (camera output, APKs) with
     * other apps.
     */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getCacheDirPath() {
        return context().getCacheDir().getAbsolutePath();
    }

    /**
     * A path in the cache directory; its parent directories are made.
     */
    public static String getCacheFilePath(String name) {
        File file = new File(getCacheDirPath(), name);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * A path among the app's own files: internal storage, else the app's external files directory
     * (internal storage when there is none).
     */
    public static String getFilePath(String name, boolean internal) {
        File dir = internal ? null : context().getExternalFilesDir(null);
        if (dir == null) {
            dir = context().getFilesDir();
        }
        return new File(dir, name).getAbsolutePath();
    }

    public static String getFilePath(String name) {
        return getFilePath(name, false);
    }

    public static boolean writeFile(String name, String content, boolean internal) {
        return writeBytesToFile(content.getBytes(), getFilePath(name, internal));
    }

    public static boolean writeBytesToFile(byte[] bytes, String path) {
        File file = createFile(path, true);
        if (file == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + path, e);
            return false;
        }
    }

    /**
     * null when the file is missing or unreadable.
     */
    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            Log.e(TAG, "read " + path, e);
            return null;
        }
    }

    /**
     * Makes the file and its parent directories; with recreate, a file already there is replaced
     * by an empty one. null when the file cannot be made.
     */
    public static File createFile(String path, boolean recreate) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (recreate && file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            Log.e(TAG, "create " + path, e);
            return null;
        }
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(String path) {
        return fileExists(path);
    }

    /**
     * 0 for a missing file.
     */
    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    public static boolean copyFile(String from, String to) {
        File source = new File(from);
        if (!source.isFile()) {
            return false;
        }
        File target = createFile(to, true);
        if (target == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy " + from + " to " + to, e);
            return false;
        }
    }

    /**
     * Deletes the file, or the directory with all it holds.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    public static boolean deleteLocalFile(File file) {
        return delete(file);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = createFile(path, true);
        if (file == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save bitmap " + path, e);
            return false;
        }
    }

    /**
     * null when the file is missing or no image.
     */
    public static Bitmap decodeBitmapFile(String path) {
        return fileExists(path) ? BitmapFactory.decodeFile(path) : null;
    }

    public static Bitmap loadFile(String path) {
        return decodeBitmapFile(path);
    }
}
