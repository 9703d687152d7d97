/*
 * Mutable record of a task's step list, listener, state, package and active flag, which starts
 * true; toString leaves out state and active.
 */
package bili;

import java.util.LinkedList;

public class TaskInfo {
    public boolean active = true;
    public LinkedList<Step> steps;
    public BooleanCallback listener;
    public int state;
    public String pkg;

    @Override
    public String toString() {
        return "Task{" +
                "stepInfo=" + steps +
                ", listener=" + listener +
                ", pkg='" + pkg + '\'' +
                '}';
    }
}
