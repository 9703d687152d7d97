/*
 * Registers app-wide lifecycle listeners and fans Application callbacks out to them. loadModules
 * must run first, since each forwarding method walks the static modules list and does nothing
 * while it is empty. Every callback reaches the listeners in registration order:
 * ApplicationPluginInit (main process only), then ButtonHandler and CrashReportInitializer (all
 * processes).
 */
package bili;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleLoader {
    /**
     * Static and unsynchronized; it grows only through loadModule and is never cleared, so calling
     * loadModules twice registers every listener twice.
     */
    private static ArrayList<AppLifecycleListener> modules = new ArrayList<>();

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        for (AppLifecycleListener listener : modules) {
            listener.onConfigurationChanged(application, newConfig);
        }
    }

    public static void onCreate(Application application) {
        for (AppLifecycleListener listener : modules) {
            listener.onCreate(application);
        }
    }

    public static void onTerminate(Application application) {
        for (AppLifecycleListener listener : modules) {
            listener.onTerminate(application);
        }
    }

    public static void onTrimMemory(Application application, int level) {
        for (AppLifecycleListener listener : modules) {
            listener.onTrimMemory(application, level);
        }
    }

    public static void loadModules(Application application) {
        loadModule(application, ApplicationPluginInit.class,new String[]{"main"});
        loadModule(application, ButtonHandler.class,null);
        loadModule(application, CrashReportInitializer.class,null);
    }

    /**
     * Allows everything when processes is null or empty, or when it contains "all". "main" matches
     * only in the main process; any other entry must equal the current process name exactly.
     * Example: {"main"} in a process named ":push" returns false.
     */
    static boolean isProcessAllowed(Context context, String[] processes) {
        if (null == processes || processes.length == 0) {
            return true;
        }
        List<String> list = Arrays.asList(processes);
        if (list.contains("all")) {
            return true;
        }
        if (ActivityUtils.isMainProcess(context) && list.contains("main")) {
            return true;
        }
        if (list.contains(ActivityUtils.getProcessName(context))) {
            return true;
        }
        return false;
    }

    private static void loadModule(Application application, Class cls,String processes[]) {
        // Classes that do not implement AppLifecycleListener are skipped without any message.
        boolean isAppLifeClass = AppLifecycleListener.class.isAssignableFrom(cls);
        if (isAppLifeClass && isProcessAllowed(application, processes)) {
            try {
                // Needs an accessible no-argument constructor; instantiation failures are printed
                // and the module is left out, so loading continues with the rest.
                modules.add((AppLifecycleListener) cls.newInstance());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }
}
