/*
 * Shows one switch for promotional SMS pushes. The switch starts from the user's own contact
 * record, and each toggle by the user is sent to the server as a ForbiddenSmsScene. If the user
 * turns it on without a bound phone number, the switch is reverted at once and a dialog asks them
 * to bind one. When the server answers, a success updates the stored contact and a failure
 * restores the switch from that record.
 */
package com.tencent.gamehelper.ui.main

import android.os.Bundle
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.TextView
import bili.ForbiddenSmsScene
import bili.LayoutIds
import bili.SceneCenter
import bili.StringRes
import bili.ViewIds3
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.model.AppContact
import com.tencent.gamehelper.netscene.LegacyNetScene
import com.tencent.gamehelper.storage.AppContactStorage
import com.tencent.gamehelper.view.CustomDialogFragment
import com.tencent.gamehelper.view.TGTToast

class MsgNotifySetActivity : BaseActivity() {

    lateinit var textView: TextView
    lateinit var checkBox: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_msg_notify_set)

        setTitle(StringRes.msg_notify_set_title)

        textView = findViewById(ViewIds3.textview)
        checkBox = findViewById(ViewIds3.checkbox)

        textView.text = "短信推送推广信息"
        val contact = AppContactManager.getInstance().getMySelfContact()
        // Checked means f_isForbiddenSms is 0. When there is no own contact, the switch starts
        // unchecked.
        checkBox.isChecked = contact != null && contact.f_isForbiddenSms == 0
        checkBox.setOnCheckedChangeListener { _, b -> onSmsSwitchChanged(b) }
    }

    private fun onSmsSwitchChanged(b: Boolean) {
        val contact: AppContact? = AppContactManager.getInstance().getMySelfContact()
        //未绑定手机提示绑定
        if (b && TextUtils.isEmpty(contact?.f_telNum)) {
            // The listener is detached while the box is flipped back, so the revert does not
            // re-enter this method and send a request. It is reattached right after.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = !b
            checkBox.setOnCheckedChangeListener { _, checked -> onSmsSwitchChanged(checked) }
            val dialog = CustomDialogFragment()
            dialog.setContent("提示")
            dialog.setRichContent("请先绑定手机")
            dialog.setCancelText("确定")
            dialog.setHideConfirm(true)
            dialog.show(supportFragmentManager, "bind_tel")
            return
        }

        // 0：接收推送，1：屏蔽推送
        val scene: LegacyNetScene = ForbiddenSmsScene(if (b) 0 else 1)
        scene.setCallback { errType, errCode, errMsg, response, customData ->
            ThreadPool.execute {
                if (errType == 0 && errCode == 0) {
                    val data = response.optJSONObject("data")
                    if (data?.optBoolean("result", false) == true) {
                        // The stored flag is flipped from its current value rather than set from
                        // b. For example, a stored 1 becomes 0 when the server confirms.
                        if (contact?.f_isForbiddenSms == 1) {
                            contact?.f_isForbiddenSms = 0
                        } else {
                            contact?.f_isForbiddenSms = 1
                        }
                    }
                    // This runs whenever errType and errCode are both 0, whether or not
                    // data.result was true.
                    AppContactStorage.getInstance().update(contact, false)
                } else {
                    runOnUiThread {
                        TGTToast.showToast(this, errMsg)
                        checkBox.setOnCheckedChangeListener(null)
                        // The box is reset from the stored flag with the listener detached, so a
                        // failed toggle shows the last known state without sending another
                        // request. A null contact leaves it unchecked.
                        checkBox.isChecked = contact?.f_isForbiddenSms == 0
                        checkBox.setOnCheckedChangeListener { _, checked -> onSmsSwitchChanged(checked) }
                    }
                }
            }
        }
        SceneCenter.getInstance().sendInBackground(scene)
    }

}
