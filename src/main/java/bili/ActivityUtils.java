package bili;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import java.util.List;

/**
 * Which process this is, and what the app's task holds: the process name decides in
 * MainApplication which setup a process gets; the task's activities tell whether the app is
 * running and which page is on top.
 */
public class ActivityUtils {
    private static String processName;

    /** The name of the calling process ("" when the system does not list it); read once. */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    processName = info.processName;
                    return processName;
                }
            }
        }
        return "";
    }

    /** The main process carries the package name alone. */
    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    public static boolean isSandboxProcess(Context context) {
        return getProcessName(context).endsWith(":sandbox");
    }

    /** The log files of a process start with its name after the ':', "main" for the main process. */
    public static String getLogPrefix(Context context) {
        String name = getProcessName(context);
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : "main";
    }

    /** A context is valid unless it is (or wraps) an activity that is finishing or destroyed. */
    public static boolean isContextValid(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    /** True while the app's task holds any activity. */
    public static boolean isAppRunning(Context context) {
        for (ActivityManager.RunningTaskInfo task : tasks(context)) {
            if (task.numActivities > 0 && task.baseActivity != null
                    && context.getPackageName().equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** True when the app's task has clsName at its base or its top. */
    public static boolean containsActivity(Context context, String clsName) {
        for (ActivityManager.RunningTaskInfo task : tasks(context)) {
            if (isClass(task.topActivity, clsName) || isClass(task.baseActivity, clsName)) {
                return true;
            }
        }
        return false;
    }

    /** The class name of the activity on top of the app's task, "" when there is none. */
    public static String getTopActivityName() {
        List<ActivityManager.RunningTaskInfo> tasks = tasks(AppContext.getInstance().getContext());
        ComponentName top = tasks.isEmpty() ? null : tasks.get(0).topActivity;
        return top != null ? top.getClassName() : "";
    }

    /** The process and the top activity, for log lines. */
    public static String getStateInfo() {
        Context context = AppContext.getInstance().getContext();
        return "process:" + getProcessName(context) + ", top:" + getTopActivityName();
    }

    /** The games' packages are named com.tencent.tmgp.<game>. */
    public static boolean isGamePackage(String packageName) {
        return packageName != null && packageName.startsWith("com.tencent.tmgp.");
    }

    private static boolean isClass(ComponentName name, String clsName) {
        return name != null && name.getClassName().equals(clsName);
    }

    private static List<ActivityManager.RunningTaskInfo> tasks(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am != null
                ? HelperUtils.getRunningTasks(am, Integer.MAX_VALUE, "bili.ActivityUtils") : null;
        return tasks != null ? tasks : java.util.Collections.<ActivityManager.RunningTaskInfo>emptyList();
    }
}
