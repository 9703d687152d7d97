/*
 * Runs an action once a deadline has passed, by polling. A check on the executor either runs the
 * action or asks the scheduler to repeat the check after the time left. armed, deadlineNanos and
 * pendingTask are the shared state. The check only runs the action while armed is true and the
 * deadline has been reached.
 */
package bili;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DebouncedTask {
    public final Runnable action;
    public boolean armed;
    public long deadlineNanos;
    public ScheduledFuture<?> pendingTask;
    /**
     * deadlineNanos is compared with this clock's elapsed time, so it uses the clock's time base;
     * the constructor starts the clock.
     */
    public final Stopwatch clock;
    public final ScheduledExecutorService scheduler;
    public final Executor executor;

    // Runs the action once the deadline has passed, otherwise reschedules itself for the remaining time.
    public final class CheckDeadlineTask implements Runnable {
        @Override
        public void run() {
            if (!DebouncedTask.this.armed) {
                DebouncedTask.this.pendingTask = null;
                return;
            }
            long elapsed = DebouncedTask.this.clock.elapsed(TimeUnit.NANOSECONDS);
            // For example, a deadline of 500 ms with 300 ms elapsed leaves 200 ms, so the check is
            // scheduled again after that.
            long remaining = DebouncedTask.this.deadlineNanos - elapsed;
            if (remaining > 0) {
                // The scheduler only waits. When the wait ends, RunOnExecutorTask moves the next
                // check back onto the executor, so the action always runs there.
                DebouncedTask.this.pendingTask = DebouncedTask.this.scheduler.schedule(new RunOnExecutorTask(), remaining, TimeUnit.NANOSECONDS);
                return;
            }
            // The task is disarmed and pendingTask is cleared before the action runs. The action
            // therefore sees an idle task and can re-arm it without its new state being
            // overwritten.
            DebouncedTask.setArmed(DebouncedTask.this, false);
            DebouncedTask.this.pendingTask = null;
            DebouncedTask.this.action.run();
        }
    }

    public final class RunOnExecutorTask implements Runnable {
        @Override
        public void run() {
            DebouncedTask.this.executor.execute(new CheckDeadlineTask());
        }
    }

    public DebouncedTask(Runnable action, Executor executor, ScheduledExecutorService scheduler, Stopwatch clock) {
        this.action = action;
        this.executor = executor;
        this.scheduler = scheduler;
        this.clock = clock;
        clock.start();
    }

    public static boolean setArmed(DebouncedTask task, boolean armed) {
        task.armed = armed;
        return armed;
    }
}
