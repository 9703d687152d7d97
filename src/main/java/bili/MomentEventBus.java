/*
 * Wraps a MessageDispatcher created per instance, forwarding publish to postMessage.
 */
package bili;

import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

public class MomentEventBus {

    public MessageDispatcher eventBus;

    public MomentEventBus() {
        eventBus = new MessageDispatcher();
    }

    public void publish(MsgId eventId, Object eventData) {
        eventBus.postMessage(eventId, eventData);
    }

    /**
     * Registers mListener for eventId through addListener and returns that call's boolean, so
     * calling it has a side effect.
     */
    public boolean hasListener(MsgId eventId, MsgEventListener mListener) {
        return eventBus.addListener(eventId, mListener);
    }
}
