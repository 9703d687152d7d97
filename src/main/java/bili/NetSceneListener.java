package bili;

import com.tencent.gamehelper.netscene.base.ProtocolRequest;

/**
 * The transport that NetSceneQueue hands each request to: it sends the request to the url and
 * reports the reply or the failure back to the request.
 */
public interface NetSceneListener {

    /**
     * Sends a request that went through the queue's common headers; useDefaultCookie is false
     * when the request carries its own Cookie header.
     */
    void onStart(String url, ProtocolRequest request, boolean useDefaultCookie);

    /**
     * Sends a request as it is, without the common headers.
     */
    void onEnd(String url, ProtocolRequest request);
}
