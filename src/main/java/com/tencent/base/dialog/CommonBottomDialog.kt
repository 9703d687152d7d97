/*
 * Builds a menu anchored to the bottom of the screen from named, coloured items and shows it in a
 * MenuDialog. Items are collected through chainable add and remove calls. show() then inflates one
 * row per item into the container, which is set up once in init, and wraps the shared popView in a
 * new MenuDialog. Clicking a row runs its listener and then dismisses the dialog, while the cancel
 * button cancels it.
 */
package com.tencent.base.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bili.IdRes
import bili.LayoutIds
import bili.MenuItem
import bili.MenuItemListener

class CommonBottomDialog(val activity: Activity) {

    /**
     * Rows appear in list order, and show() does nothing while the list is empty.
     */
    private val items: MutableList<MenuItem> = mutableListOf()
    private val popView: View
    private val itemContainer: ViewGroup
    private var menuDialog: MenuDialog? = null
    private val onCancelListener: DialogInterface.OnCancelListener? = null
    val itemCount
        get() = items.size

    fun addItem(
        name: String,
        id: String? = null,
        color: String? = "#000000",
        listener: MenuItemListener?
    ): CommonBottomDialog {
        // Duplicates are kept. An explicit null colour leaves the row's layout colour unchanged.
        items.add(MenuItem(name, id, color, listener))
        return this
    }

    fun addItemByName(name: String, listener: MenuItemListener?) =
        addItem(name = name, listener = listener)

    fun addItemWithId(name: String, id: String?, listener: MenuItemListener?) = addItem(name, id, listener = listener)


    fun removeItemById(id: String): CommonBottomDialog {

        // Removes every matching item. Items with a null id never match.
        items.removeAll { item -> item.id == id }
        return this

    }

    fun hideMenu() {
        menuDialog?.hide()
    }

    fun show() {
        if (items.isEmpty()) return
        itemContainer.removeAllViews()
        items.forEach {
            itemContainer.addView(createItemView(it))
        }
        // The old dialog is dismissed and popView is detached because a view can have only one
        // parent, and the new dialog sets popView as its content again.
        menuDialog?.dismiss()
        (popView.parent as? ViewGroup)?.removeView(popView)
        menuDialog = MenuDialog(activity, popView, onCancelListener)
        // The dialog is still created for a finishing activity but is not shown.
        if (!activity.isFinishing) {
            menuDialog?.show()
        }
    }

    private fun createItemView(item: MenuItem): View {
        return LayoutInflater.from(activity).inflate(LayoutIds.item_bottom_menu, itemContainer, false).apply {
            findViewById<TextView>(IdRes.tv_menu_name).run {
                text = item.name
                // Color.parseColor throws on a string it cannot parse, so a bad colour fails while
                // show() builds the rows.
                item.color?.let { setTextColor(Color.parseColor(it)) }
                setOnClickListener {
                    item.listener?.handleAction(it, item)
                    menuDialog?.dismiss()
                }
            }
        }
    }

    companion object {
        fun show(context: Activity, vararg menus: MenuItem) {

            CommonBottomDialog(context).apply {
                items.addAll(menus)
            }.show()
        }
    }

    init {
        // The decor view supplies layout params only and is not attached, so this single view is
        // reused on every show().
        popView = LayoutInflater.from(activity).inflate(LayoutIds.dialog_bottom_menu, activity.window?.decorView as? ViewGroup, false)
        itemContainer = popView.findViewById(IdRes.ll_menus_container)
        popView.findViewById<View>(IdRes.btn_cancel).setOnClickListener {
            menuDialog?.cancel()
        }
    }
}
