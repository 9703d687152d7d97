package com.tencent.gamehelper.event;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen's registrations with the app-wide event center, so the screen can drop all of them at
 * once when it goes away. Events arrive on the event center's thread.
 */
public class EventCenter {
    private final List<EventId> eventIds = new ArrayList<>();
    private final List<EventListener> listeners = new ArrayList<>();

    /** A listener already registered for the id is not added twice. */
    public synchronized void register(EventId eventId, EventListener listener) {
        if (bili.EventCenter.registerListener(eventId, listener)) {
            eventIds.add(eventId);
            listeners.add(listener);
        }
    }

    public synchronized void unregisterAll() {
        for (int i = 0; i < eventIds.size(); i++) {
            bili.EventCenter.unregisterListener(eventIds.get(i), listeners.get(i));
        }
        eventIds.clear();
        listeners.clear();
    }
}
