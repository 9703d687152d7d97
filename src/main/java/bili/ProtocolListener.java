/*
 * Gives cancel, failure and success callbacks for a protocol request empty bodies, so subclasses
 * override only the outcomes they need.
 */
package bili;

import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

public abstract class ProtocolListener {
    public void onCancel(ProtocolRequest protocolRequest) {
    }

    public void onFailure(ProtocolRequest protocolRequest, ProtocolResponse protocolResponse) {
    }

    public void onSuccess(ProtocolRequest protocolRequest, ProtocolResponse protocolResponse) {
    }
}
