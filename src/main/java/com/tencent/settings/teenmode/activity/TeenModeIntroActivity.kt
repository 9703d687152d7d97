/*
 * Shows the teen-mode introduction screen with one button that turns the mode on or off. onCreate
 * gets the view model, wires the button and subscribes to openState and infoLiveData before it
 * calls loadData, so the first posted values reach observers that are already active. The button
 * label follows openState, and the intro paragraphs are rebuilt each time a config arrives. A
 * TeenModeChangeEvents broadcast from elsewhere writes openState directly, so the label updates
 * without a reload.
 */
package com.tencent.settings.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import bili.EventCenter
import bili.LayoutIds
import bili.StringRes
import bili.ViewIds3
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents

class TeenModeIntroActivity : BaseActivity() {
    private lateinit var viewModel: TeenModeIntroController
    private lateinit var btnEnable: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(StringRes.M2)
        setContentView(LayoutIds.m0)
        // The provider is scoped to this activity, so the same controller and its LiveData survive
        // a configuration change.
        viewModel = ViewModelProvider(this)[TeenModeIntroController::class.java]
        setupEnableButton()
        observeData()
        setupEventHandling()
        // This must run after observeData; otherwise the values it posts would land before
        // anything is listening.
        viewModel.loadData()
    }

    private fun setupEnableButton() {
        btnEnable = findViewById(ViewIds3.G1)
        btnEnable.setOnClickListener(::onEnableClicked)
    }

    private fun onEnableClicked(view: View) {
        viewModel.onToggleClicked(this)
    }

    private fun observeData() {
        viewModel.openState.observe(this) {
            // When the mode is open the button offers exit, and when it is closed the button
            // offers entry.
            btnEnable.text = if (it) "退出青少年守护模式" else "开启青少年守护模式"
        }
        viewModel.infoLiveData.observe(this) {
            // A null config leaves both text views as the layout defines them.
            if (it != null) {
                findViewById<TextView>(ViewIds3.to).text = "为呵护未成年人健康成长，《${getString(StringRes.e)}》推出青少年守护模式，该模式下功能会有以下变化："
                findViewById<TextView>(ViewIds3.ln).text = viewModel.buildIntroText(this, it)
            }
        }
    }

    private fun setupEventHandling() {
        EventCenter.newHelperFor(this)
            .registerEventClasses(TeenModeChangeEvents::class.java)
            .addEventHandler { event ->
                if (event is TeenModeChangeEvents)
                    // The broadcast's isOpen overrides whatever loadData fetched, so flows on
                    // other screens keep this label current.
                    viewModel.openState.value = event.isOpen
            }
    }

    companion object ActivityLauncher {
        fun start(context: Context) {
            val intent = Intent(context, TeenModeIntroActivity::class.java)
            context.startActivity(intent)
        }
    }
}
