/*
 * Shows a row with up to two hot search keys taken from one `SearchKey`: a main key and a sub key,
 * each with its rank number. The views are inflated once by every constructor, and `bind` fills or
 * hides each half on its own. Both halves share one click listener, and each half's layout tag
 * holds its key text.
 */
package com.tencent.gamehelper.ui.search

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import bili.IdRes
import bili.LayoutRes
import com.tencent.gamehelper.model.SearchKey

class SearchHotKeyView : LinearLayout {

    lateinit var hotKeyLayout: LinearLayout
    lateinit var hotKey: TextView
    lateinit var hotIndex: TextView

    lateinit var subHotKeyLayout: LinearLayout
    lateinit var subHotKey: TextView
    lateinit var subHotKeyIndex: TextView

    private val hotColor: Int = Color.parseColor("#fac22d")
    private val normalColor: Int = Color.parseColor("#b5af9f")

    // 构造方法
    constructor(context: Context) : super(context) {
        initViews()
    }

    // 构造方法
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initViews()
    }

    // 构造方法
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutRes.search_hot_key_view, this, true)
        hotKeyLayout = findViewById(IdRes.hot_key_layout)
        hotKey = findViewById(IdRes.hot_key)
        hotIndex = findViewById(IdRes.hot_key_index)

        subHotKeyLayout = findViewById(IdRes.sub_hot_key_layout)
        subHotKey = findViewById(IdRes.sub_hot_key)
        subHotKeyIndex = findViewById(IdRes.sub_hot_key_index)
    }

    /**
     * Ranks 1 to 3 get the highlight colour; every other value, including 0 for a missing index,
     * gets the normal colour.
     */
    private fun setIndexColor(index: Int, view: TextView) {
        if (index in 1..3) {
            view.setTextColor(hotColor)
        } else {
            view.setTextColor(normalColor)
        }
    }

    fun setClickListener(onClickListener: OnClickListener) {
        hotKeyLayout.setOnClickListener(onClickListener)
        subHotKeyLayout.setOnClickListener(onClickListener)
    }

    /**
     * A null key hides both halves. Hidden halves have their text cleared, but their tag keeps its
     * last value.
     */
    fun bind(key: SearchKey?) {
        val visible = !TextUtils.isEmpty(key?.f_key)
        if (visible) {
            hotKeyLayout.visibility = View.VISIBLE
            hotKeyLayout.tag = key?.f_key
            hotKey.text = key?.f_key
            // "%1d " prints the rank followed by a space, so 3 becomes "3 ".
            hotIndex.text = String.format("%1d ", key?.keyIndex)
            setIndexColor(key?.keyIndex ?: 0, hotIndex)
        } else {
            hotKeyLayout.visibility = View.GONE
            hotKey.text = ""
            hotIndex.text = ""
        }

        if (!TextUtils.isEmpty(key?.subKey)) {
            subHotKeyLayout.visibility = View.VISIBLE
            subHotKeyLayout.tag = key?.subKey
            subHotKey.text = key?.subKey
            subHotKeyIndex.text = String.format("%1d ", key?.subKeyIndex)
            setIndexColor(key?.subKeyIndex ?: 0, subHotKeyIndex)
        } else {
            subHotKeyLayout.visibility = View.GONE
            subHotKey.text = ""
            subHotKeyIndex.text = ""
        }
    }
}
