/*
 * Reads a circle from CircleMomentManager's cache by id for a channel caller. It returns the icon,
 * name, new-moment count and active users as a map, or null when the cache has no entry for that
 * id.
 */
package com.tencent.gamehelper.flutter.plugin

import bili.AppContextHolder

import com.tencent.gamehelper.manager.CircleMomentManager
import com.tencent.native_channel.ChannelHandler

class CircleManager : ChannelHandler() {

    companion object {

    }

    override fun onRegisterMethodCallHandler() {
        registerSyncMethodHandler("getCircleByIdFromCache") {
            // A missing id becomes "0"; a non-numeric id makes toLong throw.
            val cid = getArgument("id") as String? ?: "0"
            val result = CircleMomentManager.getInstance(AppContextHolder.getAppContext())
                .getCircleByid(cid.toLong()) ?: return@registerSyncMethodHandler null
            val tempMap = HashMap<String,Any>()
            tempMap["icon"] = result.icon
            tempMap["name"] = result.name
            tempMap["newMomentNum"] = result.newMomentNum
            // Builds an array-like string of quoted user icons, e.g. icons a and b give ["a",
            // "b"]; a null talentlist gives [null].
            tempMap["activeList"] = "[${result.talentlist?.joinToString { item -> "\"${item.userIcon}\""}}]"
            tempMap
        }
    }
}
