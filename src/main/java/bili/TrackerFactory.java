/*
 * Abstract factory for EventTracker instances. DEFAULT is a shared DefaultTrackerFactory that
 * builds an EventTracker.Impl from the name and ignores the options.
 */
package bili;

public abstract class TrackerFactory {
    public static final DefaultTrackerFactory DEFAULT = new DefaultTrackerFactory();

    public abstract EventTracker createTracker(String name, TrackerOptions options);

    public static final class DefaultTrackerFactory
    extends TrackerFactory {
        @Override
        public EventTracker createTracker(String name, TrackerOptions options) {
            return new EventTracker.Impl(name);
        }
    }

}
