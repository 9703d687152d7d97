/*
 * Shows one row per DeviceData. Each row is 76dp tall, and DeviceViewHolder fills it. devices is
 * replaced as a whole from outside, and the caller must notify the adapter afterwards.
 */
package com.tencent.gamehelper.ui.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bili.DeviceData
import bili.DisplayUtils
import bili.LayoutIds

class DeviceAdapter: RecyclerView.Adapter<DeviceViewHolder>() {

    var devices: List<DeviceData> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        // The view is inflated without a parent, so the layout params in its XML are dropped; the
        // next line sets width and height itself.
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.login_devices_item_view, null)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp(76f))
        return DeviceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(devices[position])
    }
}
