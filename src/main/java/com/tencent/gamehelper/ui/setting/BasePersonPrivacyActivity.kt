/*
 * Shows privacy setting rows in a vertical list. onCreate sets the layout and then builds the
 * RecyclerView and a PrivacySettingAdapter with no items. adapter and recyclerView are lateinit,
 * so reading them before onCreate has run throws.
 */
package com.tencent.gamehelper.ui.setting

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bili.LayoutIds
import bili.ViewIds3
import com.tencent.gamehelper.BaseActivity

open class BasePersonPrivacyActivity : BaseActivity() {

    lateinit var adapter: PrivacySettingAdapter
    lateinit var recyclerView: RecyclerView

    private fun initRecyclerView() {
        recyclerView = findViewById(ViewIds3.setting_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = PrivacySettingAdapter()
        recyclerView.adapter = adapter
    }

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_person_privacy)
        // This must follow setContentView, because findViewById looks in the content view.
        initRecyclerView()
    }

}
