/*
 * Builds the window for this package's popup fragments with a shared style and a half-strength dim
 * behind it. Subclasses set two switches before the dialog is created: whether a touch outside
 * cancels it, and how the back key is handled.
 */
package com.tencent.settings.teenmode.activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import bili.StyleIds2

open class BaseDialogFragment : DialogFragment() {
    /**
     * 点击弹窗外部区域是否可以取消
     * 一定要在[onCreateDialog]调用前设置。
     */
    var canceledOnTouchOutside = false

    /**
     * 为true时拦截返回键，返回键不会关闭弹窗
     */
    var backKeyDismissible = false

    /**
     * Returning true consumes the back press, so the dialog stays open. Any other key returns
     * false and goes on to the dialog's default handling.
     */
    private fun onKey(di: DialogInterface, i: Int, event: KeyEvent): Boolean {
        if (i == KeyEvent.KEYCODE_BACK) {
            return backKeyDismissible
        }
        return false
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), StyleIds2.dialogStyle)
        // isCancelable is read only here, so subclasses must set it and canceledOnTouchOutside
        // before this runs, for example in onCreate.
        dialog.setCancelable(isCancelable)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog.setOnKeyListener { di, i, event -> onKey(di, i, event) }
        val window = dialog.window
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.5f)
        }
        return dialog
    }
}
