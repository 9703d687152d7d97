/*
 * A cancelable prompt that offers to leave teen mode. Its cancel button dismisses it, and its
 * other button opens CloseTeenModeActivity while leaving the prompt open. It closes itself when a
 * TeenModeChangeEvents reports that teen mode is off, so the prompt goes away only after that
 * activity succeeds. Both cancel flags are set in onCreate, before the base class builds the
 * dialog and reads them.
 */
package com.tencent.settings.teenmode.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import bili.EventCenter
import bili.LayoutIds
import bili.ViewIds3
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents

class CloseTeenModeDialogFragment : BaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(LayoutIds.closeTeenModeDialog, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        view.findViewById<View>(ViewIds3.cancelButton).setOnClickListener {
            onCancelClicked(it)
        }
        view.findViewById<View>(ViewIds3.closeTeenModeButton).setOnClickListener {
            onSettingsClicked(it)
        }
    }

    private fun onCancelClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onSettingsClicked(view: View) {
        CloseTeenModeActivity.start(requireContext())
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // These must be set here and not later, because onCreateDialog copies them into the Dialog
        // when it is built.
        isCancelable = true
        canceledOnTouchOutside = true
        EventCenter.newHelperFor(this).registerEventClasses(
            TeenModeChangeEvents::class.java
        ).addEventHandler { event ->
            if (event is TeenModeChangeEvents) {
                if (!event.isOpen) {
                    // Allowing state loss matters here because the event arrives while
                    // CloseTeenModeActivity is in front and this fragment's host may already have
                    // saved its state.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    companion object {
        fun show(context: FragmentActivity) {
            val tag = "closeTipMode"
            val fm = context.supportFragmentManager
            // The fixed tag stops repeated calls from stacking a second copy on top of one that is
            // already showing.
            if (fm.findFragmentByTag(tag) != null) {
                return
            }
            val fragment = CloseTeenModeDialogFragment()
            fragment.show(fm, tag)
        }
    }
}
