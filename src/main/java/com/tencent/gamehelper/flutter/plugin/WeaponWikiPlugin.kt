/*
 * Registers a synchronous channel method that opens the comment list screen for a weapon, turning
 * the string ids from the call into Long extras and passing gameId as given.
 */
package com.tencent.gamehelper.flutter.plugin

import android.content.Intent
import bili.GameToolsManager
import bili.NumberParser
import com.tencent.gamehelper.ui.information.InformationCommentActivity
import com.tencent.native_channel.ChannelHandler

class WeaponWikiPlugin : ChannelHandler() {
    override fun onRegisterMethodCallHandler() {
        registerSyncMethodHandler("openWeaponCommentList") {
            val infoId = getArgument<String>("iInfoId")
            val weaponId = getArgument<String>("weaponId")
            val gameId = getArgument<Int>("gameId")
            val context = GameToolsManager.getInstance().context
            context.startActivity(Intent(context, InformationCommentActivity::class.java).apply {
                putExtra("KEY_INFORMATION_INFO_ID", NumberParser.toLong(infoId))
                putExtra("KEY_COMMENT_NEW", 1)
                // The comment list reads the weapon id as a Long too.
                putExtra("weaponId", NumberParser.toLong(weaponId))
                putExtra("gameId", gameId)
                // The context comes from GameToolsManager rather than a visible Activity, and
                // Android requires this flag when an activity is started from a non-Activity
                // context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
