/*
 * Decides whether to show a one-time information-authorization dialog, and asks the server for
 * per-game authorization entries. requestGameAuthorizations sends a /user/getauth request. Its
 * GameAuthRequestCallback parses the returned JSON array into GameAuthorization objects, keeps
 * those with supportRole 1, and passes the list to a GameAuthListCallback on the UI thread.
 * queryAuthorization wraps its callback in GameAuthListAdapter, which reduces that list to a
 * single yes or no. checkAndShowAuthorization does not use the request path; it relies only on a
 * stored boolean flag and the activity's fragment manager.
 */
package com.tencent.gamehelper.ui.setting.gamedata

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import bili.ProtocolRequest as ApiRequest
import bili.GameAuthNavigator
import bili.RequestResultListener
import bili.SplashAdCache
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.netscene.base.ProtocolRequest
import com.tencent.gamehelper.netscene.base.ProtocolResponse
import com.tencent.gamehelper.view.CustomDialogFragment
import org.json.JSONArray
import org.json.JSONObject

/**
 * 授权管理类
 */
object AuthorizationManager {

    interface GameAuthListCallback {
        fun onSuccess(list: List<GameAuthorization>)
        fun onFailure(msg: String?)
    }

    interface AuthResultCallback {
        fun onResult(hasAuth: Boolean)
    }

    /**
     * Reduces a parsed list to one boolean: true when at least one entry has accountAuthorization
     * 0 or 3, and false for an empty list or when no entry matches. For example, values [1, 3]
     * give true and [1, 2] give false.
     */
    private class GameAuthListAdapter(private val callback: AuthResultCallback) : GameAuthListCallback {
        override fun onSuccess(list: List<GameAuthorization>) {
            var hasAuth = false
            for (authorization in list) {
                if (authorization.accountAuthorization == 0 || authorization.accountAuthorization == 3) {
                    hasAuth = true
                }
            }
            callback.onResult(hasAuth)
        }

        /**
         * A failed request reaches the caller the same way as having no authorization, so callers
         * cannot tell the two apart.
         */
        override fun onFailure(msg: String?) {
            callback.onResult(false)
        }
    }

    private class GameAuthRequestCallback(private val callback: GameAuthListCallback) : RequestResultListener {

        override fun onRequestSucessed(requestName: String?, request: ProtocolRequest<*, *>?, response: ProtocolResponse?) {
            if (response != null) {
                val array = response.getData() as JSONArray?
                if (array != null) {
                    Log.d("AuthorizationActivity", requestName + " onRequestSucessed..." + response.getData())
                    // Entries are dropped if they are not JSON objects, if GameAuthorization.parse
                    // returns null, or if their supportRole is not 1. The list can therefore be
                    // shorter than the array, or empty.
                    val authList: MutableList<GameAuthorization> = ArrayList()
                    val len = array.length()
                    var entry: JSONObject?
                    var authorization: GameAuthorization?
                    var i = 0
                    while (i < len) {
                        entry = array.optJSONObject(i)
                        if (entry != null) {
                            authorization = GameAuthorization.parse(entry)
                            if (authorization != null) {
                                if (entry["supportRole"] == 1) { // 只展示1
                                    authList.add(authorization)
                                }
                            }
                        }
                        i++
                    }
                    // Success is delivered on the UI thread, so onSuccess implementations may
                    // touch views directly.
                    ThreadPool.runOnUiThread { callback.onSuccess(authList) }
                }
            }
        }

        override fun onRequestFailed(requestName: String?, request: ProtocolRequest<*, *>?, response: ProtocolResponse?) {
            Log.d("AuthorizationActivity", "$requestName onRequestFailed...${response?.getErrorCode()}")
            // The message passed on is null when the response itself is null.
            callback.onFailure(response?.getErrorMsg())
        }
    }

    /**
     * Returns true when the dialog is on screen, either because it is already attached under the
     * tag main_auth_dialog or because this call showed it, and false otherwise. It shows only when
     * the stored AUTHORIZATION_ONCE_310 flag is unset and the sub game id list is non-empty. A
     * null or empty list returns false without touching the flag.
     */
    fun checkAndShowAuthorization(activity: FragmentActivity): Boolean {
        Log.d("AuthorizationManager", "checkAuthorizationIsNeedShow:" + Thread.currentThread().name)
        // Checking the tag first stops repeated calls from adding a second dialog while one is
        // still attached.
        if (activity.supportFragmentManager.findFragmentByTag("main_auth_dialog")?.isAdded == true) {
            Log.d("AuthorizationManager", "checkAuthorizationIsNeedShow now is showing return")
            return true
        }

        val subGameIds = GameManager.getInstance().getGatherSubGameIds()
        val isHasShow = SplashAdCache.getInstance().getBoolean("AUTHORIZATION_ONCE_310", false)
        if (!isHasShow && subGameIds != null && subGameIds.size > 0) {
            val dialog = CustomDialogFragment()
            dialog.setContent("信息授权")
            dialog.setRichContent("我们会收集您游戏账号中的好友信息和游戏数据，以便您或其他用户能够查看，您可以到侧边栏-设置-游戏信息授权中修改授权。")
            dialog.setCancelText("知道了")
            dialog.setConfirmText("去看看")
            // The confirm button closes the dialog and opens the authorization screen for the same
            // sub game ids captured here.
            dialog.setConfirmListener(View.OnClickListener {
                dialog.dismiss()
                GameAuthNavigator.openAuthorization(activity, subGameIds)
            })
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, where a plain commit would throw.
            activity.supportFragmentManager.beginTransaction()
                .add(dialog, "main_auth_dialog")
                .commitAllowingStateLoss()
            // The flag is set as soon as the dialog is added, not when the user taps a button, so
            // dismissing it in any way still counts as shown.
            SplashAdCache.getInstance().putBoolean("AUTHORIZATION_ONCE_310", true)
            Log.d("AuthorizationManager", "checkAuthorizationIsNeedShow show :" + subGameIds.size)
            return true
        } else {
            Log.d("AuthorizationManager", "checkAuthorizationIsNeedShow isHasShow :$isHasShow")
            return false
        }
    }

    /**
     * 查询用户是否有过授权
     * @param gameId 查询的游戏id
     */
    fun queryAuthorization(gameId: Int, callback: AuthResultCallback) {
        // The single id is sent as its decimal string, so 20001 becomes "20001" and the result
        // covers only that game.
        requestAuthState("$gameId", callback)
    }

    /**
     * 请求查询接口
     * @param gameId 游戏id
     * @param callback 回调
     */
    private fun requestAuthState(gameId: String, callback: AuthResultCallback) {
        requestGameAuthorizations(gameId, GameAuthListAdapter(callback))
    }

    /**
     * 请求游戏授权列表
     * @param gameIds 游戏id
     * @param callback 回调
     */
    fun requestGameAuthorizations(gameIds: String, callback: GameAuthListCallback) {
        // gameIds goes to the server unchanged; the listener wraps the caller's callback so the
        // raw response is parsed before the caller sees it.
        val request = ApiRequest.RequestBuilder()
            .setUrl("/user/getauth")
            .addParam("gameIds", gameIds)
            .setListener(GameAuthRequestCallback(callback))
            .build()
        // doScene starts the request; the result arrives later through GameAuthRequestCallback,
        // not as a return value.
        request.doScene()
    }
}
