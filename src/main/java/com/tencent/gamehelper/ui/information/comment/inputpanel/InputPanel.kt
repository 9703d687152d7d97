/*
 * Comment input bar built as a FrameLayout that inflates either a full or a simple layout and
 * binds its edit field, send button, keyboard toggle and background root to one click listener.
 * Changing fullScreen discards the current children and rebuilds everything, so hint and sendText
 * are reapplied from their fields and the draft is reloaded. Drafts live in LruStringCache under
 * draftKey: saveDraft writes the current text, and restoreDraft puts it back with the cursor at
 * the end. Sends go out through onSend and background taps through onBackgroundClick.
 */
package com.tencent.gamehelper.ui.information.comment.inputpanel

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import bili.CommentViewIds
import bili.KeyboardUtil
import bili.LayoutRes
import bili.LruStringCache

class InputPanel @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    var fullScreen = true
        set(value) {
            field = value
            initView()
        }

    var hint: String? = null
        set(value) {
            field = value
            editText?.hint = value
        }

    var sendText: String? = null
        set(value) {
            field = value
            // A null or empty value falls back to the default label.
            sendButton?.text = if (value.isNullOrEmpty()) "发布" else field
        }

    var draftKey: String? = null
    var commentId = 0L
    var replyId = 0L
    var gameId = 0L
    var authorId = 0L

    private var maxLength = 200

    private var container: ViewGroup? = null

    private var editText: EditText? = null
    private var toggleButton: ImageView? = null
    private var sendButton: TextView? = null
    private var extraView: View? = null

    private var keyboardShown: Boolean = false

    var onSend: ((String) -> Unit)? = null
    var onBackgroundClick: (() -> Unit)? = null

    private val clickListener = View.OnClickListener {
        val viewId = it.id
        if (viewId == CommentViewIds.btn_keyboard) {
            toggleKeyboard()
            keyboardShown = true
        } else if (viewId == CommentViewIds.btn_send) {
            // Sends only when the text has at most maxLength characters; with 200 it goes out, but
            // with 201 the tap is swallowed and nothing is reported.
            if ((editText?.text?.toString() ?: "").length <= maxLength) {
                onSend?.invoke(editText?.text.toString())
            }
        } else if (viewId == CommentViewIds.input_root) {
            onBackgroundClick?.invoke()
        }
    }

    init {
        initView()
    }

    private fun bindViews() {
        container = findViewById(CommentViewIds.input_root)
        container?.setOnClickListener(clickListener)

        editText = findViewById(CommentViewIds.input_edit)
        editText?.setOnClickListener(clickListener)

        toggleButton = findViewById(CommentViewIds.btn_keyboard)
        toggleButton?.setOnClickListener(clickListener)

        sendButton = findViewById(CommentViewIds.btn_send)
        sendButton?.setOnClickListener(clickListener)
        // Starts disabled; the text watcher added in initView enables it once the field holds at
        // least one character.
        sendButton?.isEnabled = false

        extraView = findViewById(CommentViewIds.input_extra)
    }

    private fun initView() {
        if (fullScreen) {
            // Both branches clear first so a rebuild never leaves the old layout beside the new
            // one; the old EditText and any text typed into it are dropped.
            removeAllViews()
            LayoutInflater.from(context).inflate(LayoutRes.input_panel_full, this)
        } else {
            removeAllViews()
            LayoutInflater.from(context).inflate(LayoutRes.input_panel_simple, this)
        }

        bindViews()

        if (!hint.isNullOrEmpty()) {
            editText?.hint = hint
        }
        if (!sendText.isNullOrEmpty()) {
            sendButton?.text = sendText
        }
        toggleButton?.visibility = if (fullScreen) View.VISIBLE else View.GONE
        // The watcher is attached before restoreDraft, so setting the restored text also enables
        // the send button.
        editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                sendButton?.isEnabled = editable?.toString()?.let { it.length > 0 } ?: false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        restoreDraft()
    }

    /**
     * Hides the keyboard if KeyboardUtil reports it shown for the root view, otherwise shows it
     * for editText.
     */
    private fun toggleKeyboard() {
        if (rootView != null && KeyboardUtil.isKeyboardShown(rootView)) {
            KeyboardUtil.hideKeyboard(editText)
        } else {
            KeyboardUtil.showKeyboard(editText)
        }
    }

    fun saveDraft() {
        // Does nothing without a key or a bound edit field.
        val draftKey = draftKey ?: return
        val text = editText?.text ?: return
        LruStringCache.putCached(draftKey, text.toString())
    }

    fun onClose() {
        saveDraft()
    }

    fun restoreDraft() {
        val draftKey = draftKey ?: return
        LruStringCache.getCached(draftKey)?.let { draft ->
            editText?.let {
                it.setText(draft)
                it.setSelection(draft.length)
            }
        }
    }

    companion object
}
