/*
 * Adapts a list to a single layout type by handing an item listener to BaseViewTypeAdapter2. When
 * a holder is ready, the listener inflates the layout for viewType and then calls onCreated. Each
 * bind then goes to onBindItem, which by default passes the item and the holder's view to binder.
 */
package com.tencent.base.ui

import android.content.Context
import android.view.View

open class QuickAdapter<T>(
    context: Context,
    data: List<T>,
    val viewType: Int,
    private val binder: ((data: T, itemView: View?) -> Unit)? = null
) : BaseViewTypeAdapter2<T>(context, data) {

    var onCreated: ((View, ItemHolder<T>) -> Unit)? = null
        private set

    init {
        setItemListener(object : EmptyItemListener<T>() {
            override fun onReady(h: ItemHolder<T>?) {
                h?.run {
                    inflateLayout(viewType)
                    onCreated?.invoke(itemView, this)
                }
            }

            override fun onBind(h: ItemHolder<T>?, i: T) {
                onBindItem(i, h)
            }

        })
    }

    /**
     * Subclasses can override this instead of passing binder. With no override, a null binder
     * makes binding do nothing.
     */
    open fun onBindItem(item: T, itemHolder: ItemHolder<T>?) {
        binder?.invoke(item, itemHolder?.itemView)
    }

    constructor(
        context: Context,
        data: List<T>,
        viewType: Int,
        onCreated: ((View, ItemHolder<T>) -> Unit)? = null,
        binder: ((data: T, itemView: View?) -> Unit)?
    ) : this(context, data, viewType, binder) {
        this.onCreated = onCreated
    }

}
