/*
 * Runs groups of dependent resolve tasks for the player and tracks their progress. Each started
 * group gets a fresh id, its tasks without children go to a shared eight-thread pool, and tasks
 * report back as messages to one handler. On the handler's thread each message updates the group's
 * success or error list, schedules a parent once all its children succeeded, informs the group's
 * listener and drops the group when it is completed. At most one group is primary; a new primary
 * cancels the old one, and other groups are kept by id. getSummary starts a group, getLabel also
 * waits for it.
 */
package bili;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlayerResolveService implements ReportService {

    /**
     * Static and shared by every service instance; scheduleTask checks for shutdown before each
     * use.
     */
    public static final ExecutorService EXECUTOR;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the service, and that thread must have one; all task messages and the registration
     * posted by getLabel run there. The weak reference lets the service be collected while
     * messages are still queued.
     */
    public final ResolveHandler handler = new ResolveHandler(new WeakReference<>(this));

    /**
     * Shared id source across instances; starts at 1 and wraps as nextEntryId shows.
     */
    public static final AtomicInteger ID_COUNTER ;

    /**
     * Non-primary groups in progress, keyed by entry id; handleMessage removes a group once it is
     * completed.
     */
    public final Map<String, ResolveTaskGroup> entries = new HashMap<>();

    /**
     * The single primary group, or null; starting a new primary group cancels and replaces it.
     */
    public ResolveTaskGroup primaryEntry;

    /**
     * Set by onComplete and cleared by onReceive; while set, getSummary and getLabel return an
     * empty string and start nothing.
     */
    public boolean stopped;

    static {
        EXECUTOR = Executors.newFixedThreadPool(8, new PlayerResolveThreadFactory());
        ID_COUNTER = new AtomicInteger(1);
    }

    /**
     * Returns the counter's current value as a string while advancing it by compare-and-set,
     * retrying whenever another thread moved the counter between the read and the swap.
     */
    public final String nextEntryId() {
        int id;
        do {

            id = ID_COUNTER.get();
            int newValue = id + 1;
            // Wrap example: with the counter at 16777215 (0xffffff) the next value would be
            // 16777216, so 1 is stored instead and "16777215" is returned; 0 never appears, and
            // ids repeat after 16777215 calls.
            if(newValue > 0xffffff) {
                newValue = 1;
            }
            if(ID_COUNTER.compareAndSet(id, newValue)){
                break;
            }
        } while (true);

        return String.valueOf(id);
    }

    /**
     * Runs a task on the shared pool through ResolveTaskRunnable; used for childless tasks when a
     * group starts and for each parent whose last child succeeded. A shut-down pool only produces
     * a log line and the task is not run.
     */
    public final void scheduleTask(Task<?, ?> task) {
        AndroidLogger.info("PlayerResolveService", "schedule task: " + task.getTag());
        if (EXECUTOR.isShutdown() || EXECUTOR.isTerminated()) {
            AndroidLogger.info("PlayerResolveService", "can not run task, executor is shut down!");
            return;
        }

        try {
            // run on executor thread
            EXECUTOR.execute(new ResolveTaskRunnable(task));
        } catch (RejectedExecutionException e) {
            AndroidLogger.warn("PlayerResolveService", "executor is shut down when execute task!!!");
        }
    }

    /**
     * Applies task messages to their group: msg.obj must be a Task and msg.what selects the event,
     * 1 started, 2 failed, 3 succeeded, 4 updated; other values change nothing but still reach the
     * completed check.
     */
    public static final class ResolveHandler extends Handler {

        public final WeakReference<PlayerResolveService> serviceRef;

        public ResolveHandler(WeakReference<PlayerResolveService> service) {
            Preconditions.checkNotNullParameter(service, "service");
            this.serviceRef = service;
        }

        @Override
        public void handleMessage(Message msg) {
            Preconditions.checkNotNullParameter(msg, "msg");
            // Anything other than a Task in msg.obj is ignored.
            final Task task = (Task) (msg.obj instanceof Task ? msg.obj : null);
            if (task == null) {
                return;
            }
            PlayerResolveService service;
            // Ends quietly once the service has been collected.
            if ((service = serviceRef.get()) == null) {
                return;
            }
            // The group is found through task.tag, so the tag must equal the entry id: the primary
            // group is checked first, then the map.
            boolean isPrimary = TextUtils.equals(task.tag, service.primaryEntry != null ? service.primaryEntry.entryId : null);
            ResolveTaskGroup entry = isPrimary ? service.primaryEntry : service.entries.get(task.tag);
            // A missing group, for instance one already removed after completing, drops the
            // message.
            if (entry == null) {
                AndroidLogger.warn("PlayerResolveService", "may be this entry is canceled, could not find a entry for id = " + task.tag + ", abort!!!");
                return;
            }
            // In a cancelled group every message kind only cancels the task if it is not done yet;
            // no listener is called.
            if (entry.cancelled) {
                // entry canceled: cancel tasks that are not done yet
                if (!task.done) {
                    entry.cancelTask(task);
                }
            } else {
                int i = msg.what;
                if(i != 1) {
                    if(i != 2) {
                        if(i !=3 ) {
                            // Updates reach the listener only while the task is not done.
                            if(i == 4) {
                                Preconditions.checkNotNullParameter(task, "task");
                                if (!task.done) {
                                    ListChangeListener listener = entry.listener;
                                    if (listener != null) {
                                        listener.onTaskUpdate(task);
                                    }
                                }
                            }
                        } else {
                            // task succeeded
                            for (Object parent : task.parents) {
                                // Each parent loses this child; a parent P waiting on A and B is
                                // scheduled only when the second of them succeeds and P's children
                                // list becomes empty.
                                Task parentTask = (Task) parent;
                                Preconditions.checkNotNullParameter(task, "dt");
                                parentTask.children.remove(task);
                                if (((Task)parentTask).children.isEmpty()) {
                                    // run parent task if all children succeed
                                    service.scheduleTask(parentTask);
                                }
                            }
                            // Clearing parents keeps a repeated success message from removing the
                            // child again or rescheduling a parent.
                            task.parents.clear();
                            Preconditions.checkNotNullParameter(task, "task");
                            AndroidLogger.info("PlayerResolveService", entry.logTag + ": task execute succeed, {task=" + task.getTag() + "}");
                            entry.succeededTasks.add(task);
                            // Marking done makes later update messages skip the listener and makes
                            // ResolveTaskRunnable refuse to start the task again.
                            task.done = true;
                            ListChangeListener listener = entry.listener;
                            if (listener != null) {
                                listener.onTaskSucceeded(task);
                            }
                            // only count running tasks
                            if (task.running) {
                                entry.totalCount = entry.totalCount + 1;
                            }
                            // onAllTasksSucceeded fires when resolvedCount equals totalCount after
                            // this increment; the check runs on every success message.
                            if (entry.resolvedCount == entry.totalCount) {
                                ListChangeListener changeListener = entry.listener;
                                if (changeListener != null) {
                                    changeListener.onAllTasksSucceeded();
                                }
                            }
                            // check if this entry is finished
                            entry.notifyIfFinished();
                        }
                    } else {
                        Preconditions.checkNotNullParameter(task, "task");
                        AndroidLogger.info("PlayerResolveService", entry.logTag + ": task execute error, {task=" + task.getTag() + "," +
                                        " errorMsg=" + String.valueOf(task.getError()) + '}');
                        // A failure is recorded and marks the task done; only a running task
                        // cancels the whole group, and the listener hears of the failure after
                        // that cancellation.
                        entry.errorTasks.add(task);
                        task.done = true;

                        // if task error, cancel the whole entry
                        if (task.running) {
                            entry.cancelAll();
                        }

                        ListChangeListener changeListener = entry.listener;
                        if (changeListener != null) {
                            changeListener.onTaskFailed(task);
                        }

                        // check if this entry is finished
                        entry.notifyIfFinished();
                    }
                } else {
                    // task started
                    ListChangeListener changeListener = entry.listener;
                    if (changeListener != null) {
                        changeListener.onTaskStarted(task);
                    }
                }
            }

            // A completed group leaves both the primary slot and the map here, the only place in
            // this class where groups are removed; cancelled groups go the same way.
            if (entry.completed) {
                if (Preconditions.areEqual(entry, service.primaryEntry)) {
                    service.primaryEntry = null;
                }
                service.entries.remove(entry.entryId);
            }
        }
    }

    @Override
    public void onReceive(ResponseData data) {
        AndroidLogger.info("PlayerResolveService", "PlayerResolveService start...");
        // Only clears stopped, so groups started after this are accepted again.
        stopped = false;
    }

    @Override
    public void onResponse(ResultData playerContainer) {
        // The container is checked for null and otherwise unused.
        Preconditions.checkNotNullParameter(playerContainer, "playerContainer");
    }

    @Override
    public void onComplete() {
        AndroidLogger.info("PlayerResolveService", "PlayerResolveService stop...");
        stopped = true; // mark stopped
        // Pending started, failed and succeeded messages are dropped, while update messages (what
        // 4) stay queued; a dropped message never reaches its group.
        handler.removeMessages(2);
        handler.removeMessages(1);
        handler.removeMessages(3);
        // stop primary entry
        if (primaryEntry != null) {
            // Groups are cancelled but not removed; they leave the map only when a later message
            // finds them completed.
            primaryEntry.cancelAll();
        }

        // cancel all running entries
        for (Map.Entry<String, ResolveTaskGroup> task : entries.entrySet()) {
            (task.getValue()).cancelAll();
        }
    }

    @Override
    public ImplWrapper.BoolHolder getResultType() {
        // Delegates to BiliUtils.isCorePlayerService with this service.
        return BiliUtils.isCorePlayerService(this);
    }

    @Override
    public void setToken(String entryId) {
        // cancel resolve this entry
        Preconditions.checkNotNullParameter(entryId, "entryId");
        AndroidLogger.info("PlayerResolveService", "cancel resolve entry...");
        ResolveTaskGroup primaryTask = primaryEntry;

        if (TextUtils.equals(entryId, primaryTask != null ? primaryTask.entryId : null)) {
            ResolveTaskGroup partiTask = primaryEntry;
            if (partiTask != null) {
                partiTask.cancelAll();
            }
            AndroidLogger.info("PlayerResolveService", "primary resolve entry: " + (primaryEntry != null ? primaryEntry.logTag : null) + " canceled");
        } else {
            ResolveTaskGroup entryTask = entries.get(entryId);
            if (entryTask == null) {
                AndroidLogger.info("PlayerResolveService", "could not found a entry for id: " + entryId);
                return;
            }
            entryTask.cancelAll();
            AndroidLogger.info("PlayerResolveService", "cancel entry: " + entryTask);
        }
    }

    @Override
    public String getSummary(final ResolveTaskGroup entry) {
        Preconditions.checkNotNullParameter(entry, "entry");
        if (stopped) {
            AndroidLogger.info("PlayerResolveService", "service is stopped");
            return "";
        }

        String nextId = nextEntryId();
        // The group gets its id before it is registered, so it is stored under that id.
        entry.propagateEntryId(nextId);
        AndroidLogger.info("PlayerResolveService", "start resolve: " + entry.logTag);

        // An old primary is cancelled before being replaced; it then sits in neither the slot nor
        // the map, so its later messages find no group and are dropped.
        if (entry.started) { // a primary task
            // cancel the old primary entry
            AndroidLogger.warn("PlayerResolveService", "primary entry changed: old = " + primaryEntry + ", new = " + entry);
            ResolveTaskGroup primaryTask = primaryEntry;
            if (primaryTask != null) {
                primaryTask.cancelAll();
            }
            primaryEntry = entry;
        } else {
            entries.put(entry.entryId, entry);
        }

        // Every task gets the shared handler for its reports; only tasks with no children start
        // now, and the rest wait for handleMessage to schedule them.
        for (Task<?, ?> task : entry.allTasks) {
            task.handler = handler;
            if (task.children.isEmpty()) {
                this.scheduleTask(task);
            }
        }
        return nextId;

    }

    @Override
    public String getLabel(final ResolveTaskGroup entry, long timeoutDelay) {
        Preconditions.checkNotNullParameter(entry, "entry");
        if (stopped) {
            AndroidLogger.info("PlayerResolveService", "service is stopped");
            return "";
        }

        String nextId = nextEntryId();
        entry.propagateEntryId(nextId);
        AndroidLogger.info("PlayerResolveService", "start resolve sync: " + entry.logTag);

        // Reset before scheduling so the wait below cannot pass on a stale true.
        entry.finished = false;
        entry.blocking = true;

        // Posted before any task is scheduled. Calling getLabel on the handler's own thread would
        // keep this runnable and every task message from running while the caller waits.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (entry.started) { // a primary task
                    // cancel the old primary entry
                    AndroidLogger.warn("PlayerResolveService", "primary entry changed: old = " + primaryEntry + ", new = " + entry);
                    ResolveTaskGroup primaryTask = primaryEntry;
                    if (primaryTask != null) {
                        primaryTask.cancelAll();
                    }
                    primaryEntry = entry;
                } else {
                    entries.put(entry.entryId, entry);
                }
            }
        });

        for (Task<?, ?> task : entry.allTasks) {
            task.handler = handler;
            if (task.children.isEmpty()) {
                scheduleTask(task);
            }
        }

        // set timeout
        if (timeoutDelay > 0) {
            Runnable timeoutAction = entry.timeoutRunnable;
            Handler handler = ThreadUtils.getHandler(0);
            handler.postDelayed(timeoutAction, timeoutDelay);
        }

        // block current thread, wait for all tasks complete
        try {
            // The loop also absorbs spurious wakeups; it ends only when finished is set and the
            // lock is notified, neither of which this method does.
            synchronized (entry.lock) {
                while (!entry.finished) {
                    entry.lock.wait();
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait and the InterruptedException is rethrown unchecked, so
            // the caller gets no id.
            throw sneakyThrow(e);
        }
        return nextId;
    }

    // rethrows the checked exception unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the checked exception escapes
        // without being declared; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
