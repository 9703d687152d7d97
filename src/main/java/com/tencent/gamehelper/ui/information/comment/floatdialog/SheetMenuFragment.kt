/*
 * Shows a bottom-sheet style list of text menu items with an optional cancel button. Each Menu
 * becomes one inflated TextView in the container. Tapping an item runs that item's own onClick and
 * then the shared cancel callback, which is the same callback the cancel button fires. renderMenus
 * reads the lateinit views, so it can only run after onViewCreated has bound them.
 */
package com.tencent.gamehelper.ui.information.comment.floatdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import bili.CommentViewIds
import bili.LayoutRes

class SheetMenuFragment : Fragment() {
    /**
     * A textColor of 0 means no override, so the item keeps the text color from its layout.
     */
    data class Menu(
        val text: String? = null,
        val textColor: Int = 0,
        val extra: Any? = null,
        val onClick: (View) -> Unit = {},
        val isCancel: Boolean = false
    ) {
        companion object
    }

    private lateinit var mMenuContainer: ViewGroup
    private lateinit var btnCancel: View

    private var menus: List<Menu>? = null
    private var showCancel = true

    private var cancelListener: () -> Unit = { }

    private fun renderMenus() {
        // Clearing first stops repeated renders from stacking duplicate items.
        mMenuContainer.removeAllViews()
        menus?.forEach { menu ->
            val view = layoutInflater.inflate(LayoutRes.item_sheet_menu, mMenuContainer, false) as TextView
            view.text = menu.text
            if (menu.textColor != 0) {
                view.setTextColor(menu.textColor)
            }
            view.setOnClickListener { v ->
                menu.onClick(v)
                cancelListener()
            }
            mMenuContainer.addView(view)
        }
        btnCancel.visibility = if (showCancel) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutRes.fragment_sheet_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mMenuContainer = view.findViewById(CommentViewIds.menu_container)
        btnCancel = view.findViewById(CommentViewIds.btn_cancel)
        btnCancel.setOnClickListener {
            cancelListener()
        }
        renderMenus()
    }

    companion object
}
