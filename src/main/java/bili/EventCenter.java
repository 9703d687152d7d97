/*
 * Routes events from any thread to registered listeners on a single background HandlerThread. The
 * posting methods wrap the event and its routing key in an EventMessage and queue it on the
 * handler. handleMessage later copies the live listeners for that key while holding the read lock,
 * then calls them after releasing it. A key is either the decimal ordinal of an EventId, which
 * reaches GameEventListener instances, or a canonical class name, which reaches TypedEventListener
 * instances. Listeners are held only through WeakReference in listenersByEvent, and every add and
 * remove changes that map under the write lock.
 */
package bili;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.RemoteProcessEventDispatherReceiver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EventCenter {
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile EventCenter INSTANCE;
    /**
     * Remote forwarding in handleMessage happens only when this is non-null.
     */
    private Context context;
    private Handler handler;
    private ReadWriteLock lock;
    private Looper looper;
    /**
     * Maps each routing key to weak references to its listeners. A listener registered under
     * several keys has a separate reference in each set. A listener that nothing else holds
     * strongly can be collected and then silently stops receiving events.
     */
    private final Map<String, HashSet<WeakReference<MarkerInterface>>> listenersByEvent = new HashMap<>();

    /**
     * Queued payload: the routing key, the event object, and whether handleMessage should also
     * forward a Parcelable event to other processes.
     */
    private static class EventMessage {
        final Object event;
        final String eventId;
        final boolean publishToRemote;

        /**
         * Local-only messages, with publishToRemote defaulting to false.
         */
        EventMessage(String eventId, Object event) {
            this(eventId, event, false);
        }

        EventMessage(String eventId, Object event, boolean publishToRemote) {
            this.eventId = eventId;
            this.event = event;
            this.publishToRemote = publishToRemote;
        }

        @Override
        public String toString() {
            return "EventMessage{eventId='" + this.eventId + '\'' + ", event=" + this.event + ", publishToRemote=" + this.publishToRemote + '}';
        }
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the class lock once the
     * instance exists, and the second check stops two racing threads from both creating one.
     */
    public static EventCenter getInstance() {
        if (INSTANCE == null) {
            synchronized (EventCenter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EventCenter();
                }
            }
        }
        return INSTANCE;
    }

    public static EventHandleHelper newHelper() {
        return new EventHandleHelper();
    }

    public static EventHandleHelper newHelperFor(LifecycleOwner lifecycleOwner) {
        return new EventHandleHelper(lifecycleOwner);
    }

    private EventCenter() {
        this.lock = new ReentrantReadWriteLock();
        // Background priority, so delivery yields to UI work.
        HandlerThread handlerThread = new HandlerThread("gh_event_center", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started first, because HandlerThread.getLooper returns null for a
        // thread that is not alive.
        handlerThread.start();
        this.looper = handlerThread.getLooper();
        // Messages run here one at a time, in the order they were posted, on the background
        // thread.
        this.handler = new Handler(this.looper) {
            @Override
            public void handleMessage(Message message) {
                EventMessage eventMessage = (EventMessage) message.obj;
                String key = eventMessage.eventId;
                // Listeners are copied into this strong set under the read lock and called only
                // after it is released. A callback can therefore register or unregister, which
                // takes the write lock, without blocking on a read lock its own thread still
                // holds.
                HashSet liveListeners = new HashSet();
                try {
                    EventCenter.this.lock.readLock().lock();
                    HashSet references = (HashSet) EventCenter.this.listenersByEvent.get(key);
                    if (references != null) {
                        Iterator it = references.iterator();
                        while (it.hasNext()) {
                            // Cleared references are skipped here and pruned when a listener is
                            // next added for this key.
                            MarkerInterface markerInterface = (MarkerInterface) ((WeakReference) it.next()).get();
                            if (markerInterface != null) {
                                liveListeners.add(markerInterface);
                            }
                        }
                    }
                } finally {
                    EventCenter.this.lock.readLock().unlock();
                }
                // Integer.parseInt decides the kind of key. A key of "5" maps to
                // EventId.values()[5] and reaches GameEventListener instances, while a class name
                // such as "a.b.Foo" throws and is handled by the typed branch.
                if (!liveListeners.isEmpty()) {
                    try {
                        EventId eventId = EventId.values()[Integer.parseInt(key)];
                        Iterator it = liveListeners.iterator();
                        while (it.hasNext()) {
                            MarkerInterface listener = (MarkerInterface) it.next();
                            // Only listeners implementing the matching interface are called, and
                            // the order among them follows the HashSet, so it is unspecified.
                            if (listener instanceof GameEventListener) {
                                ((GameEventListener) listener).eventProc(eventId, eventMessage.event);
                            }
                        }
                    } catch (NumberFormatException unused) {
                        // keys that are not event ordinals are class names of typed events
                        Iterator it = liveListeners.iterator();
                        while (it.hasNext()) {
                            MarkerInterface listener = (MarkerInterface) it.next();
                            if (listener instanceof TypedEventListener) {
                                // A typed listener that throws is logged, and the remaining
                                // listeners still run.
                                try {
                                    ((TypedEventListener) listener).onEvent(eventMessage.event);
                                } catch (Exception e) {
                                    Log.w("EventCenter", "onEvent error", e);
                                }
                            }
                        }
                    }
                }
                // Forwarding needs all three conditions: a context, a message flagged for remote
                // publishing, and a Parcelable event. It runs after local delivery.
                if (!(EventCenter.this.context == null || !eventMessage.publishToRemote || !(eventMessage.event instanceof Parcelable))) {
                    RemoteProcessEventDispatherReceiver.dispatch(EventCenter.this.context, (Parcelable) eventMessage.event);
                }
            }
        };
    }

    private void dispatchLocal(String key, Object event) {
        enqueue(key, event, false);
    }

    /**
     * Returns at once. Listener code runs later on the handler thread, never on the caller's
     * thread.
     */
    private void enqueue(String key, Object event, boolean publishToRemote) {
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.obj = new EventMessage(key, event, publishToRemote);
        this.handler.sendMessage(obtainMessage);
    }

    /**
     * Static form that keys by the event's ordinal. It returns false for a null listener or for
     * one already registered under that id.
     */
    public static boolean registerListener(EventId eventId, MarkerInterface markerInterface) {
        return getInstance().addListener(String.valueOf(eventId.ordinal()), markerInterface);
    }

    private boolean addListener(String key, MarkerInterface markerInterface) {
        // A null listener is rejected before the lock is taken.
        if (markerInterface == null) {
            return false;
        }
        try {
            this.lock.writeLock().lock();
            return addListenerLocked(key, markerInterface);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * The caller must hold the write lock. WeakReference does not override equals, so the set
     * cannot detect a duplicate on its own; this loop compares referents by identity. While
     * scanning it removes cleared references, stopping at the first match.
     */
    private boolean addListenerLocked(String key, MarkerInterface markerInterface) {
        HashSet references = this.listenersByEvent.get(key);
        if (references != null) {
            boolean found = false;
            Iterator it = references.iterator();
            while (true) {
                if (it.hasNext()) {
                    MarkerInterface existing = (MarkerInterface) ((WeakReference) it.next()).get();
                    if (existing == null) {
                        it.remove();
                    } else if (existing == markerInterface) {
                        found = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (found) {
                // The listener is already registered, so nothing is added and each event still
                // reaches it only once.
                return false;
            }
            references.add(new WeakReference(markerInterface));
            return true;
        }
        // The first listener for a key creates that key's set.
        HashSet newReferences = new HashSet();
        newReferences.add(new WeakReference(markerInterface));
        this.listenersByEvent.put(key, newReferences);
        return true;
    }

    public static boolean unregisterListener(EventId eventId, MarkerInterface markerInterface) {
        return getInstance().removeListener(String.valueOf(eventId.ordinal()), markerInterface);
    }

    // An empty or null key removes the listener from every event.
    private boolean removeListener(String key, MarkerInterface markerInterface) {
        if (markerInterface == null) {
            return false;
        }
        try {
            this.lock.writeLock().lock();
            // Visits every key and removes at most one reference per key. Sets left empty stay in
            // the map.
            if (TextUtils.isEmpty(key)) {
                boolean removed = false;
                for (String eventKey : this.listenersByEvent.keySet()) {
                    HashSet<WeakReference<MarkerInterface>> references = this.listenersByEvent.get(eventKey);
                    if (references != null) {
                        WeakReference<MarkerInterface> found = null;
                        Iterator<WeakReference<MarkerInterface>> it = references.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                WeakReference<MarkerInterface> weakReference = it.next();
                                if (weakReference.get() == markerInterface) {
                                    found = weakReference;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if (found != null) {
                            references.remove(found);
                            removed = true;
                        }
                    }
                }
                return removed;
            }
            // Removes only the first reference whose referent is this listener. Returns false when
            // the key has no set or the listener is not in it.
            HashSet<WeakReference<MarkerInterface>> references = this.listenersByEvent.get(key);
            if (references != null) {
                WeakReference<MarkerInterface> found = null;
                Iterator<WeakReference<MarkerInterface>> it = references.iterator();
                while (true) {
                    if (it.hasNext()) {
                        WeakReference<MarkerInterface> weakReference = it.next();
                        if (weakReference.get() == markerInterface) {
                            found = weakReference;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (found != null) {
                    references.remove(found);
                    return true;
                }
            }
            return false;
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    public Looper getLooper() {
        return this.looper;
    }

    /**
     * The varargs array itself becomes the event object, so a GameEventListener receives an
     * Object[], which is empty when no data is passed.
     */
    public void postEvent(EventId eventId, Object... data) {
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.obj = new EventMessage(String.valueOf(eventId.ordinal()), (Object) data);
        this.handler.sendMessage(obtainMessage);
    }

    /**
     * Keyed by the event's runtime class, so only listeners registered for exactly that class
     * receive it. A listener registered for a superclass of the event does not.
     */
    public void publish(Object event) {
        dispatchLocal(event.getClass().getCanonicalName(), event);
    }

    public void postEventId(EventId eventId) {
        dispatchLocal(String.valueOf(eventId.ordinal()), null);
    }

    public void postEventWithData(EventId eventId, Object data) {
        dispatchLocal(String.valueOf(eventId.ordinal()), data);
    }

    public boolean registerObserver(EventId eventId, GameEventListener gameEventListener) {
        return addListener(String.valueOf(eventId.ordinal()), gameEventListener);
    }

    /**
     * Takes the write lock once for all ids. Returns true whenever both arguments are non-null,
     * even if the array is empty or every id was already registered.
     */
    public boolean addObserverForEvents(GameEventListener gameEventListener, EventId... eventIds) {
        if (gameEventListener == null || eventIds == null) {
            return false;
        }
        try {
            this.lock.writeLock().lock();
            for (EventId eventId : eventIds) {
                addListenerLocked(String.valueOf(eventId.ordinal()), gameEventListener);
            }
            return true;
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * The bound ? super T lets a listener of a supertype register for cls. Delivery still matches
     * only cls's own canonical name.
     */
    public <T> void registerForClass(Class<T> cls, TypedEventListener<? super T> typedEventListener) {
        addListener(cls.getCanonicalName(), typedEventListener);
    }

    @Deprecated
    public boolean removeFromAllEvents(GameEventListener gameEventListener) {
        // Passes an empty key to reach the path that removes the listener from every key.
        return removeListener("", gameEventListener);
    }

    public boolean removeObserver(EventId eventId, GameEventListener gameEventListener) {
        return removeListener(String.valueOf(eventId.ordinal()), gameEventListener);
    }

    public void removeGlobalListener(TypedEventListener<?> typedEventListener) {
        // A null key takes that same path, so the typed listener is removed from every class key
        // and event key.
        removeListener(null, typedEventListener);
    }

    public void unregisterForClass(Class cls, TypedEventListener<?> typedEventListener) {
        removeListener(cls.getCanonicalName(), typedEventListener);
    }
}
