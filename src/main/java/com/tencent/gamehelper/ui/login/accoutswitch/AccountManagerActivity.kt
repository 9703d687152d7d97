/*
 * Shows the account management screen, which lists the current account with its chosen role, the
 * other saved accounts and a row for adding an account, and lets the user switch, delete or add
 * accounts. The list is built by rebuilding the items list in place and then notifying the
 * adapter. The view holders reach back into the activity by casting their context and call
 * doChangeAccount, removeAccount or addAccount. A LaunchManager performs the logins. Its
 * completion callback, its failure callback and activity results feed back into a list refresh,
 * hiding the progress indicator and posting account-switch events.
 */
package com.tencent.gamehelper.ui.login.accoutswitch

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import bili.Analytics
import bili.AccountHelper
import bili.ImageLoadHelper
import bili.UiThreadExecutor
import bili.MenuItem
import bili.MenuItemListener
import bili.BroadcastEventHandle
import bili.DelayedTask
import bili.DrawableIds3
import bili.EventCenter
import bili.LayoutIds
import bili.LoginStateManager
import bili.ViewIds3

import com.tencent.base.dialog.CommonBottomDialog
import com.tencent.base.ui.BaseViewTypeAdapter2
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.account.Account
import com.tencent.gamehelper.databinding.AccountSwitchActivityBinding
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.model.Role
import com.tencent.gamehelper.ui.account.AccountManageActivity2
import com.tencent.gamehelper.ui.login.LaunchManager
import com.tencent.gamehelper.view.CustomDialogFragment
import com.tencent.gamehelper.view.TGTToast
import com.tencent.settings.teenmode.TeenModeManager
import com.tencent.settings.teenmode.activity.CloseTeenModeDialogFragment

import org.json.JSONArray

private const val TAG = "AccountManagerATAG"

/**
 * 账号管理页面
 */
class AccountManagerActivity : BaseActivity() {

    companion object Launcher {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AccountManagerActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Created in onCreate before the first refresh, because refreshAccountData calls
     * adapter.notifyDataSetChanged.
     */
    private lateinit var binding: AccountSwitchActivityBinding
    private lateinit var adapter: AccountsAdapter
    private lateinit var launcherManager: LaunchManager
    /**
     * Reassigned on every refreshAccountData, so it holds the account that was current at the last
     * refresh, which is also the one released in onChangeLoginSuccess.
     */
    private lateinit var currentAccount: Account
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private val items = mutableListOf<AccountItem>()

    /**
     * Chooses among three view holders by the type stored in each AccountItem, using the constants
     * in its companion.
     */
    class AccountsAdapter(context: AccountManagerActivity, data: MutableList<AccountItem>) :
        BaseViewTypeAdapter2<AccountItem>(context, data) {

        init {
            registerViewType(TYPE_TITLE, TitleViewHolder::class.java)
            registerViewType(TYPE_ACCOUNT, AccountViewHolder::class.java)
            registerViewType(TYPE_FOOTER, FooterViewHolder::class.java)
        }

        override fun getItemViewType(position: Int): Int {
            return getItem(position).type
        }

        // Binds one saved account row. A tap switches to that account, and a long press offers
        // deletion of an account that is not the current one.
        class AccountViewHolder : BaseViewTypeAdapter2.ItemHolder<AccountItem>() {

            override fun onInit() {
                super.onInit()
                inflateLayout(LayoutIds.account_item_account)
                // 切换到角色管理页面
                findViewById<LinearLayout>(ViewIds3.account_role).setOnClickListener {
                    AccountManageActivity2.launch(context, AccountMgr.getInstance().currentSubGameId)
                    val extra = mutableMapOf<String, String>()
                    Analytics.reportEvent(context, "90006", "400", extra)
                }

            }

            @SuppressLint("SetTextI18n")
            override fun onBind(position: Int, data: AccountItem?) {
                if (data == null) return
                val account: Account = data.account ?: return
                ImageLoadHelper.loadWithPlaceholder(account.avatar, findViewById<ImageView>(ViewIds3.user_icon), DrawableIds3.account_theme_avatar_default)

                val nicknameTv = findViewById<TextView>(ViewIds3.account_nickname)
                // Names shorter than 14 characters show in full. Any longer name keeps its first
                // 14 characters plus "...", so a 20-character name shows 14 characters and "...",
                // and a name of exactly 14 shows in full followed by "...".
                val showName = if (account.userName!!.length < 14)  account.userName
                              else account.userName?.substring(0, 14) +"..."
                nicknameTv.text = showName
                // Only the values 1 and 2 set a login-type label, and any other value leaves the
                // text view untouched.
                when (account.loginAccountType) {
                    1 -> {
                        findViewById<TextView>(ViewIds3.account_type_tv).text =  "(QQ登录)"
                    }
                    2 -> {
                        findViewById<TextView>(ViewIds3.account_type_tv).text =  "(微信登录)"
                    }
                }

                findViewById<TextView>(ViewIds3.account_uid).text = "助手Id"+": "+"${account.userId}"

                // The checked icon marks the current account, and every other row gets the
                // unchecked icon.
                if (data.isCurrent) {
                    //当前选中
                    findViewById<ImageView>(ViewIds3.account_select_icon).setImageResource(DrawableIds3.account_theme_checked)
                } else {
                    findViewById<ImageView>(ViewIds3.account_select_icon).setImageResource(DrawableIds3.account_theme_check)
                }

                // The role block needs both conditions, because refreshAccountData only attaches a
                // role to the current account.
                if (data.isCurrent && data.role != null) {
                    val role = data.role!!
                    findViewById<LinearLayout>(ViewIds3.account_role).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds3.role_nickname).text = role.f_roleName
                    findViewById<TextView>(ViewIds3.role_area_tv).text = buildRoleText(role)
                    findViewById<TextView>(ViewIds3.role_count_tv).text = "共${data.roleCount}"+"个角色"

                    // The main-role marker goes in the end (right) drawable slot, and passing 0
                    // clears it for a role that is not the main one.
                    findViewById<TextView>(ViewIds3.role_nickname).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        if (role.f_isMainRole) DrawableIds3.account_role_main else 0, 0
                    )
                } else {
                    findViewById<LinearLayout>(ViewIds3.account_role).visibility = View.GONE
                }
            }

            //构造角色签名，多个签名以" | "分隔符分隔
            private fun buildRoleText(role: Role): String {
                // Empty entries are skipped and " | " goes only between non-empty entries,
                // so ["A","B","C"] becomes "A | B | C".
                val roleTextJson = JSONArray(role.f_roleText)
                // The JSONArray constructor throws JSONException on text that is not a JSON array,
                // and that exception is not caught here.
                val text = StringBuffer()
                roleTextJson.let { jsons ->
                    if (jsons.length() > 0) {
                        for (i in 0 until jsons.length()) {
                            val roleTextTemp = jsons.optString(i)
                            if (!TextUtils.isEmpty(roleTextTemp)) {
                                if (text.isNotEmpty())
                                    text.append(" | ")
                                text.append(roleTextTemp)
                            }
                        }
                    }
                }

                return text.toString()
            }

            /**
             * When teen mode is enabled, the close-teen-mode dialog is shown instead of switching,
             * and the switch is not resumed afterwards.
             */
            override fun onItemClick(position: Int, data: AccountItem) {
                super.onItemClick(position, data)

                // 点击账号信息切换到另外的账号;如果当前就是此账号则不作切换
                if (!data.isCurrent && data.account != null) {
                    //进入成长模式，先弹出退出成长模式的弹窗
                    if (TeenModeManager.getInstance().loadTeenModeConfig().isEnabled()) {
                        (context as? BaseActivity)?.let {
                            CloseTeenModeDialogFragment.show(it)
                        }
                        return
                    }
                    (context as? AccountManagerActivity)?.doChangeAccount(data.account!!)
                }
            }

            /**
             * Returns true only when the delete menu was shown, which marks the long press as
             * consumed. Removal happens only after the user also confirms the second dialog.
             */
            override fun onItemLongClick(position: Int, data: AccountItem): Boolean {
                if (!data.isCurrent && data.account != null) {
                    CommonBottomDialog.show(
                        context as Activity,
                        MenuItem("删除", null, "#FF0000", object : MenuItemListener {
                            override fun handleAction(v: View, item: MenuItem) {
                                CustomDialogFragment.showConfirmDialog(context, "确认删除该账户吗?") {
                                    (context as? AccountManagerActivity)?.removeAccount(data.account!!)
                                }
                            }
                        })
                    )
                    return true
                }
                return false
            }
        }

        // The last row of the list. Tapping it starts adding a new account, unless teen mode is
        // enabled, in which case the close-teen-mode dialog is shown.
        class FooterViewHolder : BaseViewTypeAdapter2.ItemHolder<AccountItem>() {

            override fun onInit() {
                super.onInit()
                inflateLayout(LayoutIds.account_item_footer)
            }

            override fun onItemClick(position: Int, data: AccountItem?) {
                if (TeenModeManager.getInstance().loadTeenModeConfig().isEnabled()) {
                    CloseTeenModeDialogFragment.show(context as BaseActivity)
                } else {
                    (context as? AccountManagerActivity)?.addAccount()
                }
            }
        }

        // Shows the section heading carried in AccountItem.title.
        class TitleViewHolder : BaseViewTypeAdapter2.ItemHolder<AccountItem>() {

            override fun onInit() {
                super.onInit()
                inflateLayout(LayoutIds.account_item_title)
            }

            override fun onBind(position: Int, data: AccountItem?) {
                findViewById<TextView>(ViewIds3.account_title)?.text = data?.title
            }
        }

        // These values must match the type stored in each AccountItem, because getItemViewType
        // returns that field directly.
        companion object {
            const val TYPE_TITLE = 0
            const val TYPE_ACCOUNT = 1
            const val TYPE_FOOTER = 2
        }
    }

    /**
     * The default type is 0, which is TYPE_TITLE, so AccountItem(title = ...) becomes a heading
     * row without naming a type.
     */
    class AccountItem(
        var type: Int = 0,
        var title: String? = null,
        var account: Account? = null,
        var isCurrent: Boolean = false,
        var role: Role? = null,
        var roleCount: Int = 0
    )

    /**
     * The adapter is attached before refreshAccountData runs, because the refresh notifies the
     * adapter. The LaunchManager callbacks are installed afterwards, because they call
     * refreshAccountData in turn.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AccountSwitchActivityBinding.inflate(layoutInflater)

        title = "账号管理"
        setContentView(binding.root)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AccountsAdapter(this, items)
        binding.recyclerView.adapter = adapter
        refreshAccountData()
        launcherManager = LaunchManager(this, true)
        /**
         * Runs when a launch completes. It clears the role caches before refreshing so the rebuilt
         * list reads roles for the newly current account.
         */
        launcherManager.launchCallback = { ignoreSelectArea: Boolean ->
            Log.d(TAG,"onLaunchCompleteCallback ignoreSelectArea: $ignoreSelectArea")
            RoleManager.clearLastUsedRoleCache()
            RoleManager.getInstance().clearCache()
            // 刷新列表
            refreshAccountData()
            hideProgressDelayed()
            EventCenter.getInstance().postEvent(EventId.ON_PLATFORM_ACCOUNT_SWITCH)
        }
        /**
         * On failure the login screen is opened again, and the progress indicator is hidden as on
         * success.
         */
        launcherManager.failureCallback = {
            Log.d(TAG, "onLaunchFailedCallback")
            // 重置入口页面
            startLogin()
            hideProgressDelayed()
        }
        registerBroadcastEvents()
        val extra = mutableMapOf<String, String>()
        Analytics.reportEvent(this, "90004", "400", extra)
    }

    //刷新当前所有账号数据
    private fun refreshAccountData() {
        // With a current account and two others, the list becomes: heading, current account,
        // "其他账号" heading, two account rows, footer, for six rows in total. When the current uin is
        // empty, the current-account row is skipped but its heading stays.
        Log.d(TAG, "refreshAccountData")
        this.items.clear()
        //将主当前账号放到最前边
        this.items.add(AccountItem(title="当前登录账号"))
        currentAccount = AccountHelper.getCurrentAccount()
        // 获取当前选中账号的当前选中分区角色信息
        if (currentAccount.uin.isNotEmpty()) {
            val gameId = AccountMgr.getInstance().currentSubGameId
            val roles =  RoleManager.getInstance().getRoleByGameIdAndUin(gameId, currentAccount.uin)
            Log.d(TAG, "currentAccountRoles" + " gameId:" + gameId + " uin:" + currentAccount.uin + " roles:" + roles + ", allRoles:" + RoleManager.getInstance().getAllRole())
            // Prefers the main role. Otherwise it takes the first role, and with no roles both
            // role and count stay empty.
            val role = roles?.firstOrNull { it.f_isMainRole } ?: roles?.firstOrNull()
            val roleCount = roles?.size ?: 0
            items.add(AccountItem(type = AccountsAdapter.TYPE_ACCOUNT, account = currentAccount, isCurrent = true, role = role, roleCount = roleCount))
        }
        // Excludes every saved account whose uin matches the current one, so the current account
        // never appears twice.
        val historyAccounts = AccountHelper.getAccounts()?.filter { it?.uin != currentAccount.uin }?.map {AccountItem(type = AccountsAdapter.TYPE_ACCOUNT, account = it) }
        if (!historyAccounts.isNullOrEmpty()) {
            //历史登录
            this.items.add(AccountItem(title="其他账号"))
            this.items.addAll(historyAccounts)
        }

        // 添加新账号
        this.items.add(AccountItem(type = AccountsAdapter.TYPE_FOOTER))

        adapter.notifyDataSetChanged()
    }

    // 注册相关广播事件
    private fun registerBroadcastEvents() {
        // Refreshes the list when a main-role change or a role add, modify or delete event
        // arrives.
        BroadcastEventHandle(this).registerEvents(
            EventId.ON_MAIN_ROLE_CHANGE,
            EventId.ON_STG_ROLE_ADD,
            EventId.ON_STG_ROLE_MOD,
            EventId.ON_STG_ROLE_DEL
        ).setOnEventHandler { event ->
            Log.d(TAG, "onEvent:$event")
            // Only EnumEvent instances trigger the refresh, which is scheduled 1000 ms later
            // rather than run inside the handler.
            if (event is BroadcastEventHandle.EnumEvent) {
                // 角色有变化则刷新账号列表
                DelayedTask.schedule("refreshAccountData", 1000L) { refreshAccountData() }
            }
        }
    }

    override fun onPlatformAccountSwitch() {

    }

    override fun onPlatformAccountSwitchLogin() {

    }

    private fun startLogin() {
        //  启动登录界面
        launcherManager.goLoginActivity()
    }

    //隐藏进度条，稍作延时
    private fun hideProgressDelayed() {
        Log.d(TAG, "hideProgress")
        // The progress is hidden 200 ms later through the UiThreadExecutor handler rather than
        // immediately.
        UiThreadExecutor.getHandler().postDelayed({
            // hideProgress runs on the handler's thread after the delay, even though the caller
            // may be a login callback.
            hideProgress()
        }, 200)
    }


    // 移除账号
    private fun removeAccount(acc: Account) {
        // 删除对应账号
        AccountHelper.removeAccount(acc.uin)
        refreshAccountData()
    }

    //添加新账号,启动登录界面
    private fun addAccount() {
        // Passes extraFlag = true, unlike startLogin, which calls goLoginActivity with its
        // defaults.
        launcherManager.goLoginActivity(extraFlag = true)
        val extra = mutableMapOf<String, String>()
        Analytics.reportEvent(this, "90007", "400", extra)
    }

    //切换到另外账号
    private fun doChangeAccount(newAccount: Account) {
        Log.d(TAG, "---------------------------------- doChangeAccount ----------------------------------")
        Log.d(TAG, "orgAccount:" + currentAccount.uin + " doChangeAccount:" + newAccount.uin)
        showProgress(null)
        launcherManager.login(newAccount, true) { isSuc, msg ->
            Log.d(TAG, "doLoginInner Complete newAccount:"+AccountHelper.getCurrentAccount().uin+" doChangeAccount:"+newAccount.uin+" isSuc:" + isSuc + ", msg:" + msg)
            if (isSuc) {
                onChangeLoginSuccess()
            } else {
                //切换失败需要重新启动登录界面
                val loginType = if (newAccount.loginAccountType == 1) 9 else -1
                launcherManager.goLoginActivity(loginType, newAccount.qqTicket?.openId, true)
                hideProgressDelayed()
                TGTToast.showToast(this, msg)
            }
        }
        val extra = mutableMapOf<String, String>()
        Analytics.reportEvent(this, "90005", "400", extra)
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled login leaves the screen as it was.
     */
    private fun onLoginResult(result: Int) {
        if (result == RESULT_OK) {
            onChangeLoginSuccess()
        }
    }

    private fun onChangeLoginSuccess() {
        Log.d(TAG, "onChangeLoginSuc")
        // Releases the resources of the account recorded at the last refresh, before the switch
        // event is posted and the LaunchManager continues.
        LoginStateManager.releaseLoginResource(this, currentAccount)
        // 发送账号切换事件
        EventCenter.getInstance().postEvent(EventId.ON_PLATFORM_ACCOUNT_SWITCH_LOGIN)
        launcherManager.onLoginSuccess()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1126 reports the game-select result to the LaunchManager, while 1127, 1128 and 1129 are all
        // handled as a switch-login result.
        when(requestCode) {
            1126 -> {
                val loginSuccess = resultCode == Activity.RESULT_OK
                launcherManager.onSelectGameComplete(loginSuccess)
            }
            1127 -> onLoginResult(resultCode)
            1128 -> onLoginResult(resultCode)
            1129 -> onLoginResult(resultCode)
        }
        // The base class still receives every result after the request codes above have been
        // handled.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
