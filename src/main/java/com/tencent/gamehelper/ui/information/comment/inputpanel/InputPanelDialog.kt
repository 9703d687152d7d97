/*
 * Wraps InputPanel in a full-screen, bottom-gravity dialog with a dimmed background and a window
 * that resizes for the soft keyboard. Callers set the public fields and call showPanel, or they
 * use showInputPanel. onCreateView copies the fields into a new InputPanel and routes its send and
 * background callbacks back here. In onDismiss, the sent flag decides whether closing counts as a
 * cancel.
 */
package com.tencent.gamehelper.ui.information.comment.inputpanel

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

class InputPanelDialog() : DialogFragment() {

    var hint: String? = null
    var draftKey: String? = null
    var sendText: String? = null
    var fullScreen = true
    var commentId = 0L
    var replyId = 0L
    var gameId = 0L
    var authorId = 0L

    private var inputPanel: InputPanel? = null
    private var dialogContext: Context? = null

    var onCancel: (() -> Unit)? = null

    var onSend: ((String) -> Unit)? = null

    private var sent = false

    @SuppressLint("ValidFragment")
    constructor(context: Context) : this() {
        dialogContext = context
    }

    fun showPanel() {
        (dialogContext as? FragmentActivity)?.supportFragmentManager?.let {
            show(it, "InputPanel")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.let { window ->
            window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes.gravity = Gravity.BOTTOM
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            window.attributes.flags = window.attributes.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes.dimAmount = 0.5f
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inputPanel = InputPanel(context!!).apply {
            this.commentId = this@InputPanelDialog.commentId
            this.replyId = this@InputPanelDialog.replyId
            this.gameId = this@InputPanelDialog.gameId
            this.authorId = this@InputPanelDialog.authorId
            // dismiss leads to onDismiss, which saves the draft, so the sent text stays cached
            // under draftKey until the fragment removes it when the post succeeds.
            onSend = {
                this@InputPanelDialog.onSend?.invoke(it)
                sent = true
                dismiss()
            }
            // Leaves sent false, so onDismiss also reports onCancel.
            onBackgroundClick = {
                dismiss()
                saveDraft()
            }
            // Order matters here: draftKey is set before fullScreen, whose setter rebuilds the
            // panel and reloads the draft under that key; the rebuild also reapplies hint and
            // sendText.
            hint = this@InputPanelDialog.hint
            draftKey = this@InputPanelDialog.draftKey
            sendText = this@InputPanelDialog.sendText
            fullScreen = this@InputPanelDialog.fullScreen
            restoreDraft()
        }
        return inputPanel
    }

    override fun getTheme(): Int {
        return android.R.style.Theme_Material_Panel
    }

    /**
     * Every dismissal saves the draft: send, background tap, outside touch or back. All but send
     * report the cancellation.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        inputPanel?.onClose()
        if (!sent) {
            onCancel?.invoke()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        fun showInputPanel(
            context: Context,
            hint: String?,
            draftKey: String?,
            sendText: String?,
            fullScreen: Boolean,
            onSend: ((String) -> Unit)?,
            onCancel: (() -> Unit)?
        ) {
            // Any other context is ignored silently and no dialog appears.
            if (context is FragmentActivity) {
                InputPanelDialog(context).apply {
                    this.hint = hint
                    this.onSend = onSend
                    this.onCancel = onCancel
                    this.draftKey = draftKey
                    this.sendText = sendText
                    this.fullScreen = fullScreen
                    // These are fixed values rather than parameters, so every panel opened here
                    // carries the same ids.
                    this.commentId = 50712
                    this.replyId = 2070
                    this.gameId = 50713
                    this.authorId = 2070
                    showPanel()
                }
            }
        }
    }
}
