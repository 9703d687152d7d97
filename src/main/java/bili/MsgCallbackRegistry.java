/*
 * Registers listeners with a message dispatcher and keeps a list entry for each listener the
 * dispatcher does not accept.
 */
package bili;

import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

import java.util.ArrayList;
import java.util.List;

public class MsgCallbackRegistry {
    List<CallbackEntry> callbacks;
    private MessageDispatcher msgCenter;

    public MsgCallbackRegistry(MessageDispatcher msgCenter) {
        this.msgCenter = msgCenter;
        this.callbacks = new ArrayList();
    }

    public void register(MsgId msgId, MsgEventListener callback) {
        // The pair is stored only when addListener returns false; accepted listeners are not
        // tracked here, and repeated rejected pairs are each kept.
        if (!this.msgCenter.addListener(msgId, callback)) {
            CallbackEntry entry = new CallbackEntry(msgId, callback);
            this.callbacks.add(entry);
        }
    }

    /**
     * Plain holder that pairs a message id with its listener.
     */
    public static class CallbackEntry {

        MsgEventListener callback;

        MsgId msgId;


        public CallbackEntry(MsgId msgId, MsgEventListener callback) {
            this.msgId = msgId;
            this.callback = callback;
        }
    }
}
