/*
 * Queue task base that adds an abstract enabled check and an integer priority.
 */
package bili;

public abstract class SwitchableTask extends TaskQueue.Task {

    public abstract boolean isEnabled();

    public abstract int getPriority();
}
