/*
 * Shows a supplied view as a full-width panel pinned to the bottom of the window, dimming what
 * lies behind it and using the input-method animation. Touching outside the panel cancels it,
 * which runs the onCancel listener given at construction.
 */
package com.tencent.base.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class MenuDialog(context: Context, view: View, var onCancel: DialogInterface.OnCancelListener?) :
    Dialog(context, android.R.style.Theme_Panel) {
    var view: View = view

    companion object {
        private const val DIM_AMOUNT = 0.8f
    }

    init {
        setContentView(view)
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // On the 0 to 1 scale, 0.8 dims the background heavily but not fully.
            attributes.dimAmount = DIM_AMOUNT
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            attributes.windowAnimations = android.R.style.Animation_InputMethod
        }
        setCanceledOnTouchOutside(true)

        setOnCancelListener(this.onCancel)

    }
}
