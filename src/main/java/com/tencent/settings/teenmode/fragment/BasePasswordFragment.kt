/*
 * Inflates one shared password page layout and fills it from a PasswordPageConfig, which the host
 * passes through setConfig before the view is created. If none was set, a default config is used.
 * onViewCreated binds the views, applies the texts and the visibility of the action row, and then
 * wires the input so the next button tracks the password length. Each button click calls the
 * matching nullable callback in the config; the next button passes the input's current password.
 * passwordInputView is public so the host can clear it.
 */
package com.tencent.settings.teenmode.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import bili.LayoutIds
import bili.PasswordPageConfig
import bili.ViewIds3
import com.tencent.settings.teenmode.view.PasswordInputView

/**
 * 密码类 Fragment 的基类
 */
open class BasePasswordFragment : Fragment() {
    /**
     * Callbacks are read from this field at click time, so a setConfig call after the view exists
     * changes which callbacks run but not the texts already shown.
     */
    private lateinit var config: PasswordPageConfig

    /**
     * This field is lateinit, so using it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var passwordInputView: PasswordInputView
    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var btnNext: TextView
    private lateinit var layoutActions: View
    private lateinit var btnLeftAction: TextView
    private lateinit var btnRightAction: TextView

    /**
     * 绑定控件
     */
    private fun bindViews(rootView: View) {
        tvTitle = rootView.findViewById(ViewIds3.tv_title)
        tvDescription = rootView.findViewById(ViewIds3.tv_description)
        passwordInputView = rootView.findViewById(ViewIds3.password_input)
        btnNext = rootView.findViewById(ViewIds3.btn_next)
        layoutActions = rootView.findViewById(ViewIds3.layout_actions)
        btnLeftAction = rootView.findViewById(ViewIds3.btn_button_left)
        btnRightAction = rootView.findViewById(ViewIds3.btn_button_right)
    }

    private fun setupPasswordInput() {
        // The next button is enabled only at length exactly 4: for example "123" leaves it
        // disabled and "1234" enables it.
        passwordInputView.setOnPasswordChangedListener { password ->
            btnNext.isEnabled = password.length == 4
        }
        // Completion enables the button whatever the length.
        passwordInputView.setOnPasswordCompleteListener { _ ->
            btnNext.isEnabled = true
        }
    }

    /**
     * 应用配置到UI
     */
    private fun applyConfig() {
        config.let { cfg ->
            tvTitle.text = cfg.title
            tvDescription.text = cfg.description
            btnNext.text = cfg.nextButtonText

            // GONE takes the row out of the layout; its button texts are still set while it is
            // hidden.
            layoutActions.visibility = if (cfg.showActionButtons) View.VISIBLE else View.GONE
            btnLeftAction.text = cfg.leftButtonText
            btnRightAction.text = cfg.rightButtonText
        }

        btnLeftAction.setOnClickListener { handleLeftAction() }
        btnRightAction.setOnClickListener { handleRightAction() }
        btnNext.setOnClickListener { handleNextAction() }
    }

    private fun handleLeftAction() {
        config.onLeftClick?.invoke()
    }

    private fun handleRightAction() {
        config.onRightClick?.invoke()
    }

    private fun handleNextAction() {
        // If onNextClick is null, the tap does nothing.
        config.onNextClick?.invoke(passwordInputView.getPassword())
    }

    fun setConfig(config: PasswordPageConfig) {
        this.config = config
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.fragment_base_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If setConfig was never called, a default config is used here, so applyConfig and the
        // handlers always have a config to read.
        if (!::config.isInitialized) {
            config = PasswordPageConfig()
        }

        bindViews(view)
        applyConfig()
        // The listeners are attached after applyConfig, so btnNext keeps its layout-defined
        // enabled state until the first password change.
        setupPasswordInput()
    }
}
