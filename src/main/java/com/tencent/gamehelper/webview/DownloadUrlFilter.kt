package com.tencent.gamehelper.webview

import android.net.Uri

/**
 * Which downloads a web page may hand to the browser: only web addresses (http and https), so a
 * page cannot open files, scripts or other apps' intents through a download.
 */
object DownloadUrlFilter {
    fun isAllowed(url: String?): Boolean {
        if (url.isNullOrBlank()) {
            return false
        }
        val scheme = Uri.parse(url.trim()).scheme ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }
}
