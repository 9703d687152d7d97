/*
 * Bridges Flutter method-channel calls to native Android screens for navigation, sharing, comments
 * and image preview. onRegisterMethodCallHandler registers synchronous handlers by method name;
 * each handler reads its named arguments with getArgument or getLong and passes them to a helper
 * or activity launcher. Several handlers get their Context from currentContext, which prefers the
 * foreground activity. Image sharing is the only path that hands work to ThreadPool: it decodes
 * the bytes, writes a PNG into the cache, and only after that opens the share screen.
 */
package com.tencent.gamehelper.flutter.plugin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import bili.AppContext
import bili.AppContextHolder
import bili.ButtonRegistry
import bili.CommentPanelHelper
import bili.DeviceInfoHelper
import bili.FileHelper
import bili.HomePageRouter
import bili.ImagePreviewLauncher2
import bili.InformationShareHelper
import bili.JsonArrayHelper
import bili.Router
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.model.InformationBean
import com.tencent.gamehelper.ui.information.view.InfoItemView
import com.tencent.gamehelper.ui.main.MainActivity
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity
import com.tencent.gamehelper.ui.share.ImageShareActivity
import com.tencent.gamehelper.ui.share.ShareUtil
import com.tencent.gamehelper.video.vicontroller.impl.BiliPlayerManager
import com.tencent.gamehelper.view.ShareDialog
import com.tencent.gamehelper.view.TGTToast
import com.tencent.bible.app.ActivityTracker
import com.tencent.native_channel.ChannelHandler
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Flutter侧路由方法。
 */

class LocalRouterPlugin : ChannelHandler() {

  /**
   * Gives the current activity when there is one and otherwise the application context, so UI
   * launched from Flutter gets an activity where possible; the result can still be null.
   */
  private fun currentContext(): Context? {
    return BaseActivity.getCurrentActivity() ?: AppContext.getInstance().context
  }

  override fun onRegisterMethodCallHandler() {
    registerSyncMethodHandler("showLeftViewController") {
      MainActivity.instance.openDrawer()
    }
    registerSyncMethodHandler("openUserHomePage") {
      val userId = getLong("userId")
      // A userId of 0 opens a fixed home_page route string through Router instead of going through
      // HomePageRouter with the id.
      if (userId == 0L) {
        Router.open(
          AppContextHolder.getAppContext(),
          "cfpage://home_page?userId=0&roleId=0&gameId=10011&VEST_ROLE=true"
        )
      } else {
        HomePageRouter.startHomePage(AppContextHolder.getAppContext(), userId)
      }
    }
    registerSyncMethodHandler("shareImage") {
      val action = getArgument<String>("action")
      val module = getArgument<String>("module")
      // imageData must be present, since shareImage dereferences it with !! on the pool thread.
      val imageData = getArgument<ByteArray>("imageData")

      shareImage(action, module, imageData)
    }
    registerSyncMethodHandler("open") {
      val url = getArgument<String>("url")
      openUrl(url)
    }
    registerSyncMethodHandler("openByJson") {
      val json = getArgument<String>("json")
      openByJson(json)
    }
    registerSyncMethodHandler("imagePreview") {
      // A missing index falls back to 0 and a missing hideSaveBtn falls back to false.
      val index = getArgument<Int>("index") ?: 0
      val urlsJson = getArgument<String>("urls")
      // urls arrives as a JSON array string, so ["a","b"] becomes a list of two strings, one per
      // element's toString.
      val urls = JsonArrayHelper.toList(JSONArray(urlsJson)) { e -> e.toString() }
      val hideSaveBtn = getArgument<Boolean>("hideSaveBtn") ?: false
      ImagePreviewLauncher2.launchWithUrls(AppContextHolder.getAppContext(), index, hideSaveBtn, urls)
    }
    registerSyncMethodHandler("openForwardMoment") {
      val panContentTypeUrl = getArgument<String>("url")
      val panTitleContent = getArgument<String>("author")
      val panContent = getArgument<String>("content")
      // forwardId 可能以 Long 或 Int 传入
      val panContentId = try {
        getArgument<Long>("forwardId") ?: 0L
      } catch (_: Exception) {
        (getArgument<Int>("forwardId") ?: 0).toLong()
      }
      val circles = getArgument<String>("circles")
      val circleLabel = getArgument<String>("circleLabel")
      val publishSource = getArgument<String>("publishSource")
      SubmitMomentActivity.startForwardFrom(
        BaseActivity.getCurrentActivity(),
        panContentTypeUrl,
        panTitleContent,
        panContent,
        panContentId,
        circles,
        null,
        0,
        publishSource
      )
    }
    registerSyncMethodHandler("openInformationDetail") {
      // The argument map is wrapped in a JSONObject to build the InformationBean, and position
      // defaults to 0.
      val msgJson = getArgument<Map<*, *>>("json")
      val index = getArgument<Int>("position") ?: 0
      val item = InformationBean(JSONObject(msgJson))
      InfoItemView.openInformation(ActivityTracker.getInstance(AppContextHolder.getAppContext()).currentActivity, item, index, null, null, null)
    }
    registerSyncMethodHandler("shareLink") {
      // When there is no current activity the handler does nothing and no dialog is shown.
      BaseActivity.getCurrentActivity()?.let { act ->
        val title = getArgument<String>("title")
        // The summary is read under the key "summery", so the Flutter side must send it with
        // exactly that spelling.
        val summary = getArgument<String>("summery")
        val icon = getArgument<String>("icon")
        val link = getArgument<String>("url")
        val isVideo = getArgument<Boolean>("isVideo") ?: false
        ShareDialog.shareLink(act, title, summary, icon, link, isVideo, null)
      }
    }
    registerSyncMethodHandler("presentCommentView") {
      val id = getLong("infoId")
      val authorId = getLong("userId")
      // currentContext is force-unwrapped here, so if it is null the handler throws instead of
      // opening the panel.
      CommentPanelHelper.showCommentPanel(currentContext()!!, id, authorId)
    }
    registerSyncMethodHandler("presentShareView") {
      val id = getLong("infoId")
      val iconUrl = getArgument<String>("iconUrl")
      val title = getArgument<String>("title")
      val summary = getArgument<String>("summary")
      val shareUrl = getArgument<String>("shareUrl")
      // Only id, title, summary and iconUrl come from Flutter; every other argument is a fixed
      // constant, with "shareVideo" passed in fourth place.
      InformationShareHelper.showShareDialog(currentContext(), id, title, "shareVideo", "", false,
        true, 0, 0, summary, iconUrl,
        false, 0, 0, "", 0, 0)
    }
    registerSyncMethodHandler("openBiliApp") {
      val map = getArgument<Map<String, String>>("mapParams")
      val desc = getArgument<String>("destination")
      BiliPlayerManager.openBilibiliDefault(currentContext(), map, desc)
    }
  }

  private fun shareImage(action: String?, module: String?, bs: ByteArray?) {
    // The handler returns at once, and decoding, compression and file writing happen later inside
    // the pool task.
    ThreadPool.execute {
      TLog.d("shareImage", "LocalRouterPlugin.run: begin " + DeviceInfoHelper.formatTimestamp())
      val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs!!.size)
      val shareType = ShareUtil.ShareAction.get(action).getValue()
      var output: FileOutputStream? = null
      var saveSuccess = false
      // The cache file is named from the current milliseconds plus ".png", which gives each share
      // its own file.
      val filePath = FileHelper.getCacheFilePath(System.currentTimeMillis().toString() + ".png")
      try {
        output = FileOutputStream(filePath)
        saveSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
      } catch (e: FileNotFoundException) {
        e.printStackTrace()
      } finally {
        // The stream is closed in finally whether compress succeeds or the open throws; close
        // errors are only printed.
        try {
          output?.close()
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }
      TLog.d("shareImage", "LocalRouterPlugin.run: a " + DeviceInfoHelper.formatTimestamp())
      // The share screen opens only when compress returned true; a failed open or compress shows
      // the retry toast instead.
      if (saveSuccess) {
        ImageShareActivity.startShareActivity(AppContextHolder.getAppContext(), "分享", ImageShareActivity.defaultShareTypes, filePath, false, shareType, module)
      } else {
        TGTToast.showToast("分享失败，请重试")
      }
    }
  }

  private fun openByJson(json: String?) {
    ButtonRegistry.openByJson(currentContext(), json)
  }
  private fun openUrl(url: String?) {
    Log.d("LocalRouterPlugin", "openRoute:$url")
    val uri = Uri.parse(url)
    // The url is parsed into a Uri and routed with the current context, so the foreground activity
    // is used when one exists.
    Router.open(currentContext(), uri)
  }

  companion object
}
