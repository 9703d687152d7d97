/*
 * Shows a tag string as styled text: the span sets a fixed foreground color, adds a fixed
 * background color while drawing, and buildSpannable wraps the text in itself.
 */
package com.tencent.gamehelper.ui.chat

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import bili.TagSpan

class GoWallTagSpan(val text: String) : ForegroundColorSpan(-529467), TagSpan {

    fun buildSpannable(): CharSequence {
        val spanText = SpannableStringBuilder()
        spanText.append(text, this, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanText
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // The parent sets the text color first, then the background is added on every draw pass.
        super.updateDrawState(textPaint)
        textPaint.bgColor = -12628641
    }
}
