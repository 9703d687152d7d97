package bili

import com.tencent.native_channel.ChannelHandler

/** The arguments of a Flutter method call, read as the native channel's handlers read theirs. */
object MethodArgs {

    private fun of(arguments: Any?) = ChannelHandler.CallContext().apply { setValue(arguments) }

    @JvmStatic
    fun getArgument(arguments: Any?, key: String): Any? = of(arguments).getArgument<Any>(key)

    @JvmStatic
    fun getLong(arguments: Any?, key: String): Long = of(arguments).getLong(key)

    @JvmStatic
    fun getBoolean(arguments: Any?, key: String): Boolean = of(arguments).getBoolean(key)
}
