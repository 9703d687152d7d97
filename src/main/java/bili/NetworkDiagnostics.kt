package bili

import com.tencent.gamehelper.global.NetTools
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.util.concurrent.Executors

/**
 * The network check of the launcher's network screen. Each check runs on its own thread, times a
 * connection to the app's server and posts the result as a [KartinResponse] to the EventCenter:
 * jumpNetwork is 1 to 4 for 2G, 3G, 4G and WiFi (-1 with no network), jumpDirect the time in ms.
 */
object NetworkDiagnostics {
    private const val TIMEOUT_MS = 3000
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun startCheck() {
        executor.execute {
            EventCenter.getInstance().publish(check())
        }
    }

    private fun check(): KartinResponse {
        val network = when (NetTools.getInstance().netType) {
            NetTools.NET_NONE -> return KartinResponse(jumpNetwork = -1)
            NetTools.NET_2G -> 1
            NetTools.NET_3G -> 2
            NetTools.NET_WIFI -> 4
            else -> 3
        }
        val uri = URI(ServerUrl.getBaseUrl())
        val port = if (uri.port > 0) uri.port else if (uri.scheme == "http") 80 else 443
        val start = System.currentTimeMillis()
        val delay = try {
            Socket().use { it.connect(InetSocketAddress(uri.host, port), TIMEOUT_MS) }
            (System.currentTimeMillis() - start).toInt()
        } catch (e: Exception) {
            TIMEOUT_MS
        }
        return KartinResponse(jumpNetwork = network, jumpDirect = delay)
    }
}
