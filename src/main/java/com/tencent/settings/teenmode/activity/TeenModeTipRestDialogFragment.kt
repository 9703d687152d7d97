/*
 * Shows a dialog when usage time is up, and the user cannot dismiss it. onCreate blocks cancel,
 * touches outside the dialog and the back key. It also listens for TeenModeChangeEvents and
 * dismisses itself only when the mode is switched off. The view shows the config's tip message, or
 * a built-in sentence with the time limit and rest period when that message is null or empty. The
 * one button opens the close-mode flow, which is the only way out.
 */
package com.tencent.settings.teenmode.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bili.EventCenter
import bili.LayoutIds
import bili.ViewIds3
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.settings.teenmode.TeenModeManager

class TeenModeTipRestDialogFragment : BaseDialogFragment() {

    private lateinit var eventHandler: EventHandleHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three flags are needed; leaving any one out would give the user a way to close the
        // dialog without turning the mode off.
        isCancelable = false
        canceledOnTouchOutside = false
        backKeyDismissible = false
        eventHandler = EventCenter.newHelperFor(this)
        eventHandler.registerEventClasses(TeenModeChangeEvents::class.java)
            .addEventHandler { event ->
                if (event is TeenModeChangeEvents) {
                    if (!event.isOpen) {
                        // Allowing state loss lets the dialog close even if the event arrives
                        // after the host has saved its state.
                        dismissAllowingStateLoss()
                    }
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.S1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = TeenModeManager.getInstance().loadTeenModeConfig()
        // Falls back to the built-in text only when the server-provided tip is null or empty.
        val message = if (config.tipMessage.isNullOrEmpty())
            "您的使用时间已到。为了守护青少年的健康，最低使用${config.timeLimit}分钟后会进入休息时间。${config.restPeriod}为固定休息时间"
        else config.tipMessage
        view.findViewById<TextView>(ViewIds3.ln).text = message
        view.findViewById<View>(ViewIds3.p1)
            .setOnClickListener(::onCloseClicked)
    }

    private fun onCloseClicked(view: View?) {
        // Closing the mode sends a change event with isOpen false, and that event dismisses this
        // dialog.
        CloseTeenModeActivity.start(requireContext())
    }
}
