/*
 * Turns a channel call into a protocol request and answers it asynchronously. The handler builds
 * the request from cmd, URL, params and headers, attaches a listener and hands the request to
 * SceneCenter to send in the background. Both listener callbacks feed one result builder, which
 * posts the reply to the UI thread. Success or error is chosen by the response's isSuccess flag,
 * not by which callback fired.
 */
package com.tencent.gamehelper.flutter.plugin

import bili.ProtocolRequest as CommonRequest
import bili.RequestResultListener
import bili.SceneCenter
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.netscene.base.ProtocolRequest
import com.tencent.gamehelper.netscene.base.ProtocolResponse
import com.tencent.native_channel.ChannelHandler
import org.json.JSONArray

/**
 * 协议请求通道
 */
class NetworkEnginePlugin : ChannelHandler() {
    override fun onRegisterMethodCallHandler() {
        registerAsyncMethodHandler("sendRequest") {
            val cmd = getArgument("cmd") as String?
            val requestUrl = getArgument("requestUrl") as String?
            val seqNo = if (hasKey("seqNo")) (getArgument<Any>("seqNo") as Number).toInt() else -1
            val params = getArgument<Any>("params") as Map<*, *>
            val headers = getArgument("headers") as Map<*, *>?
            val requestBuilder = CommonRequest.RequestBuilder()
                .cmd(cmd)
                .requestUrl(requestUrl)
                .params(params)
            if (headers != null) {
                // Header entries with null values are skipped, and every other value is sent in
                // its string form.
                for ((key, value) in headers) {
                    if (value != null) requestBuilder.header(key as String?, value.toString())
                }
            }
            val request = requestBuilder.build()
            request.setProtocolRequestListener(object : RequestResultListener {
                private fun dispatchResult(response: ProtocolResponse) {
                    val resultMap = HashMap<String, Any?>()
                    resultMap["resultCode"] = response.errorCode
                    resultMap["resultMsg"] = response.errorMsg
                    resultMap["headers"] = response.headers
                    val reqData = response.getData<Any?>()
                    // Data is always sent as a string. isJsonArray is true only when the data
                    // object was a JSONArray, which tells the caller how to parse it. When data is
                    // null the key is absent and the flag is false.
                    if (reqData != null) resultMap["data"] = reqData.toString()
                    resultMap["isJsonArray"] = reqData is JSONArray
                    resultMap["seqNo"] = seqNo
                    ThreadPool.runOnUiThread { replyResult(response, this@registerAsyncMethodHandler, resultMap) }
                }
                private fun replyResult(
                    response: ProtocolResponse,
                    ctx: ChannelHandler.CallContext,
                    resultMap: HashMap<String, Any?>
                ) {
                    if (response.isSuccess) {
                        ctx.sendSuccess(resultMap)
                    } else {
                        // The error code is passed as a string, and the same result map is
                        // attached so that seqNo and headers also reach the caller on failure.
                        ctx.sendError(response.errorCode.toString(), response.errorMsg, resultMap)
                    }
                }

                override fun onRequestFailed(
                    cmd: String,
                    request: ProtocolRequest<*, *>,
                    response: ProtocolResponse
                ) {
                    dispatchResult(response)
                }

                override fun onRequestSucessed(
                    cmd: String,
                    request: ProtocolRequest<*, *>,
                    response: ProtocolResponse
                ) {
                    dispatchResult(response)
                }
            })
            SceneCenter.getInstance().sendInBackground(request)
        }
    }

}
