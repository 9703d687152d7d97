/*
 * Shows one related-word row. bind stores the key, shows or hides the divider, and writes the
 * key's text into the label, colouring the first match of the typed keyword with the skin's
 * highlight colour. The click listener in SearchRelatedWordsAdapter later reads the stored
 * keyItem, so bind must run before that row can report a click.
 */
package com.tencent.gamehelper.ui.search

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import bili.StyleableAttrs
import bili.ViewIds3
import com.tencent.gamehelper.model.SearchKey
import com.tencent.skin.SkinThemeManager

class RelatedWordsHolder(private val context: Context?, itemLayout: View) {

    private var keywordText: TextView? = itemLayout.findViewById(ViewIds3.related_word_text)
    private var divider: View? = itemLayout.findViewById(ViewIds3.related_word_divider)

    var keyItem: SearchKey? = null
        private set

    fun bind(showDivider: Boolean, key: SearchKey?, keyword: String?) {
        keyItem = key
        if (showDivider) {
            divider?.visibility = View.VISIBLE
        } else {
            divider?.visibility = View.GONE
        }
        // A null key or empty text clears the label, so a reused row never keeps the previous
        // word.
        if (key == null || TextUtils.isEmpty(key.f_key)) {
            keywordText?.text = ""
            return
        }
        if (TextUtils.isEmpty(keyword)) {
            keywordText?.text = key.f_key
            return
        }
        val spannableString = SpannableStringBuilder(key.f_key)
        // Only the first match is coloured, and indexOf is case-sensitive; for key "abcab" and
        // keyword "ab", start is 0 and the span covers 0 to 2.
        val start = key.f_key.indexOf(keyword!!)
        if (start == -1) {
            keywordText?.text = key.f_key
            return
        }
        val span = ForegroundColorSpan(SkinThemeManager.getInstance().getColor(context, StyleableAttrs.search_highlight_color))
        spannableString.setSpan(span, start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        keywordText?.text = spannableString
    }

    interface SearchKeyClickCallback {
        fun onKeyClick(keyword: String)
    }
}
