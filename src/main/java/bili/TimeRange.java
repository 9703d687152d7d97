/*
 * Holds a start and an end time as public long fields for subclasses.
 */
package bili;

public abstract class TimeRange {
    public long startTime;
    public long endTime;
}
