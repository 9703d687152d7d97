/*
 * Exposes the current role from AccountMgr over the channel. The id call replies with whatever
 * getCurrentRoleId returns. The role call flattens the Role into a map of plain keys, or replies
 * null when no role is current.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.model.Role
import com.tencent.native_channel.ChannelHandler

/**
 * 角色信息通道
 * - getCurrentRoleId：获取当前角色ID
 * - getCurrentRole：获取当前角色
 */
class RoleManagerPlugin : ChannelHandler() {
    override fun onRegisterMethodCallHandler() {
        registerSyncMethodHandler("getCurrentRoleId") {
            AccountMgr.getInstance().getCurrentRoleId()
        }

        registerSyncMethodHandler("getCurrentRole") {
            val role: Role? = AccountMgr.getInstance().getCurrentRole()
            if (role != null) {
                val map: MutableMap<String, Any> = HashMap()
                map["roleId"] = role.f_roleId
                map["roleIcon"] = role.f_roleIcon
                map["roleJob"] = role.f_roleJob
                map["areaId"] = role.f_areaId
                map["areaName"] = role.f_areaName
                map["serverId"] = role.f_serverId
                map["serverName"] = role.f_serverName
                // The key level carries f_stringLevel, while every other key is its field name
                // without the f_ prefix.
                map["level"] = role.f_stringLevel
                map["isMainRole"] = role.f_isMainRole
                map
            } else null
        }
    }

}
