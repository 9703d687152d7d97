/*
 * Shows a confirmation dialog asking whether to resend a message, and passes the resend action to
 * the dialog as its click handler.
 */
package com.tencent.gamehelper.ui.chat.itemview

import android.content.Context
import android.view.View
import bili.DialogHelper

object ChatUtils {
    @JvmStatic
    fun showResendDialog(context: Context, resend: () -> Unit) {
        DialogHelper.showConfirmDialog(context, null, "是否重新发送该消息？", null, "重新发送", null,
            fun(view: View) {
                resend.invoke()
            })
    }
}
