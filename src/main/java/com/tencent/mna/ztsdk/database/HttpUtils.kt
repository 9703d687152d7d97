/*
 * Shared HTTP helpers. applyDefaultHeaders prepares a GET connection with fixed timeouts and
 * headers before it is used, logResponse writes the status and every header to the log, and
 * resolveRedirect follows Location headers to find where a URL ends up.
 */
package com.tencent.mna.ztsdk.database

import android.text.TextUtils
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.core.log.ZTLog
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object HttpUtils {
    fun applyDefaultHeaders(conn: HttpURLConnection) {
        // Both timeouts are in milliseconds, so connecting and each read wait at most 10 seconds.
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        conn.requestMethod = "GET"
        conn.useCaches = false
        conn.setRequestProperty("Connection", "close")
        conn.setRequestProperty(
            "User-Agent",
            "Mozilla/5.0 (Linux; Android 10; UNKnown) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/89.0.4389.72 Mobile Safari/537.36/ ZTSDK/${ZTSDK.versionName}/${ZTSDK.versionCode}}"
        )
        conn.setRequestProperty("Content-Type", "application/octet-stream; charset=UTF-8")
        // Asking for identity encoding means the body arrives uncompressed.
        conn.setRequestProperty("Accept-Encoding", "identity")
    }

    /**
     * Reading responseCode and the headers makes the connection send its request, so this can
     * throw IOException.
     */
    @Throws(IOException::class)
    fun logResponse(conn: HttpURLConnection, prefix: String) {
        ZTLog.w("ZTLOGCORE", "$prefix Response - responseCode:${conn.responseCode} ")
        ZTLog.w("ZTLOGCORE", "$prefix Response - contentType:${conn.contentType} ")
        ZTLog.w("ZTLOGCORE", "$prefix Response - contentLength:${ContentLengthUtil.getContentLength(conn)} ")
        conn.headerFields.forEach { (key, value) ->
            var values = ""
            value.forEach { v ->
                values += "$v,"
            }
            ZTLog.w("ZTLOGCORE", "$prefix Response - $key - $values ")
        }
    }

    // Follows Location headers recursively and returns the final URL.
    fun resolveRedirect(url: String): String {
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            // Automatic redirects are turned off so that the Location header can be read here.
            conn.instanceFollowRedirects = false
            conn.connectTimeout = 5000
            // getHeaderField connects implicitly, so a network failure lands in the catch and the
            // URL is returned unchanged.
            val redirectUrl = conn.getHeaderField("Location")
            if (!TextUtils.isEmpty(redirectUrl)) {
                resolveRedirect(redirectUrl)
            } else {
                url
            }
        } catch (e: Exception) {
            e.printStackTrace()
            url
        }
    }
}
