/*
 * Keeps the logged-in account's access and refresh tokens current by calling a refresh endpoint on
 * a repeating timer. A single runnable, posted to a main-looper Handler, performs one refresh and
 * then re-posts itself. start() and stop() are synchronized and share the volatile running flag,
 * so repeated start() calls never queue a second cycle until stop() is called. beginRefreshToken()
 * can also be called on its own, with an optional callback for the result.
 */
package com.tencent.gamehelper.ui.login

import android.os.Handler
import android.os.Looper
import bili.AccountHelper
import bili.Logger
import com.tencent.gamehelper.netscene.BaseRequester
import org.json.JSONObject

object RefreshWxTokenTimerTask {
    private val handler = Handler(Looper.getMainLooper())
    @Volatile
    private var running = false

    private lateinit var mTimerTask: Runnable

    init {
        mTimerTask = Runnable {
            beginRefreshToken()
            // Because the runnable re-posts itself after each refresh, one post keeps a cycle
            // going every 30 * 60 * 1000 = 1,800,000 ms until removeCallbacks drops it.
            handler.postDelayed(mTimerTask, 30 * 60 * 1000L)
        }
    }

    @JvmStatic
    fun beginRefreshToken(callback: ((Boolean, Int) -> Unit)? = null) {
        val username = AccountHelper.getAccount()
        val refreshToken = username.wxRefreshToken

        // Only account type 2 sends a request; for any other type the method returns without ever
        // invoking the callback.
        when (username.loginAccountType) {
            2 -> {
                BaseRequester.request<JSONObject>("/user/refreshweixintoken", paramFiller = {
                    this["refreshToken"] = refreshToken.orEmpty()
                }, onSuccess = {
                    val result = it?.optJSONObject(refreshToken)
                    val mRefreshToken = result?.optString("refreshToken")
                    val mLastToken = result?.optString("accessToken")
                    if (!mRefreshToken.isNullOrEmpty() && !mLastToken.isNullOrEmpty()) {
                        AccountHelper.updateWxToken(
                            username.uin, mLastToken,
                            mRefreshToken
                        )
                        // The callback gets (true, 0) when both new tokens were stored, (false,
                        // -1) when either is missing, and (false, error code) on a request error.
                        callback?.invoke(true, 0)
                    } else {
                        callback?.invoke(false, -1)
                    }
                }, onError = {
                    callback?.invoke(false, it.code)
                })
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun start() {
        if (running) return
        // Removing any queued copy first means exactly one instance of the runnable is pending
        // after start().
        handler.removeCallbacks(mTimerTask)
        handler.post(mTimerTask)
        running = true
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        Logger.log(
            "RefreshWxTokenTimerTask",
            "stop:$running"
        )
        handler.removeCallbacks(mTimerTask)
        running = false
    }
}
