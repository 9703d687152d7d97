/*
 * Wraps the server's teen-mode endpoints: each function builds a BaseRequester for one path, fills
 * its parameters, passes the caller's callbacks through and executes it. Every password parameter
 * goes through hashPassword, so plain text is never put into a request. Only getTeenModeInfo sets
 * a parser, which turns the response into a TeenModeConfig; the other calls hand their result to
 * the callback as Any?.
 */
package com.tencent.settings.teenmode.repo

import bili.RequestError
import bili.HashUtils
import bili.TeenModeConfig
import com.tencent.gamehelper.netscene.BaseRequester
import org.json.JSONObject

object TeenModeRepo {

    // getTeenModeInfo 查询青少年信息
    fun getTeenModeInfo(success: (TeenModeConfig?) -> Unit, onError: ((RequestError) -> Unit)? = null) {
        // The parser gets untyped JSON; anything that is not a JSONObject becomes null through the
        // safe cast before fromJson sees it.
        BaseRequester.create<TeenModeConfig>("/user/youthreadme")
            .setParamFiller { }
            .setParser { json ->
                TeenModeConfig.fromJson(json as? JSONObject)
            }
            .setOnSuccess(success)
            .setOnError(onError)
            .execute()
    }

    // openTeenMode 开启青少年模式
    fun openTeenMode(password: String, success: (Any?) -> Unit, onError: ((RequestError) -> Unit)?) {
        BaseRequester.create<Any>("/user/youthmodeopen")
            .setParamFiller { put("password", hashPassword(password)) }
            .setOnSuccess(success)
            .setOnError(onError)
            .execute()
    }

    // verifyPassword 验证密码
    fun verifyPassword(password: String, success: (Any?) -> Unit, onError: ((RequestError) -> Unit)?) {
        BaseRequester.create<Any>("/user/youthmodecheckpassword")
            .setParamFiller { put("password", hashPassword(password)) }
            .setOnSuccess(success)
            .setOnError(onError)
            .execute()
    }

    // closeTeenMode 退出青少年模式
    fun closeTeenMode(success: (Any?) -> Unit, onError: ((RequestError) -> Unit)?) {
        BaseRequester.create<Any>("/user/youthmodeclose")
            .setParamFiller { }
            .setOnSuccess(success)
            .setOnError(onError)
            .execute()
    }

    // updatePassword 修改青少年模式密码
    fun updatePassword(origPassword: String, newPassword: String, success: (Any?) -> Unit, onError: ((RequestError) -> Unit)?) {
        BaseRequester.create<Any>("/user/youthmodeeditpassword")
            .setParamFiller {
                // oriPassword carries the current password and password the new one, the same key
                // openTeenMode and verifyPassword use, with both hashed alike.
                put("oriPassword", hashPassword(origPassword))
                put("password", hashPassword(newPassword))
            }
            .setOnSuccess(success)
            .setOnError(onError)
            .execute()
    }

    // hashPassword 密码取 SHA1 十六进制串
    private fun hashPassword(password: String): String {
        // The same input always gives the same hex digest, so values sent by open, verify and
        // update can be compared.
        return HashUtils.sha1Hex(password)
    }
}
