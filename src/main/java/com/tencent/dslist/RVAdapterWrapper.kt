/*
 * Presents a ListAdapter as a RecyclerView adapter: the wrapped adapter's count becomes the item
 * count, each holder view is made by asking it for position 0 without a convertView, and binding
 * hands that holder view back to it as the convertView for the real position. A DataSetObserver
 * registered at construction turns every change in the wrapped adapter into a full
 * notifyDataSetChanged. Item clicks go to an optional AdapterView.OnItemClickListener.
 */
package com.tencent.dslist

import android.database.DataSetObserver
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class RVAdapterWrapper(orgAdapter: ListAdapter) :
    RecyclerView.Adapter<RVAdapterWrapper.RVWrapperVH>() {

    private val adapter: ListAdapter

    private var parentGroup:ViewGroup ?= null

    private var itemClickListener: AdapterView.OnItemClickListener? = null



    init {
        adapter = orgAdapter
        adapter.registerDataSetObserver(
            object : DataSetObserver() {
                override fun onChanged() {
                    super.onChanged()
                    Log.d("RVAdapterWrapper", "onChanged")
                    notifyDataSetChanged()
                }
            }
        )
    }



    override fun onBindViewHolder(holder: RVWrapperVH, position: Int) {
        // The returned view is discarded, so the wrapped adapter must fill in the convertView it
        // is given rather than return a different view.
        adapter.getView(position, holder.itemView, parentGroup)
        // The listener is set again on every bind, so the position captured is the one bound last.
        // It reads itemClickListener at click time, so a listener set after binding still applies,
        // and the AdapterView argument is always null.
        holder.itemView.setOnClickListener {
            val listener = itemClickListener
            listener?.onItemClick(null, it, position, adapter.getItemId(position))
        }
    }

    override fun getItemCount(): Int = adapter.count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVWrapperVH {
        // Kept so that onBindViewHolder can pass a parent to getView.
        parentGroup = parent
        // The wrapped adapter creates a fresh view when no convertView is given
        val view = adapter.getView(0, null, parent)
        return RVWrapperVH(view)
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        itemClickListener = listener
    }


    companion object


    class RVWrapperVH(private val view: View) : RecyclerView.ViewHolder(view)
}
