package com.tencent.gamehelper.webview

import android.net.Uri
import android.text.TextUtils
import com.tencent.common.log.TLog

class WebSafeDownLoadHelper {

    companion object {

        private val safeHosts: HashSet<String> = hashSetOf("qq.com", "tencent.com")

        /**
         * 根据url解析出对应的host 的跟域名，并判别白名单中是否存在
         * 以便区分是否是安全白名单链接
         */
        fun isSafeDownloadHost(inputUrl: String): Boolean {

            TLog.d("WebSafeDownLoadHelper", "checkSafeDownloadListHost inputUrl:$inputUrl")

            if (TextUtils.isEmpty(inputUrl)) return false

            if (!inputUrl.startsWith("http://") && !inputUrl.startsWith("https://")) {
                return false
            }
            try {
                val uri = Uri.parse(inputUrl)

                val inputDomain = uri.host
                TLog.d("WebSafeDownLoadHelper", "inputDomain  : $inputDomain")

                safeHosts.forEach {
                    // The dot-prefixed suffix means, for example, game.qq.com passes while
                    // evilqq.com does not.
                    if (inputDomain!!.endsWith(".$it")) {
                        return true
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

}
