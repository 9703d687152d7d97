/*
 * Runs a three-step password change in which each step builds a new BasePasswordFragment, gives it
 * a PasswordPageConfig, and shows it with replaceFragment, and each step's onNextClick callback
 * opens the next step. The first step checks the old password through TeenModeRepo.verifyPassword.
 * PasswordLockManager is checked before that request, reset when it succeeds and told about each
 * failure. The verified password is then carried as a captured parameter into the new-password and
 * confirmation steps. The confirmed pair goes to TeenModeRepo.updatePassword. No fields hold the
 * flow's state; it lives only in those closures.
 */
package com.tencent.settings.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import bili.PasswordLockManager
import bili.PasswordPageConfig
import bili.StringRes
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.view.TGTToast
import com.tencent.settings.teenmode.fragment.BasePasswordFragment
import com.tencent.settings.teenmode.repo.TeenModeRepo

/**
 * 更新密码页面（Activity）
 * 
 * 功能：
 * - 通过 fragment 流程完成密码更新（验证旧密码 -> 输入新密码 -> 确认新密码）
 */
class UpdatePasswordActivity : BaseActivity() {

    companion object Launcher {
        /**
         * 启动更新密码页面
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UpdatePasswordActivity::class.java))
        }
    }

    /** 锁管理器 */
    private val lockManager: PasswordLockManager by lazy { PasswordLockManager.getInstance(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flow starts at the verification step on every onCreate call, including when
        // savedInstanceState is non-null.
        setTitle(StringRes.update_password_title)
        goVerifyPassword()
    }

    /**
     * 流程入口：验证原密码
     */
    private fun goVerifyPassword() {
        val fragment = BasePasswordFragment()
        fragment.setConfig(
            PasswordPageConfig(
                title = "请输入原密码",
                description = "输入密码验证身份(4位)",
                showActionButtons = false,
                onNextClick = verify@{ password ->
                    if (lockManager.isLocked()) {
                        // While the lock manager reports locked, the input is cleared and no
                        // verification request is sent.
                        fragment.passwordInputView.clear()
                        return@verify
                    }

                    // On success the lock state is reset before moving on, and the typed password
                    // becomes the old password for every later step.
                    TeenModeRepo.verifyPassword(
                        password = password,
                        success = {
                            // 验证成功，重置后进入设置新密码
                            lockManager.reset()
                            goSetNewPassword(password)
                        },
                        onError = {
                            if (!lockManager.onVerifyFailed()) {
                                // The toast appears only when onVerifyFailed returns false, and it
                                // falls back to fixed text when errorMessage is null; the input is
                                // cleared either way.
                                TGTToast.showToast(it.errorMessage() ?: "验证失败")
                            }
                            fragment.passwordInputView.clear()
                        }
                    )
                }
            )
        )
        replaceFragment(fragment)
    }

    /**
     * 设置新密码
     */
    private fun goSetNewPassword(verifiedPassword: String) {
        val fragment = BasePasswordFragment()
        fragment.setConfig(
            PasswordPageConfig(
                title = "设置新密码",
                description = "开启青少年守护模式需要设置密码",
                onNextClick = { newPassword ->
                    goConfirmPassword(verifiedPassword, newPassword)
                }
            )
        )
        replaceFragment(fragment)
    }

    /**
     * 确认新密码并提交
     */
    private fun goConfirmPassword(oldPassword: String, newPassword: String) {
        val fragment = BasePasswordFragment()
        fragment.setConfig(
            PasswordPageConfig(
                title = "确认新密码",
                description = "开启青少年守护模式需要设置密码",
                onNextClick = confirm@{ confirmNewPassword ->
                    if (newPassword != confirmNewPassword) {
                        TGTToast.showToast("两次输入的密码不一致，请重新输入")
                        // A mismatch goes back to the new-password step, not the verify step, so
                        // the already verified old password is kept and checked only once.
                        goSetNewPassword(oldPassword)
                        return@confirm
                    }
                    // confirmNewPassword equals newPassword at this point, so either could be
                    // sent; on success the host activity is finished, and on error the
                    // confirmation page stays shown.
                    TeenModeRepo.updatePassword(
                        origPassword = oldPassword,
                        newPassword = confirmNewPassword,
                        success = {
                            // 密码修改成功，关闭当前 Fragment 对应的 Activity
                            fragment.requireActivity().finish()
                            TGTToast.showToast("修改密码成功")
                        },
                        onError = { error ->
                            TGTToast.showToast(error.errorMessage() ?: "修改密码失败")
                        }
                    )
                }
            )
        )
        replaceFragment(fragment)
    }

}
