/*
 * Keeps one splash image or video under splash_cache in the external cache dir and downloads it in
 * the background when it is missing. getSplashFileCleaning returns the cached file named by the
 * config's baseName, or else queues handleSplashConfig on ThreadPool and returns null.
 * handleSplashConfig parses a SplashInfo, deletes the task for a changed URL, stores the info,
 * registers a connectivity receiver, and downloads at once only on Wi-Fi. The receiver downloads
 * again on Wi-Fi and pauses on other networks. A successful download unregisters the receiver and
 * clears splashInfo, which pool threads, the receiver and callbacks all share.
 */
package com.tencent.gamehelper.splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.TextUtils
import bili.AppContextHolder
import bili.DownloadListener
import bili.DownloadTask
import bili.DownloadUtil
import bili.GameToolsManager
import com.tencent.bible.utils.NetworkUtil
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import java.io.File
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

/**闪屏页辅助类
 * 管理闪屏文件的下载和缓存
 */
class SplashHelper private constructor() {
    companion object {
        /**
         * SYNCHRONIZED lazy init makes sure that first calls racing from different threads still
         * build a single instance.
         */
        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SplashHelper() }
        fun getInstance() = instanceLazy.value
    }

    /**
     * Non-null only while the receiver is registered. It is set and cleared only by the
     * synchronized register and unregister methods.
     */
    private var networkReceiver: NetworkChangeReceiver? = null
    /**
     * The config being downloaded. It is null before any valid config and again after a success,
     * which makes the receiver ignore network changes.
     */
    private var splashInfo: SplashInfo? = null

    fun getSplashFile(info: JSONObject?): File? {
        return getSplashFileCleaning(info, false)
    }

    fun getSplashFileCleaning(info: JSONObject?, isCleanCache: Boolean): File? {
        if (info == null) return null
        // 如果缓存目录不存在，直接返回
        val cacheDir = File(AppContextHolder.getAppContext().externalCacheDir, "splash_cache")
        // A missing directory means nothing has been downloaded yet. This call returns null, and a
        // later call may find the file.
        if (!cacheDir.exists()) {
            // 重新下载闪屏文件
            ThreadPool.execute {
                handleSplashConfig(info)
            }
            return null
        }
        //判断splashName的文件是否存在
        val splashName = info.optString("baseName", "")
        val splashFile = File(cacheDir, splashName)
        if (splashFile.exists()) {
            // 缓存文件存在，返回文件
            TLog.d("SplashHelper", "getSplashCacheFile  找到闪屏缓存文件 = $splashFile  splashName = $splashName")
            //清理冗余文件
            if (isCleanCache) {
                // Cleanup runs only after the current file is found, so the file being returned is
                // never deleted.
                cleanCacheAsync(cacheDir, splashName)
            }
            return splashFile
        }
        // The directory exists but the named file does not, so the file is fetched in the
        // background and this call returns null.
        ThreadPool.execute {
            handleSplashConfig(info)
        }
        return null
    }

    fun isSplashFileExists(info: JSONObject?): Boolean {
        if (info == null) return false
        val splashName = info.optString("baseName", "")
        val fileName = File(AppContextHolder.getAppContext().externalCacheDir, "splash_cache/" + splashName)
        TLog.d("SplashHelper", "isSplashFileExists fileName is $fileName")
        // Unlike getSplashFileCleaning, this also requires a regular file that is not empty, so a
        // zero-length file counts as missing.
        return fileName.exists() && fileName.isFile && fileName.length() > 0
    }

    /**
     * 处理闪屏配置信息
     */
    private fun handleSplashConfig(info: JSONObject?) {
        info ?: return
        val splashInfo = SplashInfo(info)
        TLog.d("SplashHelper", "downloadSplashFile  url =  ${splashInfo.url} filename = ${splashInfo.baseName}")
        //只有url和文件名全部合法才可以进行后续操作
        if (splashInfo.isInvalid()) {
            return
        }
        val oldUrl = this.splashInfo?.url
        // This runs only when an earlier info is still held. For example, with old URL A and new
        // URL B, the task for A is deleted before B is stored.
        if (oldUrl != null && splashInfo.url != oldUrl) {
            TLog.d("SplashHelper", "文件地址发生改变 url = ${splashInfo.url}  oldUrl = $oldUrl")
            // 文件地址发生改变 删除 之前的下载任务
            DownloadUtil.deleteTask(GameToolsManager.getInstance().context, oldUrl)
        }
        this.splashInfo = splashInfo
        //注册广播监听网络变化
        registerNetworkReceiver()
        //判断网络是否为WiFi
        val isWiFi = NetworkUtil.isWifi(GameToolsManager.getInstance().context)
        if (isWiFi) {
            downloadSplash(splashInfo)
        }
    }

    /**
     * Called from pool threads and from the receiver. The lock makes the isDownloaded check and
     * the start of a download happen as one step.
     */
    @Synchronized
    private fun downloadSplash(info: SplashInfo?) {
        info ?: return
        // 如果已经存在了下载任务，需要根据下载状态判断是否是下载成功的情况
        if (isDownloaded(info)) return
        val splashCacheDir = File(AppContextHolder.getAppContext().externalCacheDir, "splash_cache")
        if (!splashCacheDir.exists()) {
            // 创建文件夹
            splashCacheDir.mkdirs()
        }
        TLog.d("SplashHelper", "开始下载闪屏文件 url = ${info.url}  文件路径 : ${splashCacheDir.path} 文件名 : ${info.baseName}")
        // Both branches report to downloadListener. Videos also pass videoMd5, which isInvalid
        // requires for the video type.
        if (info.pageType == "video") {
            DownloadUtil.downloadVideo(GameToolsManager.getInstance().context,
                info.url, splashCacheDir.path, info.baseName, downloadListener, info.videoMd5, true)
        } else {
            DownloadUtil.download(GameToolsManager.getInstance().context,
                info.url, splashCacheDir.path, info.baseName, downloadListener)
        }
    }

    private fun isDownloaded(info: SplashInfo?) : Boolean {
        if (info == null) return false
        val task = DownloadUtil.getTask(GameToolsManager.getInstance().context, info.url) ?: return false
        val state = task.state.toInt()
        if (state == 0 || state == 1 || state == 2) {
            return true
        }
        return false
    }
    /**
     * 异步清理下载缓存目录
     */
    private fun cleanCacheAsync(cacheDir: File, splashName: String) {
        ThreadPool.execute {
            deleteOtherFiles(cacheDir, splashName)
        }
    }

    /**
     * 删除不是当前最新的闪屏文件
     */
    private fun deleteOtherFiles(cacheDir: File?, splashName: String?) {
        if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory
            || TextUtils.isEmpty(splashName)) {
            return
        }
        val listFiles = cacheDir.listFiles() ?: return
        // A directory with zero or one file is left as is. For example, with a.mp4 and b.jpg
        // present and splashName "b.jpg", only a.mp4 is deleted.
        if (listFiles.size > 1) {
            for (listFile in listFiles) {
                //缓存文件夹中文件名称跟闪屏文件名称不一致时，才需要删除
                if (listFile.name != splashName) {
                    listFile.delete()
                }
            }
        }
    }

    /**
     * 闪屏信息实体类
     * @property pageType 页面类型
     * @property baseName 文件名
     * @property videoMd5 视频 md5
     * @property url 下载地址
     */
    class SplashInfo(private val info: JSONObject?) {
        var pageType: String = ""
            private set
        var baseName: String = ""
            private set
        var videoMd5: String = ""
            private set
        var url: String = ""
            private set

        init {
            // A null info leaves every field as "", so isInvalid returns true.
            info?.let {
                pageType = info.optString("pageType", "")
                baseName = info.optString("baseName", "")
                videoMd5 = info.optString("videoMd5", "")
                // For videos the URL comes from videoUrl; for every other pageType it comes from
                // icon.
                url = if (pageType == "video") {
                    info.optString("videoUrl", "")
                } else {
                    info.optString("icon", "")
                }
            }
        }

        fun isInvalid(): Boolean {
            if (pageType == "video") {
                if (url.isEmpty() || baseName.isEmpty() || videoMd5.isEmpty()) {
                    return true
                }
            } else if (url.isEmpty() || baseName.isEmpty()) {
                return true
            }
            return false
        }
    }

    /**
     * 注册网络变化监听
     */
    @Synchronized
    private fun registerNetworkReceiver() {
        // The null check keeps the receiver from being registered twice, however many configs are
        // handled.
        if (networkReceiver == null) {
            networkReceiver = NetworkChangeReceiver()
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            GameToolsManager.getInstance().context.registerReceiver(networkReceiver, intentFilter)
        }
    }

    /**
     * 取消广播注册
     */
    @Synchronized
    private fun unregisterNetworkReceiver() {
        // Only a registered receiver is unregistered, so a second success callback does nothing
        // here.
        if (networkReceiver != null) {
            GameToolsManager.getInstance().context.unregisterReceiver(networkReceiver)
            networkReceiver = null
        }
    }

    /**
     * 监听是否在WiFi环境:
     * (1) 是的话 则开始下载
     * (2) 不是的话 则暂停下载
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != ConnectivityManager.CONNECTIVITY_ACTION) {
                return
            }
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network, there is nothing to resume or pause.
            val networkInfo = connectivityManager.activeNetworkInfo ?: return
            val netType = networkInfo.type//获取当前网络类型
            // A null splashInfo means no download is pending, so the event is ignored.
            if (networkInfo.isAvailable && networkInfo.isConnected && splashInfo != null) {//判断是否有网络连接
                if (splashInfo == null || splashInfo?.isInvalid() == true) {
                    return
                }
                // On Wi-Fi, a failed or paused download is retried; downloadSplash skips a task
                // still in state 0, 1 or 2.
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    TLog.d("SplashHelper", "WiFi环境 重新下载 url = ${splashInfo?.url}")
                    // 监听网路变化 重新下载 上次 下载失败的文件 以及 后续逻辑
                    downloadSplash(splashInfo)
                } else {
                    TLog.d("SplashHelper", "非WiFi环境 暂停下载 url = ${splashInfo?.url}")
                    // 判断是否存在下载记录  如果存在 则进行暂停下载
                    if (isDownloaded(splashInfo)) {
                        val task = DownloadUtil.getTask(GameToolsManager.getInstance().context, splashInfo?.url)
                        TLog.d("SplashHelper", "非WiFi环境 暂停下载 url = ${splashInfo?.url}  下载任务 : $task")
                        DownloadUtil.pauseTask(GameToolsManager.getInstance().context, task)
                    }
                }
            }
        }
    }

    // 下载监听回调
    private val downloadListener = object : DownloadListener {
        override fun onTaskExtEvent(downloadTask: DownloadTask?) {

        }

        override fun onTaskPending(downloadTask: DownloadTask?) {

        }

        override fun onTaskPaused(downloadTask: DownloadTask?) {

        }

        // 下载成功
        override fun onTaskSucceed(downloadTask: DownloadTask?) {
            // After a success, network changes are no longer watched. Clearing splashInfo means
            // the next config deletes no old task.
            unregisterNetworkReceiver()
            splashInfo = null
            TLog.d("SplashHelper", "闪屏文件下载完成 url = ${downloadTask?.url}")
        }

        // A failure keeps the receiver and splashInfo in place, so the next Wi-Fi broadcast tries
        // again.
        override fun onTaskFailed(downloadTask: DownloadTask?) {
        }

        override fun onTaskProgress(downloadTask: DownloadTask?) {

        }
    }
}
