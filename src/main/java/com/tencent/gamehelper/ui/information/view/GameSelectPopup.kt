/*
 * Builds a focusable popup whose only content is a vertical RecyclerView that lists the
 * PopSelectItem entries through PopSelectGameAdapter, which also receives the caller's selection
 * listener. All setup happens once in init, so callers only show the popup under an anchor and
 * dismiss it, and the items passed at construction are the ones shown.
 */
package com.tencent.gamehelper.ui.information.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.PopupWindow

class GameSelectPopup(
    private val context: Context,
    private val items: List<PopSelectItem>,
    popGameSelectListener: PopSelectGameAdapter.OnGameSelectListener
) {
    private var popupWindow: PopupWindow

    init {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow = PopupWindow(
            recyclerView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )

        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        // The background drawable is set together with isOutsideTouchable because PopupWindow
        // relies on a background to dismiss on outside touches on some platform versions. A fully
        // transparent color leaves the list's own look unchanged.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = PopSelectGameAdapter(items, popGameSelectListener)
    }

    class PopSelectItem(val title: String, val count: Int) {

    }

    fun showAsDropDown(anchor: View?) {
        popupWindow.showAsDropDown(anchor)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }
}
