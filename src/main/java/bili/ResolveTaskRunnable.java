/*
 * Starts its task on a pool thread when run, unless the task is already marked done.
 */
package bili;

/**
 * Runs a scheduled task on the executor.
 *
 * @see PlayerResolveService#scheduleTask(Task)
 */
public final class ResolveTaskRunnable implements Runnable {
    public final Task task;

    public ResolveTaskRunnable(Task task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // A task marked done, for example by a success or failure message, is only logged and not
        // started again.
        if(task.done) {
            AndroidLogger.info("PlayerResolveService", "task isCompleted, why? should be canceled");
            return;
        } else {
            AndroidLogger.info("PlayerResolveService", "start run task: " + task.getTag());
            task.start();
        }
    }
}
