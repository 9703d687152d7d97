/*
 * Fetches an image over HTTP on a new thread and hands the decoded bitmap to a callback through
 * TaskDispatcher. When the download or the decode yields nothing, a bundled drawable resource is
 * decoded instead.
 */
package com.tencent.mna.ztsdk.database

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import bili.TaskDispatcher
import com.tencent.mna.ztsdk.core.ZTSDK
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object BitmapLoader {

    // Downloads the image on a worker thread; falls back to defaultImageResId when that fails.
    fun loadBitmap(url: String, defaultImageResId: Int, functionOK: (Bitmap) -> Unit) {
        // Each call starts its own thread, so the caller returns at once and several loads can run
        // side by side.
        object : Thread() {
            override fun run() {
                var connection: HttpURLConnection? = null
                var bitmap: Bitmap? = null
                var inputStream: InputStream? = null
                try {
                    connection = URL(url).openConnection() as HttpURLConnection
                    HttpUtils.applyDefaultHeaders(connection)
                    // Any status other than 200 leaves bitmap null, so the resource fallback below
                    // is used.
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        inputStream = connection.inputStream
                        bitmap = BitmapFactory.decodeStream(inputStream)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    connection?.disconnect()
                }

                // decodeStream returns null for data it cannot decode, which also leads here.
                if (bitmap == null) {
                    try {
                        // If ZTSDK.context is null, the !! throws, the catch swallows it, and
                        // functionOK is never called.
                        bitmap = BitmapFactory.decodeResource(ZTSDK.context!!.resources, defaultImageResId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The callback runs only with a non-null bitmap, so nothing is reported when both
                // sources fail.
                bitmap?.let { bmp ->
                    TaskDispatcher.getInstance().post { functionOK(bmp) }
                }
            }
        }.start()
    }
}
