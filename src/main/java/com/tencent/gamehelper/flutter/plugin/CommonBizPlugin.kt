package com.tencent.gamehelper.flutter.plugin

import android.content.Context
import bili.AddBlacklistRequest
import bili.AddCommentScene
import bili.AddFriendScene
import bili.CircleAdminBanRequest
import bili.DeleteCommentRequest
import bili.EventCenter
import bili.GameToolsManager
import bili.JsonUtil
import bili.MmkvPrefs
import bili.PostInfoCommentScene
import bili.SceneCenter
import bili.NetworkUtil2

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.CircleManager
import com.tencent.gamehelper.manager.FeedRightManager
import com.tencent.gamehelper.storage.RemindMsgStorage
import com.tencent.gamehelper.ui.moment.model.CommentItem
import com.tencent.gamehelper.ui.moment2.comment.UserInfo
import com.tencent.native_channel.ChannelHandler
import com.tencent.native_channel.ChannelHandler.CallContext

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * 通用业务插件
 * 负责处理社区/帖子/管理权限相关的业务方法
 *
 * 方法清单：
 *
 * 【用户与社交】
 * @rpc-method addFriend - 关注用户，params: { userId, fromType, fromId }
 * @rpc-method delMomentComment - 删除评论，params: { momentId, commentId, gameId, rootCommentId }
 * @rpc-method addMomentComment - 发表评论，params: { momentId, content, links, rootCommentId, replyComment, isThirdReply, gameId }
 * @rpc-method blockUser - 拉黑用户，params: { userId }
 *
 * 【权限查询】
 * @rpc-method isMomentAdmin - 是否拥有动态超级管理员权限，params: {}
 * @rpc-method shouldReportDetailInfov2 - 是否需要上报信息详情，params: {}
 * @rpc-method isCircleAdmin - 是否圈子管理员，params: { momentId, cleId }
 *
 * 【工具方法】
 * @rpc-method getCommentParamWitText - 获取带文本的评论参数，params: { iInfoId, text }
 * @rpc-method isContainsTeamCode - 判断文本是否包含组队码，params: { content }
 * @rpc-method getTeamCode - 获取文本中的组队码，params: { content }
 *
 * 【管理操作】
 * @rpc-method circleAdminBanUser - 圈子管理员封禁用户，params: { friendUserId, momentId, cleId, gameId, type }
 * @rpc-method markAllRemindTypeMsgRead - 标记所有提醒类型消息已读，params: { remindTypes }
 */
class CommonBizPlugin : ChannelHandler() {

    /**
     * Resolved on every access. It prefers the foreground activity and falls back to the
     * GameToolsManager context when no activity is current.
     */
    private val context: Context
        get() = BaseActivity.getCurrentActivity() ?: GameToolsManager.getInstance().context

    override fun onRegisterMethodCallHandler() {
        registerSyncMethods()
        registerAsyncMethods()
    }

    /**
     * In these handlers the last expression of each block is the value returned to the caller.
     */
    private fun registerSyncMethods() {

        // @rpc-method markAllRemindTypeMsgRead
        // @rpc-desc 标记所有提醒类型的消息为已读
        // @rpc-params { remindTypes: string[] } 提醒类型列表
        // @rpc-return void
        registerSyncMethodHandler("markAllRemindTypeMsgRead") {
            // 读取 remindTypes 参数，缺省时按空列表处理
            val remindTypesList = getArgument<ArrayList<String>>("remindTypes")

            // A missing remindTypes argument becomes an empty array, so the vararg call below
            // still receives a non-null array.
            val remindTypes = if (remindTypesList != null) {
                remindTypesList.toTypedArray()
            } else {
                val emptyArray: Array<String> = emptyArray()
                emptyArray
            }

            RemindMsgStorage.getInstance().markAllRemindTypeMsgRead(*remindTypes)
        }

        // @rpc-method isMomentAdmin
        // @rpc-desc 当前用户是否拥有动态超级管理员权限
        // @rpc-params {} 无参数
        // @rpc-return boolean
        registerSyncMethodHandler("isMomentAdmin") {
            val myselfUserId = AccountMgr.getInstance().myselfUserId
            val feedRightBean = FeedRightManager.getInstance().getFeedRightBean(myselfUserId)
            feedRightBean?.hasMomentSuperAdminRight() == true
        }

        // @rpc-method shouldReportDetailInfov2
        // @rpc-desc 是否需要上报信息详情
        // @rpc-params {} 无参数
        // @rpc-return boolean
        registerSyncMethodHandler("shouldReportDetailInfov2") {
            MmkvPrefs.getDefault().getBoolean("IS_NEED_REPORT_INFO")
        }

        // @rpc-method isCircleAdmin
        // @rpc-desc 是否圈子管理员
        // @rpc-params { momentId: number, cleId: number } 动态ID和圈子ID
        // @rpc-return boolean
        registerSyncMethodHandler("isCircleAdmin") {
            getLong("momentId")
            val cleId = getLong("cleId")
            val parentCircle = CircleManager.getInstance().getCirclesByCircleId(cleId)
            // A circle that is not found counts as "not admin". Only an f_adminLevel above 0
            // grants admin.
            parentCircle != null && parentCircle.f_adminLevel > 0
        }

        // @rpc-method getCommentParamWitText
        // @rpc-desc 获取带文本的评论参数
        // @rpc-params { iInfoId: number, text: string } 信息ID和文本
        // @rpc-return object 评论参数对象
        registerSyncMethodHandler("getCommentParamWitText") {
            val iInfoId = getLong("iInfoId")
            val text = getArgument<String>("text")
            val params = HashMap<String, Any?>()
            // params is filled in place by fillRequestParams and then returned as the result map.
            PostInfoCommentScene.fillRequestParams(iInfoId, 0L, text, params)
            params
        }

        // @rpc-method isContainsTeamCode
        // @rpc-desc 判断文本是否包含组队码
        // @rpc-params { content: string } 文本内容
        // @rpc-return boolean 是否包含组队码
        registerSyncMethodHandler("isContainsTeamCode") {
            val content = getArgument<String>("content")
            NetworkUtil2.matchesRule(content)
        }

        // @rpc-method getTeamCode
        // @rpc-desc 获取文本中的组队码
        // @rpc-params { content: string } 文本内容
        // @rpc-return 组队码
        registerSyncMethodHandler("getTeamCode") {
            val content = getArgument<String>("content")
            NetworkUtil2.extractMatches(content)
        }
    }

    /**
     * These handlers return nothing directly. The reply is sent later, from the scene callback,
     * once the background request finishes.
     */
    private fun registerAsyncMethods() {

        // @rpc-method addFriend
        // @rpc-desc 关注用户
        // @rpc-params { userId: number, fromType: number, fromId: number } 用户ID、来源类型、来源ID
        // @rpc-return object { code: number, msg: string }
        registerAsyncMethodHandler("addFriend") {
            val userId = getLong("userId")
            val fromType = getInt("fromType")
            val fromId = getLong("fromId")
            // AddFriendScene takes the user id as a string, so the Long is converted here.
            val scene = AddFriendScene(userId.toString(), fromType, fromId)
            scene.setCallback { errType, errCode, errMsg, _, _ ->
                onFollowResult(userId, this@registerAsyncMethodHandler, errType, errCode, errMsg)
            }
            SceneCenter.getInstance().sendInBackground(scene)
        }

        // @rpc-method delMomentComment
        // @rpc-desc 删除动态评论
        // @rpc-params { momentId: number, commentId: number, gameId: number, rootCommentId: number } 动态ID、评论ID、游戏ID、根评论ID
        // @rpc-return object { code: number, msg: string }
        registerAsyncMethodHandler("delMomentComment") {
            val momentId = getLong("momentId")
            val commentId = getLong("commentId")
            val gameId = getInt("gameId")
            val rootCommentId = getLong("rootCommentId")
            val myselfUserId = AccountMgr.getInstance().myselfUserId
            val scene = DeleteCommentRequest(gameId, myselfUserId, momentId, commentId, rootCommentId)
            scene.setCallback { errType, errCode, errMsg, _, _ ->
                onDeleteFinishRes(this@registerAsyncMethodHandler, errType, errCode, errMsg)
            }
            SceneCenter.getInstance().sendInBackground(scene)
        }

        // @rpc-method addMomentComment
        // @rpc-desc 发表动态评论
        // @rpc-params { momentId, content, links, rootCommentId, replyComment, isThirdReply, gameId } 评论参数
        // @rpc-return 成功 { code: number, commentId: number, data: object }，失败 { code: number, msg: string }
        registerAsyncMethodHandler("addMomentComment") {
            val momentId = getLong("momentId")
            val content = getArgument<String>("content")
            val links = getArgument<String>("links")
            val rootCommentId = getLong("rootCommentId")
            val replyComment = getArgument<String>("replyComment")
            val isThirdReply = getBoolean("isThirdReply")
            val gameId = getInt("gameId")
            val commentItem = CommentItem()
            commentItem.feedId = momentId
            commentItem.gameId = gameId
            commentItem.user = UserInfo.createMyUserInfo()
            // replyComment arrives as a JSON string. If parsing fails, the error is only logged
            // and the comment is sent without reply fields.
            if (replyComment != null) {
                var replyCommentItem: CommentItem? = null
                try {
                    replyCommentItem = CommentItem.initFromJson(JSONObject(replyComment))
                } catch (e: JSONException) {
                    TLog.d("TAG", "" + e.message)
                }
                if (replyCommentItem != null) {
                    commentItem.replyCommentId = replyCommentItem.commentId
                    // The new item's commentId is set to the id of the comment being replied to.
                    commentItem.commentId = commentItem.replyCommentId
                    // The reply target user is attached only for third-level replies.
                    if (isThirdReply) {
                        commentItem.replyUser = replyCommentItem.user
                    }
                }
            }
            // rootCommentId is set whether or not replyComment parsed.
            commentItem.rootCommentId = rootCommentId
            // Local display text for the time. It is shown until the server data replaces it.
            commentItem.timeDesc = "刚刚"
            commentItem.text = content
            commentItem.links = links
            val addCommentScene = AddCommentScene(commentItem, gameId.toLong(), momentId)
            addCommentScene.setCallback { errType, errCode, errMsg, response, _ ->
                onAddMomentComment(this@registerAsyncMethodHandler, errType, errCode, errMsg, response)
            }
            SceneCenter.getInstance().sendInBackground(addCommentScene)
        }

        // @rpc-method blockUser
        // @rpc-desc 拉黑用户
        // @rpc-params { userId: number } 用户ID
        // @rpc-return object { code: number, msg: string }
        registerAsyncMethodHandler("blockUser") {
            val userId = getLong("userId")
            val blacklistScene = AddBlacklistRequest(userId)
            blacklistScene.setCallback { errType, errCode, errMsg, _, _ ->
                sendBlockCallback(this@registerAsyncMethodHandler, errType, errCode, errMsg)
            }
            SceneCenter.getInstance().sendInBackground(blacklistScene)
        }

        // @rpc-method circleAdminBanUser
        // @rpc-desc 圈子管理员封禁用户
        // @rpc-params { friendUserId: number, momentId: number, cleId: number, gameId: number, type: number } 用户ID、动态ID、圈子ID、游戏ID、类型
        // @rpc-return 无
        registerAsyncMethodHandler("circleAdminBanUser") {
            val friendUserId = getLong("friendUserId")
            val momentId = getLong("momentId")
            val cleId = getLong("cleId")
            // gameId is read as Long here, while the other handlers read it as Int.
            val gameId = getLong("gameId")
            val type = getInt("type")
            // The Dart side is answered (no value) once the punish dialog is on its way.
            CircleAdminBanRequest(this@CommonBizPlugin.context)
                .banUser(null, null, gameId, cleId, friendUserId, momentId, type)
            sendSuccess(null)
        }
    }

    // ---- Helper methods ----

    private fun onFollowResult(
        userId: Long,
        call: CallContext,
        errType: Int,
        errCode: Int,
        errMsg: String?
    ) {
        // Success needs both errType and errCode to be 0. On success the follow-change event is
        // posted before the reply is sent.
        if (errType == 0 && errCode == 0) {
            try {
                val data = JSONObject()
                data.put("follow", 1)
                data.put("userId", userId)
                data.put("showFollowedButton", true)
                EventCenter.getInstance()
                    .postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, data)
            } catch (je: JSONException) {
                // A JSON failure only skips the event; the success reply is still sent.
                je.printStackTrace()
            }
            // The reply is posted to the UI thread because the scene callback may run on a
            // background thread.
            ThreadPool.runOnUiThread { sendFollowSuccess(call) }
        } else {
            ThreadPool.runOnUiThread { sendFollowError(call, errCode, errMsg) }
        }
    }

    private fun sendFollowSuccess(call: CallContext) {
        val result = mapOf("code" to 0, "msg" to "")
        call.sendSuccess(result)
    }

    /**
     * Errors are also delivered through sendSuccess. The caller tells the two apart by code: 0
     * means success, anything else is errCode.
     */
    private fun sendFollowError(call: CallContext, errCode: Int, errMsg: String?) {
        val result = mapOf("code" to errCode, "msg" to errMsg)
        call.sendSuccess(result)
    }

    private fun onDeleteFinishRes(
        call: CallContext,
        errType: Int,
        errCode: Int,
        errMsg: String?
    ) {
        // The reply is moved to the UI thread before it is sent, as in the other result helpers.
        ThreadPool.runOnUiThread { sendFinishResultToFlutter(errType, errCode, call, errMsg) }
    }

    private fun sendFinishResultToFlutter(
        errType: Int,
        errCode: Int,
        call: CallContext,
        errMsg: String?
    ) {
        // Same result shape as follow: { code: 0, msg: "" } on success, { code: errCode, msg:
        // errMsg } otherwise.
        if (errType == 0 && errCode == 0) {
            val result = mapOf("code" to 0, "msg" to "")
            call.sendSuccess(result)
        } else {
            val result = mapOf("code" to errCode, "msg" to errMsg)
            call.sendSuccess(result)
        }
    }

    private fun onAddMomentComment(
        call: CallContext,
        errType: Int,
        errCode: Int,
        errMsg: String?,
        param: JSONObject
    ) {
        // param is the server response JSON and is passed through unchanged to build the result.
        ThreadPool.runOnUiThread { sendAddMomentCommentResultToFlutter(errType, errCode, param, call, errMsg) }
    }

    private fun sendAddMomentCommentResultToFlutter(
        errType: Int,
        errCode: Int,
        param: JSONObject,
        call: CallContext,
        errMsg: String?
    ) {
        if (errType == 0 && errCode == 0) {
            val dataMap = JsonUtil.toMap(param.optJSONObject("data"))
            // commentId falls back to 0 when "data" or its "commentId" field is missing.
            val commentId = param.optJSONObject("data")?.optLong("commentId") ?: 0L
            // Success carries the whole "data" object as a map next to commentId, so the caller
            // can render the new comment.
            val result = mapOf("code" to 0, "commentId" to commentId, "data" to dataMap)
            call.sendSuccess(result)
        } else {
            val result = mapOf("code" to errCode, "msg" to errMsg)
            call.sendSuccess(result)
        }
    }

    private fun sendBlockCallback(
        call: CallContext,
        errType: Int,
        errCode: Int,
        errMsg: String?
    ) {
        // The reply is moved to the UI thread before it is sent.
        ThreadPool.runOnUiThread { sendBlockResultToFlutter(errType, errCode, call, errMsg) }
    }

    private fun sendBlockResultToFlutter(
        errType: Int,
        errCode: Int,
        call: CallContext,
        errMsg: String?
    ) {
        // Same { code, msg } shape as the follow and delete results, with success only when both
        // errType and errCode are 0.
        if (errType == 0 && errCode == 0) {
            val result = mapOf("code" to 0, "msg" to "")
            call.sendSuccess(result)
        } else {
            val result = mapOf("code" to errCode, "msg" to errMsg)
            call.sendSuccess(result)
        }
    }

    companion object
}
