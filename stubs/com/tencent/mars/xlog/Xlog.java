// Stand-in for the mars xlog native appender (com.tencent.mars.xlog.Xlog), which is not available
// here. It writes plain text lines to <logDir>/<namePrefix>_<yyyyMMdd>.xlog once appenderOpen has
// been called, and echoes them to android.util.Log while the console log is open. Files older
// than the max alive time are removed when the appender opens; a file that reaches the max file
// size is continued in a numbered one.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final long DEFAULT_MAX_ALIVE_SECONDS = 10L * 24 * 60 * 60;

    private static final Object LOCK = new Object();
    private static int logLevel = LEVEL_INFO;
    private static boolean consoleLogOpen;
    private static int mode = AppednerModeAsync;
    private static File logDir;
    private static String namePrefix = "";
    private static long maxAliveSeconds = DEFAULT_MAX_ALIVE_SECONDS;
    private static long maxFileSize;
    private static final StringBuilder pending = new StringBuilder();

    /**
     * Opens the file appender. cacheDir is used when logDir is empty; pubKey (for encrypting the
     * files) is not used by this stand-in: lines are written as plain text.
     */
    public static void appenderOpen(int level, int appenderMode, String cacheDir, String logDirPath,
            String prefix, int cacheDays, String pubKey) {
        synchronized (LOCK) {
            logLevel = level;
            mode = appenderMode;
            String dir = logDirPath == null || logDirPath.isEmpty() ? cacheDir : logDirPath;
            logDir = dir == null ? null : new File(dir);
            namePrefix = prefix == null ? "" : prefix;
            if (logDir != null) {
                logDir.mkdirs();
                removeExpiredFiles();
            }
        }
    }

    public static void appenderClose() {
        synchronized (LOCK) {
            flushPending();
            logDir = null;
        }
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    /** Seconds a log file is kept. */
    public static void setMaxAliveTime(long seconds) {
        maxAliveSeconds = seconds;
    }

    /** Bytes after which a new file is begun; 0 means no limit. */
    public static void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (level < logLevel) {
            return;
        }
        if (consoleLogOpen || logDir == null) {
            android.util.Log.println(toAndroidPriority(level), tag == null ? "" : tag, msg);
        }
        synchronized (LOCK) {
            if (logDir == null) {
                return;
            }
            pending.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                    .append(' ').append(levelName(level)).append('/').append(tag).append(": ")
                    .append(msg).append('\n');
            if (mode == AppednerModeSync || pending.length() > 16 * 1024) {
                flushPending();
            }
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (LOCK) {
            flushPending();
        }
    }

    static int toAndroidPriority(int level) {
        switch (level) {
            case LEVEL_VERBOSE:
                return android.util.Log.VERBOSE;
            case LEVEL_DEBUG:
                return android.util.Log.DEBUG;
            case LEVEL_INFO:
                return android.util.Log.INFO;
            case LEVEL_WARNING:
                return android.util.Log.WARN;
            default:
                return android.util.Log.ERROR;
        }
    }

    private static String levelName(int level) {
        String[] names = {"V", "D", "I", "W", "E", "F"};
        return level >= 0 && level < names.length ? names[level] : "E";
    }

    private static File currentFile() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String base = namePrefix + "_" + day;
        File file = new File(logDir, base + ".xlog");
        for (int i = 1; maxFileSize > 0 && file.length() >= maxFileSize; i++) {
            file = new File(logDir, base + "_" + i + ".xlog");
        }
        return file;
    }

    private static void flushPending() {
        if (logDir == null || pending.length() == 0) {
            return;
        }
        try (Writer writer = new FileWriter(currentFile(), true)) {
            writer.write(pending.toString());
            pending.setLength(0);
        } catch (IOException e) {
            android.util.Log.w("Xlog", "cannot write log file: " + e);
        }
    }

    private static void removeExpiredFiles() {
        File[] files = logDir.listFiles();
        if (files == null || maxAliveSeconds <= 0) {
            return;
        }
        long oldest = System.currentTimeMillis() - maxAliveSeconds * 1000L;
        for (File file : files) {
            if (file.getName().startsWith(namePrefix + "_") && file.getName().endsWith(".xlog")
                    && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
