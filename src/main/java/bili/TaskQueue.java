/*
 * Collects Task runnables in insertion order and, when run, executes each one synchronously on the
 * calling thread. add returns this so calls can be chained. An exception thrown by one task stops
 * the remaining tasks.
 */
package bili;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue implements Runnable {
    /** One step of the queue; run() does its work. */
    public abstract static class Task implements Runnable {
    }

    List<Task> tasks = new ArrayList<>();

    public TaskQueue add(Task task) {
        tasks.add(task);
        return this;
    }

    @Override
    public void run() {
        if (tasks.size() > 0) {
            for (Task t : tasks) {
                t.run();
            }
        }
    }
}
