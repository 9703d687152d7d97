/*
 * Collects device, display, storage, app-version and memory details for the rest of the app
 * through a lazily created singleton. init must be called with a context before any getter that
 * reads the stored context, since those getters dereference it directly. Affected getters include
 * density, screen size, device id, IMEI, IMSI, and version name and code. Several getters cache
 * their first result in a field and test a sentinel (null, 0, -1 or empty) to decide whether to
 * compute it again. dumpMemoryInfo is static and takes its context from GameToolsManager rather
 * than from this holder.
 */
package bili;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class DeviceInfoHolder {
    /**
     * volatile so the double-checked lock in getInstance never hands another thread a partly
     * constructed holder.
     */
    private static volatile DeviceInfoHolder instance;
    private String supportedAbis;
    private int densityDpi = 0;
    private int[] screenSize;
    private Looper workerLooper;
    private Looper mainLooper;
    private String versionName = "";
    private int versionCode = -1;
    private Context context;

    private DeviceInfoHolder() {
    }

    /**
     * The unlocked first test skips the class lock once instance is set. The second test inside
     * the lock stops two threads that both saw null from each creating a holder.
     */
    public static DeviceInfoHolder getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoHolder.class) {
                if (instance == null) {
                    instance = new DeviceInfoHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a multi-line text report of system memory followed by per-process memory for this
     * app's processes. Any Throwable, including one from the service lookup, is caught and its
     * toString returned, so callers always get a string and never an exception.
     */
    public static String dumpMemoryInfo() {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("\n");
            builder.append("=========================MemoryInfo start=======================");
            builder.append("\n");
            ActivityManager activityManager = (ActivityManager) GameToolsManager.getInstance().getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            builder.append(" memoryInfo.availMem ").append(memoryInfo.availMem).append("\n");
            builder.append(" memoryInfo.totalMem ").append(memoryInfo.totalMem).append("\n");
            builder.append(" memoryInfo.lowMemory ").append(memoryInfo.lowMemory).append("\n");
            builder.append(" memoryInfo.threshold ").append(memoryInfo.threshold).append("\n");
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                    DevicePrivacyInfoUtils.getRunningAppProcesses(activityManager, "com.tencent.gamehelper.request.TGTServer.getMemoryInfo");
            // Only processes whose name contains this app's package name are kept, so subprocesses
            // named package:suffix count too. The TreeMap keys them by pid, so the report lists
            // them in ascending pid order.
            Map<Integer, String> map = new TreeMap<>();
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                if (info.processName.contains(GameToolsManager.getInstance().getContext().getPackageName())) {
                    map.put(info.pid, info.processName);
                }
            }
            Iterator<Integer> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                // Each pid is queried alone through a one-element array, so processMemoryInfo[0]
                // is always the pid whose block is being printed.
                int[] processMemoryInfo = new int[]{iterator.next()};
                Debug.MemoryInfo[] memoryArray = activityManager.getProcessMemoryInfo(processMemoryInfo);
                for (Debug.MemoryInfo pidMemoryInfo : memoryArray) {
                    builder.append(String.format(Locale.US, "** MEMINFO in pid %d [%s] **\n", processMemoryInfo[0], map.get(processMemoryInfo[0])));
                    builder.append(" pidMemoryInfo.getTotalPrivateDirty(): ").append(pidMemoryInfo.getTotalPrivateDirty()).append("\n");
                    builder.append(" pidMemoryInfo.getTotalPss(): ").append(pidMemoryInfo.getTotalPss()).append("\n");
                    builder.append(" pidMemoryInfo.getTotalSharedDirty(): ").append(pidMemoryInfo.getTotalSharedDirty()).append("\n");
                    builder.append(" pidMemoryInfo.dalvikPrivateDirty: ").append(pidMemoryInfo.dalvikPrivateDirty).append("\n");
                    builder.append(" pidMemoryInfo.dalvikPss: ").append(pidMemoryInfo.dalvikPss).append("\n");
                    builder.append(" pidMemoryInfo.dalvikSharedDirty: ").append(pidMemoryInfo.dalvikSharedDirty).append("\n");
                    builder.append(" pidMemoryInfo.nativePrivateDirty: ").append(pidMemoryInfo.nativePrivateDirty).append("\n");
                    builder.append(" pidMemoryInfo.nativePss: ").append(pidMemoryInfo.nativePss).append("\n");
                    builder.append(" pidMemoryInfo.nativeSharedDirty: ").append(pidMemoryInfo.nativeSharedDirty).append("\n");
                    builder.append(" pidMemoryInfo.otherPrivateDirty: ").append(pidMemoryInfo.otherPrivateDirty).append("\n");
                    builder.append(" pidMemoryInfo.otherPss: ").append(pidMemoryInfo.otherPss).append("\n");
                    builder.append(" pidMemoryInfo.otherSharedDirty: ").append(pidMemoryInfo.otherSharedDirty).append("\n");
                    // getMemoryStats needs API 23. Debug.getRuntimeStats describes the calling
                    // process, so the same runtime stats are appended after every pid's block.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder.append(" pidMemoryInfo.getMemoryStats(): ").append(pidMemoryInfo.getMemoryStats()).append("\n");
                        Map<String, String> stats = Debug.getRuntimeStats();
                        builder.append(" Debug.getRuntimeStats()：").append(stats.toString());
                    }
                }
            }
            builder.append("\n");
            builder.append("=========================MemoryInfo end=======================");
            builder.append("\n");
            return builder.toString();
        } catch (Throwable e) {
            return e.toString();
        }
    }

    /**
     * Joins Build.SUPPORTED_ABIS with '$' and caches the result; for example {arm64-v8a,
     * armeabi-v7a} gives arm64-v8a$armeabi-v7a. A null array caches just "$". Once set, the cached
     * string is returned without reading Build again.
     */
    public String getSupportedAbis() {
        if (supportedAbis == null) {
            StringBuilder builder = new StringBuilder();

            String[] supportedAbisArray = Build.SUPPORTED_ABIS;
            if (supportedAbisArray == null) {
                supportedAbis = "$";
            } else {
                for (int i = 0; i < supportedAbisArray.length; i++) {
                    String abi = supportedAbisArray[i];
                    builder.append(abi);
                    // The separator goes only between items, so there is no trailing '$'.
                    if (i + 1 < supportedAbisArray.length) {
                        builder.append("$");
                    }
                }
                supportedAbis = builder.toString();
            }

        }
        return supportedAbis;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * 0 marks "not yet read". The first call takes densityDpi from the stored context's display
     * metrics, and later calls return the cached value.
     */
    public int getDensityDpi() {
        if (densityDpi == 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            densityDpi = displayMetrics.densityDpi;
        }
        return densityDpi;
    }

    /**
     * Returns DeviceInfoHelper.getDeviceId for the stored context.
     */
    public Object getNetworkInfo() {
        return DeviceInfoHelper.getDeviceId(context);
    }


    public String getDeviceModel() {
        return com.tencent.gamehelper.utils.DevicePrivacyInfoUtils.getDeviceModel();
    }

    /**
     * Width and height in pixels as of the first call, cached afterwards. The same array object is
     * returned every time, so a caller that writes into it changes what later callers see.
     */
    public int[] getScreenSize() {
        if (screenSize == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenSize = new int[]{metrics.widthPixels, metrics.heightPixels};
        }
        return screenSize;
    }

    public String getImei() {
        return com.tencent.gamehelper.utils.DevicePrivacyInfoUtils.getImei(context);
    }

    public String getImsi() {
        return DevicePrivacyInfoUtils.getImsi(context);
    }

    public String getMacAddress() {
        return DevicePrivacyInfoUtils.getLocalMacAddress();
    }

    public Looper getLooper() {
        return LooperHolder.get();
    }

    public String getSdkVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getOsName() {
        return "android";
    }

    /**
     * StatFs.getTotalBytes needs API 18, hence the lint suppression. The data partition's total
     * size is turned into whole megabytes by two integer divisions, e.g. 68,719,476,736 bytes
     * gives 65,536. 0 means "not yet computed", so a result of 0 is measured again on each call.
     */
    @SuppressLint("NewApi")
    public long getTotalStorageMb() {
        if (totalStorageMb == 0) {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getTotalBytes();
            totalStorageMb = blockSize / 1024 / 1024;
        }
        return totalStorageMb;
    }

    private long totalStorageMb;

    /**
     * Queries the package manager while the cached value is empty. A failure is printed and leaves
     * the cached value unchanged, so the next call tries again. The concatenation returns a String
     * even when versionName is null, as the text "null".
     */
    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "" + versionName;
    }

    /**
     * -1 marks "not yet read". If the lookup fails, the field stays -1, that value is returned,
     * and the next call repeats the lookup.
     */
    public int getVersionCode() {
        if (versionCode == -1) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * Stores the context later getters read, takes the worker looper from EventCenter and the main
     * looper, and initializes LooperHolder so getLooper can return its looper.
     */
    public void init(Context applicationContext) {
        context = applicationContext;
        workerLooper = EventCenter.getInstance().getLooper();
        mainLooper = Looper.getMainLooper();
        LooperHolder.init();
    }
}
