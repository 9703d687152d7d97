/*
 * Lazily created singleton that lists a directory's entries whose names do not end in .apk. When
 * both bounds are positive, it keeps only entries whose last-modified time in seconds lies within
 * the bounds, inclusive.
 */
package bili;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OldFileFinder {
    private static volatile OldFileFinder instance;

    public static OldFileFinder getInstance() {
        // Double-checked locking; because the field is volatile, a thread that skips the lock
        // still sees a fully constructed instance.
        if (instance == null) { // 无锁化优化
            synchronized (OldFileFinder.class) {
                if (instance == null) {
                    instance = new OldFileFinder();
                }
            }
        }
        return instance;
    }

    public File[] listFilesInRange(String dir, long startTime, long endTime) {
        // The bounds are put in order first, so passing them reversed gives the same range.
        long startTime1 = Math.min(startTime, endTime);
        long endTime1 = Math.max(startTime, endTime);
        File path = new File(dir);
        List<File> fileList = new ArrayList<File>();
        // If either bound is zero or negative, the time filter is dropped; for example (0, 500)
        // returns every non-apk entry.
        if (endTime1 > 0 && startTime1 > 0) {
            if (path.exists()) {
                File[] files = path.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Integer division truncates milliseconds, so 12999 ms becomes 12 s and
                        // the file matches an end bound of 12.
                        long lastModified = file.lastModified() / 1000;
                        // 只保留时间范围内的非 apk 文件
                        if (startTime1 <= lastModified && lastModified <= endTime1 && (!file.getName().endsWith(".apk"))) {
                            fileList.add(file);
                        }
                    }
                }
            }
        } else {
            // 时间范围无效时返回全部非 apk 文件
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.getName().endsWith(".apk")) {
                        fileList.add(file);
                    }
                }
            }
        }
        // A missing or unreadable directory makes listFiles return null, so the result is then an
        // empty array, not null.
        return fileList.toArray(new File[fileList.size()]);
    }
}
