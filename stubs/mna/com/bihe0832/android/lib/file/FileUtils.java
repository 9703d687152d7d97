// Stand-in for the file helper of the utility library shaded into the network accelerator SDK
// (mna.com.bihe0832.android.lib.file), which is not available here; the download list calls it
// through its Kotlin object (INSTANCE): whether a file exists, and a size in bytes as text
// ("512B", "1.50KB", "2.25MB", "1.00GB").
package mna.com.bihe0832.android.lib.file;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();

    private FileUtils() {
    }

    public boolean isFileExist(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
    }

    public String formatSize(Long size) {
        long bytes = size == null ? 0 : size;
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
