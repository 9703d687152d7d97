/*
 * Holds one game's authorization settings, built from a server JSON object and marked for database
 * storage with gameId as its primary key. parse uses defaults for each field, so missing keys give
 * 0 or empty strings. A missing "auth" object leaves both levels at AUTH_NONE, which the settings
 * screen treats as unset.
 */
package com.tencent.gamehelper.ui.setting.gamedata

import bili.PrimaryKey
import bili.UpgradeInfo

import com.tencent.bible.db.annotation.Column

import org.json.JSONException
import org.json.JSONObject

@UpgradeInfo(name = "game_authorization", version = 1)
class GameAuthorization {

    companion object {
        fun parse(json: JSONObject): GameAuthorization {

            val gameAuthorization = GameAuthorization()
            try {
                gameAuthorization.gameId = json.optInt("gameId", 0)
                gameAuthorization.gameName = json.optString("gameName", "")
                gameAuthorization.accountAuthDes = json.optString("accountDesc", "")
                gameAuthorization.accountAuthScene = json.optString("scenesUrl", "")
                gameAuthorization.friendshipAuthDes = json.optString("friendDesc", "")
                // The auth object is looked up again for each level; when it is absent the elvis
                // operator yields 0.
                gameAuthorization.accountAuthorization = json.optJSONObject("auth")?.optInt("account", 0) ?: 0
                gameAuthorization.friendshipAuthorization = json.optJSONObject("auth")?.optInt("friend", 0) ?: 0
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return gameAuthorization
        }

        /**
         * Levels stored in accountAuthorization and friendshipAuthorization; 0 means no level has
         * been set.
         */
        const val AUTH_NONE = 0
        const val AUTH_EVERYBODY = 1
        const val AUTH_MYSELF_ONLY = 2
        const val AUTH_NOT_ALLOW = 3
    }

    @PrimaryKey(strategy = 1)
    var gameId = 0

    @Column
    var gameName = ""

    /**
     * 游戏信息，账号授权描述
     */
    @Column
    var accountAuthDes = ""

    /**
     * 好友关系，账号授权描述
     */
    @Column
    var friendshipAuthDes = ""

    /**
     * 账号授权使用场景
     */
    @Column
    var accountAuthScene = ""

    /**
     * 游戏信息授权
     */
    @Column
    var accountAuthorization = AUTH_NONE

    /**
     * 好友关系授权
     */
    @Column
    var friendshipAuthorization = AUTH_NONE
}
