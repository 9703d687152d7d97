/*
 * Holds one privacy setting row. bind puts the item in itemView's tag, where the adapter's click
 * handler finds it, and shows the item's title. The click listener is attached separately through
 * bindClickListener.
 */
package com.tencent.gamehelper.ui.setting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bili.PrivacySettingData
import bili.ViewIds3

class PrivacySettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView = itemView.findViewById<TextView>(ViewIds3.setting_title)

    fun bind(settingData: PrivacySettingData?) {
        // A null item leaves both the tag and the title as they were.
        if (settingData == null) {
            return
        }
        itemView.tag = settingData
        // A null title becomes empty text, so a reused row does not keep the old title.
        titleView.text = settingData.title ?: ""
    }

    fun bindClickListener(l: View.OnClickListener) {
        itemView.setOnClickListener(l)
    }

}
