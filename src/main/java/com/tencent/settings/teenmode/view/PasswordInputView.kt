/*
 * Four-digit PIN entry: a hidden EditText holds the real text while four TextViews show one dot
 * per entered character. Every change to the EditText flows through afterTextChanged into
 * updateDisplay, which refreshes the boxes and fires the listeners. deleteLastDigit and clear work
 * by rewriting the EditText, so they reach the display through that same path. Clicking the view
 * focuses the hidden field and asks for the soft keyboard after a short delay.
 */
package com.tencent.settings.teenmode.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import bili.IdRes
import bili.LayoutRes
import com.tencent.common.log.TLog

class PasswordInputView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Index i matches password_box_i in the layout; updateDisplay writes into these slots by
     * position.
     */
    private val passwordBoxes = arrayOfNulls<TextView>(4)  // 4个密码框
    private lateinit var hiddenEditText: EditText           // 隐藏密码栏

    // 回调事件
    private var onPasswordComplete: ((String) -> Unit)? = null
    /**
     * Gets the untrimmed field text, while onPasswordComplete gets only the first four characters.
     */
    private var onPasswordChanged: ((String) -> Unit)? = null


    init {
        orientation = HORIZONTAL
        // Attaching to this view makes the inflated children reachable by findViewById, so
        // initViews must run after inflation.
        LayoutInflater.from(context).inflate(LayoutRes.password_input_view, this, true)
        initViews()
    }

    private fun initViews() {
        // 初始化4个密码框
        for (i in 0 until 4) {
            // Resolved by name, e.g. i = 2 looks up password_box_2.
            val boxId = resources.getIdentifier("password_box_$i", "id", context.packageName)
            val textView = findViewById<TextView>(boxId)
            textView.setTextColor(textView.resources.getColor(android.R.color.black))  // 设置文字颜色为黑色
            passwordBoxes[i] = textView
        }

        // 初始化隐藏输入框
        hiddenEditText = findViewById(IdRes.et_password)

        // 点击任何位置都弹出键盘
        super.setOnClickListener {
            TLog.i("PasswordInputView", "setOnClickListener")
            // Clicks on the container wait before focusing and showing the keyboard instead of
            // doing it at once.
            scheduleShowKeyboard()
        }

        // 监听输入变化
        hiddenEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    updateDisplay(it.toString())
                }
            }
        })

        // 处理退格键
        hiddenEditText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                // Consuming the key-down event keeps the EditText from also deleting a character,
                // so each press removes exactly one.
                deleteLastDigit()
                true
            } else {
                false
            }
        }

        // 自动获取焦点
        hiddenEditText.requestFocus()
    }

    private fun updateDisplay(text: String) {
        // 限制只显示前4位，并都显示为 ●
        val displayText = text.take(4)

        // 更新密码框显示（只显示 ● 符号）
        for ((index, char) in displayText.withIndex()) {
            // Only a dot is shown, never the typed character.
            passwordBoxes[index]?.text = "●"
        }

        // 清空剩余密码框
        for (i in displayText.length until 4) {
            // For "12" boxes 2 and 3 are emptied, so a backspace clears the last filled box.
            passwordBoxes[i]?.text = null
        }

        // 输入完成回调
        if (displayText.length == 4) {
            onPasswordComplete?.invoke(displayText)
        }

        // 输入变化回调
        onPasswordChanged?.invoke(text)
    }

    private fun scheduleShowKeyboard() {
        postDelayed({
            // Runs 100 ms later on the view's queue and takes focus again before asking the input
            // method to show.
            hiddenEditText.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(hiddenEditText, 0)
        }, 100)  // 延迟 100ms 弹出键盘
    }

    private fun deleteLastDigit() {
        val currentText = hiddenEditText.text.toString()
        if (currentText.isNotEmpty()) {
            val newText = currentText.dropLast(1)
            // setText triggers afterTextChanged, which redraws the boxes; setSelection then puts
            // the cursor back at the end so new input appends.
            hiddenEditText.setText(newText)
            hiddenEditText.setSelection(hiddenEditText.text.length)
        }
    }

    // 获取当前密码
    fun getPassword(): String {
        // The raw field text, which may be longer than the four characters passed to completion.
        return hiddenEditText.text.toString()
    }

    // 清除密码
    fun clear() {
        // This also passes through afterTextChanged, so all four boxes clear and onPasswordChanged
        // receives an empty string.
        hiddenEditText.setText("")
    }

    // 设置密码输入完成监听
    fun setOnPasswordCompleteListener(listener: (String) -> Unit) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.onPasswordComplete = listener
    }

    // 设置密码变化监听
    fun setOnPasswordChangedListener(listener: ((String) -> Unit)?) {
        // Passing null removes the listener.
        this.onPasswordChanged = listener
    }
}
