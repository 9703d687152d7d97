/*
 * Runs app start-up from the stored account: it reuses local game and role data offline, logs in
 * over the network, or sends the user to the login screen, then finishes by opening IM, scheduling
 * background refreshes and reporting through the two callback properties. launch() is the entry
 * point. The login and game-select screens it starts return their results to the host activity,
 * not to this class, so onLoginSuccess() and onSelectGameComplete() are called from there.
 * selectGamePending is the only state kept between passes. For WeChat accounts, completion waits
 * for a token refresh that is retried up to twice before failureCallback fires.
 */
package com.tencent.gamehelper.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import bili.AccountHelper
import bili.AppContext
import bili.UiThreadExecutor
import bili.SafeCollectionUtils
import bili.DeviceInfoHolder
import bili.EventCenter
import bili.AccountStatisticsReporter
import bili.GameClockScene
import bili.IMClient
import bili.LoginStateManager
import bili.NumberUtil
import bili.PermissionUtil
import bili.PlatformAccountInfo
import bili.ReminderScheduler
import bili.SceneCenter
import bili.SplashAdCache
import bili.TagHelper
import bili.UserInfoScene
import bili.UserLoginScene

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.MainApplication
import com.tencent.gamehelper.account.Account
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.ComplexRoleManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.NewCommonRoleManager
import com.tencent.gamehelper.manager.RoleFriendShipManager
import com.tencent.gamehelper.model.AppContact
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.netscene.LegacyNetScene
import com.tencent.gamehelper.storage.GameStorage
import com.tencent.gamehelper.storage.RoleStorage
import com.tencent.gamehelper.storage.StorageManager
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService
import com.tencent.gamehelper.ui.game.GameSelectActivity
import org.json.JSONObject

/**
 * 启动编排器
 *
 * 启动流程（根据本地登录状态）：
 * ```
 * launch()
 *  ├─ 有登录信息且有效
 *  │   ├─ 版本未变且离线登录成功 → onLaunchComplete()
 *  │   └─ 版本变更(升级) 或离线登录失败 → doNetLogin() → onLoginSuccess()
 *  └─ 无登录信息或已失效 → goLoginActivity()
 * ```
 *
 * 登录后续流程（onLoginSuccess）：
 * ```
 * 有角色 → onLaunchComplete
 * 无角色 → getInitDataFromNet → 有游戏 → onLaunchComplete / 无游戏 → GameSelectActivity → onSelectGameComplete
 * ```
 */
class LaunchManager(
    /** Activity 引用，用于启动新 Activity、发送广播等系统操作 */
    private val activity: Activity,
    /** 登录请求时传入的自动登录标记 */
    private val autoLogin: Boolean = false
) {
    companion object {
        private const val TAG = "LaunchManager"
    }

    /** 启动完成回调 */
    var launchCallback: ((Boolean) -> Unit)? = null
    /** 启动失败回调（网络拉取失败、微信 token 刷新多次失败等） */
    var failureCallback: (() -> Unit)? = null

    /**
     * Set only by goToSelectGameActivity and never cleared in this class. It lets onLoginSuccess
     * tell a first empty game list, which opens the picker, from a second one after the picker
     * returned, which fails the launch.
     */
    private var selectGamePending = false

    // ==================== 核心启动流程 ====================

    /**
     * 启动入口 — 判断登录状态并分发
     *
     * 判断逻辑：
     * 1. 有本地登录信息且有效
     *    a. 版本升级 → 走网络登录流程
     *    b. 版本未变 → 走离线登录流程（doOfflineLogin）
     *    c. 离线登录失败 → 降级到网络登录流程
     * 2. 无登录信息或已失效 → 跳转登录页
     */
    fun launch() {
        Log.d(TAG, "------------------------ launch -----------------------")
        // Runs before any branch, so it happens on every launch whatever the login state.
        QQLoginHelper.grantPermission()

        val account = AccountHelper.getCurrentAccount()
        Log.d(TAG, "launch currentAccount:$account")

        // Type 1 accounts are checked by ticket and type 2 only by a non-empty auth code. Any
        // other type counts as invalid and goes to the login page.
        if (account != null && isLoginStateValid(account)) {
            Log.d(TAG, "isLoginStateValid")
            // Short-circuit order matters: after a version change doOfflineLogin is never called,
            // so no local role setup or background login happens before doNetLogin.
            if (isVersionChanged() || !doOfflineLogin(account)) {
                // 版本升级 或 离线登录失败 → 走网络登录流程
                Log.d(TAG, "is upgrade or doOfflineLogin failed")
                // When offline login fails, storage has already been initialised but no game or
                // role was set.
                doNetLogin(account)
            } else {
                // 离线登录成功
                onLaunchComplete(true)
            }
        } else {
            goLoginActivity()
        }
    }

    /**
     * 登录成功后的后续流程（角色数据拉取 → 游戏选择 → 启动完成）
     *
     * 分支：
     * - 有本地角色数据 → setCurrentGameAndRole → onLaunchComplete
     * - 无角色数据 → getInitDataFromNet（拉取角色列表等初始化数据）
     *   - 有选中游戏 → setCurrentGameAndRole → onLaunchComplete
     *   - 无选中游戏 → GameSelectActivity（让用户选择游戏）
     *   - 拉取失败 → onLaunchFailed
     */
    fun onLoginSuccess() {
        Log.d(TAG, "onLoginSuccess")

        Log.d(TAG, "startLongConnection")
        // Storage is initialised before setCurrentGameAndRole is tried, the same order
        // doOfflineLogin uses.
        ClientLongConnectionService.openConnection(activity.applicationContext)

        Log.d(TAG, "StorageManager.init")
        StorageManager.getInstance().init()

        if (AccountMgr.setCurrentGameAndRole()) {
            // 有本地缓存的角色数据，直接设置并更新
            Log.d(TAG, "setCurrentGameAndRole suc, do updateInitDataFromNet ")
            // The update result is ignored, so launch completes even if the refresh fails. The
            // callback is posted to the UI executor, and the role list update below runs alongside
            // it without being awaited.
            ComplexRoleManager.getInstance().updateInitDataFromNet(true) { result ->
                UiThreadExecutor.execute {
                    onLaunchComplete(true)
                }
            }
            NewCommonRoleManager.getInstance().updateRoleList()
        } else {
            // 清空旧数据，从网络拉取新数据
            Log.d(TAG, "setCurrentGameAndRole fail, do getInitDataFromNet ")
            // Both tables are wiped so getInitDataFromNet fills them from scratch rather than
            // merging with stale rows.
            RoleStorage.getInstance().delAll()
            GameStorage.getInstance().delAll()
            ComplexRoleManager.getInstance().getInitDataFromNet { result ->
                Log.d(TAG, "getInitDataFromNet complete result:$result")
                if (result) {
                    val gameList = GameManager.getInstance().getSelectedGameList()
                    Log.d(TAG, "selectedGameList:" + gameList.size)
                    // Trace: first pass with an empty list opens GameSelectActivity.
                    // onSelectGameComplete(true) then reruns this method, and if the list is still
                    // empty the pending flag turns it into onLaunchFailed.
                    if (SafeCollectionUtils.isEmpty(gameList)) {
                        // 无选中游戏 → 已进入过游戏选择页则启动失败，否则跳转游戏选择页
                        if (selectGamePending) {
                            UiThreadExecutor.execute {
                                onLaunchFailed()
                            }
                        } else {
                            TLog.i(TAG, "No selected game list goToSelectGameActivity")
                            goToSelectGameActivity()
                        }
                    } else {
                        // 有游戏列表 → 设置角色，完成启动
                        TLog.i(TAG, "setCurrentGameAndRole")
                        // The data now exists, so the game and role are set again; unlike the
                        // check above, its return value is ignored here.
                        AccountMgr.setCurrentGameAndRole()
                        UiThreadExecutor.execute {
                            onLaunchComplete()
                        }
                    }
                } else {
                    // 网络拉取失败 → 启动失败
                    UiThreadExecutor.handler().post {
                        onLaunchFailed()
                    }
                }
            }
            // The remarks fetch is started alongside the init data request and is not tied to its
            // callback.
            ComplexRoleManager.getInstance().getRemarksFromNet()
        }
    }

    /**
     * 启动完成
     *
     * 流程：
     * 1. 发送广播、标记聊天室离线消息
     * 2. 延迟 2 秒拉取自身资料及游戏提醒
     * 3. 注册 IM
     * 4. 如果用户是微信登录 → 先异步刷新 token，完成后回调 launchCallback
     * 5. 如果用户非微信登录 → 直接回调 launchCallback
     *
     * @param isLoginPageExist 透传给 launchCallback 的标记
     */
    fun onLaunchComplete(isLoginPageExist: Boolean = false) {
        Log.d(TAG, "onLaunchComplete")

        TagHelper.setTag("")

        // Starts after 9000 ms for every account type, separate from the immediate refreshWXToken
        // below, which applies only to type 2.
        ThreadPool.executeDelayed({
            LoginStateManager.startWxTokenRefresh()
        }, 9000)

        activity.sendBroadcast(Intent("ACTION_UNREGISTER_NOTIFY"))

        // 标记聊天室离线消息
        markChatRoomOfflineMessages()

        // 延迟 2 秒拉取自身资料
        ThreadPool.executeDelayed({
            // A null self contact makes sendSelfContactRequest do nothing, so neither the profile
            // nor the game reminders are fetched.
            val selfContact = AppContactManager.getInstance().getMySelfContact()
            sendSelfContactRequest(activity, selfContact)
        }, 2000)

        IMClient.getInstance().registerIM(activity)

        // Type 2 is the WeChat login, matching login(). For it, launchCallback is deferred until
        // the token refresh succeeds; if all retries fail, failureCallback is called instead.
        if (AccountHelper.getAccount().loginAccountType == 2) {
            // 微信登录用户需要先刷新 token
            refreshWXToken(isLoginPageExist, 0)
        } else {
            launchCallback?.invoke(isLoginPageExist)
        }
    }

    /**
     * 游戏选择页完成回调 — 角色获取成功则触发后续流程，否则失败处理
     *
     * @param success 游戏角色数据是否获取成功
     */
    fun onSelectGameComplete(success: Boolean) {
        Log.d(TAG, "selectGameComplete:" + success)
        if (success) {
            // Reruns the whole post-login sequence, including opening the long connection and
            // initialising storage again.
            onLoginSuccess()
        } else {
            onLaunchFailed()
            // The failure event is reported after failureCallback has already run.
            AccountStatisticsReporter.reportResultEvent20001(0, 0, "用户首次游戏添加失败", null)
        }
    }

    /**
     * 跳转登录页
     *
     * @param requestType 登录请求类型，-1 时按当前游戏版本决定
     */
    fun goLoginActivity(requestType: Int = -1, extraInfo: String? = null, extraFlag: Boolean = false) {
        var type = requestType
        // -1 is resolved by edition. A PC custom edition that is not new-common gets type 1; every
        // other case, including a new-common custom edition, gets type 3.
        if (type == -1) {
            if (GameManager.isCustomEditionPCGame()) {
                TLog.d(
                    TAG,
                    "initData,GameTools.getInstance().getHandler().postDelayed, to LoginActivity-REQUEST_QQ_LOGIN"
                )
                type = if (!GameManager.isNewCommon()) 1 else 3
            } else {
                type = 3
            }
        }
        Log.d(TAG, "goLoginActivity requestType:$type")
        // Request code 1129 identifies the login screen's result in the host activity.
        LoginActivity.launch(activity, type, 1129, null, null, extraInfo, extraFlag)
    }

    // ==================== 网络层登录流程 ====================

    /**
     * 网络登录 — 根据账号类型调用对应的登录 API（微信/QQ），成功后回调 onLoginSuccess
     *
     * 失败时会清除账号信息并跳转登录页面重新登录。
     *
     * @param account 当前本地保存的账号信息
     */
    private fun doNetLogin(account: Account) {
        Log.d(TAG, "doNetLogin")
        // Uses the constructor's autoLogin flag, not a per-call value.
        login(account, autoLogin) { success, result ->
            if (success) {
                // The platform login event is posted only on this network path; the background
                // login in doOfflineLogin does not post it.
                EventCenter.getInstance().postEventWithData(EventId.ON_PLATFORM_ACCOUNT_LOGIN, null)
                onLoginSuccess()
            } else {
                TLog.d(TAG, "autoLoginFailed rego loginGameHelper")
                // The stored account is cleared before going to the login page, so its credentials
                // are not reused.
                AccountHelper.clearAccount()
                goLoginActivity()
            }
        }
    }

    /**
     * 发起登录请求 — 根据账号类型选择微信或 QQ 登录接口
     *
     * 微信登录：UserLoginScene.wxLogin()
     * QQ 登录：UserLoginScene.qqLogin()
     *
     * @param account 账号信息（含会话凭证）
     * @param autoLogin 是否自动登录
     * @param complete 回调：第一个参数表示是否成功，第二个为错误信息
     */
    fun login(account: Account, autoLogin: Boolean, complete: Function2<Boolean, String?, Unit>) {
        // Type 2 selects the WeChat scene; every other type, including 1, uses the QQ scene.
        val scene: LegacyNetScene = if (account.loginAccountType == 2) {
            UserLoginScene.wxLogin(account, false, autoLogin, false)
        } else {
            UserLoginScene.qqLogin(account, false, autoLogin, false)
        }
        scene.setCallback { code, returnCode, message, data, responseBody ->
            Log.w(TAG, "doLoginInner result:$code, returnCode:$returnCode, msg:$message")
            // The result is moved onto the UI thread, so complete runs there for both doNetLogin
            // and the background login started by doOfflineLogin.
            UiThreadExecutor.execute {
                // Success needs both codes to be zero. A missing body, a missing inner "data"
                // object or a JSON exception still counts as success. Only stopService=true turns
                // it into a failure, after clearing the session, and with a null message.
                if (code == 0 && returnCode == 0) {
                    if (data != null) {
                        try {
                            val dataObj = data.optJSONObject("data")
                            if (dataObj != null) {
                                // 检查是否有停止服务标记
                                if (dataObj.optBoolean("stopService")) {
                                    AccountHelper.clearSession()
                                    complete(false, null)
                                } else {
                                    complete(true, null)
                                }
                            } else {
                                complete(true, null)
                            }
                        } catch (e: Exception) {
                            complete(true, null)
                        }
                    } else {
                        complete(true, null)
                    }
                } else {
                    complete(false, message ?: "Unknown error")
                }
            }
        }
        // The request is sent asynchronously, so login() returns before complete is called.
        SceneCenter.getInstance().sendInBackground(scene)
    }

    // ==================== 内部实现 ====================

    private fun isLoginStateValid(account: Account): Boolean {
        Log.d(TAG, "checkLoginStateIsValid")
        if (account.loginAccountType == 1) {
            return QQLoginHelper.isTicketValid(account.qqTicket)
        }
        if (account.loginAccountType == 2) {
            return !account.wxAuthCode.isNullOrEmpty()
        }
        return false
    }

    private fun isVersionChanged(): Boolean {
        // Any difference from the stored CURRENT_VERSION counts as changed, whether the version
        // went up or down.
        return SplashAdCache.getInstance().getInt("CURRENT_VERSION") != DeviceInfoHolder.getInstance().getVersionCode()
    }

    private fun markChatRoomOfflineMessages() {
        val allChatRoomShip = RoleFriendShipManager.getInstance().getAllChatRoomShip()
        if (allChatRoomShip != null) {
            for (ship in allChatRoomShip) {
                // One flag per chat-room role, keyed by f_roleId. A null list leaves all flags
                // untouched.
                SplashAdCache.getInstance().putBoolean("CHATROOM_OFFLINE_MESSAGE_" + ship.f_roleId, true)
            }
        }
    }

    /**
     * 离线登录 — 使用本地数据设置当前游戏和角色，并在后台补发登录请求
     *
     * @return 本地游戏角色设置是否成功
     */
    private fun doOfflineLogin(account: Account): Boolean {
        Log.d(TAG, "doOfflineLogin")
        StorageManager.getInstance().init()
        // Returning false here makes launch fall back to doNetLogin, and no background login is
        // started.
        if (!AccountMgr.setCurrentGameAndRole()) {
            Log.d(TAG, "setCurrentGameAndRole failed")
            return false
        }
        // A fresh PlatformAccountInfo is installed before the background login result arrives.
        AccountMgr.getInstance().setPlatformAccountInfo(PlatformAccountInfo())
        // The login result is only used on success. On failure the offline session stays in place
        // with no callback. Here init data is refreshed with false, while onLoginSuccess passes
        // true.
        ThreadPool.execute {
            login(account, autoLogin) { success, result ->
                if (success) {
                    ClientLongConnectionService.openConnection(AppContext.getInstance().getContext())
                    ComplexRoleManager.getInstance().updateInitDataFromNet(false)
                    if (GameManager.isNewCommon()) {
                        NewCommonRoleManager.getInstance().updateRoleList()
                    }
                }
            }
        }
        return true
    }

    private fun goToSelectGameActivity() {
        // For a gather game this returns without setting selectGamePending or starting any screen.
        if (GameManager.getInstance().isGatherGame(AccountMgr.getInstance().getCurrentGameId())) {
            return
        }
        MainApplication.startTime = 0L
        selectGamePending = true
        // Request code 1126 identifies the picker's result, which is expected to come back through
        // onSelectGameComplete.
        activity.startActivityForResult(Intent(activity, GameSelectActivity::class.java), 1126)
    }

    private fun onLaunchFailed() {
        Log.d(TAG, "onLaunchFailed")
        // This report is only sent from this method; exhausted token retries call failureCallback
        // directly without it.
        AccountStatisticsReporter.reportResultEvent20001(0, 0, "拉取初始化信息失败", null)
        failureCallback?.invoke()
    }

    /** 刷新微信 token，成功后回调 launchCallback，失败则重试 */
    private fun refreshWXToken(isLoginPageExist: Boolean, retryCount: Int) {
        val account = AccountHelper.getAccount()
        val wxRefreshToken = account.wxRefreshToken
        if (account.loginAccountType == 2) {
            // Sends the stored refresh token, or an empty string if it is null. The reply is then
            // read from the object keyed by that same old refresh token string.
            BaseRequester.request<JSONObject>("/user/refreshweixintoken", {
                put("refreshToken", wxRefreshToken ?: "")
            }, onSuccess = { response ->
                val tokenObj = response?.optJSONObject(wxRefreshToken)
                val refreshToken = tokenObj?.optString("refreshToken")
                val accessToken = tokenObj?.optString("accessToken")
                if (!refreshToken.isNullOrEmpty() && !accessToken.isNullOrEmpty()) {
                    // Both new tokens must be non-empty to be saved under the account's uin;
                    // otherwise the attempt counts as failed and is retried.
                    AccountHelper.saveWxToken(account.uin, accessToken, refreshToken)
                    launchCallback?.invoke(isLoginPageExist)
                } else {
                    retryRefreshWXToken(isLoginPageExist, retryCount)
                }
            }, onError = {
                retryRefreshWXToken(isLoginPageExist, retryCount)
            })
        }
    }

    /** 最多重试两次，仍失败则回调 failureCallback */
    private fun retryRefreshWXToken(isLoginPageExist: Boolean, retryCount: Int) {
        // Trace: attempt 0 fails, retry(0) calls attempt 1, retry(1) calls attempt 2, and retry(2)
        // fails the 2 < 2 test. That makes three requests in total before failureCallback runs.
        if (retryCount < 2) {
            refreshWXToken(isLoginPageExist, retryCount + 1)
        } else {
            failureCallback?.invoke()
        }
    }

    /** 拉取自身资料，首次登录时额外拉取游戏提醒 */
    private fun sendSelfContactRequest(context: Context, contact: AppContact?) {
        if (contact != null) {
            val scene = UserInfoScene(contact.f_userId)
            scene.setCallback { code, returnCode, message, data, responseBody ->
                if (!PermissionUtil.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                    Log.i("SplashActivity", "No permission skip")
                }
            }
            scene.doScene()
            // The flag defaults to true and is cleared before the fetch is sent, so a failed
            // reminder fetch is not retried on later launches.
            if (SplashAdCache.getInstance().getBoolean("firstLogin", true)) {
                SplashAdCache.getInstance().putBoolean("firstLogin", false)
                fetchGameClocks(context, contact.f_userId.toString())
            }
        }
    }

    /** 拉取游戏提醒列表并逐条设置本地提醒（服务端时间单位为秒） */
    private fun fetchGameClocks(context: Context, userId: String) {
        val scene: LegacyNetScene = GameClockScene(userId)
        scene.setCallback { code, returnCode, message, data, responseBody ->
            if (code == 0 && returnCode == 0) {
                val array = data?.optJSONArray("data")
                if (array != null) {
                    val length = array.length()
                    for (index in 0 until length) {
                        val item = array.optJSONObject(index)
                        if (item != null) {
                            val clockId = NumberUtil.optLong(item, "clockId")
                            val time = NumberUtil.optLong(item, "time")
                            val deadline = NumberUtil.optLong(item, "deadline")
                            val type = item.optInt("type")
                            val title = item.optString("title")
                            val content = item.optString("content")
                            val url = item.optString("url")
                            // The server sends times in seconds; for example, time 120 becomes
                            // 120000 ms, and the deadline is converted the same way.
                            val millis = 1000L
                            ReminderScheduler.scheduleReminder(
                                context, clockId, time * millis, deadline * millis,
                                type, title, content, url, false
                            )
                        }
                    }
                }
            }
        }
        SceneCenter.getInstance().sendInBackground(scene)
    }

}
