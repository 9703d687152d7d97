/*
 * Holds the three text views of one login device row and fills them from a DeviceData: the name, a
 * current-device marker shown only when isThisDevice is true, and the login time.
 */
package com.tencent.gamehelper.ui.setting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bili.DeviceData
import bili.ViewIds3

class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val deviceName: TextView = itemView.findViewById(ViewIds3.device_name)
    private val currentDeviceView: TextView = itemView.findViewById(ViewIds3.cur_device)
    private val loginTimeView: TextView = itemView.findViewById(ViewIds3.device_login_time)

    fun bind(device: DeviceData?) {
        // A null device returns early and leaves whatever the row last showed.
        if (device == null) {
            return
        }
        // Null fields become empty text, so a reused row does not keep old values.
        deviceName.text = device.deviceName ?: ""
        if (device.isThisDevice) {
            currentDeviceView.visibility = View.VISIBLE
        } else {
            currentDeviceView.visibility = View.GONE
        }
        loginTimeView.text = device.loginTime ?: ""
    }
}
