package bili;

import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

/**
 * Hears how a request ended: succeeded when the response's error code is 0, failed otherwise.
 * The first argument is the request's command.
 */
public interface RequestResultListener {
    void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response);

    void onRequestFailed(String cmd, ProtocolRequest request, ProtocolResponse response);
}
