/*
 * Interface for adding and removing typed task listeners.
 */
package bili;

import com.tencent.bible.utils.thread.TaskListener;

public interface TaskCompletionCallback<T> {
    void addListener(TaskListener<T> listener);
    void removeListener(TaskListener<T> listener);
}
