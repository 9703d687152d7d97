// Stand-in for the crash reporting SDK's CrashReport (com.tencent.bugly.crashreport), which is not
// available here. Nothing is uploaded: initCrashReport installs a handler for uncaught exceptions
// that gives the crash to the app's CrashHandleCallback and then to the handler that was there
// before; reported exceptions, the user id, scene tag and user data are kept and written to the
// log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static final int CRASHTYPE_JAVA_CRASH = 0;
    public static final int CRASHTYPE_JAVA_CATCH = 1;

    private static final Map<String, String> userData = new LinkedHashMap<>();
    private static UserStrategy strategy;
    private static boolean initialized;
    private static boolean nativeReportClosed;
    private static boolean developmentDevice;
    private static String userId;
    private static int userSceneTag;

    /** What the app sets up before initCrashReport. */
    public static class UserStrategy {
        private boolean uploadProcess = true;
        private String appChannel;
        private String deviceID;
        private String appVersion;
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }
    }

    /** Told of a crash before it is reported; what it returns goes into the report. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                String errorStack) {
            return null;
        }
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean debug,
            UserStrategy userStrategy) {
        strategy = userStrategy;
        if (initialized) {
            return;
        }
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            report(CRASHTYPE_JAVA_CRASH, e.getClass().getName(), e.getMessage(), Log.getStackTraceString(e));
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
        Log.i(TAG, "crash report set up for " + appId + (debug ? " (debug)" : ""));
    }

    public static void closeNativeReport() {
        nativeReportClosed = true;
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void setUserSceneTag(Context context, int tagId) {
        userSceneTag = tagId;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void postCatchedException(Throwable throwable) {
        report(CRASHTYPE_JAVA_CATCH, throwable.getClass().getName(), throwable.getMessage(),
                Log.getStackTraceString(throwable));
    }

    /** An error reported by other code than Java (category), with its own type and stack. */
    public static void postException(int category, String errorType, String errorMessage, String stack,
            Map<String, String> extraInfo) {
        report(category, errorType, errorMessage, stack);
    }

    public static void testJavaCrash() {
        throw new RuntimeException("This Crash create for Test! You can go to Bugly see more detail!");
    }

    /** There is no native part here: the test crash is a Java one. */
    public static void testNativeCrash() {
        testJavaCrash();
    }

    private static void report(int type, String errorType, String errorMessage, String stack) {
        UserStrategy current;
        synchronized (CrashReport.class) {
            current = strategy;
        }
        Map<String, String> extra = null;
        if (current != null && current.crashHandleCallback != null) {
            extra = current.crashHandleCallback.onCrashHandleStart(type, errorType, errorMessage, stack);
            current.crashHandleCallback.onCrashHandleStart2GetExtraDatas(type, errorType, errorMessage, stack);
        }
        synchronized (CrashReport.class) {
            Log.w(TAG, "report type " + type + " user " + userId + " scene " + userSceneTag + " data " + userData
                    + (extra == null ? "" : " extra " + extra) + "\n" + errorType + ": " + errorMessage + "\n" + stack);
        }
    }
}
