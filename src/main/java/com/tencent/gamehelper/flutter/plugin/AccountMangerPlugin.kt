/*
 * Answers synchronous channel calls about the current account: user id, login state, guest mode,
 * phone binding and a profile map. Each handler registered in onRegisterMethodCallHandler reads
 * the account and contact managers on every call, so the plugin holds no state of its own. The
 * profile map merges platform account fields with the user's own contact record.
 */
package com.tencent.gamehelper.flutter.plugin

import android.content.Context

import bili.AppContext
import bili.NetworkUtil2
import bili.UriParamUtil

import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.model.AppContact
import com.tencent.native_channel.ChannelHandler

class AccountMangerPlugin : ChannelHandler() {
    /**
     * Prefers the current activity and falls back to the application context when
     * getCurrentActivity returns null.
     */
    private fun resolveContext(): Context {
        return BaseActivity.getCurrentActivity() ?: AppContext.getInstance().context
    }

    private fun buildUserInfo(): HashMap<String,Any>? {
        val accountInfo = AccountMgr.getInstance().getPlatformAccountInfo()
        val currentContact: AppContact = AppContactManager.getInstance().getMySelfContact()
        // Without platform account info the whole map is null, even though the contact was already
        // fetched above.
        return if (accountInfo != null) {
            val tempMap = HashMap<String,Any>()
            tempMap["userId"] = accountInfo.userId
            tempMap["uin"] = accountInfo.uin
            tempMap["loginType"] = accountInfo.loginAccountType
            tempMap["nickName"] = accountInfo.nickName ?: ""
            // the contact's nickname replaces the platform one
            tempMap["nickName"] = currentContact.f_nickname ?: ""
            tempMap["level"] = currentContact.f_userLevel ?: ""
            tempMap["vipTips"] = currentContact.f_vipTips ?: ""
            // Takes the vid parameter out of the avatar string, sending an empty string when
            // getParam returns null.
            tempMap["vidUrl"] = UriParamUtil.getParam(currentContact.f_avatar, "vid") ?: ""
            tempMap["nickNameColor"] = currentContact.f_nickNameColor ?: ""
            tempMap["avatar"] = currentContact.f_avatar ?: ""
            tempMap["sex"] = currentContact.f_sex
            tempMap["desc"] = currentContact.f_mainRoleDesc ?: ""
            // Sent as a boolean that is true only when f_isAdmin equals 1.
            tempMap["isAdmin"] = currentContact.f_isAdmin == 1
            tempMap["border"] = currentContact.f_border ?: ""
            tempMap["userExtInfo"] = currentContact.f_userExtInfo ?: ""
            tempMap
        } else null
    }

    override fun onRegisterMethodCallHandler() {
        registerSyncMethodHandler("getCurrentUserId") {
            AccountMgr.getInstance().getMyselfUserId().toString()
        }
        registerSyncMethodHandler("getCurrentUserInfo") {
            buildUserInfo()
        }
        registerSyncMethodHandler("isGuestMode") {
            // Always answers false, whatever the account state.
            false
        }
        registerSyncMethodHandler("isLogin") {
            // Any nonzero user id counts as logged in; 0 means no user.
            AccountMgr.getInstance().getMyselfUserId() != 0L
        }
        registerSyncMethodHandler("needToBindPhoneNumber") {
            NetworkUtil2.checkPhoneBind(resolveContext())
        }
    }
}
