/*
 * Sets the page title and fills the inherited adapter with three social entries: one opening
 * MainActivity with JSON parameters and two visit_list routes.
 */
package com.tencent.gamehelper.ui.setting

import android.os.Bundle
import bili.AppHelper
import bili.MiscUtils
import bili.PrivacySettingData

class UserFriendShipActivity : BasePersonPrivacyActivity() {
    private fun populateItems() {
        title = "社交及关系"
        val items = mutableListOf<PrivacySettingData>()
        items.add(PrivacySettingData("已关注和黑名单", 10005, "com.tencent.gamehelper.ui.main.MainActivity", "{\"type\":10011,\"subTabName\":\"friend\"},"))
        // The user id comes from AppHelper.getDeviceId() through MiscUtils.parseLongOrZero; the
        // two routes differ only in enterType, 1 here and 0 below, and both have an empty
        // parameter string.
        items.add(PrivacySettingData("粉丝列表", 10005,
            "visit_list?enterType=1&userId=${MiscUtils.parseLongOrZero(AppHelper.getDeviceId())}",
            ""
        ))
        items.add(PrivacySettingData("主页总访问", 10005,
            "visit_list?enterType=0&userId=${MiscUtils.parseLongOrZero(AppHelper.getDeviceId())}",
            ""
        ))
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        populateItems()
    }
}
