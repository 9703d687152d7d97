/*
 * Keeps one native module up to date on disk, using a storage directory and a temp directory. init
 * first moves any finished download from temp into storage under <moduleVersion>/<arch>. A
 * finished download is a lib.config plus a directory named after the module. init then empties
 * temp and reads the storage lib.config as the current module info. Next, a task on the shared
 * scheduled executor asks the update helper for the latest version; if it is newer, the task
 * downloads the module into temp and writes a temp lib.config. That download is promoted at once
 * only when storage held no config, and otherwise it waits for the next init. Configs are
 * TVKModuleInfo objects stored with Java serialization.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdateHelper;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKThreadUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ScheduledExecutorService;

/**
 * single module Entity Manager
 */
public final class TVKModuleUpdateMgr {
    private static final String TAG = "TPModuleU[TVKModuleUpdateMgr]";

    // 30s
    private static final int MODULE_DOWNLOAD_TIMEOUT_MS = 30 * 1000;

    /**
     * Name of the serialized TVKModuleInfo file kept at the root of both the storage directory and
     * the temp directory.
     */
    private static final String LIB_CONFIG = "lib.config";
    /**
     * Called from the background update task only after a download was promoted into a storage
     * directory that had no config at init; it receives the newly written info, while mModuleInfo
     * keeps the value read by init.
     */
    interface ModuleInfoUpdateListener {
        void updateModuleInfo(String moduleName, TVKModuleInfo moduleInfo);
    }

    /**
     * lib info
     */
    private TVKModuleInfo mModuleInfo = null;

    /**
     * lib.config and module dir, contain so
     */
    private final String mModuleName;
    /**
     * Root holding lib.config and the <moduleVersion>/<arch> directories of .so files;
     * checkTempDir clears it completely before each promotion.
     */
    private final String mModuleStoragePath;
    /**
     * Download area holding lib.config plus a subdirectory named after the module; it is emptied
     * on every promotion attempt.
     */
    private final String mTempModuleStoragePath;
    private final ModuleInfoUpdateListener mUpdateLis;

    /**
     * Supplies the latest version and performs downloads; it is dereferenced only inside the
     * background task, so it must be non-null whenever init runs.
     */
    private final ITVKModuleUpdateHelper mUpdateHelper;

    /**
     * MgrManager construct
     *
     * @param listener ModuleInfo update listener
     * @param modulesDir storage dir
     * @param tmpModules temp dir
     * @param moduleName module name
     * @param helper module helper
     * @throws IllegalArgumentException invalid argument
     * @throws IOException              invalid io
     */
    public TVKModuleUpdateMgr(@NonNull ModuleInfoUpdateListener listener, @NonNull String modulesDir,
            @NonNull String tmpModules, @NonNull String moduleName,
            ITVKModuleUpdateHelper helper) throws IllegalArgumentException, IOException {
        // Both directory paths are required; the module name is not checked here.
        if (TextUtils.isEmpty(modulesDir) || TextUtils.isEmpty(tmpModules)) {
            throw new IllegalArgumentException("TVKModuleMgr, invalid directory.");
        }

        mUpdateLis = listener;
        mModuleStoragePath = modulesDir;
        mTempModuleStoragePath = tmpModules;
        mModuleName = moduleName;
        mUpdateHelper = helper;
        // Both roots exist once construction succeeds, and a failure to create either one surfaces
        // as IOException from the constructor.
        createDir(modulesDir);
        createDir(tmpModules);
    }

    /**
     * get single module specification
     *
     * @return module info
     */
    public TVKModuleInfo getModuleInfo() {
        // Set only by init from the storage lib.config, so this is null before init and when that
        // file is missing or unreadable.
        return mModuleInfo;
    }

    private TVKModuleInfo checkModuleDir() {
        String confFileName = mModuleStoragePath + File.separator + LIB_CONFIG;
        return readConfig(confFileName);
    }

    /**
     * copy module so to storage dir and clean
     */
    private void copyModuleAndCleanUp() {
        // Promotion has to run before the cleanup, because clearing temp first would discard a
        // finished download; the cleanup runs whether or not promotion succeeded, so nothing
        // partial is kept in temp.
        checkTempDir();
        cleanUpTempDir();
    }

    /**
     * 判断tmp目录是否有新版本，有则拷贝到storage目录
     */
    private void checkTempDir() {
        String confFileName = mTempModuleStoragePath + File.separator + LIB_CONFIG;
        String moduleDirName = mTempModuleStoragePath + File.separator + mModuleName;
        TVKLogUtil.i(TAG, "checkTempDir, confFileName:" + confFileName + ", tempModuleDir:" + moduleDirName);

        TVKModuleInfo curInfo;
        // The temp config is written only after downloadModule returns, so its absence or
        // corruption means there is nothing to promote.
        if ((curInfo = readConfig(confFileName)) == null) {
            return;
        }
        TVKLogUtil.i(TAG, "checkTempDir, curInfo:" + curInfo.toString());

        File tmpModuleFile = new File(moduleDirName);
        if (!tmpModuleFile.exists() || !tmpModuleFile.isDirectory()) {
            return;
        }

        // 清理原有版本
        TVKUtils.clearDir(new File(mModuleStoragePath));
        TVKLogUtil.i(TAG, "checkTempDir, cleanup path:" + mModuleStoragePath);

        // 移动so库到存储目录
        String dstArchPath = mModuleStoragePath + File.separator + curInfo.getModuleVersion() + File.separator
                + curInfo.getArch();
        File dstArchFile = new File(dstArchPath);
        if (!dstArchFile.exists()) {
            if (!dstArchFile.mkdirs()) {
                TVKLogUtil.w(TAG, "archDir create err.");
            }
        }

        // Only files ending in .so are moved; if the move fails, storage is left cleared with no
        // lib.config, so the next checkModuleDir returns null.
        if (!TVKUtils.moveFile(tmpModuleFile, dstArchFile, ".so")) {
            return;
        }
        TVKLogUtil.i(TAG, "checkTempDir, move so success.");

        // 重命名配置文件
        File tmpConfFile = new File(confFileName);
        File storageConfFile =
                new File(mModuleStoragePath + File.separator + LIB_CONFIG);
        // File.renameTo is platform dependent and may fail; the info already read from temp is
        // then serialized into the storage config instead.
        if (!tmpConfFile.renameTo(storageConfFile)) {
            TVKLogUtil.i(TAG, "checkTempDir, rename!");
            try {
                writeConfig(storageConfFile.getAbsolutePath(), curInfo);
            } catch (IOException e) {
                TVKLogUtil.e(TAG, e);
                // If this write fails, the .so files sit in storage without a config, so the
                // module reads as absent the next time.
                return;
            }
        }
        TVKLogUtil.i(TAG, "checkTempDir, rename config file success.");
    }

    /**
     * create directory, if a file with the same name exists, delete it
     * 创建目录，如果同名文件存在（非目录），删除文件
     *
     * @param dir directory
     * @throws IOException exception
     */
    private static void createDir(String dir) throws IOException {
        File dirFile = new File(dir);

        // delSuccess is true when the delete or mkdirs call returned false, which is the failure
        // case that throws; an existing directory needs no action.
        boolean delSuccess = false;
        if (dirFile.isFile()) {
            delSuccess = !(dirFile.delete());
        } else if (!dirFile.exists()) {
            delSuccess = !(dirFile.mkdirs());
        }
        if (delSuccess) {
            throw new IOException("create library cache directory failed.");
        }
    }

    /**
     * query latest version via update helper
     *
     * @param version    current version
     * @param moduleName module name
     * @param arch       arch
     * @return latest version
     * @throws Exception exception
     */
    private String getRemoteModuleInfo(String version, String moduleName, String arch) throws Exception {
        String curVersion = version;
        if (TextUtils.isEmpty(curVersion)) {
            curVersion = "V0.0.0.0";
        }
        return mUpdateHelper.getLastestVersion(moduleName, curVersion, arch);
    }

    /**
     * read module info from configure file
     *
     * @param fileName     configure file name
     * @return module info
     */
    private static TVKModuleInfo readConfig(String fileName) {
        TVKModuleInfo moduleInfo = null;
        ObjectInputStream inputStream = null;
        FileInputStream fileStream = null;
        File oldConfigFile = new File(fileName);
        // A missing path, or a directory at that path, yields null before any stream is opened.
        if (!oldConfigFile.exists() || oldConfigFile.isDirectory()) {
            return null;
        }

        try {
            fileStream = new FileInputStream(oldConfigFile);
            inputStream = new ObjectInputStream(fileStream);
            moduleInfo = (TVKModuleInfo) (inputStream.readObject());
        } catch (Exception e) {
            moduleInfo = null;
        } finally {
            try {
                // Closing the ObjectInputStream also closes the FileInputStream beneath it; the
                // file stream is closed on its own only when the object stream could not be built.
                if (null != inputStream) {
                    inputStream.close();
                } else if (null != fileStream) {
                    fileStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return moduleInfo;
    }

    /**
     * store arch lib info to config
     * 将lib信息写入到配置文件
     *
     * @param filePath file
     * @param record   Record
     * @throws IOException exception
     */
    private static void writeConfig(String filePath, TVKModuleInfo record) throws IOException {
        File file = new File(filePath);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("create file failed, filename" + filePath);
        }

        ObjectOutputStream objectOutputStream = null;
        try {
            // An existing file is overwritten, since FileOutputStream truncates it.
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            objectOutputStream.writeObject(record);
        } catch (Exception e) {
            // Java allows this rethrow under the throws IOException clause, because the try body
            // only throws IOException as a checked exception.
            throw e;
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void cleanUpTempDir() {
        //clean tmp
        TVKUtils.clearDir(new File(mTempModuleStoragePath));
    }


    /**
     * check whether have new version
     *
     * @param currentVersion current version
     * @param lastestVersion latest version
     * @return true if latest version is newer
     */
    private static boolean checkUpdate(String currentVersion, String lastestVersion) {
        if (TextUtils.isEmpty(lastestVersion)) {
            return false;
        }

        if (TextUtils.isEmpty(currentVersion)) {
            return true;
        }

        try {
            // Only a negative compare result returns true; zero, a positive result or an exception
            // from versionCompare all give false.
            int ret = TVKUtils.versionCompare(currentVersion, lastestVersion);
            if (ret < 0) {
                return true;
            } else if (ret > 0) {
                TVKLogUtil.i(TAG, "checkUpdate, ret > 0.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 初始化入口
     *
     * @param arch Cpu arch
     */
    public void init(final String arch) {
        // Promotion runs first, so a module downloaded during the previous run becomes the current
        // version read just below.
        copyModuleAndCleanUp();

        final TVKModuleInfo curInfo = checkModuleDir();
        mModuleInfo = curInfo;
        String currentVersion = "V0.0.0.0";
        if (mModuleInfo != null) {
            try {
                int ret = TVKUtils.versionCompare(TVKVersion.getPlayerVersion(), mModuleInfo.getSdkVersion());
                if (ret == 0) {
                    currentVersion = mModuleInfo.getModuleVersion();
                }
            } catch (Exception e) {
                TVKLogUtil.e(TAG, e);
            }
        }
        final String finalCurVer = currentVersion;

        final Runnable getLatestVersionTask = new Runnable() {
            @Override
            public void run() {
                // If the remote query throws, this default is kept and passed to checkUpdate as
                // the latest version.
                String lastestVersion = "V0.0.0.0";
                try {
                    lastestVersion = getRemoteModuleInfo(finalCurVer, mModuleName, arch);
                } catch (Exception e) {
                    TVKLogUtil.e(TAG, e);
                }
                TVKLogUtil.i(TAG, "current version:" + finalCurVer + ", lastest version:" + lastestVersion
                        + "\uff0c moduleName:" + mModuleName + ", cpu arch:" + arch);

                // 云端返回版本号，和本地版本进行比较
                if (!checkUpdate(finalCurVer, lastestVersion)) {
                    return;
                }

                try {
                    // The download goes to temp/<moduleName>, the directory checkTempDir looks
                    // for; a failed mkdirs is only logged.
                    String moduleDir = mTempModuleStoragePath + File.separator + mModuleName;
                    File dir = new File(moduleDir);
                    if (!dir.exists()) {
                        if (!dir.mkdirs()) {
                            TVKLogUtil.i(TAG, "mkdir failed!.");
                        }
                    }
                    // 下载模块
                    mUpdateHelper.downloadModule(moduleDir, mModuleName, MODULE_DOWNLOAD_TIMEOUT_MS);

                    // The config records the latest version, arch and running player version, so
                    // the check in init accepts it only while the player version stays the same.
                    TVKModuleInfo moduleInfo = new TVKModuleInfo();
                    moduleInfo.setArch(arch);
                    moduleInfo.setModuleName(mModuleName);
                    moduleInfo.setModuleVersion(lastestVersion);
                    moduleInfo.setSdkVersion(TVKVersion.getPlayerVersion());
                    TVKLogUtil.i(TAG, moduleInfo.toString());
                    String confFilePath = mTempModuleStoragePath + File.separator + LIB_CONFIG;
                    // The temp config is written last, which is what marks the download as
                    // complete for checkTempDir.
                    writeConfig(confFilePath, moduleInfo);

                    // 如果本地版本为空，还需要拷贝到storage目录
                    if (null == curInfo) {
                        // With no stored version, the download is promoted now instead of at the
                        // next init, and the listener receives the new info; with a stored
                        // version, it stays in temp until init runs again.
                        TVKLogUtil.i(TAG, "init, copyModuleAndCleanUp.");
                        copyModuleAndCleanUp();
                        if (mUpdateLis != null) {
                            mUpdateLis.updateModuleInfo(mModuleName, moduleInfo);
                        }
                    }
                } catch (Throwable err) {
                    // Failures in the download, the config write or the promotion are only logged;
                    // whatever was left in temp is cleared by the next init.
                    TVKLogUtil.e(TAG, err);
                }
            }
        };

        // The task runs asynchronously, so init returns before the remote check or the download
        // finishes.
        ScheduledExecutorService checkTask = TVKThreadUtil.getScheduledExecutorServiceInstance();
        checkTask.execute(getLatestVersionTask);
    }
}
