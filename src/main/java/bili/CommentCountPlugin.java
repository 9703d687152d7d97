/*
 * Bridges comment-count changes from the app's EventCenter to Flutter over the event channel
 * "flutter_comments_count_channel". Attaching to the engine creates the channel and subscribes to
 * COMMENT_COUNT_CHANGE; each event's data is re-posted to the main handler and then sent to the
 * current sink, and detaching ends the stream and unsubscribes. One shared instance comes from
 * getInstance.
 */
package bili;

import androidx.annotation.NonNull;

import com.tencent.gamehelper.event.EventId;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

public class CommentCountPlugin implements FlutterPlugin, EventChannel.StreamHandler, GameEventListener {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CommentCountPlugin instance;
    private EventChannel channel;

    /**
     * Null until Flutter starts listening; events sent before then are dropped.
     */
    private EventChannel.EventSink sink;

    private CommentCountPlugin() {
    }

    public static CommentCountPlugin getInstance() {
        if (instance == null) {
            synchronized (CommentCountPlugin.class) {
                if (instance == null) {
                    instance = new CommentCountPlugin();
                }
            }
        }
        return instance;
    }

    public void sendEvent(Object data) {
        if (sink != null) {
            sink.success(data);
        }
    }

    @Override
    public void eventProc(EventId id, Object data) {
        if (id == EventId.COMMENT_COUNT_CHANGE) {
            // EventSink must be called on the platform main thread, so events raised on other
            // threads are moved there first.
            GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    sendEvent(data);
                }
            });
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_comments_count_channel");

        channel.setStreamHandler(this);

        EventCenter.registerListener(EventId.COMMENT_COUNT_CHANGE, this);

    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        if (sink != null) {
            sink.endOfStream();
        }

        if (channel != null) {
            channel.setStreamHandler(null);
        }

        EventCenter.unregisterListener(EventId.COMMENT_COUNT_CHANGE, this);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        sink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }
}
