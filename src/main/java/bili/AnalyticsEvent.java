/*
 * An analytics event built from an EventBuilder subclass. The constructor passes the builder's
 * list and id through Checks and requires a non-empty id, then takes over the builder's list
 * reference, timestamp and id. The builder defaults to an empty list, the current time and a
 * generated id. appendParams adds the id and timestamp to a parameter map supplied by the caller.
 */
package bili;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AnalyticsEvent {

    private final List<EventParam> events;

    private final long timestamp;

    private final String eventId;

    protected AnalyticsEvent(EventBuilder<?> builder) {
        Checks.notNull(builder.events);
        Checks.notNull(builder.eventId);
        Checks.argument(!builder.eventId.isEmpty(), "eventId cannot be empty");
        events = builder.events;
        timestamp = builder.timestamp;
        eventId = builder.eventId;
    }

    protected EventParams appendParams(EventParams baseParams) {
        // Writes into the map passed in and returns that same map, storing the id under "ei" and
        // the timestamp as decimal text under "ts".
        baseParams.put("ei", getEventId());
        baseParams.put("ts", Long.toString(getTimestamp()));
        return baseParams;
    }

    // region getters

    public List<EventParam> getEvents() {
        // Returns a copy, so callers cannot change this event's list through it; the stored list
        // is still the one the builder created.
        return new ArrayList<EventParam>(events);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getEventId() {
        return eventId;
    }
    // endregion

    // region builder

    /**
     * The AnalyticsEvent builder abstract class.
     */
    public static abstract class EventBuilder<T extends EventBuilder<T>> {

        private List<EventParam> events;

        private long timestamp;

        private String eventId;

        public EventBuilder() {
            events = new LinkedList<EventParam>();
            // set default timestamp
            timestamp = System.currentTimeMillis();
            // set default event id
            eventId = IdGenerator.generateId();
        }

        /**
         * Subclasses return this, so setTimestamp returns the concrete builder type and calls can
         * be chained.
         */
        protected abstract T self();

        public T setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return self();
        }
    }
    // endregion
}
