/*
 * Connects one VideoPlayer to a Flutter MethodChannel named per view id. It turns Dart method
 * calls into player calls and pushes events back to Dart. attach must run before calls can arrive
 * or sendEvent has any effect. Before attach and after detach, channel is null and sendEvent is
 * silently dropped. Each handled call answers with success, carrying either null or a queried
 * value such as position, duration, track info or the state's enum name.
 */
package bili

import android.util.Log
import com.tencent.gamehelper.video.vicontroller.VideoPlayer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class VideoPlayerPlugin2(
    private val player: VideoPlayer,
    private val viewId: Int,
) : MethodChannel.MethodCallHandler {

    private var channel: MethodChannel? = null

    fun sendEvent(name: String, param: Any) {
        Log.d(TAG, "VideoPlayer sendEvent:$name param:$param")
        channel?.invokeMethod(name, param)
    }

    fun attach(messenger: BinaryMessenger) {
        // For example, viewId 3 gives "video.player.method.viewId.3", so each view gets a channel
        // of its own.
        val methodName = "video.player.method.viewId.$viewId"
        Log.d(TAG, "VideoPlayer methodName:$methodName")
        channel = MethodChannel(messenger, methodName).also { it.setMethodCallHandler(this) }
    }

    fun detach() {
        // Clearing the handler before dropping the reference stops further Dart calls from
        // reaching this plugin.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // A method name with no matching branch never calls result, so that Dart call receives no
        // reply.
        when (call.method) {
            "start" -> {
                player.seekTo(MethodArgs.getLong(call.arguments, "position"))
                result.success(null)
            }
            "stop" -> {
                player.stop()
                result.success(null)
            }
            "pause" -> {
                player.pause()
                result.success(null)
            }
            "seek" -> {
                player.seek(MethodArgs.getLong(call.arguments, "position"))
                result.success(null)
            }
            "dispose" -> {
                player.prepare()
                result.success(null)
            }
            "getQualities" -> {
                result.success(player.getTrackInfo())
            }
            "setQuality" -> {
                // Cast as a nullable String, so a null quality is passed through to setVideoPath
                // unchanged.
                val quality = MethodArgs.getArgument(call.arguments, "quality") as String?
                player.setVideoPath(quality)
                result.success(null)
            }
            "mute" -> {
                val mute = MethodArgs.getBoolean(call.arguments, "mute")
                player.setMuted(mute)
                result.success(null)
            }
            "loop" -> {
                val loop = MethodArgs.getBoolean(call.arguments, "loop")
                player.setLooping(loop)
                result.success(null)
            }
            "play" -> {
                player.resume()
                result.success(null)
            }
            "initialize" -> {
                player.seekTo(MethodArgs.getLong(call.arguments, "position"))
                result.success(null)
            }
            "position" -> {
                result.success(player.getCurrentPosition())
            }
            "duration" -> {
                result.success(player.getDuration())
            }
            "state" -> {
                // Returns the enum constant's name, so Dart sees the state as a plain string.
                result.success(player.getState().name)
            }
        }
    }

    companion object {
        private const val TAG = "GHVideoPlayerPlugin"
    }
}
