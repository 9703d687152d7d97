/*
 * Trims the cache directory when files whose names contain ".cache" total more than 5 << 20 bytes
 * (5,242,880). It then checks the first 40% plus one of all entries, in the order
 * FileLastModifySort gives, and deletes those that match.
 */
package bili;

import com.tencent.gamehelper.imagesave.FileLastModifySort;

import java.io.File;
import java.util.Arrays;

public class CacheCleanTask implements Task {
    @Override
    public void run() {
        File cacheDir = new File(FilePaths.cacheDir);
        File[] cacheFiles = cacheDir.listFiles();
        if (cacheFiles != null) {
            int size = 0;
            for (int i = 0; i < cacheFiles.length; ++i) {
                File file = cacheFiles[i];
                if (file.getName().contains(".cache")) {
                    size += file.length();
                }
            }
            if (size > (5 << 20)) {
                // Example: 12 entries give 12 * 0.4 + 1 = 5.8, which truncates to 5 files checked.
                int k = (int) (cacheFiles.length * 0.4 + 1);
                Arrays.sort(cacheFiles, new FileLastModifySort());
                for (int i = 0; i < k; i++) {
                    if (cacheFiles[i].getName().contains(".cache") && !cacheFiles[i].delete()) {
                        AndroidLogger.logWithTag("ClearFileTask", "delete failed");
                    }
                }
            }
        }
    }
}
