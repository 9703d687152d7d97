/*
 * Runnable that, when run, hands its job to a task scheduler instead of running the wrapped
 * runnable itself.
 */
package bili;

public class ScheduledRunnable implements Runnable {
	public final TaskScheduler syncContext;
	public final Runnable original;
	public final TaskScheduler.Job task;

	public ScheduledRunnable(TaskScheduler ctx, TaskScheduler.Job t, Runnable r) {
		syncContext = ctx;
		task = t;
		original = r;
	}

	/**
	 * Runs the stored job through syncContext.execute; the original runnable is kept only for
	 * toString.
	 */
	@Override
	public void run() {
		syncContext.execute(task);
	}

	@Override
	public String toString() {
		return original.toString() + "(scheduled in SynchronizationContext)";
	}
}
