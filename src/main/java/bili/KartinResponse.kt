/*
 * Holds one response record of flags, status codes and description texts. Every field defaults to
 * an empty string or zero, so a record can be built from any subset of named arguments and the
 * rest stay at those defaults.
 */
package bili

/**
 * As a data class, equals, hashCode, copy and componentN cover all 24 fields, and only toString is
 * replaced below.
 */
data class KartinResponse(
    val tag: String = "",
    val flag: Int = 0,
    val desc: String = "",
    val jumpNetwork: Int = 0,
    val jumpSignal: Int = 0,
    val jumpRouter: Int = 0,
    val routerStatus: Int = 0,
    val routerDesc: String = "",
    val jumpExport: Int = 0,
    val exportStatus: Int = 0,
    val exportDesc: String = "",
    val jumpTerminal: Int = 0,
    val terminalStatus: Int = 0,
    val terminalDesc: String = "",
    val jumpProxy: Int = 0,
    val jumpEdge: Int = 0,
    val signalDesc: String = "",
    val signalStatus: Int = 0,
    val jumpDirect: Int = 0,
    val directStatus: Int = 0,
    val directDesc: String = "",
    val networkStatus: Int = 0,
    val networkDesc: String = "",
    val wifiNum: Int = 0
) {
    /**
     * Uses the label KartinRsp and snake_case names in declaration order, for example
     * jump_network=0 for a default jumpNetwork, rather than the generated
     * KartinResponse(jumpNetwork=...) form.
     */
    override fun toString(): String =
        "KartinRsp(tag=" + tag + ", flag=" + flag + ", desc=" + desc + ", jump_network=" + jumpNetwork +
            ", jump_signal=" + jumpSignal + ", jump_router=" + jumpRouter + ", router_status=" + routerStatus +
            ", router_desc=" + routerDesc + ", jump_export=" + jumpExport + ", export_status=" + exportStatus +
            ", export_desc=" + exportDesc + ", jump_terminal=" + jumpTerminal + ", terminal_status=" + terminalStatus +
            ", terminal_desc=" + terminalDesc + ", jump_proxy=" + jumpProxy + ", jump_edge=" + jumpEdge +
            ", signal_desc=" + signalDesc + ", signal_status=" + signalStatus + ", jump_direct=" + jumpDirect +
            ", direct_status=" + directStatus + ", direct_desc=" + directDesc + ", network_status=" + networkStatus +
            ", network_desc=" + networkDesc + ", wifi_num=" + wifiNum + ")"
}
