/*
 * Sets a teen-mode password in two steps and then turns teen mode on. The first page collects a
 * password and hands it to a second, confirming page, which holds it only in its callback. If the
 * two entries differ, a toast is shown and the flow restarts from the first page. If they match,
 * the password is sent to openTeenMode; on success the activity finishes and a
 * TeenModeChangeEvents(true) is published.
 */
package com.tencent.settings.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import bili.EventCenter
import bili.PasswordPageConfig
import bili.StringRes
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents
import com.tencent.gamehelper.view.TGTToast
import com.tencent.settings.teenmode.fragment.BasePasswordFragment
import com.tencent.settings.teenmode.repo.TeenModeRepo

class OpenTeenModeActivity : BaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setTitle(StringRes.teenModeTitle)
        showSetPassword()
    }

    private fun showSetPassword() {
        val fragment = BasePasswordFragment()
        fragment.setConfig(PasswordPageConfig(
            title = "设置密码",
            description = "开启青少年守护模式需要设置密码",
        ) { password ->
            showConfirmPassword(password)
        })
        replaceFragment(fragment)
    }

    /**
     * Each call builds a fresh fragment and replaces the current one, so the first entry lives
     * only in this closure.
     */
    private fun showConfirmPassword(passwordFirst: String) {
        val fragment = BasePasswordFragment()
        fragment.setConfig(PasswordPageConfig(
            title = "确认密码",
            description = "开启青少年守护模式需要设置密码",
        ) onPasswordInput@{ passwordSecond ->
            if (passwordFirst != passwordSecond) {
                TGTToast.showToast("两次输入的密码不一致，请重新输入")
                showSetPassword()
                return@onPasswordInput
            }
            // Only the confirmed value is sent. On failure a toast is shown and the confirm page
            // stays in place.
            TeenModeRepo.openTeenMode(passwordSecond, {
                fragment.requireActivity().finish()
                TGTToast.showToast("开启青少年模式成功")
                EventCenter.getInstance().publish(TeenModeChangeEvents(true))
            }, {
                TGTToast.showToast(it.errorMessage() ?: "开启青少年模式失败")
            })
        })
        replaceFragment(fragment)
    }

    companion object {
        fun start(context: Context, lockMinuteTime: Int) {
            val intent = Intent(context, OpenTeenModeActivity::class.java)
            // The value is stored as an int extra under the key "lockMinuteTime".
            intent.putExtra("lockMinuteTime", lockMinuteTime)
            context.startActivity(intent)
        }
    }
}
