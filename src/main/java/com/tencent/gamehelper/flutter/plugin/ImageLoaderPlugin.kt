/*
 * Loads an image by URL for a channel caller and replies asynchronously. The handler reads width,
 * height and url, builds load options, and starts an ImageLoader bitmap load. The reply is sent
 * later from the download callback, either as the bitmap re-encoded to PNG bytes or as an error
 * with code -1.
 */
package com.tencent.gamehelper.flutter.plugin

import android.graphics.Bitmap
import bili.GameToolsManager
import bili.ImageLoader
import bili.ImageLoadOptions
import bili.DownloadCallback
import com.tencent.native_channel.ChannelHandler
import java.io.ByteArrayOutputStream

class ImageLoaderPlugin : ChannelHandler() {
    override fun onRegisterMethodCallHandler() {
        super.onRegisterMethodCallHandler()
        registerAsyncMethodHandler("loadImage") {
            // 获取传入的参数
            val width = getInt("width")
            val height = getInt("height")
            val url = getArgument<String>("url")

            val options = ImageLoadOptions()
            // 如果参数带了宽和高的大小 则传入options
            if (width != 0 && height != 0) {
                options.setSize(
                    (width * 1.5).toInt(), (height * 1.5).toInt()
                )
            }

            ImageLoader.with(GameToolsManager.getInstance().context).asBitmap().setUrl(url)
                .setOptions(options)
                .setListener(object : DownloadCallback<Bitmap> {

                    override fun onStart(url: String?) {
                    }

                    override fun onProgress(url: String?, progress: Float) {
                    }

                    override fun onSuccess(url: String?, resource: Bitmap?) {
                        val baos = ByteArrayOutputStream()
                        // If the bitmap is null, nothing is written and an empty byte array is
                        // still sent as success.
                        resource?.compress(Bitmap.CompressFormat.PNG, 100, baos)
                        val bytesArray = baos.toByteArray()
                        this@registerAsyncMethodHandler.sendSuccess(bytesArray)
                    }

                    override fun onFailure(url: String?, throwable: Exception?) {
                        // A missing exception or message yields an empty error message.
                        val message = throwable?.message ?: ""
                        this@registerAsyncMethodHandler.sendError("-1", message, "")
                    }

                }).display()
        }
    }
}
