/*
 * Keeps the skin config for each game id, both in an in-memory cache and in MmkvPrefs under
 * getSkinKey() plus the game id. getCurrentSkin picks the active sub game or else the main game,
 * and loads from storage on a cache miss. It also tracks ConfigSkinImageViews through weak
 * references so refreshViews can update them. saveSkin does not refresh the views by itself.
 */
package com.tencent.gamehelper.skin

import android.util.Log
import bili.EnvUtil
import bili.GameToolsManager
import bili.MmkvPrefs
import com.tencent.gamehelper.manager.AccountMgr
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * 后台动态换肤管理类
 */
object SkinManager {

    private const val TAG = "ConfigSkinManager"

    /**
     * A null value here counts as a miss, so getCurrentSkin reads from storage again on the next
     * call.
     */
    private val skinCache = mutableMapOf<Int, ConfigSkin?>()
    private val skinLoaded = mutableMapOf<Int, Boolean>()

    @JvmStatic
    fun saveSkin(gameId: Int, json: JSONObject?) {
        // A non-null config is stored and cached. A null config removes the stored entry and
        // caches null, so storage is read again on the next call.
        if (json != null) {
            val skin = ConfigSkin.CREATOR.fromJson(json)
            // The key joins the environment string with the game id, so each environment keeps its
            // own skins.
            MmkvPrefs.getDefault().putParcelable(getSkinKey() + gameId, skin)
            skinCache[gameId] = skin
        } else {
            skinCache[gameId] = null
            MmkvPrefs.getDefault().removeCommit(getSkinKey() + gameId)
        }
    }

    private val imageViews: MutableSet<WeakReference<ConfigSkinImageView>> = mutableSetOf()

    fun registerView(imageView: ConfigSkinImageView) {
        // Weak references let unused views be collected. Cleared ones are dropped here and skipped
        // by refreshViews.
        imageViews.removeAll { it.get() == null }
        imageViews.add(WeakReference(imageView))
    }

    fun getCurrentSkin(): ConfigSkin? {
        // 1.先取子游戏 2.子游戏无效时取父游戏
        var currentGameId = AccountMgr.getInstance().currentGameId
        // The sub game id is used only when GameToolsManager accepts it; otherwise the main game
        // id is used.
        if (GameToolsManager.getInstance().isGameIdInRange2(AccountMgr.getInstance().currentSubGameId)) {
            currentGameId = AccountMgr.getInstance().currentSubGameId
        }
        val currentSkin = skinCache[currentGameId]
        Log.w(TAG, "currentSkin skinKey:${getSkinKey()} gameId:$currentGameId skin:${currentSkin?.skinAttrs}")
        val currentSkinLoaded = skinLoaded[currentGameId]
        // On a miss, the stored Parcelable is read and cached. If storage holds nothing, the
        // result is null.
        if (currentSkin == null) {
            val skin = MmkvPrefs.getDefault().getParcelable(getSkinKey() + currentGameId) as? ConfigSkin
            skinCache[currentGameId] = skin
            skinLoaded[currentGameId] = true
            return skin
        }
        return currentSkin
    }

    fun refreshViews() {
        // References whose views have been collected return null and are skipped.
        for (ref in imageViews) {
            ref.get()?.updateSkin()
        }
    }

    fun getSkinKey(): String {
        return "configSkinKey" + EnvUtil.getEnv()
    }
}
