/*
 * Prints log lines to logcat when AppConfig.betaEnabled is on, filtered by a minimum level, and
 * appends them to a dated file when AppConfig.sandboxEnabled is also on. error and debug both
 * route through logMessage, which calls writeToFile for the file part. printChunked is separate:
 * it splits long text across several logcat entries and ignores both switches.
 */
package com.tencent.gamehelper.utils;

import android.util.Log;

import bili.AppConfig;
import bili.DirManager;

import com.tencent.common.log.TLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具，支持按级别开关
 */
public class LogUtil {
    /**
     * Read once when the class loads; while false, logMessage prints and writes nothing.
     */
    private static Boolean debugEnabled = AppConfig.betaEnabled;
    private static Boolean fileLogEnabled = AppConfig.sandboxEnabled;
    /**
     * The lowest level logMessage prints; with v, every level passes. Errors are printed
     * regardless of this setting.
     */
    private static LogType minLevel = LogType.v;

    /**
     * The DirManager log directory plus logUtil/; writeToFile creates it on demand.
     */
    private static String logDir = DirManager.getLogDir() + "logUtil/";
    private static int logCount = 0;
    private static String logFileName = "logUtil.log";
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static FileWriter logWriter = null;

    public enum LogType {
        /**
         * The numbers rank levels for comparison with minLevel, from v at 0 to e at 4.
         */
        v(0), d(1), i(2), w(3), e(4);

        private int level;

        LogType(int level) {
            this.level = level;
        }

        public int getType() {
            return this.level;
        }
    }


    public static void error(String tag, String message) {
        logMessage(tag, message, 'e');
    }

    public static void debug(String tag, String message) {
        logMessage(tag, message, 'd');
    }

    /**
     * Prints content in 3072-character pieces so long text is not cut off by logcat's per-entry
     * size limit. For example, 7000 characters go out as 3072, 3072 and a final 856. A null or
     * empty tag or content returns at once, and a level other than e, w, i, d or v prints nothing.
     */
    public static void printChunked(String tag, String content, char level) {
        if (tag == null || tag.length() == 0 ||
                content == null || content.length() == 0)
            return;

        int LOGGING_LENGTH = 3072;//一次日志最多输出3*1024
        if (content.length() > LOGGING_LENGTH) {
            while (content.length() > LOGGING_LENGTH) {
                String logContent = content.substring(0, LOGGING_LENGTH);
                content = content.substring(LOGGING_LENGTH);
                if ('e' == level) {
                    Log.e(tag, logContent);
                } else if ('w' == level) {
                    Log.w(tag, logContent);
                } else if ('i' == level) {
                    Log.i(tag, logContent);
                } else if ('d' == level) {
                    Log.d(tag, logContent);
                } else if ('v' == level) {
                    Log.v(tag, logContent);
                }
            }
            if ('e' == level) {
                Log.e(tag, content);
            } else if ('w' == level) {
                Log.w(tag, content);
            } else if ('i' == level) {
                Log.i(tag, content);
            } else if ('d' == level) {
                Log.d(tag, content);
            } else if ('v' == level) {
                Log.v(tag, content);
            }
        } else {
            if ('e' == level) {
                Log.e(tag, content);
            } else if ('w' == level) {
                Log.w(tag, content);
            } else if ('i' == level) {
                Log.i(tag, content);
            } else if ('d' == level) {
                Log.d(tag, content);
            } else if ('v' == level) {
                Log.v(tag, content);
            }
        }
    }

    /**
     * The e level skips the minLevel test. The file write runs for any level character, even one
     * that printed nothing, whenever fileLogEnabled is true.
     */
    private static void logMessage(String tag, String message, char level) {
        if (debugEnabled) {
            if ('e' == level) {
                Log.e(tag, message);
            } else if ('w' == level && minLevel.getType() <= LogType.w.getType()) {
                Log.w(tag, message);
            } else if ('i' == level && minLevel.getType() <= LogType.i.getType()) {
                Log.i(tag, message);
            } else if ('d' == level && minLevel.getType() <= LogType.d.getType()) {
                Log.d(tag, message);
            } else if ('v' == level && minLevel.getType() <= LogType.v.getType()) {
                Log.v(tag, message);
            }
            if (fileLogEnabled) {
                writeToFile(LogUtil.logWriter, String.valueOf(level), tag, message);
            }
        }
    }

    /**
     * Formats each line as time, level, tag and message, separated by four spaces. It appends the
     * line to a file named with today's yyyy-MM-dd date followed by --logUtil.log, giving one file
     * per day.
     */
    private static void writeToFile(FileWriter logWriter, String level, String tag, String message) {
        try {

            Date now = new Date();
            String date = dateFormat.format(now);
            String CONTENT_FORMAT = "%s    %s    %s    %s";
            String timeStr = timeFormat.format(now);
            String logStr = String.format(CONTENT_FORMAT, timeStr, level, tag, message);

            File logDirFile = new File(logDir);
            // If the directory is missing and cannot be created, the line is dropped after the
            // error is logged.
            if ((!logDirFile.exists()) && (!logDirFile.mkdirs())) {
                TLog.e("DirManager", "Make dirs error !" + logDirFile.getAbsolutePath());
                return;
            }

            // Assigning the parameter leaves the LogUtil.logWriter field unchanged. When the field
            // is null, each call therefore opens the file in append mode, and the finally block
            // closes it again.
            if (logWriter == null) {
                File logFile = new File(logDir, date + "--" + logFileName);
                logWriter = new FileWriter(logFile, true);
            }
            logWriter.write(logStr);
            logWriter.write("\n");
            logWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (logWriter != null) {
                    logWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
