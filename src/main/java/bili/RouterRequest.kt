/*
 * The base for a routing request. It sends its url, params and uniqueId as a map over a channel
 * that the subclass provides. Nothing is sent while the channel is null.
 */
package bili

import com.tencent.trouter.channel.RouterChannel

abstract class RouterRequest {

    var params: Map<*, *>? = null

    var flag: Boolean = false

    val uniqueId: String = createUniqueId(this)

    var url: String = ""

    /**
     * The id is the current time in milliseconds, a hyphen, and then this object's hash code.
     */
    private fun createUniqueId(obj: Any): String = "${System.currentTimeMillis()}-${obj.hashCode()}"

    /**
     * The params default is the params field as it is at call time, not at construction.
     */
    fun invokeMethod(method: String, params: Map<*, *>? = this.params) {
        val arguments = hashMapOf<String, Any?>("url" to url, "params" to params, "uniqueId" to uniqueId)
        channel?.b(method, arguments)
    }

    fun notifyChannel() {
        val arguments = hashMapOf<String, Any?>("url" to url, "params" to params, "uniqueId" to uniqueId)
        channel?.c(arguments)
    }

    abstract val channel: RouterChannel?

}
