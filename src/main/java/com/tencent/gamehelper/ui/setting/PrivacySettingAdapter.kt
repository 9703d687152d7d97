/*
 * Shows PrivacySettingData rows. Each holder gets one click listener when it is created, and each
 * bind puts the row's item in the view tag. A click reads that tag and passes the item's
 * homePageFunction json to ButtonRegistry.handleAction, so the action always follows the item
 * bound at that moment.
 */
package com.tencent.gamehelper.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bili.ButtonRegistry
import bili.LayoutIds
import bili.PrivacySettingData

class PrivacySettingAdapter: RecyclerView.Adapter<PrivacySettingViewHolder>() {

    var items: List<PrivacySettingData> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivacySettingViewHolder {
        // The view is inflated without a parent, so its XML layout params are dropped and set
        // again on the next line.
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.privacy_setting_item_view, null)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val holder = PrivacySettingViewHolder(view)
        // The listener is attached once per holder, not on each bind; it gets the item from the
        // clicked view's tag.
        holder.bindClickListener(View.OnClickListener { v ->
            onItemClick(v)
        })
        return holder
    }

    override fun onBindViewHolder(holder: PrivacySettingViewHolder, position: Int) {
        holder.bind(items[position])
    }

    private fun onItemClick(view: View) {
        // A row whose tag holds no PrivacySettingData ignores the click.
        if (view.tag !is PrivacySettingData) {
            return
        }
        val item = view.tag as PrivacySettingData
        // Items without a homePageFunction have no action, so a click on them does nothing.
        if (item.homePageFunction == null) {
            return
        }
        ButtonRegistry.handleAction(view.context, item.homePageFunction?.json)
    }
}
