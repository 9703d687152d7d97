/*
 * Decides which environment the app runs in. A non-debuggable build is always release, while a
 * debuggable one caches a choice that setEnv can change and persist. getEnv reads the stored value
 * only when nothing is cached, and it defaults to debug when nothing is stored.
 */
package bili;

import com.tencent.gamehelper.env.EnviromentType;

public class EnvUtil {

    private static EnviromentType currentEnv;

    public static EnviromentType getEnv() {
        if (!DebugEnvironment.isDebuggable(GameToolsManager.getInstance().getContext())) {
            return EnviromentType.EnvTypeRelease;
        }
        if (currentEnv != null) {
            return currentEnv;
        }
        currentEnv = EnviromentType.EnvTypeDebug;

        MmkvPrefs mmkvWrapper = MmkvPrefs.getDefault();
        int absoluteInt = mmkvWrapper.getIntOr("_env_type_", -1);
        // A value of -1 means nothing is stored. The saved int is used as an ordinal, so
        // reordering EnviromentType changes what saved values mean.
        if (absoluteInt != -1) {
            currentEnv = EnviromentType.values()[absoluteInt];
        }
        return currentEnv;
    }

    public static boolean isDebug() {
        return getEnv() == EnviromentType.EnvTypeDebug;
    }

    public static boolean isNotRelease() {
        return !isRelease();
    }

    public static boolean isRelease() {
        return getEnv() == EnviromentType.EnvTypeRelease;
    }

    public static void setEnv(EnviromentType enviromentType) {
        // A null type, or any call in a non-debuggable build, leaves both the cache and storage
        // unchanged.
        if (enviromentType == null || !DebugEnvironment.isDebuggable(GameToolsManager.getInstance().getContext())) {
            return;
        }
        currentEnv = enviromentType;

        MmkvPrefs mmkvWrapper = MmkvPrefs.getDefault();
        mmkvWrapper.putIntCommit("_env_type_", currentEnv.ordinal());
    }
}
