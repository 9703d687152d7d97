/*
 * Sets the page title and fills the inherited adapter with six content-history entries, each
 * pairing a label with code 10005, an activity class name and a JSON parameter string.
 */
package com.tencent.gamehelper.ui.setting

import android.os.Bundle
import bili.PrivacySettingData

class UserContentSettingActivity : BasePersonPrivacyActivity() {
    private fun populateItems() {
        title = "内容及互动"
        val items = mutableListOf<PrivacySettingData>()
        // The four InfoActivity entries differ only in tagId: 0, 2, 1 and 3.
        items.add(PrivacySettingData("收藏记录", 10005, "com.tencent.gamehelper.ui.information.InfoActivity", "{\"isCollectionInfos\":1,\"tagId\":0}"))
        items.add(PrivacySettingData("浏览历史", 10005, "com.tencent.gamehelper.ui.information.InfoActivity", "{\"isCollectionInfos\":1,\"tagId\":2}"))
        items.add(PrivacySettingData("点赞记录", 10005, "com.tencent.gamehelper.ui.information.InfoActivity", "{\"isCollectionInfos\":1,\"tagId\":1}"))
        items.add(PrivacySettingData("评论记录", 10005, "com.tencent.gamehelper.ui.information.InfoActivity", "{\"isCollectionInfos\":1,\"tagId\":3}"))
        items.add(PrivacySettingData("投稿记录", 10005, "com.tencent.gamehelper.ui.main.MainActivity", "{\"type\":10015,\"subTabName\":\"works\"},"))
        items.add(PrivacySettingData("发帖记录", 10005, "com.tencent.gamehelper.ui.main.MainActivity", "{\"type\":10015,\"subTabName\":\"moment\"},"))
        // The whole list is replaced and every row is redrawn.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the base activity's setup is finished before the inherited
        // adapter is used.
        populateItems()
    }
}
