/*
 * Fetches league match info by id in the background and hands the result back on the UI thread.
 * load builds a LeagueInfoNetScene, routes its callback into onLoaded and sends it through
 * SceneCenter. onLoaded takes the "data" object from a successful response, parses it into
 * LeagueInfo and posts deliver to the UI thread. The callback gets both the parsed object and the
 * raw "data" JSON, and both are null when the request failed or carried no data.
 */
package com.tencent.gamehelper.ui.chat

import bili.LeagueInfoNetScene
import bili.MiscUtils
import bili.SceneCenter
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.netscene.LegacyNetScene
import org.json.JSONObject

object LeagueInfoLoader {

    interface LeagueInfoCallback {

        fun onInfo(info: LeagueInfo?, json: JSONObject?)
    }

    /**
     * Parses one match record when constructed. Fields read with optInt, optLong or optString
     * become 0 or an empty string when their key is absent, so a sparse object still builds.
     */
    class LeagueInfo(obj: JSONObject) {
        val matchId = MiscUtils.getLong(obj, "mId")
        val eventId = MiscUtils.getLong(obj, "eId")
        val status: Int
        private val title: String
        private val date: String
        private val time: String
        private val timestamp: Long
        val logoA: String
        val nameA: String
        val scoreA: Int
        val logoB: String
        val nameB: String
        val scoreB: Int
        private val isLive: Int
        private val sName: String? = null
        private val startTime: Long
        val aid: Long
        val bid: Long
        val aUserId: Long
        val bUserId: Long
        private val scheduleLike: JSONObject?
        val aTeamLike: Long
        val bTeamLike: Long
        val likedTeam: Long
        val onWallTopic: String

        init {
            status = obj.optInt("status")
            title = obj.optString("title")
            date = obj.optString("date")
            time = obj.optString("time")
            timestamp = MiscUtils.getLong(obj, "timestamp")
            logoA = obj.optString("logoa")
            nameA = obj.optString("namea")
            scoreA = obj.optInt("scorea")
            logoB = obj.optString("logob")
            nameB = obj.optString("nameb")
            scoreB = obj.optInt("scoreb")
            isLive = obj.optInt("isLive")
            startTime = obj.optLong("stime")
            aid = obj.optLong("aid")
            bid = obj.optLong("bid")
            // These two default to -1 rather than 0 when the key is absent, which keeps a missing
            // user id distinct from a stored 0.
            aUserId = obj.optLong("aUserId", -1)
            bUserId = obj.optLong("bUserId", -1)
            scheduleLike = obj.optJSONObject("scheduleLike")
            // The like counts and likedTeam are 0 when scheduleLike is absent, and also 0 for any
            // key missing inside it.
            aTeamLike = scheduleLike?.optLong("aTeamLike") ?: 0
            bTeamLike = scheduleLike?.optLong("bTeamLike") ?: 0
            likedTeam = scheduleLike?.optLong("likedTeam") ?: 0
            onWallTopic = obj.optString("onWallTopic")
        }

        override fun toString(): String {
            return "LeagueInfo(mId=$matchId, eId=$eventId, sName=$sName, onWallTopic='$onWallTopic')"
        }
    }

    @JvmStatic
    fun load(id: Long, callback: LeagueInfoCallback?) {
        // A null callback skips the request entirely, because no one could receive the result.
        if (callback == null) {
            return
        }

        val scene: LegacyNetScene = LeagueInfoNetScene(id)
        // The scene's callback passes all five values on to onLoaded unchanged. onLoaded does not
        // rely on the calling thread and posts delivery itself.
        scene.setCallback { code, subCode, msg, data, extra -> onLoaded(callback, code, subCode, msg, data, extra) }
        SceneCenter.getInstance().sendInBackground(scene)
    }

    private fun onLoaded(
        callback: LeagueInfoCallback,
        code: Int,
        subCode: Int,
        msg: String?,
        obj: JSONObject?,
        extra: Any?
    ) {
        var info: LeagueInfo? = null
        var infoJsonObj: JSONObject? = null

        // Only a response with code and subCode both 0 and a non-null body is parsed, and msg and
        // extra are not read. A successful body without a "data" object still ends in two nulls.
        if (code == 0 && subCode == 0 && obj != null) {
            infoJsonObj = obj.optJSONObject("data")

            if (infoJsonObj != null) {
                info = LeagueInfo(infoJsonObj)
            }
        }

        // Delivery goes through ThreadPool.runOnUiThread on every path, including failure, so the callback
        // hears back either way.
        ThreadPool.runOnUiThread { deliver(callback, info, infoJsonObj) }
    }

    /**
     * Runs on the UI thread. Passing the raw JSON as well gives callers the keys that LeagueInfo
     * does not keep.
     */
    private fun deliver(callback: LeagueInfoCallback, info: LeagueInfo?, infoJsonObj: JSONObject?) {
        callback.onInfo(info, infoJsonObj)
    }
}
