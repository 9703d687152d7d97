/*
 * Reports install details for a downloaded APK on the TaskExecutor executor, so package lookups
 * run off the caller's thread. It reads the package name and version from the archive at apkPath.
 * If no name comes back, it uses the xbundleid query parameter of channelInfo's primary key. It
 * then queries the installed package's version and sends both as ztsdk_event_install, with no
 * ZTSDK.isSwitch check.
 */
package com.tencent.mna.ztsdk.report.module

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import bili.StringUtils2
import bili.TaskExecutor
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder.ChannelInfo
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.report.ZTReport
import java.io.File

/**
 * 携带了渠道号的文件下载完成之后需要上报的安装信息
 */
internal fun reportInstallAfterDownload(
    scene: String,
    actionType: Int,
    channelInfo: ChannelInfo?,
    url: String,
    apkPath: String,
    fileChannel: String,
    apkChannel: String,
    installResult: Int,
    extraMap: HashMap<String, String>?
) {
    TaskExecutor.INSTANCE.executor.execute({
        val eventValue = extraMap ?: HashMap()
        val con = ZTSDK.context
        val pManager = con?.getPackageManager()
        val info = pManager?.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES)
        var pkgName = info?.packageName ?: StringUtils2.getQueryParam(channelInfo?.primarykey, "xbundleid")

        var appInstallVersion: PackageInfo? = null
        eventValue["actionType"] = actionType.toString()
        eventValue["pkgname"] = pkgName
        eventValue["url"] = url
        // Appends "_true" or "_false" after the path, depending on whether the file exists when
        // the task runs.
        eventValue["file_path"] = apkPath + "_" + File(apkPath).exists()
        eventValue["file_channel"] = fileChannel
        eventValue["file_version"] = info?.versionName + "." + info?.versionCode
        eventValue["install_result"] = installResult.toString()
        // getPackageInfo throws when the package isn't installed. The catch leaves
        // appInstallVersion null, so apk_version becomes "null.null", as file_version does for an
        // unreadable archive.
        try {
            appInstallVersion = ZTSDK.context?.packageManager?.getPackageInfo(pkgName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        eventValue["apk_version"] = appInstallVersion?.versionName + "." + appInstallVersion?.versionCode
        eventValue["apk_channel"] = apkChannel
        ZTReport.reportEvent(scene, "ztsdk_event_install", channelInfo, eventValue)
    })

}
