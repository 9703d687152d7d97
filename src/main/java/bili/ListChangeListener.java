/*
 * Receives changes to a Task list: a clear, a batched change of added, removed and advanced tasks,
 * and per-task events.
 */
package bili;

import java.util.List;

public interface ListChangeListener {

    void onCleared();

    void onChanged(List<? extends Task<?, ?>> added, List<? extends Task<?, ?>> removed, List<? extends Task<?, ?>> advanced);

    void onAdded(Task<?,?> task);

    void onRemoved(Task<?,?> task);

    void onUpdated(Task<?,?> task);

    void onStarted(Task<?,?> task);

    void onFinished(Task<?,?> task);
}
