/*
 * Saves a bitmap into the image cache directory when run as a Task. The bitmap is compressed as
 * PNG into a ".tmp" file next to the target name, then renamed to the same path plus ".cache". On
 * any failure the temporary file is deleted.
 */
package bili;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BitmapSaveTask implements Task {

    private Bitmap bitmap;
    private String fileName;

    public BitmapSaveTask(Bitmap bitmap, String fileName) {
        this.bitmap = bitmap;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        File file = new File(StoragePaths.imageCacheDir);
        // Returns silently when the directory is missing and cannot be created.
        if (!file.exists() && !file.mkdirs()) return;
        String fileName = FileNames.fromKey(this.fileName);
        File finalFile = new File(file, fileName);
        String path = finalFile.getAbsolutePath();
        File cacheFile = new File(path + ".cache");
        File flyingFile = new File(path + ".tmp");
        boolean success = false;
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(flyingFile);
            // PNG is lossless, so the quality argument of 100 has no effect; success stays false
            // if opening or compressing the stream throws.
            success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Write to a temporary file first, then move it into place
        if (success) {
            success = flyingFile.renameTo(cacheFile);
        }
        // Reached both when compression failed and when the rename failed.
        if (!success) {
            boolean result = flyingFile.delete();
            if (!result) AndroidLogger.error("SaveFileTask", "Delete failed");
        }
    }
}
