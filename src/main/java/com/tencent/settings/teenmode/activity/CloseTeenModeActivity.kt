/*
 * Shows a password page that checks the user's password and then turns teen mode off. The page
 * config sends the left button to a forget-password web page, the right button to
 * UpdatePasswordActivity, and each entered password to doCloseTeenMode unless the lock manager
 * reports a lock. Closing is a chain: the password is verified first, and only then is the close
 * request made. On success the screen finishes and a TeenModeChangeEvents(false) is published,
 * which CloseTeenModeDialogFragment uses to dismiss itself.
 */
package com.tencent.settings.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import bili.EventCenter
import bili.PasswordLockManager
import bili.PasswordPageConfig
import bili.StringRes
import bili.WebViewLauncher
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents
import com.tencent.gamehelper.view.TGTToast
import com.tencent.settings.teenmode.TeenModeManager
import com.tencent.settings.teenmode.fragment.BasePasswordFragment
import com.tencent.settings.teenmode.repo.TeenModeRepo
import com.tencent.settings.teenmode.view.PasswordInputView

class CloseTeenModeActivity : BaseActivity() {

    /**
     * Created lazily on first use, once the activity exists to serve as its context.
     */
    private val lockManager by lazy { PasswordLockManager.getInstance(this) }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setTitle(StringRes.teenModeTitle)
        val fragment = BasePasswordFragment()
        fragment.setConfig(PasswordPageConfig(
            title = "验证身份",
            description = "输入密码验证身份(4位)",
            showActionButtons = true,
            leftButtonText = "忘记密码",
            rightButtonText = "修改密码",
            onLeftClick = {
                val url = TeenModeManager.getInstance().loadTeenModeConfig().forgetPasswordUrl()
                if (url != null) {
                    WebViewLauncher.openUrl(fragment.context, url)
                }
            },
            onRightClick = {
                UpdatePasswordActivity.start(fragment.requireContext())
            }) { password ->
            if (lockManager.isLocked()) {
                // While locked, the entry is dropped and the field is cleared without any request
                // being made.
                fragment.passwordInputView.clear()
            } else {
                doCloseTeenMode(password, fragment.passwordInputView)
            }
        })
        replaceFragment(fragment)
    }

    private fun doCloseTeenMode(s: String, view: PasswordInputView) {
        // closeTeenMode runs only inside the verify-success callback, right after the lock manager
        // is reset. A failed verify never reaches the close request.
        TeenModeRepo.verifyPassword(s, { z ->
            lockManager.reset()
            TeenModeRepo.closeTeenMode({
                finish()
                TGTToast.showToast("关闭青少年模式成功")
                EventCenter.getInstance().publish(TeenModeChangeEvents(false))
            }, {
                TGTToast.showToast(it.errorMessage() ?: "关闭青少年模式失败")
            })
        }, {
            // The server message, or a fallback text, is shown only when onVerifyFailed returns
            // false. The input is cleared in both cases so the user can type again.
            if (!lockManager.onVerifyFailed()) {
                TGTToast.showToast(it.errorMessage() ?: "验证失败")
            }
            view.clear()
        })
    }

    companion object {
        /**
         * Takes any Context. No extras are passed.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CloseTeenModeActivity::class.java))
        }
    }
}
