/*
 * Shows two profile privacy settings in a list, loads their current values from the server and
 * lets the user change each one through a popup menu. onCreate starts a background UserConfigScene
 * request, builds the RecyclerView and fills it with defaults. When the response arrives,
 * onUserConfigLoaded turns the server flags into values 1 or 2 and rebuilds the list on the UI
 * thread. Tapping a row opens a MenuPopup, and a choice is sent as a UserConfigRequest; only on
 * success is the row's SettingData changed and the row rebound. updateSettings needs the adapter
 * that initViews creates.
 */
package com.tencent.gamehelper.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bili.LayoutIds
import bili.MenuPopup
import bili.NetEndListener
import bili.SceneCenter
import bili.StringRes
import bili.UserConfigRequest
import bili.UserConfigScene
import bili.ViewIds3
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import org.json.JSONObject

class UserActionSettingActivity : BaseActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: SettingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_user_action_setting)
        requestUserConfig()
        title = getString(StringRes.user_action_setting_title)
        initViews()
        // Both rows start as visible to everyone until a successful server response replaces them.
        updateSettings(1,1)
    }

    companion object {

    }

    /**
     * Forwards every config response to onUserConfigLoaded and is attached to the scene in
     * requestUserConfig.
     */
    private val sceneCallback = NetEndListener { errCode, subCode, errMsg, jsonResp, requestPacket ->
        onUserConfigLoaded(errCode, subCode, errMsg, jsonResp, requestPacket)
    }

    /**
     * The result comes back through sceneCallback, and the handler moves to the UI thread with
     * runOnUiThread before touching the list.
     */
    fun requestUserConfig() {
        val netScene = UserConfigScene()
        netScene.setCallback(sceneCallback)
        SceneCenter.getInstance().sendInBackground(netScene)
    }


    private fun onUserConfigLoaded(errCode: Int, subCode: Int, errMsg: String?, jsonResp: JSONObject, requestPacket: Any?) {
        TLog.d("BaseActivity", "UserConfig = $jsonResp")
        // Any nonzero code returns early, so the list keeps its defaults or its last values.
        if (errCode != 0 || subCode != 0) {
            return
        }
        val optJSONObject = jsonResp.optJSONObject("data")
        // A missing key reads as 0, which becomes value 1 below.
        val noBeFollow = optJSONObject.optInt("noBeFollow", 0 )
        val noViewRecord = optJSONObject.optInt("noViewRecord", 0)
        // Setting values: 1 = visible to everyone, 2 = visible only to self
        runOnUiThread {
            // For example noBeFollow 1 gives 2 and 0 gives 1; noViewRecord 1 gives 2 and any other
            // number gives 1.
            updateSettings(if (noBeFollow == 1) 2 else 1,if (noViewRecord != 1) 1 else 2)
        }
    }


    /**
     * Rebuilds the whole list, so values set earlier through the popup are replaced by these
     * arguments; type 1 and 2 pick which server key a tap sends.
     */
    private fun updateSettings(noBeFollow: Int, noViewRecord: Int) {
        val list = mutableListOf<SettingData>()
        val isA = SettingData("哪些人可以看到我的粉丝", 1,"玩家访问您的首页时是否可见被关注的用户", noBeFollow)
        list.add(isA)
        val isB =  SettingData("哪些人可以看到我的访问",2, "玩家访问您的首页时是否可见今日访问您首页的用户", noViewRecord)
        list.add(isB)
        // The adapter must already exist, so initViews has to run before this.
        adapter.setItems(list)
        adapter.notifyDataSetChanged()
    }

    private fun initViews() {
        recyclerView = findViewById(ViewIds3.setting_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SettingAdapter(this)
        recyclerView.adapter = adapter
    }

    class SettingAdapter(private val activity: UserActionSettingActivity) : RecyclerView.Adapter<SettingViewHolder>() {

        /**
         * setItems swaps the list by reference, so the caller must call notifyDataSetChanged.
         */
        private var items = mutableListOf<SettingData>()

        fun setItems(items: MutableList<SettingData>) {
            this.items = items
        }


        /**
         * A choice of 2 is sent as flag 1 and any other choice as flag 0, so choosing 2 sends
         * UserConfigRequest(1, key); progress shows until the reply and the result goes to
         * onSuccess on the UI thread.
         */
        private fun sendPrivacyUpdate( key: String, value: Int, onSuccess: ((Boolean)-> Unit)) {
            var reverse =  if (value == 2) true else false
            val netScene = UserConfigRequest(if (reverse) 1 else  0, key)
            activity.showProgress("正在设置")
            netScene.setCallback(NetEndListener { errCode, subCode, errMsg, jsonResp, requestPacket ->
                if (activity.isDestroyed_()) {
                    return@NetEndListener
                }
                // The call counts as a success only when both codes are zero.
                val isTrue = errCode == 0 && subCode == 0
                activity.runOnUiThread {
                    activity.hideProgress()
                    if (isTrue) {
                        onSuccess(true)
                    } else {
                        onSuccess(false)
                    }
                }
            })

            SceneCenter.getInstance().sendInBackground(netScene)

        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
            holder.bind(items.get(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
            // The view is inflated without a parent, so layout params are set by hand to make the
            // row fill the width.
            val rootView =
                LayoutInflater.from(parent.context).inflate(LayoutIds.setting_manager_item_view, null)
            rootView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The listener is set once per holder and reads the row's data from the view tag that
            // bind sets, so a recycled holder acts on whatever row it is bound to now.
            return SettingViewHolder(rootView).also { holder ->
                holder.setClickListener {
                    // A row that was never bound has no tag and ignores taps.
                    val data = it.tag as? SettingData ?: return@setClickListener
                    // Type 1 maps to noBeFollow and every other type to noViewRecord.
                    val key = if (data.type == 1) "noBeFollow" else "noViewRecord"
                    val popup = MenuPopup(BaseActivity.getCurrentActivity())
                    popup.addItem(1, "所有人可见") {
                        sendPrivacyUpdate( key, 1) { success ->
                            if (success) {
                                // The shared SettingData object is changed in place, so a later
                                // rebind of this row shows the new value.
                                data.value = 1
                                holder.bind(data)
                            }
                        }
                    }

                    popup.addItem(2, "仅自己可见") {
                        sendPrivacyUpdate( key, 2) { success ->
                            if (success) {
                                data.value = 2
                                holder.bind(data)
                            }
                        }
                    }

                    popup.disableCancel()
                    popup.show()

                }
            }
        }
    }

    class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView : TextView =  itemView.findViewById(ViewIds3.setting_title)
        private val momoView: TextView = itemView.findViewById(ViewIds3.setting_momo)
        private val valueView = itemView.findViewById<TextView>(ViewIds3.setting_value)



        /**
         * A null argument changes nothing; otherwise the data is stored in the tag for the click
         * listener.
         */
        fun bind(data: SettingData?) {
            if (data == null) return
            itemView.tag = data
            titleView.text = data.title?:""
            momoView.text = data.subtitle?:""
            // Value 2 shows the self-only label and any other value shows the everyone label.
            valueView.text = if (data!!.value == 2) "仅自己可见" else "所有人可见"

        }

        fun setClickListener(listener: View.OnClickListener) {
            itemView.setOnClickListener(listener)
        }
    }

    /**
     * value is var so a successful popup choice can update it in place, while type fixes which
     * server key the row controls.
     */
    class SettingData(val title: String?, val type:Int, val subtitle: String?, var value: Int) {

    }
}
