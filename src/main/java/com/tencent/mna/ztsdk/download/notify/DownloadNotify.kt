/*
 * Posts and cancels download notifications through DownloadNotifyManager and reacts to broadcasts
 * from their buttons. register stores the application context and registers one DownloadReceiver;
 * the other methods do nothing while that context is null. The notify methods pass a fixed type
 * number to postNotification, which skips hidden items and hands showNotification to ql3.a().c.
 * The receiver finds an item by the broadcast's URL, calls DownloadManager or the install API,
 * then reposts or cancels the notification.
 */
package com.tencent.mna.ztsdk.download.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import bili.ql3
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder
import com.tencent.mna.ztsdk.api.DownloadItem
import com.tencent.mna.ztsdk.api.ZTSDKApiForInstall
import com.tencent.mna.ztsdk.core.log.ZTLog
import com.tencent.mna.ztsdk.database.DownloadIdRegistry
import com.tencent.mna.ztsdk.download.core.DownloadManager
import mna.com.bihe0832.android.lib.notification.DownloadNotifyManager

object DownloadNotify{

    private val TAG: String = "ZTSDK_DOWNLOAD"

    /**
     * Holds the application context rather than the caller's, so an Activity passed to register is
     * not retained here.
     */
    private var appContext: Context? = null

    /**
     * A single lazily created instance, so unregisterReceiver removes the same object that
     * register added.
     */
    private val downloadReceiver by lazy { DownloadReceiver() }

    fun getAppContext(): Context? = appContext

    /**
     * 注册广播
     * @param context  上下文
     */
    fun register(context: Context) {
        appContext = context.applicationContext

        // Only broadcasts whose action equals the string DownloadNotifyManager.f returns for this
        // context reach the receiver.
        val filter = IntentFilter(DownloadNotifyManager.f(context))
        // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps out of this
        // receiver; older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext?.registerReceiver(
                downloadReceiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            appContext?.registerReceiver(
                downloadReceiver,
                filter
            )
        }
    }

    fun unregisterReceiver() {
        // This does nothing before register. A second call makes the platform throw
        // IllegalArgumentException, because the receiver is no longer registered.
        appContext?.unregisterReceiver(downloadReceiver)
    }


    /**
     * 发送进度条通知
     * @param item 下载item
     * @param type 通知类型
     *
     * */
    @Synchronized
    private fun postNotification(
        item: DownloadItem,
        type: Int
    ) {

        ZTLog.d(TAG, "notify: notifyID: type: " + type + ", " + item.downloadTitle +
                ",   info " + item)
        if (!item.notificationVisibility()) {
            ZTLog.d(TAG, "not show in Notification Drawer")
            return
        }

        ql3.a().c {
            showNotification(item, type)
        }
    }

    private fun showNotification(
        downloadItem: DownloadItem,
        type: Int
    ){
        appContext?.let {
            // Progress is passed as a whole percentage: a process of 0.456 becomes 45, because
            // toInt truncates.
            DownloadNotifyManager.k(
                it,
                downloadItem.downloadURL,
                downloadItem.downloadTitle,
                downloadItem.downloadIcon,
                downloadItem.finished,
                downloadItem.fileLength,
                downloadItem.lastSpeed,
                (100 * downloadItem.process).toInt(),
                type,
                TAG
            )
        }
    }

    /**
     * 删除通知
     * @param item 下载item
     * */
    fun cancelNotification(
        item: DownloadItem
    ) {
        // The key is DownloadNotifyManager.i applied to the download URL, and that key is what
        // DownloadNotifyManager.e is given.
        val key = DownloadNotifyManager.i(item.downloadURL)
        ZTLog.d("ZTLOG", "notify delete: id: $key "+item.downloadTitle)

        appContext?.let { DownloadNotifyManager.e(it, key) }
    }

    /**
     * 发送新的通知
     * @param downloadItem 下载item，通知信息存放在这里面
     * */
    fun notifyPause(downloadItem: DownloadItem) {
        // Each notify method reposts the item with its own fixed type: 2 here, 1 for resume, 4 for
        // complete and 3 for finished.
        postNotification(
            downloadItem,
            2
        )
    }

    /**
     * 发送新的通知
     * @param downloadItem 下载item，通知信息存放在这里面
     * */
    fun notifyResume(downloadItem: DownloadItem) {
        postNotification(
            downloadItem,
            1
        )
    }

    /**
     * 发送新的通知
     * @param downloadItem 下载item，通知信息存放在这里面
     * */
    fun notifyComplete(downloadItem: DownloadItem) {
        postNotification(
            downloadItem,
            4
        )
    }
    /**
     * 发送新的通知
     * @param downloadItem 下载item，通知信息存放在这里面
     * */
    fun notifyFinished(downloadItem: DownloadItem) {
        postNotification(
            downloadItem,
            3
        )
    }

    private class DownloadReceiver : BroadcastReceiver() {

        private fun cancelNotificationById(id: Int) {
            getAppContext()?.let { DownloadNotifyManager.e(it, id) }
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            ZTLog.d("ZTLOG", "user input:$intent")
            intent?.let {
                // A missing notificationId defaults to -1 and a missing downloadURL to an empty
                // string. Actions other than the five handled below are ignored.
                val id = intent.getIntExtra("notificationId", -1)
                val action: String? = intent.getStringExtra("action")
                val downloadURL: String = intent.getStringExtra("downloadURL") ?: ""
                ZTLog.d("ZTLOG", "[DownloadNotificationsManager] onReceive: $action")
                when (action) {
                    "install" -> {
                        // If no item is registered for the URL, this branch and the pause, resume
                        // and retry branches do nothing.
                        val downloadItem = DownloadIdRegistry.getItemByUrl(downloadURL)
                        downloadItem?.let {
                            // 执行安装命令
                            ZTSDKApiForInstall.installWithDialogAPP(
                                context,
                                ChannelInfoBuilder.getBuilder().primarykey(downloadItem.actionKey)
                                    .tag(it.extraInfo).build()
                                ,downloadItem.downloadURL,downloadItem.finalFilePath,downloadItem.packageName
                            )
                            cancelNotification(downloadItem)
                        }
                    }
                    "pause" -> {
                        val downloadItem = DownloadIdRegistry.getItemByUrl(downloadURL)
                        downloadItem?.let {
                            // 执行暂停命令
                            DownloadManager.pauseTask(it.downloadID, null, true, false)
                            // The notification is reposted with the pause type rather than
                            // cancelled, so it stays visible.
                            notifyPause(it)
                        }
                    }
                    "resume" -> {
                        val downloadItem = DownloadIdRegistry.getItemByUrl(downloadURL)
                        downloadItem?.let {
                            // 执行继续下载命令
                            DownloadManager.resumeTask(it.downloadID, null, true, it.isDownloadWhenUseMobile, true)
                            notifyResume(it)
                        }
                    }
                    "retry" -> {
                        val downloadItem = DownloadIdRegistry.getItemByUrl(downloadURL)
                        downloadItem?.let {
                            // Retry passes false and true where resume passes true and the item's
                            // isDownloadWhenUseMobile. It also cancels the notification instead of
                            // reposting it.
                            DownloadManager.resumeTask(it.downloadID, null, false, true, true)
                            cancelNotification(downloadItem)
                        }
                    }
                    "delete" -> {
                        val downloadItem = DownloadIdRegistry.getItemByUrl(downloadURL)
                        downloadItem?.let {
                            // 执行删除命令
                            DownloadManager.deleteTask(it.downloadID,null,false,false)
                            cancelNotification(downloadItem)
                        }
                        // This runs even when no item matches the URL. It hands the intent's
                        // notificationId, which is -1 if absent, to DownloadNotifyManager.e
                        // through ql3.a().e with the argument 1.
                        ql3.a().e({ cancelNotificationById(id) }, 1)
                    }
                }
            }
        }
    }
}
