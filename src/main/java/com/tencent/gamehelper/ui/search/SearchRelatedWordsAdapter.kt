/*
 * Backs a list of related search words. Each row keeps a RelatedWordsHolder in its view tag, and
 * every bind passes the current keyword for highlighting. Every row shows a divider except the
 * last. Tapping a row passes its key text to the callback. setKeyword does not notify the list, so
 * a new keyword only shows on rows drawn after it is set.
 */
package com.tencent.gamehelper.ui.search

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import bili.LayoutIds
import com.tencent.gamehelper.model.SearchKey

class SearchRelatedWordsAdapter(private val context: Context, searchKeys: List<SearchKey>?): BaseAdapter() {

    /**
     * A null list is replaced with an empty one, so getCount returns 0.
     */
    private var keys: List<SearchKey>? = searchKeys ?: ArrayList()

    private var callback: RelatedWordsHolder.SearchKeyClickCallback? = null
    private var keyword: String? = null

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun setCallback(callback: RelatedWordsHolder.SearchKeyClickCallback) {
        this.callback = callback
    }

    override fun getCount(): Int {
        return keys?.size ?: 0
    }

    override fun getItem(i: Int): Any? {
        return keys?.get(i)
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        val checkedView = view
        // A view is reused only when its tag holds a holder; any other view is ignored and a fresh
        // row is inflated.
        if (checkedView != null && checkedView.tag is RelatedWordsHolder) {
            val holder = checkedView.tag as RelatedWordsHolder
            // The divider shows on every row but the last; with 3 keys, rows 0 and 1 show it and
            // row 2 hides it.
            holder.bind(keys?.let { i != it.size - 1 } ?: true, keys?.get(i), keyword)
            return checkedView
        } else {
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(LayoutIds.search_related_words_item, viewGroup, false)
            val holder = RelatedWordsHolder(context, layout)
            holder.bind(keys?.let { i != it.size - 1 } ?: true, keys?.get(i), keyword)
            layout.tag = holder
            // The listener is set once, when the row is inflated. It reads the holder from the tag
            // when clicked, so a reused row reports the key it shows now. The callback is also
            // read at click time, so setting it later still works; while no callback is set,
            // clicks do nothing.
            layout.setOnClickListener { v ->
                if (v.tag !is RelatedWordsHolder) {
                    return@setOnClickListener
                }
                val holder = v.tag as RelatedWordsHolder
                val key = holder.keyItem
                if (key == null || TextUtils.isEmpty(key.f_key)) {
                    return@setOnClickListener
                }
                callback?.onKeyClick(key.f_key)
            }
            return layout
        }
    }
}
