package bili;

import com.tencent.native_channel.ChannelHandler;
import com.tencent.native_channel.NativeChannelPlugin;
import com.tencent.nativechannel.generate.$PluginRegister;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes the calls of the native channel ("module.action") to the ChannelHandler registered under
 * the module in PluginRegistry, and passes the engine and activity of the channel on to every
 * handler. The registrations ($PluginRegister) are loaded once per process, when the first channel
 * plugin is made.
 */
public class ChannelDispatcher {

    /** A channel plugin routes its calls through this dispatcher: the handlers must be registered. */
    public void attachPlugin(NativeChannelPlugin plugin) {
        loadRegistrations();
    }

    private static synchronized void loadRegistrations() {
        if (PluginRegistry.INSTANCE.getPluginRegistry().isEmpty()) {
            $PluginRegister.registers();
        }
    }

    private static List<ChannelHandler> handlers() {
        synchronized (ChannelDispatcher.class) {
            return new ArrayList<>(PluginRegistry.INSTANCE.getPluginRegistry().values());
        }
    }

    /** Each handler registers its methods now, and hears of the engine; the dispatcher becomes its bridge. */
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        for (ChannelHandler handler : handlers()) {
            handler.setBridge(this);
            handler.onEngineAttached(binding);
        }
    }

    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        for (ChannelHandler handler : handlers()) {
            handler.onEngineDetached(binding);
            handler.setBridge(null);
        }
    }

    public void onAttachedToActivity(ActivityPluginBinding binding) {
        for (ChannelHandler handler : handlers()) {
            handler.onActivityAttached(binding);
        }
    }

    /** The handlers let go of the activity; onReattachedToActivityForConfigChanges gives them the new one. */
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    public void onDetachedFromActivity() {
        for (ChannelHandler handler : handlers()) {
            handler.onDetach();
        }
    }

    /**
     * The call reaches the handler registered under module, which answers it by action; with no
     * handler for module the call is not implemented.
     */
    public void dispatch(String module, String action, Object arguments, ChannelHandler.ResultCallback result) {
        ChannelHandler handler;
        synchronized (ChannelDispatcher.class) {
            handler = PluginRegistry.INSTANCE.getPluginRegistry().get(module);
        }
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.dispatchCall(module, action, arguments, result);
    }
}
