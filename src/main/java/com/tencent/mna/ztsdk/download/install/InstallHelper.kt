/*
 * Tracks downloaded items and polls until each one is seen as installed, times out or is dropped.
 * addDownloadList records an item's start time in a map and its ID in a parallel list, then passes
 * a new InstallCheckTask to b.f().c. The task's run calls checkInstall, which compares each item's
 * expected version code with the installed one. It removes finished items from both collections,
 * notifies the single listener, and passes TASK_NAME to b.f().g once the map is empty.
 */
package com.tencent.mna.ztsdk.download.install

import com.tencent.mna.ztsdk.api.DownloadItem
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.core.log.ZTLog
import mna.com.bihe0832.android.lib.install.InstallUtils
import mna.com.bihe0832.android.lib.timer.a_2
import mna.com.bihe0832.android.lib.timer.b
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 安装辅助类
 */
object InstallHelper {
    /**
     * mDownloadIDList and mDownloadList are added to and removed from together, so an ID in the
     * list means its item still has a start time in the map.
     */
    private val mDownloadIDList = CopyOnWriteArrayList<Long>()
    private val mDownloadList = ConcurrentHashMap<DownloadItem, Long>()
    private val TASK_NAME = InstallHelper::class.java.name
    private var mInstallListener: InstallListener? = null

    fun isInstall(item: DownloadItem): Boolean {
        return mDownloadIDList.contains(item.downloadID)
    }

    fun addDownloadList(item: DownloadItem) {
        // An item whose downloadID is already tracked is ignored, so its start time is not reset.
        if (!isInstall(item)) {
            mDownloadList[item] = System.currentTimeMillis()
            mDownloadIDList.add(item.downloadID)
            b.f().c(InstallCheckTask())
        }
    }

    /**
     * 安装检测定时任务
     */
    class InstallCheckTask : a_2() {
        override fun getMyInterval(): Int {
            return 6
        }

        override fun run() {
            checkInstall()
        }

        /**
         * checkInstall passes this same name to b.f().g, so the two must stay equal.
         */
        override fun getTaskName(): String {
            return TASK_NAME
        }
    }

    fun isApkFile(filename: String): Boolean {
        return filename.endsWith(".apk")
    }

    fun checkInstall() {
        val install = ArrayList<DownloadItem>()
        mDownloadList.forEach {
            if (InstallUtils.f(ZTSDK.context)) {
                val download = it.key
                // A missing package yields 0, so a value above 0 means some version of the package
                // is installed.
                val versionCode = bili.getInstalledPackageInfo(ZTSDK.context!!, download.getPackageName())?.versionCode?.toLong() ?: 0L
                ZTLog.d("checkInstall: " + download.finalFilePath + " " + download.getVersionCode() + " " + versionCode + " ")
                // When a version code is expected, only an exact match counts as installed. For
                // example, expected 5 against installed 3, added 40 s ago, is dropped because
                // 40000 ms exceeds 30000. An item whose final path ends in .apk is also dropped on
                // its first pass.
                if (download.getVersionCode() > 0) {
                    if (download.getVersionCode() == versionCode) {
                        install.add(download)
                    } else if (System.currentTimeMillis() - it.value > 30000L) {
                        // TIME OUT
                        install.add(download)
                    } else if (isApkFile(it.key.getFinalFilePath())) {
                        install.add(download)
                    }
                } else {
                    // 无版本号，只检测安装包名 以及时间
                    if (versionCode > 0) {
                        // 已安装了应用
                        install.add(download)
                    } else if (System.currentTimeMillis() - it.value > 30000L) {
                        // TIME OUT
                        install.add(download)
                    } else if (isApkFile(it.key.getFinalFilePath())) {
                        install.add(download)
                    }
                }
            } else {
                // When InstallUtils.f returns false, every tracked item is dropped without a
                // version check.
                install.add(it.key)
            }
        }

        // Removal waits until the forEach has finished. The listener can fire twice in one call:
        // once here, and again below if the map is now empty.
        if (!install.isEmpty()) {
            install.forEach {
                mDownloadList.remove(it)
                mDownloadIDList.remove(it.downloadID)
            }
            mInstallListener?.onChanged()
        }

        if (mDownloadList.isEmpty()) {
            // not task ,Stop
            b.f().g(TASK_NAME)
            mInstallListener?.onChanged()
        }
    }

    interface InstallListener {
        fun onChanged()
    }

    fun setInstallListener(mInstallListener: InstallListener?) {
        this.mInstallListener = mInstallListener
    }
}
