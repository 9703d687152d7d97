/*
 * Keeps a single manager that checks for a newer package, downloads it and stores the result at a
 * fixed path on external storage. Creating the manager starts the update check at once. As the
 * downloader's DownloadListener it moves state and forwards each event to at most one
 * DownloadStateListener. On finish it copies the file to apkPath and saves latestVersionCode under
 * XUANWUAPK_VERSIONCODE; the next check sends that value as the current version. release cancels
 * the download and drops the singleton.
 */
package com.tencent.gamehelper.ui.xuanwu;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import bili.AppContext;
import com.tencent.gamehelper.download.ApkDownloader;
import com.tencent.gamehelper.download.DownloadListener;
import bili.FileUtil;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.gamehelper.netscene.NetSceneCheckApkUpdate;
import bili.NetSceneQueue;

import java.io.File;

/**
 * 玄武APK下载管理器
 */
public class XuanWuDownloadAPKManager implements DownloadListener {

    /** Where the package stands: checking, check failed, to download, downloading, failed, ready. */
    public enum State { CHECKINGFORUPDATES, CHECKFAIL, NEEDDOWNLOAD, DOWNLOADING, DOWNLOADFAIL, DOWNLOADFINISH }

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * manager to other threads.
     */
    private static volatile XuanWuDownloadAPKManager instance = null;

    ApkDownloader downloader;
    int latestVersionCode;
    private final String apkPath = Environment.getExternalStorageDirectory().getPath() + "/Tencent/GameHelper/xuanwuapk/xuanwu.apk";
    State state = State.CHECKINGFORUPDATES;
    DownloadStateListener listener;


    /**
     * With createInstance false this returns null when no manager exists, so callers can look for
     * one without starting an update check.
     */
    public static XuanWuDownloadAPKManager getInstance(boolean createInstance){
        if(instance == null){
            synchronized (XuanWuDownloadAPKManager.class){
                if(instance == null && createInstance){
                    instance = new XuanWuDownloadAPKManager();
                }
            }
        }
        return instance;
    }

    private XuanWuDownloadAPKManager(){
        // No listener can be set yet at this point, so the first check's onCheckStart reaches no
        // one. A listener set later can only learn of it through getState.
        checkForUpdates();
    }

    /** 开始检查APK版本是否更新**/
    public void checkForUpdates(){
        state = State.CHECKINGFORUPDATES;
        if(listener != null){
            listener.onCheckStart();
        }
        LogUtil.error("test", "CheckAPKUpdateScene");
        // The version sent is the last one stored. After the directory has been cleared it is 0 or
        // lower.
        int versionCode = loadConfigVersionCode();
        NetSceneCheckApkUpdate scene = new NetSceneCheckApkUpdate(10020,versionCode);
        scene.setCallback(new CheckUpdateCallback(this));
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /** 恢复下载**/
    public void resumeDownload(){
        state = State.DOWNLOADING;
        if(listener != null){
            listener.onDownloadProgress(0,0);
        }
        // Without a downloader, only the listener is notified, with 0,0.
        if(downloader != null){
            if(!downloader.isRunning()){
                downloader.start();
            }
        }
    }

    /** 暂停下载**/
    public void pauseDownload(){
        state = State.DOWNLOADING;
        if(listener != null){
            listener.onDownloadProgress(0,0);
        }
        if(downloader != null){
            downloader.pause();
        }
    }

    /** 将下载的APK拷贝到存放目录**/
    private void installDownloadedApk(){
        if(downloader != null){
            if(downloader.getDownloadPath() != null){
                File apkFile = new File(apkPath);
                if(apkFile != null){
                    File root = apkFile.getParentFile();
                    if(root != null){
                        // The directory is emptied before the copy, so the new file is the only
                        // one left in it.
                        File[] files = root.listFiles();
                        if(files != null && files.length > 0){
                            for(File f : files){
                                f.delete();
                            }
                        }
                    }
                }
                FileUtil.copyFile(downloader.getDownloadPath() , apkPath);
                // The temporary download is deleted once it has been copied.
                new File(downloader.getDownloadPath()).delete();
            }
        }
    }

    /** 获取下载的APK的versionCode**/
    public int getApkVersionCode(){
        // getPackageArchiveInfo returns null if the file is missing or cannot be parsed. In that
        // case the stored code is reset to 0, which makes the next loadConfigVersionCode clear the
        // directory.
        PackageInfo packageInfo = AppContext.getInstance().getContext().getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        int version = 0;
        if(packageInfo != null){
            version = packageInfo.versionCode;
            LogUtil.error("test" , "getApkVersionCode = "+version);
        }else{
            UserConfigManager.getInstance().putInt("XUANWUAPK_VERSIONCODE", 0);
            LogUtil.error("test" , "getApkVersionCode = 0");
        }
        return version;
    }

    /** 加载上次成功下载的APK的versionCode**/
    private int loadConfigVersionCode(){
        int version = UserConfigManager.getInstance().getInt("XUANWUAPK_VERSIONCODE");
        LogUtil.error("test" , "getConfigVersionCode = "+version);
        // A stored code of 0 or below means no finished download is recorded, so any files left in
        // the APK directory are deleted.
        if(version <= 0){
            File apkFile = new File(apkPath);
            if(apkFile != null){
                File root = apkFile.getParentFile();
                if(root != null){
                    File[] files = root.listFiles();
                    if(files != null && files.length > 0){
                        for(File f : files){
                            f.delete();
                        }
                    }
                }
            }
        }
        return version;
    }

    public String getApkPath(){
        return apkPath;
    }

    public State getState(){
        return state;
    }

    public void setListener(DownloadStateListener listener){
        this.listener = listener;
    }

    public void release(){
        if(downloader != null){
            downloader.cancel();
        }
        listener = null;
        // Clearing the singleton means the next getInstance(true) builds a new manager, which
        // starts a fresh check.
        instance = null;
    }

    @Override
    public void onDownloadProgress(double byteReceive, double byteTotal) {
        // Only values of byteReceive below 1.0 update state and reach the listener; all others are
        // dropped.
        if(byteReceive < 1.0){
            state = State.DOWNLOADING;
            if(listener != null){
                listener.onDownloadProgress(byteReceive , byteTotal);
            }
        }
    }

    @Override
    public void onDownloadError(int state) {
        // The parameter shadows the field, so the field is reached through this. The int code is
        // passed on to the listener unchanged.
        this.state = State.DOWNLOADFAIL;
        if(listener != null){
            listener.onDownloadError(state);
        }
    }

    @Override
    public void onDownloadFinish() {
        state = State.DOWNLOADFINISH;
        // The file is copied and the version stored before the listener is notified, so the
        // listener finds the package already at apkPath.
        installDownloadedApk();
        UserConfigManager.getInstance().putInt("XUANWUAPK_VERSIONCODE", latestVersionCode);
        if(listener != null){
            listener.onDownloadFinish();
        }
    }
}
