/*
 * Shows each game's authorization settings, lets the user choose who may see their game account
 * information and friend relations, and sends the choices to the server. onCreate reads the game
 * ids from the intent, sets up the list and buttons, then loads the current settings. The load
 * saves an encoded snapshot in preConfig and records in preRefuseAll whether everything was
 * already refused. The view holder edits the GameAuthorization items in gameList in place through
 * popup menus. Saving compares a fresh encoding with the snapshot: unchanged settings upload at
 * once, while changed ones first ask for confirmation and end in a logout.
 */
package com.tencent.gamehelper.ui.setting.gamedata

import android.app.Activity
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bili.MenuPopup
import bili.RequestResultListener
import bili.ProtocolRequest
import bili.WebViewLauncher

import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.R
import com.tencent.gamehelper.netscene.base.ProtocolRequest as BaseNetScene
import com.tencent.gamehelper.netscene.base.ProtocolResponse
import com.tencent.gamehelper.storage.RoleStorage
import com.tencent.gamehelper.ui.main.SetActivity
import com.tencent.gamehelper.view.CustomDialogFragment
import com.tencent.gamehelper.view.TGTToast

import org.json.JSONObject

class AuthorizationActivity : BaseActivity() {

    /**
     * Backs the adapter; it is replaced on each successful load and edited in place by the view
     * holder, so saving reads the user's current choices from here.
     */
    private val gameList = ArrayList<GameAuthorization>()
    /**
     * Passed unchanged to the authorization request; a blank value closes the screen.
     */
    private var gameIds = ""

    private lateinit var mGameRecyclerView: RecyclerView
    private lateinit var mBtnRefuseAll: View
    private lateinit var mBtnConfirm: View
    /**
     * Created with the activity; as an inner class it reads gameList directly, so no data has to
     * be handed to it.
     */
    private val adapter = GameAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authorization)


        title = "游戏信息授权"

        gameIds = intent.getStringExtra("gameIds") ?: ""
        TLog.d("AuthorizationActivity", "onCreate gameIds=$gameIds")
        // With no ids there is nothing to load, so the activity closes before any view is looked
        // up; the return stops the rest of onCreate from running after finish().
        if (gameIds.isBlank()) {
            finish()
            return
        }

        mGameRecyclerView = findViewById(R.id.game_list)
        mBtnRefuseAll = findViewById(R.id.btn_refuse_all)
        mBtnConfirm = findViewById(R.id.btn_confirm)

        mGameRecyclerView.layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(mGameRecyclerView.resources.getDrawable(R.drawable.divider_recycler_view,null))
        mGameRecyclerView.addItemDecoration(dividerItemDecoration)
        mGameRecyclerView.adapter = adapter

        //设置底部按钮颜色
        try {
            val color = Color.parseColor("#beb6a3")
            val drawable = mBtnRefuseAll.background
            // Every output RGB channel ignores the input and takes the parsed color's byte as a
            // constant, while alpha is copied; for #beb6a3 the offsets are 0xbe = 190, 0xb6 = 182
            // and 0xa3 = 163, so the background keeps its shape but is filled with one flat color.
            val filter = ColorMatrixColorFilter(floatArrayOf(
                0f, 0f, 0f, 0f, ( (color and 0xFF0000) shr 16 ).toFloat(),
                0f, 0f, 0f, 0f, ( (color and 0xFF00) shr 8 ).toFloat(),
                0f, 0f, 0f, 0f, ( (color and 0xFF) ).toFloat(),
                0f, 0f, 0f, 1f, 0f
            ))
            // Any failure here, such as a null background, is caught and leaves the button's
            // default look.
            drawable.colorFilter = filter
            mBtnRefuseAll.background = drawable
        } catch (e: Exception) {

        }

        mBtnRefuseAll.setOnClickListener {
            onRefuseAllClicked(it)
        }

        mBtnConfirm.setOnClickListener {
            onConfirmClicked(it)
        }

        // Runs last, after the adapter is attached, so the result appears as soon as
        // notifyDataSetChanged is called.
        loadAuthorizations()
    }

    private fun loadAuthorizations() {
        showProgress("加载中...")
        AuthorizationManager.requestGameAuthorizations(gameIds, object : AuthorizationManager.GameAuthListCallback {
            override fun onSuccess(result: List<GameAuthorization>) {
                hideProgress()
                gameList.clear()
                gameList.addAll(result)
                // Taken right after the load and before any edit, so saveAuthorization can tell
                // whether the user changed anything; passing true also folds every item into
                // preRefuseAll.
                preConfig = encodeAuthorizations(gameList, true)
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(error: String?) {
                hideProgress()
                // On failure the list keeps its previous contents and preConfig is not updated.
                TGTToast.showToast(this@AuthorizationActivity, error)
            }
        })
    }

    private fun onRefuseAllClicked(it: View) {
        saveAuthorization(true)
    }

    /**
     * Starts true and is only ANDed in encodeAuthorizations, so it stays true only if every loaded
     * item has both levels at AUTH_NOT_ALLOW; an empty list leaves it true.
     */
    private var preRefuseAll = true
    /**
     * Encoded settings as loaded; stays empty until a load succeeds.
     */
    private var preConfig = ""
    private fun onConfirmClicked(it: View) {
        saveAuthorization(false)
    }

    /**
     * Builds the request body as one object per game, keyed by the game id as text, and holding
     * "account" and "friend" levels.
     */
    private fun saveAuthorization(refuseAll: Boolean) {

        val dataJson = JSONObject()
        for (gameItem in gameList) {
            val keyJson = gameItem.gameId.toString()
            val valueJson = JSONObject()
            // Refusing all ignores the edited values and sends AUTH_NOT_ALLOW for both levels of
            // every game.
            if (refuseAll) {
                valueJson.put("account", GameAuthorization.AUTH_NOT_ALLOW)
                valueJson.put("friend", GameAuthorization.AUTH_NOT_ALLOW)
            } else {
                // An unset account level (0 or below) is sent as AUTH_EVERYBODY, matching how the
                // list shows AUTH_NONE.
                valueJson.put(
                    "account",
                    if (gameItem.accountAuthorization > 0) gameItem.accountAuthorization else GameAuthorization.AUTH_EVERYBODY
                )
                // An unset friendship level is sent as AUTH_MYSELF_ONLY, matching the list's label
                // for AUTH_NONE.
                valueJson.put(
                    "friend",
                    if (gameItem.friendshipAuthorization > 0) gameItem.friendshipAuthorization else GameAuthorization.AUTH_MYSELF_ONLY
                )
            }
            dataJson.put(keyJson, valueJson)
        }

        // Encoded with false so that preRefuseAll keeps describing the loaded state.
        val nowConfig = encodeAuthorizations(gameList, false)
        Log.d("CAN_TEST", "\npreConfig:$preConfig\nisPreRefuseAll:$preRefuseAll\nnowConfig:$nowConfig\nisNowRefuseAll:$refuseAll")

        // No relogin is needed when a normal save changes no encoded value, or when refusing all
        // while everything was already refused; both cases upload directly with no logout.
        if ((!refuseAll && preConfig == nowConfig) || (refuseAll && preRefuseAll)) {
            uploadAuthorization(dataJson, false)
            return
        }

        val confirmDialog = CustomDialogFragment()
        confirmDialog.setContent("游戏授权")
        confirmDialog.setRichContent(
            if (refuseAll) "你拒绝APP获取你的游戏信息，你的游戏相关信息不会在APP中展示，重新登录APP后才可生效。" else "您修改了APP获取您的游戏信息的权限，APP需要重新登录才能生效。"
        )
        confirmDialog.setCancelText("修改设置")
        confirmDialog.setConfirmText("重新登录")
        confirmDialog.setCancelable(false)
        // Only the confirm path uploads with the logout flag; the other button only closes the
        // dialog, leaving the edits in place.
        confirmDialog.setConfirmListener {
            confirmDialog.dismiss()
            uploadAuthorization(dataJson, true)
        }
        confirmDialog.show(supportFragmentManager, "auth_dialog")
    }

    /**
     * Encodes each item as id, underscore, account digit, friendship digit, comma; AUTH_NONE and
     * AUTH_MYSELF_ONLY for account both encode as AUTH_EVERYBODY, so game 5 with account 2 and
     * friend 0 gives "5_12,", the same as account 1 with friend 2.
     */
    private fun encodeAuthorizations(list: List<GameAuthorization>, updatePreRefuseAll: Boolean): String {
        val builder = StringBuilder()
        for (item in list) {
            builder.append(item.gameId).append("_")
                .append(if (item.accountAuthorization != GameAuthorization.AUTH_NONE && item.accountAuthorization != GameAuthorization.AUTH_MYSELF_ONLY) item.accountAuthorization else GameAuthorization.AUTH_EVERYBODY)
                .append(if (item.friendshipAuthorization != GameAuthorization.AUTH_NONE) item.friendshipAuthorization else GameAuthorization.AUTH_MYSELF_ONLY)
                .append(",")
            // Only the load passes true, so later saves never change preRefuseAll.
            if (updatePreRefuseAll)
                preRefuseAll = preRefuseAll && item.accountAuthorization == GameAuthorization.AUTH_NOT_ALLOW && item.friendshipAuthorization == GameAuthorization.AUTH_NOT_ALLOW
        }
        return builder.toString()
    }

    /**
     * Sends the settings to /user/setauth; when everybody is true, a successful reply also logs
     * the user out and deletes all stored roles.
     */
    private fun uploadAuthorization(dataJson: JSONObject, everybody: Boolean) {
        ProtocolRequest.RequestBuilder()
            .setUrl("/user/setauth")
            .addParam("data", dataJson.toString())
            .setListener(object : RequestResultListener {
                override fun onRequestSucessed(context: String?, req: BaseNetScene<*,*>?, rsp: ProtocolResponse?) {
                    Log.d("AuthorizationActivity", "$context onRequestSucessed...${rsp?.getData<Any>()}")
                    // Only a response whose data equals Boolean true counts as success; any other
                    // value or a null response shows the retry toast and keeps the screen open.
                    val result = rsp?.getData<Any>() == true
                    if (result) {
                        showToast("操作成功")

                        if (everybody) {
                            SetActivity.logout(this@AuthorizationActivity)
                            RoleStorage.getInstance().delAll()
                        }
                        // RESULT_OK is set only after a confirmed success, so the caller sees a
                        // cancelled result when the user leaves any other way.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showToast("操作失败，请重试")
                    }
                }
                override fun onRequestFailed(context: String?, req: BaseNetScene<*,*>?, rsp: ProtocolResponse?) {
                    Log.d("AuthorizationActivity", "$context onRequestFailed...${rsp?.errorCode}")
                    // The server's error message is shown as is, and the screen stays open for
                    // another try.
                    showToast(rsp?.errorMsg)
                }
            }).build().doScene()
    }

    inner class GameAdapter : RecyclerView.Adapter<GameAuthViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameAuthViewHolder {
            val itemView = layoutInflater.inflate(R.layout.item_authorization, parent, false)
            return GameAuthViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return gameList.size
        }

        override fun onBindViewHolder(holder: GameAuthViewHolder, position: Int) {
            // getOrNull skips the bind if the position is past the end of gameList.
            gameList.getOrNull(position)?.let {
                holder.bind(it)
            }
        }
    }

    inner class GameAuthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val gameNameView: TextView = itemView.findViewById(R.id.game_name)
        private val accountAuthDesView: TextView = itemView.findViewById(R.id.account_authorization_des)
        private val friendshipAuthDesView: TextView = itemView.findViewById(R.id.friendship_authorization_des)

        private val accountAuthSceneView: TextView = itemView.findViewById(R.id.btn_account_authorization_scene)

        private val friendshipAuthView: TextView = itemView.findViewById(R.id.btn_friendship_authorization)
        private val accountAuthView: TextView = itemView.findViewById(R.id.btn_account_authorization)

        /**
         * Writes the item's labels and states into the views and rebinds the click listeners, so
         * recycled holders always act on the item they now show.
         */
        fun bind(gameItem: GameAuthorization) {
            gameNameView.text = gameItem.gameName
            accountAuthDesView.text = gameItem.accountAuthDes
            friendshipAuthDesView.text = gameItem.friendshipAuthDes

            accountAuthSceneView.visibility = if (gameItem.accountAuthScene.isNotBlank()) View.VISIBLE else View.GONE

            // 设置展示授权状态
            accountAuthView.text = when (gameItem.accountAuthorization) {
                // An unset level is labeled as visible to everybody, which is how saving treats
                // it.
                GameAuthorization.AUTH_EVERYBODY, GameAuthorization.AUTH_NONE -> "所有人可见"
                GameAuthorization.AUTH_MYSELF_ONLY -> "仅自己可见"
                else -> "不允许"
            }

            // Refusing account access forces the friendship level to AUTH_NOT_ALLOW on the item
            // itself and disables its button; switching the account back later enables the button
            // but leaves the friendship level at AUTH_NOT_ALLOW until the user changes it.
            if (gameItem.accountAuthorization == GameAuthorization.AUTH_NOT_ALLOW) {
                friendshipAuthView.isEnabled = false
                gameItem.friendshipAuthorization = GameAuthorization.AUTH_NOT_ALLOW
                friendshipAuthView.setTextColor(this@AuthorizationActivity.resources.getColor(R.color.common_disable_text))
            } else {
                friendshipAuthView.isEnabled = true
                friendshipAuthView.setTextColor(this@AuthorizationActivity.resources.getColor(R.color.common_text))
            }
            // An unset friendship level is labeled as visible only to the user; every other value,
            // including AUTH_EVERYBODY, is labeled as not allowed.
            friendshipAuthView.text = when (gameItem.friendshipAuthorization) {
                GameAuthorization.AUTH_MYSELF_ONLY, GameAuthorization.AUTH_NONE -> "仅自己可见"
                else -> "不允许"
            }

            accountAuthSceneView.setOnClickListener { onAccountSceneClicked(gameItem, it) }
            accountAuthView.setOnClickListener { onAccountAuthClicked(this@AuthorizationActivity, gameItem, this, it) }
            friendshipAuthView.setOnClickListener { onFriendshipAuthClicked(this@AuthorizationActivity, gameItem, this, it) }

        }

        private fun onAccountSceneClicked(gameItem: GameAuthorization, it: View) {
            WebViewLauncher.openUrl(it.context, gameItem.accountAuthScene)
        }

        /**
         * Offers the three account levels; disableCancel turns off the menu's cancel option, and a
         * choice writes the item and rebinds.
         */
        private fun onAccountAuthClicked(activity: AuthorizationActivity, gameItem: GameAuthorization, viewHolder: GameAuthViewHolder, it: View) {
            val menu = MenuPopup(activity)
            menu.addItem(GameAuthorization.AUTH_EVERYBODY, "所有人可见") { setAccountEveryone(gameItem, viewHolder, it) }
            menu.addItem(GameAuthorization.AUTH_MYSELF_ONLY, "仅自己可见") { setAccountSelfOnly(gameItem, viewHolder, it) }
            menu.addItem(GameAuthorization.AUTH_NOT_ALLOW, "不允许") { setAccountNotAllow(gameItem, viewHolder, it) }
            menu.disableCancel()
            menu.show()
        }

        /**
         * Each setter changes the shared item and rebinds only this holder, which refreshes its
         * labels and reapplies the friendship lock without notifying the adapter.
         */
        private fun setAccountEveryone(gameItem: GameAuthorization, viewHolder: GameAuthViewHolder, it: MenuPopup.MenuItem2) {
            gameItem.accountAuthorization = GameAuthorization.AUTH_EVERYBODY
            viewHolder.bind(gameItem)
        }
        private fun setAccountSelfOnly(gameItem: GameAuthorization, viewHolder: GameAuthViewHolder, it: MenuPopup.MenuItem2) {
            gameItem.accountAuthorization = GameAuthorization.AUTH_MYSELF_ONLY
            viewHolder.bind(gameItem)
        }
        private fun setAccountNotAllow(gameItem: GameAuthorization, viewHolder: GameAuthViewHolder, it: MenuPopup.MenuItem2) {
            gameItem.accountAuthorization = GameAuthorization.AUTH_NOT_ALLOW
            viewHolder.bind(gameItem)
        }

        /**
         * The friendship menu has no everybody option, so this path can only set AUTH_MYSELF_ONLY
         * or AUTH_NOT_ALLOW.
         */
        private fun onFriendshipAuthClicked(activity: AuthorizationActivity, gameItem: GameAuthorization, viewHolder: GameAuthViewHolder, it: View) {
            val menu = MenuPopup(activity)
            menu.addItem(GameAuthorization.AUTH_MYSELF_ONLY, "仅自己可见") { setFriendSelfOnly(gameItem, viewHolder, it) }
            menu.addItem(GameAuthorization.AUTH_NOT_ALLOW, "不允许") { setFriendNotAllow(gameItem, viewHolder, it) }
            menu.disableCancel()
            menu.show()
        }
        private fun setFriendSelfOnly(gameItem: GameAuthorization, viewHolder: GameAuthViewHolder, it: MenuPopup.MenuItem2) {
            gameItem.friendshipAuthorization = GameAuthorization.AUTH_MYSELF_ONLY
            viewHolder.bind(gameItem)
        }
        private fun setFriendNotAllow(gameItem: GameAuthorization, viewHolder: GameAuthViewHolder, it: MenuPopup.MenuItem2) {
            gameItem.friendshipAuthorization = GameAuthorization.AUTH_NOT_ALLOW
            viewHolder.bind(gameItem)
        }

    }
}
