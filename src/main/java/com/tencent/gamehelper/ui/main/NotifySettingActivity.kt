/*
 * Lists four reminder switches (private chat, like, comment, follow) for the current platform
 * account and sends every change to the server. The settings getter builds the items from the
 * stored contact. On each toggle, the adapter serializes all four states into one JSON object and
 * hands it to resultListener. resultListener sends that object with the user id in a
 * DnfForbiddenRemindScene. When the server accepts it, the values are copied back into the contact
 * record and saved; on failure only a toast is shown.
 */
package com.tencent.gamehelper.ui.main

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bili.DnfForbiddenRemindScene
import bili.LayoutIds
import bili.MiscUtils
import bili.SceneCenter
import bili.ViewIds3
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.netscene.LegacyNetScene
import com.tencent.gamehelper.storage.AppContactStorage
import org.json.JSONObject

class NotifySettingActivity: BaseActivity() {

    lateinit var recyclerView : RecyclerView

    val logTag = "NotifySettingActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_notify_setting)

        setTitle("消息设置")

        recyclerView = findViewById(ViewIds3.setting_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val adapter = NotifySettingAdapter()
        adapter.listener = resultListener
        adapter.settings = settings
        recyclerView.adapter = adapter
    }


    /**
     * A new list is built on each read from the contact found by the current account's userId. An
     * item is checked when its stored flag is 0. A missing contact also counts as 0, so every
     * switch then starts checked.
     */
    private val settings: ArrayList<SettingItem>
        get() {
            val contact =
                AppContactManager.getInstance().getAppContact(MiscUtils.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo()?.userId))
            val list = ArrayList<SettingItem>()
            val item1 = SettingItem()
            item1.setTitle("私聊提醒")
            item1.setKey("chatRemind")
            item1.setChecked(contact?.f_chatRemind ?: 0 == 0)
            list.add(item1)
            val item2 = SettingItem()
            item2.setTitle("点赞提醒")
            item2.setKey("likeRemind")
            item2.setChecked(contact?.f_likeRemind ?: 0 == 0)
            list.add(item2)
            val item3 = SettingItem()
            item3.setTitle("评论提醒")
            item3.setKey("commentRemind")
            item3.setChecked(contact?.f_commentRemind?:0 == 0)
            list.add(item3)
            val item4 = SettingItem()
            item4.setTitle("关注提醒")
            item4.setKey("focusRemind")
            item4.setChecked(contact?.f_focusRemind ?: 0 == 0)
            list.add(item4)
            return list
        }

    interface SettingChangeListener {
        fun onSettingChanged(json: JSONObject)
    }

    /**
     * Holds one switch row. The position is filled in at bind time and travels back to the adapter
     * through the checkbox tag. The key is the JSON field name sent to the server.
     */
    class SettingItem {
        private var position = 0
        private var title = ""
        private var key = ""
        private var checked = true

        val isChecked: Boolean
            get() = checked

        fun getTitle(): String {
            return title
        }

        fun getPosition(): Int {
            return position
        }

        fun getKey(): String {
            return key
        }

        fun setChecked(checked: Boolean) {
            this.checked = checked
        }

        fun setTitle(title: String) {
            this.title = title
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        fun setKey(key: String) {
            this.key = key
        }
    }

    /**
     * The adapter calls this with all four flags at once, so each request carries the complete
     * reminder state rather than a single change.
     */
    private var resultListener: SettingChangeListener =
        object : SettingChangeListener {
            override fun onSettingChanged(json: JSONObject) {
                TLog.d(logTag, "json:" + json)
                val scene: LegacyNetScene = DnfForbiddenRemindScene(
                    MiscUtils.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo()?.userId),
                    json
                )
                scene.setCallback { errType, errCode, errMsg, response, customData ->
                    if (errType == 0 && errCode == 0) {
                        // The contact is looked up again when the response arrives rather than
                        // captured earlier. Only non-null Int values from the sent JSON replace
                        // its fields; any other field keeps its old value.
                        val contact =
                            AppContactManager.getInstance().getAppContact(MiscUtils.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo()?.userId))
                        if (contact != null) {
                            contact.f_chatRemind = json?.get("chatRemind") as Int? ?: contact.f_chatRemind
                            contact.f_likeRemind = json?.get("likeRemind") as Int? ?: contact.f_likeRemind
                            contact.f_commentRemind = json?.get("commentRemind") as Int? ?: contact.f_commentRemind
                            contact.f_focusRemind = json?.get("focusRemind") as Int? ?: contact.f_focusRemind
                            AppContactStorage.getInstance().addOrUpdate(contact)
                        }
                    } else {
                        runOnUiThread(Runnable {
                            TLog.d("toastTest", "returnMsg:$errMsg")
                            // A fixed message is shown when the server returns an empty errMsg.
                            Toast.makeText(
                                this@NotifySettingActivity,
                                if (TextUtils.isEmpty(errMsg)) "开关设置无效!" else errMsg,
                                Toast.LENGTH_SHORT
                            ).show()
                        })
                    }
                }
                SceneCenter.getInstance().sendInBackground(scene)
            }
        }

    class NotifySettingAdapter : RecyclerView.Adapter<NotifySettingViewHolder>() {
        /**
         * The activity replaces this list as a whole. Its items are then changed in place as
         * switches toggle, so the list always holds the latest local state.
         */
        var settings = ArrayList<SettingItem>()
        var listener: SettingChangeListener? =
            null

        override fun onBindViewHolder(holder: NotifySettingViewHolder, position: Int) {
            // The row index is written into the item before binding so that bind can store it in
            // the checkbox tag.
            holder.bind(settings[position].apply {
                setPosition(position)
            })

            holder.setSwitchListener { buttonView, isChecked ->
                val p: Int = (buttonView?.tag as? Int) ?: 0
                if (settings.size > p) settings[p].setChecked(isChecked)
                // 开启提醒传0，关闭提醒传1
                val json = JSONObject()
                // Every item is sent, not only the changed one. For example, with only likes
                // turned off the result is {chatRemind:0, likeRemind:1, commentRemind:0,
                // focusRemind:0}.
                for (data in settings) {
                    json.put(data.getKey(), if (!data.isChecked) 1 else 0)
                }
                listener?.onSettingChanged(json)
            }
        }

        override fun getItemCount(): Int {
            return settings.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotifySettingViewHolder {
            val holder = NotifySettingViewHolder(
                LayoutInflater.from(parent.context).inflate(LayoutIds.item_folder_set, null)
            )
            // The item is inflated without a parent, so layout params are set here.
            holder.itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return holder
        }
    }

    /**
     * The title, switch and divider are looked up once in init, and the divider is always made
     * visible. Each setSwitchListener call replaces the checkbox's previous listener.
     */
    class NotifySettingViewHolder(videoItemView: View) : RecyclerView.ViewHolder(videoItemView) {
        private val rootView: View = videoItemView
        private val titleView: TextView
        private val checkBox: CheckBox
        private val divider: View

        fun setSwitchListener(listener: CompoundButton.OnCheckedChangeListener) {
            checkBox.setOnCheckedChangeListener(listener)
        }

        init {
            titleView = itemView.findViewById(ViewIds3.textview)
            checkBox = itemView.findViewById(ViewIds3.checkbox)
            divider = itemView.findViewById(ViewIds3.divider)
            divider.visibility = View.VISIBLE
        }

        fun bind(data: SettingItem) {
            titleView.text = data.getTitle()
            // The adapter's listener reads this tag to find which item was toggled.
            checkBox.tag = data.getPosition()
            checkBox.isChecked = data.isChecked
        }
    }
}
