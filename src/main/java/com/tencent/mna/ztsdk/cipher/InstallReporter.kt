/*
 * Turns install and popup events into calls of reportInstallAfterDownload with source "sdk", an
 * event type and a result code. The public wrappers fix the type, and reportInstall also attaches
 * the popup value under "popup" in an extra map. Each report resolves a package name through
 * resolvePackageName and passes two channel lookups, one from the APK path and one from that
 * package name.
 */
package com.tencent.mna.ztsdk.cipher

import android.content.pm.PackageManager

import bili.getValueByName

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder.ChannelInfo
import com.tencent.mna.ztsdk.api.ZTSDKApiForChannel
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.report.module.reportInstallAfterDownload

import java.util.HashMap

object InstallReporter {


    const val URL_ERROR = "URLError"

    const val DATA_ERROR="DataError"

    const val EXCEPTION="exception"

    const val SKIP="skip"

    const val CLOSE="close"

    const val SHOW="show"





    /**
     * 优先从安装包解析包名，解析不到时从渠道信息中读取
     */
    fun resolvePackageName(channelInfo: ChannelInfo?, apkPath: String): String {
        // Reads the package name from the APK file itself. A null context or an archive that
        // cannot be parsed leaves pi null, so the code falls back to the "xbundleid" value in the
        // channel's primarykey.
        val pi = ZTSDK.context?.packageManager?.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES)
        var packageName = pi?.packageName
        if (packageName == null) {
            packageName = getValueByName(channelInfo?.primarykey, "xbundleid")
        }
        return packageName
    }

    @JvmStatic
    fun reportPopup(channelInfo: ChannelInfo?, url: String, apkPath: String,showPop:String) {
        InstallReporter.reportInstall(3, channelInfo, url, apkPath,showPop,1)

    }

    @JvmStatic
    fun reportPopupShow(channelInfo: ChannelInfo?, url: String, apkPath: String,showPop:String) {
        InstallReporter.reportInstall(2, channelInfo, url, apkPath,showPop,1)
    }

    /**
     * Type 4 carries the caller's outcome code; AppInstallChecker passes 1, 2, 6 or 7 here.
     */
    @JvmStatic
    fun reportPopupWithCode(channelInfo: ChannelInfo?, url: String, apkPath: String,showPop:String,code:Int) {
        InstallReporter.reportInstall(4, channelInfo, url, apkPath,showPop,code)
    }



    /**
     * 上报下载完成
     */
    fun reportDownload(channelInfo: ChannelInfo?, url: String, apkPath: String) {
        val packageName = InstallReporter.resolvePackageName(channelInfo, apkPath)
        // Sends the same fields as reportInstall, but with type 1, code 1 and no extra map.
        reportInstallAfterDownload("sdk", 1, channelInfo, url, apkPath, ZTSDKApiForChannel.getChannelByPath(apkPath), ZTSDKApiForChannel.getChannelByPackageName(ZTSDK.context, packageName), 1,null)
    }

    /**
     * 上报下载后的安装事件
     */
    fun reportInstall(type: Int, channelInfo: ChannelInfo?, url: String, apkPath: String,showPop:String,code:Int) {
        val packageName = InstallReporter.resolvePackageName(channelInfo, apkPath)
        // The popup value travels as extra["popup"]; for example, a showPop of "show" is sent as
        // popup=show.
        var extra= HashMap<String,String>()
        extra.put("popup",showPop)
        reportInstallAfterDownload("sdk", type, channelInfo, url, apkPath, ZTSDKApiForChannel.getChannelByPath(apkPath), ZTSDKApiForChannel.getChannelByPackageName(ZTSDK.context, packageName), code,extra)
    }


}
