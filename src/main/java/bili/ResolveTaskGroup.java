/*
 * Tracks a batch of tasks until each one has succeeded, been canceled or failed, then logs a
 * summary and notifies a ListChangeListener. notifyIfFinished detects completion by comparing the
 * sizes of the three result lists with allTasks. Within this class, only cancelTask adds to a
 * result list. When blocking is set, threads waiting on lock are woken either by completion or by
 * timeoutRunnable, which cancels every unfinished task.
 */
package bili;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ResolveTaskGroup {
    public final Object lock;
    public final List<Task<?, ?>> allTasks;
    public final List<Task<?, ?>> canceledTasks;
    public final List<Task<?, ?>> errorTasks;
    public final List<Task<?, ?>> succeededTasks;
    public String entryId;
    public int totalCount;
    public int resolvedCount;
    public String logTag;

    public ListChangeListener listener;

    public boolean cancelled;
    public volatile boolean blocking;

    public volatile boolean finished;

    public boolean started;
    public boolean completed;

    /**
     * If the group has not completed when this runs, it marks finished, cancels every task not yet
     * done and wakes the threads waiting on lock.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            if (!completed) {
                finished = true;
                cancelAll();
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }
    };

    public final void cancelAll() {
        cancelled = true;
        for (Task<?, ?> task : allTasks) {
            // Only tasks not yet done are touched. Each one runs execute() before it is recorded
            // as canceled, and each cancelTask call checks completion again.
            if (!task.done) {
                task.execute();
                cancelTask(task);
            }
        }
    }

    public final void cancelTask(Task<?, ?> task) {
        Checks.checkNotNullParameter(task, "task");
        AndroidLogger.log("PlayerResolveService", this.logTag + ": task canceled, {task=" + task.getTag() + "}");
        ResolveTaskGroup playerResolveEntry = this;
        playerResolveEntry.canceledTasks.add(task);
        // Setting done makes a later cancelAll skip this task.
        task.done = true;
        ListChangeListener playerResolveListener = this.listener;
        if (playerResolveListener != null) {
            playerResolveListener.onTaskCanceled(task);
        }
        notifyIfFinished();
    }

    public final void propagateEntryId(String id) {
        Checks.checkNotNullParameter(id, "value");

        String entryId = this.entryId = id;
        for (Task<?, ?> localTask : allTasks) {
            localTask.getClass();
            Checks.checkNotNullParameter(entryId, "<set-?>");
            localTask.tag = entryId;
            // resolvedCount grows by one for each task already running when the id is set. For
            // example, three tasks with two of them running add 2.
            if (localTask.running) {
                resolvedCount++;
            }
        }
        // logTag comes from the first id set. Later ids keep the existing tag.
        if (logTag == null) {
            logTag = "ResolveEntry@" + entryId;
        }
    }

    public final void notifyIfFinished() {
        // Uses >=, so the summary runs once the three lists together cover allTasks. With 4 tasks,
        // 3 succeeded plus 1 canceled is enough. Any later call that still meets the count runs it
        // as well.
        if ((succeededTasks.size() + canceledTasks.size() + errorTasks.size()) >= allTasks.size()) {

            StringBuilder succeededText = new StringBuilder("{");
            Iterator<Task<?, ?>> iterator1 = succeededTasks.iterator();
            while (iterator1.hasNext()) {
                Task<?, ?> next = iterator1.next();
                succeededText.append(next.getTag());
                succeededText.append(",");
            }
            succeededText.append("}");
            StringBuilder canceledText = new StringBuilder("{");
            Iterator<Task<?, ?>> iterator2 = canceledTasks.iterator();
            while (iterator2.hasNext()) {
                Task<?, ?> next = iterator2.next();
                canceledText.append(next.getTag());
                canceledText.append(",");
            }
            canceledText.append("}");
            StringBuilder errorText = new StringBuilder("{");

            Iterator<Task<?, ?>> iterator3 = errorTasks.iterator();
            while (iterator3.hasNext()) {
                Task<?, ?> next = iterator3.next();
                errorText.append(next.getTag());
                errorText.append(",");
            }

            errorText.append("}");
            AndroidLogger.log("PlayerResolveService",
                    logTag + ": all tasks completed: \n" +
                            "succeed = " + succeededText + ";\n " +
                            "canceled = " + canceledText + "; \n" +
                            "error = " + errorText);


            ListChangeListener playerResolveListener = this.listener;
            if (playerResolveListener != null) {
                playerResolveListener.onTasksCompleted(succeededTasks, canceledTasks, errorTasks);
            }
            completed = true;
            // Only a blocking group removes the pending timeout from handler 0 and wakes the
            // waiters. completed is set first, so a timeout that still fires does nothing.
            if (blocking){
                Runnable localRunnable = timeoutRunnable;
                ThreadUtils.getHandler(0).removeCallbacks(localRunnable);
                finished = true;
                synchronized (lock) {
                    lock.notifyAll();
                }
            }

        }
    }

    public ResolveTaskGroup(List<? extends Task<?, ?>> tasks) {
        super();
        Checks.checkNotNullParameter(tasks, "mTasks");
        // allTasks holds the caller's list itself. The three result lists start empty, each sized
        // to the task count.
        this.allTasks = (List) tasks;
        this.errorTasks = new ArrayList(tasks.size());
        this.canceledTasks = new ArrayList(tasks.size());
        this.succeededTasks = new ArrayList(tasks.size());
        this.lock = new Object();
        this.entryId = "";
    }
}
