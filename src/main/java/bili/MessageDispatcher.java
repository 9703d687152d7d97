/*
 * Routes posted messages to listeners registered per MsgId and delivers them on the EventCenter
 * looper. postMessage packs the id's ordinal and the data into a Message. The handler maps the
 * ordinal back with MsgId.values() and calls every live listener for it. Listeners are held only
 * through WeakReferences, so one that is no longer strongly referenced elsewhere stops receiving
 * messages and is pruned on a later addListener. All access to listenerMap is synchronized on the
 * map itself.
 */
package bili;

import android.os.Handler;
import android.os.Message;

import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class MessageDispatcher {
    /**
     * Keyed by MsgId ordinal. WeakReference does not override equals, so these sets cannot
     * deduplicate listeners by themselves; addListener checks identity by hand.
     */
    private HashMap<Integer, HashSet<WeakReference<MsgEventListener>>> listenerMap
            = new HashMap<>();

    private Handler handler = new Handler(EventCenter.getInstance().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;

            // Listeners are copied under the lock and called outside it, so a callback may add or
            // remove listeners without concurrent modification and without holding the lock;
            // delivery order follows HashSet iteration, not registration order.
            HashSet<WeakReference<MsgEventListener>> listeners = new HashSet<>();
            synchronized (listenerMap) {
                if(listenerMap.containsKey(msgId)) {
                    listeners.addAll(listenerMap.get(msgId));
                }
            }
            if(listeners.isEmpty()) {
                return;
            }
            MsgId msgIdValue = MsgId.values()[msgId];
            for(WeakReference<MsgEventListener> ref : listeners) {
                MsgEventListener listener = ref.get();
                if(listener != null) {
                    listener.onMessage(msgIdValue, msg.obj);
                }
            }
        }
    };

    public void postMessage(MsgId msgId, Object eventData) {
        Message message = handler.obtainMessage();
        message.what = msgId.ordinal();
        message.obj = eventData;
        handler.sendMessage(message);
    }

    /**
     * Returns false for a null listener or for one already registered for this id by identity, and
     * true once a new reference is added.
     */
    public boolean addListener(MsgId msgId, MsgEventListener listener) {
        if(listener == null) {
            return false;
        }
        int iMsgId = msgId.ordinal();
        synchronized (listenerMap) {
            if(listenerMap.containsKey(iMsgId)) {
                HashSet<WeakReference<MsgEventListener>> listeners = listenerMap.get(iMsgId);
                for (WeakReference<MsgEventListener> ref : listeners) {
                    MsgEventListener existListener = ref.get();
                    if(existListener == listener) {
                        return false;
                    }
                }
                listeners.add(new WeakReference<MsgEventListener>(listener));
            } else {
                HashSet<WeakReference<MsgEventListener>> listeners = new HashSet<>();
                listeners.add(new WeakReference<MsgEventListener>(listener));
                listenerMap.put(iMsgId, listeners);
            }

            // After every add the whole map is swept: cleared references are dropped from each
            // set, and ids left with no live listener are removed.
            Iterator<Map.Entry<Integer, HashSet<WeakReference<MsgEventListener>>>> it = listenerMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, HashSet<WeakReference<MsgEventListener>>> entry = it.next();
                HashSet<WeakReference<MsgEventListener>> listeners = new HashSet<>();
                Iterator<WeakReference<MsgEventListener>> lisIt = entry.getValue().iterator();
                while (lisIt.hasNext()) {
                    WeakReference<MsgEventListener> item = lisIt.next();
                    if(item.get() != null) {
                        listeners.add(item);
                    }
                }
                if(listeners.size() == 0) {
                    it.remove();
                } else {
                    entry.setValue(listeners);
                }
            }
        }

        return true;
    }

    /**
     * Removes only the first reference to this listener and returns at once, so the set is never
     * iterated again after being modified; cleared references and empty sets are not pruned here.
     */
    public boolean removeListener(MsgId msgId, MsgEventListener listener) {
        if(listener == null) {
            return false;
        }
        int iMsgId = msgId.ordinal();
        synchronized (listenerMap) {
            if(listenerMap.containsKey(iMsgId)) {
                HashSet<WeakReference<MsgEventListener>> listeners = listenerMap.get(iMsgId);
                Iterator<WeakReference<MsgEventListener>> it = listeners.iterator();
                while (it.hasNext()) {
                    WeakReference<MsgEventListener> item = it.next();
                    MsgEventListener existListener = item.get();
                    if(existListener == listener) {
                        listeners.remove(item);
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
