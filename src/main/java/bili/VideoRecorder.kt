/*
 * Records camera video with MediaRecorder into outputPath, choosing an encode size from the
 * camera's supported sizes for the quality level. startRecording unlocks the camera, configures
 * and starts a recorder, and reports its result code to the callback. stopRecording stops it; when
 * sync is true it builds a result with a JPEG thumbnail on a pool thread and posts it to the main
 * thread. It then releases the recorder. The recording flag and the recorder field together track
 * a live session, and releaseRecorder clears both.
 */
package bili

import android.app.Activity
import android.graphics.Bitmap
import android.hardware.Camera
import android.hardware.Camera.Size
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.view.Surface
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import kotlin.math.abs

class VideoRecorder(
    private val activity: Activity,
    private val camera: Camera,
    private val orientation: Int,
    private val previewSurface: Surface
) {
    /**
     * Holds a value only from creation in startRecording until releaseRecorder clears it.
     */
    private var recorder: MediaRecorder? = null
    @JvmField
    var outputPath: String? = ""
    @JvmField
    var recording = false //是否正在录制视频
    @JvmField
    var qualityLevel = 1
    var frameRate = 24
    /**
     * 8 * 1024 * 1024 = 8,388,608 bits per second, passed to setVideoEncodingBitRate.
     */
    var bitRate = 8 * 1024 * 1024
    /**
     * Given in seconds and multiplied by 1000 for setMaxDuration, so 30 becomes 30000 ms.
     */
    @JvmField
    var maxDurationSec = 0 // s
    private var callback: Callback2? = null

    /**
     * 开始录制视频
     *
     * @return 返回 -1 为失败，0为成功。
     */
    fun startRecording(): Int {
        // Stays -1 unless every step through start succeeds, including when a session is already
        // live or no size was found; the callback always gets this same code.
        var result = -1
        try {
            val videoSize = chooseVideoSize(qualityLevel)
            if (!recording && videoSize != null) {
                val output = outputPath
                if (output?.isBlank() != true) {
                    AndroidLogger.log("startRecord " + camera.hashCode())
                    //创建文件
                    FileUtil.createFile(output, false)
                    //实例化MediaRecorder
                    recorder = MediaRecorder()
                    //解锁相机，供MediaRecorder使用
                    camera.unlock()
                    //设置MediaRecorder的视频源为相机
                    recorder!!.reset()
                    // These calls keep MediaRecorder's required state order: camera and sources
                    // before setOutputFormat, encoders and size after it, and everything before
                    // prepare and start. Reordering them makes the recorder throw
                    // IllegalStateException.
                    recorder!!.setCamera(camera)
                    recorder!!.setOrientationHint(orientation)
                    //设置音频采集方式
                    recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
                    //设置视频的采集方式
                    recorder!!.setVideoSource(MediaRecorder.VideoSource.CAMERA)
                    //设置文件的输出格式
                    recorder!!.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
                    //设置audio的编码格式
                    recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
                    //设置video的编码格式
                    recorder!!.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT)
                    recorder!!.setVideoSize(videoSize.width, videoSize.height)
                    recorder!!.setVideoEncodingBitRate(bitRate)
                    recorder!!.setMaxDuration(maxDurationSec * 1000)
                    recorder!!.setPreviewDisplay(previewSurface)
                    //设置输出文件
                    recorder!!.setOutputFile(output)
                    //准备、开始
                    recorder!!.prepare()
                    recorder!!.start()
                    // Set only after start succeeds, so the catch block can tell a half-built
                    // recorder from a live one.
                    recording = true
                    AndroidLogger.log("开始录制视频：$output size=(${videoSize.width},${videoSize.height}) frameRate=$frameRate encodingBitRate=$bitRate maxDuration=${maxDurationSec}s")
                    result = 0
                }
            }
        } catch (e: Exception) {
            TLog.e("MediaRecorderHelper", e)
            // If a failure came before recording began, the recorder is released and the camera
            // relocked; a failed relock is only logged.
            if (!recording && recorder != null) {
                releaseRecorder()
                try {
                    camera.lock()
                } catch (le: Exception) {
                    TLog.e("MediaRecorderHelper", le)
                }
            }
        }
        callback?.onStarted(result)
        return result
    }

    fun stopRecording(sync: Boolean) {
        try {
            if (recording) {
                // Cleared before stop() so that a throwing stop still leaves the helper idle; the
                // exception is logged and the release below still runs.
                recording = false
                recorder?.apply {
                    stop() // 停止录制
                }
                AndroidLogger.log("停止录制视频: $outputPath")
                if (sync) {
                    // The thumbnail is extracted on a pool thread, and the callback then runs on
                    // the main looper.
                    ThreadPool.execute {
                        val result = RecordResult().apply {
                            status = 0
                            videoPath = outputPath ?: ""
                            thumbPath = extractThumbnail(videoPath)
                        }
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            callback?.onFinished(result)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            TLog.e("MediaRecorderHelper", e)
        }
        // Runs whether or not stopping succeeded, leaving recorder null.
        releaseRecorder()
    }

    /**
     * Passed to onFinished: status 0, videoPath from outputPath (empty if null), and thumbPath
     * from extractThumbnail, which may be null.
     */
    class RecordResult(
        @JvmField var status: Int = 0,
        @JvmField var videoPath: String = "",
        @JvmField var thumbPath: String? = null,
        @JvmField var unusedPath: String? = null
    )

    /**
     * Orders sizes by height alone, ascending; sortedWith is stable, so equal heights keep their
     * input order.
     */
    class SizeHeightComparator : Comparator<Size> {
        override fun compare(o1: Size, o2: Size): Int {
            return compareValues(o1.height, o2.height)
        }
    }

    /**
     * 从支持的尺寸中选择最接近目标分辨率的尺寸
     */
    private fun pickBestSize(
        targetWidth: Int,
        targetHeight: Int,
        supportSizes: List<Size>
    ): Size? {
        if (supportSizes.isEmpty()) {
            return null
        }

        //打印系统支持的比例
        supportSizes.forEach {
            val scale = it.width.toDouble() / it.height
            AndroidLogger.log("系统支持的尺寸 : ${it.width} * ${it.height} ,    比例$scale")
        }

        AndroidLogger.log("目标尺寸 ：$targetHeight * $targetWidth")
        //如果有目标尺寸，直接返回
        var resultSize: Size? = supportSizes.firstOrNull {
            it.width == targetWidth && it.height == targetHeight
        }
        if (resultSize != null) {
            AndroidLogger.log("最优尺寸 ：${resultSize.height} * ${resultSize.width}")
            return resultSize
        }
        //如果没有目标尺寸，则需要在相同比例的尺寸中查找
        val targetRatio = Math.round(targetHeight.toDouble() / targetWidth * 100).toInt()
        val availableSizes = supportSizes.filter {
            Math.round(it.height.toDouble() / it.width * 100).toInt() == targetRatio
        }
        val sortedSizes = availableSizes.sortedWith(SizeHeightComparator())

        //没有相同比例的尺寸时取中间的尺寸，否则查找高度相差最小的尺寸
        if (sortedSizes.isEmpty()) {
            // With no same-ratio size, the middle of the camera's list is taken, by list order
            // rather than by size: 6 sizes give index 2, and 5 sizes also give index 2.
            resultSize = if (supportSizes.size % 2 == 0) {
                supportSizes[supportSizes.size / 2 - 1]
            } else {
                supportSizes[supportSizes.size / 2]
            }
        } else {
            resultSize = findClosestHeight(sortedSizes, targetHeight)
        }
        AndroidLogger.log("最优尺寸 ：${resultSize?.height} * ${resultSize?.width}")
        return resultSize
    }

    /**
     * Saves the retrieved frame as an 80-quality JPEG named outputPath plus .video-thumb.jpg. It
     * returns that path only when compress succeeds, and an IllegalArgumentException yields null.
     */
    private fun extractThumbnail(videoPath: String): String? {
        val mmr = MediaMetadataRetriever()
        var os: BufferedOutputStream? = null
        var result: String? = null
        try {
            mmr.setDataSource(videoPath)
            val bitmap: Bitmap? = mmr.frameAtTime
            val thumbPath = "$outputPath.video-thumb.jpg"
            os = BufferedOutputStream(FileOutputStream(thumbPath))
            if (bitmap != null) {
                val result1 = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os)
                if (result1) result = thumbPath
            }
        } catch (e: IllegalArgumentException) {
            TLog.e("MediaRecorderHelper", e)
        } finally {
            // The retriever and stream are closed even on failure; other exception types propagate
            // after this cleanup.
            mmr.release()
            os?.close()
        }
        return result
    }

    private fun chooseVideoSize(quality: Int): Size? {
        val params = camera.parameters
        // Falls back to preview sizes when the camera reports no video size list.
        val showSize: List<Size> = params.supportedVideoSizes ?: params.supportedPreviewSizes
        var outSize: Size? = null
        // Levels 0 to 3 target 320x240, 640x480, 1280x720 or 1920x1080, and any other value falls
        // back to 320x240.
        val size = when (quality) {
            0 -> camera.Size(320, 240)
            1 -> camera.Size(640, 480)
            2 -> camera.Size(1280, 720)
            3 -> camera.Size(1920, 1080)
            else -> camera.Size(320, 240)
        }
        val previewSize = pickBestSize(
            size.width,
            size.height,
            showSize
        )
        if (previewSize != null) {
            outSize = previewSize
        }
        return outSize
    }

    /**
     * Scans linearly for the smallest absolute height difference. Only a strictly smaller
     * difference replaces the pick, so ties keep the shorter size: heights 480 and 720 with target
     * 600 both differ by 120, and 480 is chosen. An empty list returns null.
     */
    private fun findClosestHeight(sortedSizes: List<Size>, targetHeight: Int): Size? {
        var closestIdx = 0
        var min_abs = abs((sortedSizes.getOrNull(0)?.height ?: 0) - targetHeight)
        for (i in 1 until sortedSizes.size) {
            val diff = abs(sortedSizes[i].height - targetHeight)
            if (diff < min_abs) {
                closestIdx = i
                min_abs = diff
            }
        }
        return sortedSizes.getOrNull(closestIdx)
    }

    /**
     * Can be called more than once: a repeat call finds recorder null and does nothing.
     */
    fun releaseRecorder() {
        if (recorder != null) {
            recorder!!.release()
            recorder = null
            recording = false
        }
    }

    companion object

    /**
     * Only one callback is kept, and a later call replaces it; without one, start and finish
     * results are not delivered.
     */
    fun setCallback(callback: Callback2) {
        this.callback = callback
    }

    interface Callback2 {
        fun onStarted(resultCode: Int)
        fun onFinished(result: RecordResult)
    }
}
