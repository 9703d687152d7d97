/*
 * Thin wrapper that forwards posting, listener registration and unregistration by MsgId to the one
 * MessageDispatcher it creates, returning the dispatcher's boolean results unchanged.
 */
package bili;

import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

public class MsgCenterBridge {
    public MessageDispatcher dispatcher = new MessageDispatcher();
    public void post(MsgId msgId, Object eventData) {
        dispatcher.postMessage(msgId, eventData);
    }

    public boolean register(MsgId msgId, MsgEventListener msgEventListener) {
        return dispatcher.addListener(msgId, msgEventListener);
    }

    public boolean unregister(MsgId msgId, MsgEventListener msgEventListener) {
        return dispatcher.removeListener(msgId, msgEventListener);
    }
}
