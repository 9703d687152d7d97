/*
 * Holds a label, an enabled flag, and start and end times.
 */
package bili;

public class TaskState {
    public String label = "";
    public boolean enabled;
    public long startTime;
    public long endTime;

    public TaskState() {
    }
}
