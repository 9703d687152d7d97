/*
 * Holds process-wide maps, keyed by name, of classes and channel handlers. Registering the same
 * name again replaces the earlier handler.
 */
package bili

object PluginRegistry {

    val classRegistry = hashMapOf<String, Class<*>>()

    val pluginRegistry = hashMapOf<String, com.tencent.native_channel.ChannelHandler>()

    @JvmStatic
    fun <T : com.tencent.native_channel.ChannelHandler> registerPlugin(name: String, plugin: T) {
        pluginRegistry[name] = plugin
    }

}
