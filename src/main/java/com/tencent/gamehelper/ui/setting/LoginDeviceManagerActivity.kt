/*
 * Lists the devices this account has logged in from. onCreate sets the layout, builds the list
 * with a header view holding the title, then sends a request to "/user/getlogindevicelog". On
 * success the response data must be a JSONArray; it is parsed into DeviceData entries, and the
 * header count and adapter are then updated on the UI thread. A failed request or data that is not
 * an array shows a retry toast and leaves the list as it was. The views must exist before the
 * request is sent, because the callbacks write into lateinit fields.
 */
package com.tencent.gamehelper.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import bili.DeviceData
import bili.GameToolsManager
import bili.LayoutIds
import bili.RequestResultListener
import bili.ProtocolRequest
import bili.ViewIds3
import com.handmark.pulltorefresh.floating_header.HeaderFooterRecyclerView
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.netscene.base.ProtocolRequest as BaseNetScene
import com.tencent.gamehelper.netscene.base.ProtocolResponse
import com.tencent.gamehelper.view.TGTToast
import org.json.JSONArray
import org.json.JSONObject

class LoginDeviceManagerActivity : BaseActivity() {

    lateinit var adapter: DeviceAdapter

    lateinit var recyclerView: HeaderFooterRecyclerView

    lateinit var headerTitle: TextView

    private fun initViews() {
        title = "登录设备管理"
        recyclerView = findViewById(ViewIds3.recyclerview)
        adapter = DeviceAdapter()
        val headerView = LayoutInflater.from(this).inflate(LayoutIds.login_devices_header, null)
        headerTitle = headerView.findViewById(ViewIds3.user_login_devices_title)
        recyclerView.e(headerView)
        recyclerView.adapter = adapter
    }

    private fun requestLoginDevices() {
        ProtocolRequest.RequestBuilder()
            .url("/user/getlogindevicelog")
            .listener(object : RequestResultListener {
                override fun onRequestFailed(
                    requestName: String?,
                    request: BaseNetScene<*, *>?,
                    response: ProtocolResponse?
                ) {
                    // On failure the error is logged and a toast asks the user to retry; the list
                    // and header are left unchanged.
                    TLog.d("LoginDeviceManagerActivity", "onRequestFailed response : ${response?.errorMsg}")
                    TGTToast.showToast(GameToolsManager.getInstance().context, "获取设备信息失败，请重试！")
                }

                override fun onRequestSucessed(
                    requestName: String?,
                    request: BaseNetScene<*, *>?,
                    response: ProtocolResponse?
                ) {
                    TLog.d("LoginDeviceManagerActivity", "onRequestSucessed response : ${response?.getData<Any>()?.toString()}")
                    // Data that is not a JSONArray, null included, is handled like a failure.
                    val array = response?.getData<Any>()
                    if (array !is JSONArray) {
                        TGTToast.showToast(GameToolsManager.getInstance().context, "获取设备信息失败，请重试！")
                        return
                    }
                    val list = mutableListOf<DeviceData>()
                    for (i in 0 until array.length()) {
                        val entry = array[i]
                        // Entries that are not objects are skipped, missing fields default to ""
                        // or false, and blank device names are dropped; for
                        // [{"device":"A"},{"device":" "},5] only device "A" is kept, with an empty
                        // login time.
                        if (entry is JSONObject) {
                            val device = entry.optString("device", "")
                            val loginTime = entry.optString("loginTime", "")
                            val isThisDevice = entry.optBoolean("isThisDevice", false)
                            if (device.isBlank()) continue
                            list.add(
                                DeviceData(
                                    device,
                                    isThisDevice,
                                    loginTime
                                )
                            )
                        }
                    }
                    // The header and adapter updates are sent through ThreadPool.runOnUiThread, so
                    // the views are changed there rather than on the callback's own thread.
                    ThreadPool.runOnUiThread {
                        // An empty result leaves the header and list untouched and shows no toast;
                        // with 2 devices the header reads "登录设备（2）".
                        if (list.size > 0) {
                            headerTitle.text = "登录设备（${list.size}）"
                            adapter.devices = list
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }).build().doScene()
    }

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_login_device_manager)
        initViews()
        // The request is sent after initViews, so headerTitle and adapter are already set when a
        // callback runs.
        requestLoginDevices()
    }
}
