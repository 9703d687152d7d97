/*
 * Tracks APKs handed off for installation and polls until each package is installed with the
 * expected version code or its deadline passes, reporting every outcome through
 * InstallReporter.reportPopupWithCode. addCheck is the entry point: it reports at once if the
 * right version is already present, otherwise queues or refreshes a Checker in the shared
 * pendingChecks list and schedules InstallCheckTask through startCheck. Each run of the task walks
 * the list, reports code 1 for a version match or code 2 once the deadline has passed, and drops
 * finished entries. When the list is empty the task removes itself by name. The poll interval and
 * timeout are read from config once, when the object is first used.
 */
package com.tencent.mna.ztsdk.cipher

import android.content.Context
import android.content.pm.PackageInfo

import bili.getInstalledPackageInfo

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder.ChannelInfo
import com.tencent.mna.ztsdk.core.config.ZTConfig
import com.tencent.mna.ztsdk.core.log.ZTLog

import mna.com.bihe0832.android.lib.timer.BaseTask
import mna.com.bihe0832.android.lib.timer.TaskManager

import java.util.concurrent.CopyOnWriteArrayList

/**
 * app安装检测
 */
object AppInstallChecker {

    /**
     * Shared by addCheck and the polling task; being copy-on-write, the task's loop iterates a
     * snapshot, so entries added meanwhile do not disturb it.
     */
    private val pendingChecks: CopyOnWriteArrayList<Checker> = CopyOnWriteArrayList<Checker>()

    private var checking = false
    /**
     * Both values are set by the init block; the timeout is in seconds and is turned into a
     * millisecond deadline in addCheck.
     */
    private var pollIntervalSeconds: Int = 0
    private var timeoutSeconds: Int = 0

    /**
     * 执行检测
     */
    fun startCheck() {
        log("start check app install ")
        ZTLog.d("AppInstallChecker(应用安装检测)--------------------\n")
        TaskManager.getInstance().addTask(InstallCheckTask())

    }


    /**
     * If the same version is already installed, this reports code 6 and queues nothing. Otherwise
     * one Checker is kept per package: a repeat call for a queued package refreshes its deadline
     * and data and reports code 7, while a new package is appended. In both of those cases the
     * polling task is scheduled again.
     */
    fun addCheck(packageName: String, context: Context, channelInfo: ChannelInfo?, url: String, apkPath: String, apkVersionCode: Int,popType:String) {
        val packageInfo = getInstalledPackageInfo(context, packageName)
        if (packageInfo != null && packageInfo.versionCode == apkVersionCode) {
            InstallReporter.reportPopupWithCode(channelInfo, url, apkPath,popType,6)
            return
        }

        //增加或者更新列表
        var exist = false
        log("add check app -> $packageName")
        ZTLog.d("AppInstallChecker(应用安装检测)--------------------\n" + "新增 $packageName")
        for (p in pendingChecks) {
            if (p.packageName == packageName) {
                // The deadline restarts from now; for example, timeoutSeconds 300 gives now +
                // 300000 ms.
                p.endTime = System.currentTimeMillis() + 1000 * timeoutSeconds
                p.context = context
                p.info = channelInfo
                p.downloadURL = url
                p.apkPath = apkPath
                p.apkVersionCode = apkVersionCode
                p.popType=popType
                ZTLog.d("AppInstallChecker", "$packageName had start checked")
                exist = true
                break
            }
        }
        if (!exist) {
            pendingChecks.add(Checker(packageName, System.currentTimeMillis() + 1000 * timeoutSeconds, context, channelInfo, url, apkPath, apkVersionCode,popType))
        }else{
            InstallReporter.reportPopupWithCode(channelInfo, url, apkPath, popType,7)
        }
        startCheck()

    }

    private fun log(log: String) {
        ZTLog.d("AppInstallChecker",log)
    }


    /**
     * 应用检测属性
     */
    data class Checker(
            val packageName: String,
            var endTime: Long,
            var context: Context,
            var info: ChannelInfo?,
            var downloadURL: String,
            var apkPath: String,
            var apkVersionCode: Int,
            var popType:String
    )

    init {
        /**
         * The value has the form poll_timeout in seconds; for example, the default "30_300" yields
         * 30 and 300. A missing value uses that default, and a value that does not split into
         * exactly two parts falls back to the same numbers.
         */
        val conf = ZTConfig.readConfig("QueryInstall", "30_300")
        val confs = if (conf != null) conf.split("_") else "30_300".split("_")
        if (confs.size == 2) {
            pollIntervalSeconds = confs[0].toInt()
            timeoutSeconds = confs[1].toInt()
        } else {
            pollIntervalSeconds = 30
            timeoutSeconds = 300
        }
    }

    /**
     * 安装检测任务
     */
    class InstallCheckTask : BaseTask() {


        override fun getMyInterval(): Int {
            // Returns twice the configured poll value, for example 60 for the default 30.
            return pollIntervalSeconds * 2
        }

        override fun run() {
            ZTLog.d("AppInstallChecker", "checking")

            // An empty list ends polling: the task deregisters itself by TASK_NAME, so a later
            // addCheck must call startCheck again, which it does.
            if (pendingChecks.isEmpty()) {
                checking = false
                TaskManager.getInstance().removeTask(TASK_NAME)
                log("check list is empyt, stop check")
                ZTLog.d("AppInstallChecker(应用安装检测)--------------------\n" + "结束")
                return
            }

            var endChecks = mutableListOf<Checker>()
            for (pendingCheck in pendingChecks) {
                var packageInfo: PackageInfo? = null
                //首先判断应用有没有安装
                try {
                    // A failed lookup is printed and treated as not installed, so the entry keeps
                    // waiting until its deadline.
                    packageInfo = getInstalledPackageInfo(pendingCheck.context, pendingCheck.packageName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                //如果应用已安装且版本一致，认为安装成功，否则再判断是否超时
                if (packageInfo != null && packageInfo.versionCode == pendingCheck.apkVersionCode) {
                    //安装成功
                    log("check app install success, ${pendingCheck.packageName}")
                    ZTLog.d("AppInstallChecker(应用安装检测)--------------------\n" + "安装成功")
                    InstallReporter.reportPopupWithCode(pendingCheck.info, pendingCheck.downloadURL, pendingCheck.apkPath,pendingCheck.popType,1)
                    endChecks.add(pendingCheck)
                } else {
                    //如果检测到结束时间，认为始终安装不成功
                    if (System.currentTimeMillis() > pendingCheck.endTime) {
                        log("check app install time out, ${pendingCheck.packageName}")
                        ZTLog.d("AppInstallChecker(应用安装检测)--------------------\n" + "安装失败")
                        InstallReporter.reportPopupWithCode(pendingCheck.info, pendingCheck.downloadURL, pendingCheck.apkPath,pendingCheck.popType,2)
                        endChecks.add(pendingCheck)
                    } else {
                        log("checking again")
                    }
                }
            }
            // Finished entries are collected during the loop and removed only after it ends;
            // removeAll matches them by the data-class equals of Checker.
            pendingChecks.removeAll(endChecks)
        }

        override fun getTaskName(): String {
            return TASK_NAME
        }

    }


    private const val TAG = "AppInstallChecker"
    private const val TASK_NAME = "ZTSDK_Install_Check_Task"

}
