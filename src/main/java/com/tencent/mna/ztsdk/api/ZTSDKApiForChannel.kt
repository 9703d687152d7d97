/*
 * Reads a channel identifier embedded in an installed APK. A package name is resolved to its APK
 * path through PackageManager, and that file is handed to ChannelInfoReader. Every failure,
 * whether null context, unknown package, read error, or missing or empty channel, ends as an empty
 * string rather than an exception.
 */
package com.tencent.mna.ztsdk.api

import android.content.Context
import android.content.pm.PackageManager
import bili.ChannelInfoReader
import java.io.File

/**
 * ZTSDK 渠道扩展api类
 */
object ZTSDKApiForChannel {

    /**
     * 通过包名获取渠道号
     *
     * @param context
     * @param packageName 要获取渠道号的包安装名，一般是context.getPackageName()
     * @return 渠道号信息，如果没有获得返回空字符串
     */
    fun getChannelByPackageName(context: Context?, packageName: String): String {
        if (context != null) {
            try {
                // The application context is used. A null anywhere in this chain skips the let
                // block and falls through to the empty-string return.
                val ai = context.applicationContext?.packageManager?.getApplicationInfo(packageName,
                    PackageManager.GET_SIGNATURES)
                ai?.let {
                    return getChannelByPath(it.sourceDir)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }

    /**
     * 根据apk文件路径获取渠道信息
     * @param apkFilePath
     * @return
     */
    fun getChannelByPath(apkFilePath: String): String {
        return try {
            // The channel is the key of the returned info; a null info or null key gives null
            // here.
            val channel = ChannelInfoReader.readChannelInfo(File(apkFilePath))?.key
            if (channel != null && channel.isNotEmpty()) channel else ""
        } catch (e: Exception) {
            ""
        }
    }
}
