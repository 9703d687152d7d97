/*
 * Holds one process-wide module updater and hands it out. Whichever of the three entry points runs
 * first builds it, with a helper, with a config path or with neither, and every later call reuses
 * it. An init call therefore only takes effect if it comes before any other call; later init calls
 * return without a word. Creation uses double-checked locking on the class monitor.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.moduleupdate.TVKModuleUpdaterImpl;

/**
 * 模块升级管理器的工厂类, 使用单例的实现。
 */
public class TVKModuleUpdaterFactory {

    /**
     * Volatile so that a thread skipping the lock sees a fully built instance. It is assigned only
     * after the constructor returns, so a constructor exception leaves it null and the next call
     * tries again.
     */
    private static volatile TVKModuleUpdaterImpl mUpdater = null;

    private TVKModuleUpdaterFactory() {

    }

    /**
     * 获得Updater的方法接口。
     * 若尚未通过initUpdaterWithPath方法或initUpdaterWithHelper方法初始化，
     * 则创建一个不带帮助程序的Updater。
     *
     * @param context            应用的上下文。
     * @return                   TVKModuleUpdater对象。
     * @throws Exception          创建Updater失败。
     */
    public static ITVKModuleUpdater getModuleUpdater(@NonNull Context context) throws Exception {
        if (null == mUpdater) {
            synchronized (TVKModuleUpdaterFactory.class) {
                if (null == mUpdater) {
                    mUpdater = new TVKModuleUpdaterImpl(context, (ITVKModuleUpdateHelper) null);
                }
            }
        }
        return mUpdater;
    }

    /**
     * 进行新模块管理器初始化的调用方法。
     *
     * @param context            应用的上下文。
     * @param helper             帮助程序提供运行时下载的相关设置。
     * @throws Exception         创建Updater失败。
     */
    public static void initUpdaterWithHelper(@NonNull Context context, ITVKModuleUpdateHelper helper) throws Exception {
        if (null == mUpdater) {
            synchronized (TVKModuleUpdaterFactory.class) {
                if (null == mUpdater) {
                    mUpdater = new TVKModuleUpdaterImpl(context, helper);
                }
            }
        }
    }

    /**
     * 进行新模块管理器初始化的调用方法。
     *
     * @param context            应用的上下文。
     * @param configPath            配置文件路径。
     * @throws Exception          创建Updater失败。
     */
    public static void initUpdaterWithPath(@NonNull Context context, @NonNull String configPath) throws Exception {
        if (null == mUpdater) {
            synchronized (TVKModuleUpdaterFactory.class) {
                if (null == mUpdater) {
                    mUpdater = new TVKModuleUpdaterImpl(context, configPath);
                }
            }
        }
    }
}
