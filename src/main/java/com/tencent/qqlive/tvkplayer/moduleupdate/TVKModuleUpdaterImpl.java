/*
 * Implements the module updater in one of two modes chosen by the constructor. Managed mode keeps
 * registered modules under the app cache directory, partitioned by player version, and updates
 * each one through its own TVKModuleUpdateMgr. External mode only looks up libraries in a fixed
 * directory. Modules are registered by id before init, which performs its setup once; the path and
 * version queries throw IllegalStateException until then. One lock serializes init, the queries
 * and the managers' update callbacks, which write into the shared map of module infos.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdateHelper;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdater;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Module updater
 */
public final class TVKModuleUpdaterImpl implements ITVKModuleUpdater {
    private static final String TAG = "TPModuleU[TVKModuleUpdaterImpl]";

    private static final int UNINIT = 0;
    private static final int INITED = 1;

    /**
     * default storage so dir
     */
    private String mModulesStorgePath;
    /**
     * default temp so dir
     */
    private String mTempModulesStorgePath;
    /**
     * external so dir
     */
    private final String mExternalLibPath;

    /**
     * lock
     */
    private final Object mLock = new Object();
    /**
     * registered modules, id《--》module config
     */
    private Map<String, String> mRegisterModules = new ConcurrentHashMap<>();
    /**
     * current module info
     */
    private Map<String, TVKModuleInfo> mModuleInfos = new ConcurrentHashMap<>();

    /**
     * Read and written only under mLock; it goes from UNINIT to INITED once and is never reset, so
     * later init calls in managed mode do nothing.
     */
    private int mInitState = UNINIT;
    /**
     * Holds the application context rather than the caller's context; it is used for the cache
     * directory and the default helper.
     */
    private Context mCtx;

    /**
     * cpu arch
     */
    private final String mCpuArch;

    /**
     * module update helper
     */
    private final ITVKModuleUpdateHelper mHelper;


    /**
     * construct with default storage dirs
     *
     * @param ctx    context
     * @param helper module helper
     * @throws Exception exception
     */
    public TVKModuleUpdaterImpl(Context ctx, ITVKModuleUpdateHelper helper) throws Exception {
        if (ctx == null) {
            throw new IllegalArgumentException("context is null.");
        }

        // A null external path selects managed mode in both getModulePath and init.
        mExternalLibPath = null;
        mCtx = ctx.getApplicationContext();

        mCpuArch = getCpuArch();
        TVKLogUtil.i(TAG, "cpu arch:" + mCpuArch);
        mModulesStorgePath = mCtx.getCacheDir() + File.separator + "TencentVideoSdk";
        mTempModulesStorgePath = mCtx.getCacheDir() + File.separator + "TencentVideoSdkTemp";
        // A null helper is replaced by TVKDefaultModuleHelper, which is built with the
        // registration map.
        if (helper == null) {
            mHelper = new TVKDefaultModuleHelper(mCtx, mRegisterModules);
        } else {
            mHelper = helper;
        }
    }

    /**
     * construct with external lib path
     *
     * @param ctx             context
     * @param externalLibPath external lib path
     * @throws Exception exception
     */
    public TVKModuleUpdaterImpl(Context ctx, @NonNull String externalLibPath) throws Exception {
        if (ctx == null) {
            throw new IllegalArgumentException("context is null.");
        }
        // The trailing separator is removed so the path can be used directly as the search
        // directory; with null storage roots, init skips both cleanups and creates no managers.
        mExternalLibPath = TVKUtils.pathRemoveTailSeparator(externalLibPath);
        mHelper = null;
        mCtx = ctx.getApplicationContext();

        mCpuArch = getCpuArch();
        TVKLogUtil.i(TAG, "cpu arch:" + mCpuArch);
        mModulesStorgePath = null;
        mTempModulesStorgePath = null;
    }

    /**
     * get current cpu arch
     *
     * @return arch
     */
    private static String getCpuArch() {
        // The returned name becomes the arch subdirectory used both for stored modules and for
        // library lookup.
        int cpuArch = TVKVcSystemInfo.getCpuArchitectureCompat();
        TVKLogUtil.i(TAG, "getCpuArch, cpu arch:" + cpuArch);
        String arch;
        switch (cpuArch) {
            case 1:
                arch = "x86";
                break;
            case 2:
                arch = "mips";
                break;
            case 3:
            case 4:
            case 5:
                arch = "armeabi";
                break;
            case 6:
                arch = "armeabi-v7a";
                break;
            case 7:
                arch = "arm64-v8a";
                break;
            default:
                // Unlisted codes above 7 give arm64-v8a, and those at or below 0 give armeabi-v7a;
                // for example, 9 gives arm64-v8a.
                if (cpuArch > 7) {
                    arch = "arm64-v8a";
                } else {
                    arch = "armeabi-v7a";
                }
                break;
        }

        TVKLogUtil.i(TAG, "cpu arch:" + arch);
        return arch;
    }

    /**
     * remove expired storgeDir
     *
     * @param ver version
     */
    private void cleanUpLastSdkStorgeDir(String ver) {
        // If no directory exists for the current player version, the whole storage root is
        // emptied; for example, with ver V2 and only V1 present, everything under the root is
        // deleted, while an existing V2 leaves other version directories alone.
        String verDir = mModulesStorgePath + File.separator + ver;
        File verDirFile = new File(verDir);
        if (!verDirFile.exists()) {
            TVKUtils.clearDir(new File(mModulesStorgePath));
        }
    }

    /**
     * remove expired tempDir
     *
     * @param ver version
     */
    private void cleanUpLastSdkTempDir(String ver) {
        // The same rule applies to the temp root, so downloads left by another player version are
        // dropped.
        String verDir = mTempModulesStorgePath + File.separator + ver;
        File verDirFile = new File(verDir);
        if (!verDirFile.exists()) {
            TVKUtils.clearDir(new File(mTempModulesStorgePath));
        }
    }

    /**
     * get arch path
     *
     * @param id       module id
     * @param filename get file path
     * @return file path
     * @throws FileNotFoundException exception
     * @throws IllegalStateException exception
     */
    @Override
    public String getModulePath(String id, String filename)
            throws FileNotFoundException, IllegalStateException {
        // The lock makes this call wait for a running init and then see its final paths.
        synchronized (mLock) {
            if (mInitState == UNINIT) {
                throw new IllegalStateException("not init.");
            }

            // For example, filename foo is searched as libfoo.so.
            String soName = "lib" + filename + ".so";
            // Managed mode searches storage/<ver>/<id>, whose <moduleVersion>/<arch>
            // subdirectories TVKModuleUpdateMgr fills, matching against mCpuArch.
            final String modulePath = !TextUtils.isEmpty(mExternalLibPath) ? mExternalLibPath
                    : mModulesStorgePath + File.separator + id;
            File moduleDir = new File(modulePath);
            String resPath = TVKUtils.findPathWithName(soName, mCpuArch, moduleDir);
            // A missing library only logs a warning, and the empty result is returned to the
            // caller.
            if (TextUtils.isEmpty(resPath)) {
                TVKLogUtil.w(TAG, "getModulePath, moduleName:" + id + ", libName:" + filename + ", libPath:" +
                        resPath);
            } else {
                TVKLogUtil.i(TAG, "getModulePath, moduleName:" + id + ", libName:" + filename + ", libPath:" +
                        resPath);
            }
            return resPath;
        }
    }

    /**
     * get module version
     *
     * @param id module Id
     * @return version
     * @throws FileNotFoundException exception
     * @throws IllegalStateException exception
     */
    @Override
    public String getModuleVersion(String id) throws FileNotFoundException, IllegalStateException {

        synchronized (mLock) {
            if (mInitState == UNINIT) {
                throw new IllegalStateException("not init.");
            }

            // In external mode init stores no infos, so every id throws here; a known module whose
            // info has no version throws too.
            TVKModuleInfo moduleInfo = mModuleInfos.get(id);
            String version = (null != moduleInfo) ? moduleInfo.getModuleVersion() : null;
            if (moduleInfo == null || TextUtils.isEmpty(version)) {
                throw new FileNotFoundException(id);
            }

            TVKLogUtil.i(TAG, "getModuleVersion, moduleName:" + id + ",module info:" + moduleInfo.toString());
            return moduleInfo.getModuleVersion();
        }
    }

    /**
     * init module
     */
    @Override
    public void init() {
        TVKLogUtil.i(TAG, "TVKModuleUpdaterImpl init.");
        synchronized (mLock) {
            String ver = TVKVersion.getPlayerVersion();

            // The cleanups run only before the first init, and only in managed mode, where the
            // roots are set.
            if (mInitState == UNINIT && !TextUtils.isEmpty(mModulesStorgePath)) {
                cleanUpLastSdkStorgeDir(ver);
            }

            if (mInitState == UNINIT && !TextUtils.isEmpty(mTempModulesStorgePath)) {
                cleanUpLastSdkTempDir(ver);
            }

            // External mode needs no managers or infos, only the initialized state.
            if (!TextUtils.isEmpty(mExternalLibPath)) {
                mInitState = INITED;
                return;
            }

            if (mInitState != UNINIT) {
                return;
            }

            mInitState = INITED;
            // The roots are extended by ver only here, and the check above ensures this happens
            // once.
            mModulesStorgePath = mModulesStorgePath
                    + File.separator + ver;
            mTempModulesStorgePath = mTempModulesStorgePath + File.separator + ver;

            // 遍历注册模块逐个注册
            for (Map.Entry<String, String> entry : mRegisterModules.entrySet()) {
                // Only modules registered before this loop get a manager; ids registered after
                // init are stored but never managed.
                String key = entry.getKey();
                // Each module gets storage/<ver>/<id> and temp/<ver>/<id>, and the id is also used
                // as the module name for downloads.
                String storeDir = mModulesStorgePath + File.separator + key;
                String tmpStoreDir = mTempModulesStorgePath + File.separator + key;
                TVKModuleInfo moduleInfo = null;
                try {
                    TVKModuleUpdateMgr libmgr = new TVKModuleUpdateMgr(
                            new TVKModuleUpdateMgr.ModuleInfoUpdateListener() {
                                @Override
                                public void updateModuleInfo(String id, TVKModuleInfo moduleInfo) {
                                    // This comes from the background task; since init holds mLock
                                    // for the whole loop, the put waits until init returns and
                                    // then replaces the info init stored for that id.
                                    synchronized (mLock) {
                                        mModuleInfos.put(id, moduleInfo);
                                    }
                                }
                            },
                            storeDir,
                            tmpStoreDir,
                            key,
                            mHelper
                    );
                    // Promotion and the local config read run synchronously here, and the remote
                    // check is then started in the background.
                    libmgr.init(mCpuArch);
                    moduleInfo = libmgr.getModuleInfo();
                } catch (Throwable err) {
                    // A failing manager affects only its own module, and the loop continues with
                    // the next id.
                    err.printStackTrace();
                }
                TVKLogUtil.i(TAG, "init:" + key + ((null != moduleInfo) ? moduleInfo.toString() : "module info is " +
                        "null."));
                // An empty TVKModuleInfo is stored instead of null, since ConcurrentHashMap
                // rejects null values.
                mModuleInfos.put(key, (moduleInfo == null) ? new TVKModuleInfo() : moduleInfo);
            }
        }
    }

    /**
     * register module service
     *
     * @param id     module ID
     * @param config module config
     */
    @Override
    public void registerUpdateService(@NonNull String id, @NonNull String config) throws IllegalArgumentException {
        // Both id and config are required, and a repeated id replaces the earlier config.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(config)) {
            throw new IllegalArgumentException("moduleName:" + id + ", moduleUrl:" + config);
        }
        mRegisterModules.put(id, config);
    }
}
