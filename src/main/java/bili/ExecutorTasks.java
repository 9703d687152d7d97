/*
 * Holds two abstract task bases: ExecutorTask binds an executor at construction and leaves execute
 * to subclasses, while TaskBase declares nothing.
 */
package bili;

import java.util.concurrent.Executor;

public abstract class ExecutorTasks {

    public static abstract class ExecutorTask {
        private final Executor executor;

        public ExecutorTask(Executor executor) {
            // A null executor fails here, so getExecutor never returns null.
            if (executor == null) {
                throw new IllegalStateException("Executor must not be null");
            }
            this.executor = executor;
        }

        public Executor getExecutor() {
            return this.executor;
        }

        public abstract void execute(ExecutorTasks executorTasks);
    }

    public static abstract class TaskBase {
    }
}
