/*
 * Plain holders for the user's login platform and openid, empty until set. SDKDoctor.showUserInfo
 * logs both.
 */
package com.tencent.mna.ztsdk.api

object PlatformInfo {

    /**
     * 获取当前用户登陆时使用的平台
     */
    var platform: String = ""
        set(value) {
            field = value
        }
        get() = field


    /**
     * 获取当前用户唯一标识
     *
     * @return openid
     */
    var openid: String = ""
        set(value) {
            field = value
        }
        get() = field

}
