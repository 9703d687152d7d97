/*
 * Shows a two-button dialog as a full Activity, with the title and button labels passed in as
 * Intent extras by start. onCreate inflates the layout, registers this instance with
 * DialogController and then fills the views. onDestroy unregisters the same instance. Button
 * clicks are forwarded to DialogController's left and right callbacks, and nothing here closes the
 * activity.
 */
package com.tencent.mna.ztsdk.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tencent.mna.ztsdk.database.DialogController
import com.tencent.mna.ztsdk.download.R

class CommonDialogActivity : Activity() {
    private var titleView: TextView? = null
    private var leftButtonView: TextView? = null
    private var rightButtonView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because findViewById finds nothing without it
        // and every later view update would then be skipped by the safe calls.
        super.setContentView(R.layout.com_tencent_ztsdk_activity_common_dialog)
        
        // 设置当前Activity引用到DialogController
        DialogController.setActivity(this)
        
        // 初始化View引用
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清除Activity引用
        DialogController.clearActivity(this)
    }
    
    /**
     * 初始化View引用并设置文本内容
     */
    private fun initViews() {
        // 获取主要UI元素引用
        titleView = findViewById(R.id.com_tencent_ztsdk_text_title)
        leftButtonView = findViewById(R.id.com_tencent_ztsdk_button_left)
        rightButtonView = findViewById(R.id.com_tencent_ztsdk_button_right)
        
        // 设置初始文本内容
        intent?.let { intent ->
            intent.getStringExtra(TITLE_KEY)?.let { setTitleText(it) }
            // An absent extra leaves that view as the layout defines it. An empty string reaches
            // bindButton and hides the button, so start(ctx, "T", "", "OK") shows only the right
            // button.
            intent.getStringExtra(LEFT_BUTTON_KEY)?.let { setupLeftButton(it) }
            intent.getStringExtra(RIGHT_BUTTON_KEY)?.let { setupRightButton(it) }
        }
    }
    
    /**
     * 设置标题文本
     */
    private fun setTitleText(title: String) {
        titleView?.text = title
    }
    
    /**
     * 设置左按钮
     */
    private fun setupLeftButton(buttonText: String) {
        // The lambda becomes a View.OnClickListener by SAM conversion, and the clicked View it
        // receives is not used by the handlers.
        bindButton(leftButtonView, buttonText) { view -> onLeftButtonClicked(view) }
    }
    
    /**
     * 设置右按钮
     */
    private fun setupRightButton(buttonText: String) {
        bindButton(rightButtonView, buttonText) { view -> onRightButtonClicked(view) }
    }

    /**
     * 左按钮点击事件处理
     */
    private fun onLeftButtonClicked(v: View) {
        DialogController.invokeLeftCallback()
    }
    
    /**
     * 右按钮点击事件处理
     */
    private fun onRightButtonClicked(v: View) {
        DialogController.invokeRightCallback()
    }
    
    /**
     * 通用按钮绑定逻辑
     */
    private fun bindButton(button: TextView?, text: String, clickHandler: View.OnClickListener) {
        // Empty text sets the button to GONE, so it takes no layout space. Non-empty text makes it
        // visible, labels it and attaches the listener. A null view is left alone in both
        // branches.
        if (text.isNotEmpty()) {
            button?.apply {
                visibility = View.VISIBLE
                setText(text)
                setOnClickListener(clickHandler)
            }
        } else {
            button?.visibility = View.GONE
        }
    }

    companion object {
        private const val TITLE_KEY = "key_title";
        private const val LEFT_BUTTON_KEY = "key_left_button";
        private const val RIGHT_BUTTON_KEY = "key_right_button";
        
        fun start(context: Context?, title: String, leftButtonText: String, rightButtonText: String) {
            val intent = Intent(context, CommonDialogActivity::class.java).apply {
                putExtra(TITLE_KEY, title)
                putExtra(LEFT_BUTTON_KEY, leftButtonText)
                putExtra(RIGHT_BUTTON_KEY, rightButtonText)
                // Assigning flags replaces any other flags. NEW_TASK is what lets a non-Activity
                // context, such as the application context, start this activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // When the caller is itself an Activity, overridePendingTransition(0, 0) then
            // suppresses the opening animation.
            context?.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(0, 0)
        }
    }

}
