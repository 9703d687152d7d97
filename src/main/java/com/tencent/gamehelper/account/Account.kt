/*
 * Holds one login account as a database row keyed by uin, with profile fields plus nullable QQ
 * ticket and WeChat token fields; every field has a default, so an empty account can be built.
 */
package com.tencent.gamehelper.account

import androidx.annotation.Keep
import bili.PrimaryKey
import bili.UpgradeInfo
import com.tencent.bible.db.annotation.Column

@Keep
@UpgradeInfo(version = 5)
data class Account @JvmOverloads constructor(

    @PrimaryKey(strategy = 1)
    var uin: String = "",

    @Column
    var userId: String = "",

    @Column
    var token: String = "",

    @Column
    var loginTime: Long = 0L,

    @Column
    var lastLoginTime: Long = 0L,

    @Column
    var sex: Int = 0,

    @Column
    var avatar: String? = null,

    @Column
    var userName: String? = null,

    /*头像*/
    @Column
    var userIcon: String? = null,

    /*昵称*/
    @Column
    var nickName: String? = null,

    @Column
    var loginAccountType: Int = 0,

    // QQ授权返回的信息
    @Column
    var qqTicket: QQOpenSdkTicket? = null,

    // 微信授权返回的数据
    @Column
    var wxAuthCode: String? = null,

    @Column
    var wxAccessToken: String? = null,

    @Column
    var wxRefreshToken: String? = null,

    @Column
    var wxAppOpenid: String? = null,

    @Column(name = "isAdded")
    var isAdded: Boolean = false
)
