package bili;

import com.tencent.gamehelper.task.BaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs tasks one after another: each starts when the one before it succeeded. The first failure
 * ends the chain; the complete listener hears false then, or true after the last task.
 */
public class TaskChain {
    private final List<BaseTask> tasks;
    private TaskHandler completeListener;
    private int index;

    public TaskChain(List<BaseTask> tasks) {
        this.tasks = tasks == null ? new ArrayList<>() : new ArrayList<>(tasks);
    }

    public void setCompleteListener(TaskHandler listener) {
        this.completeListener = listener;
    }

    public void start() {
        index = 0;
        runNext();
    }

    private void runNext() {
        if (index >= tasks.size()) {
            finish(true);
            return;
        }
        BaseTask task = tasks.get(index++);
        task.runTask(success -> {
            if (success) {
                runNext();
            } else {
                finish(false);
            }
        });
    }

    private void finish(boolean success) {
        if (completeListener != null) {
            completeListener.onResult(success);
        }
    }
}
