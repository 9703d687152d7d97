/*
 * Keeps two in-memory LinkedList queues of PushMessage2 jobs, fills either one from a
 * ReportDatabase, and removes jobs by id. fillFromSource loads only enough records to bring the
 * target up to 120, drops records whose id is already queued and appends the rest. The removal
 * methods walk a job list against firstQueue or secondQueue and stop removing after the first
 * miss. Nothing here locks.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TaskQueueManager {

    public LinkedList<PushMessage2> firstQueue = new LinkedList<>();
    public LinkedList<PushMessage2> secondQueue = new LinkedList<>();

    @WorkerThread
    public final void fillFromSource(@NonNull ReportDatabase reportQueue, List<PushMessage2> targetQueue, int type) {
        final int QUEUE_THRESHOLD = 120;

        // diff is the room left below the threshold: a 100-job list asks for 20 more, and at 120
        // or above nothing is loaded.
        int diff = QUEUE_THRESHOLD - targetQueue.size();
        if (diff > 0) {
            // Type 2 loads pending reports; any other type loads reports.
            List<PushMessage2> srcQueue = type == 2 ? reportQueue.loadPendingReports(diff) : reportQueue.loadReports(diff);
            Iterator<PushMessage2> iterator;
            PushMessage2 reportJob;
            // Each queued job is checked against every loaded record, so a record whose id is
            // already queued is dropped. Duplicates within the loaded batch itself are kept.
            for (PushMessage2 job : targetQueue) {
                iterator = srcQueue.iterator();
                while(iterator.hasNext()) {
                    reportJob = iterator.next();
                    if (reportJob.id == job.id) {
                        // 去掉重复项
                        iterator.remove();
                    }
                }
            }
            // 补充目标队列
            targetQueue.addAll(srcQueue);
        }
    }

    /**
     * Returns false for an empty list. Otherwise jobs are handled in order until one is null or
     * its id is not in secondQueue, and from then on the rest are skipped and the result is false.
     * Example: for ids 1, 9, 2 where 9 is not queued, 1 is removed, 9 fails and 2 stays.
     */
    public boolean removeFromSecondQueue(List<PushMessage2> jobList) {
        if (jobList.isEmpty()) {
            return false;
        } else {
            boolean ret = true;

            PushMessage2 job;
            for(Iterator<PushMessage2> iterator = jobList.iterator(); iterator.hasNext(); ) {
                job = iterator.next();
                // 一旦有一项移除失败，后续项不再移除
                if (ret) {
                    ret = false;
                    if (job != null) {
                        Iterator<PushMessage2> queueIterator = secondQueue.iterator();
                        while(queueIterator.hasNext()) {
                            // Only the first queued job with a matching id is removed for each
                            // requested job.
                            if (queueIterator.next().id == job.id) {
                                queueIterator.remove();
                                ret = true;
                                break;
                            }
                        }
                    }
                }
            }

            return ret;
        }
    }

    /**
     * Applies the same stop-at-first-miss rule as removeFromSecondQueue, but to firstQueue.
     */
    public boolean removeFromFirstQueue(List<PushMessage2> jobList) {
        if (jobList.isEmpty()) {
            return false;
        } else {
            boolean ret = true;

            PushMessage2 job;
            for(Iterator<PushMessage2> iterator = jobList.iterator(); iterator.hasNext(); ) {
                job = iterator.next();
                // 一旦有一项移除失败，后续项不再移除
                if (ret) {
                    ret = false;
                    if (job != null) {
                        Iterator<PushMessage2> queueIterator = firstQueue.iterator();
                        while(queueIterator.hasNext()) {
                            if (queueIterator.next().id == job.id) {
                                queueIterator.remove();
                                ret = true;
                                break;
                            }
                        }
                    }
                }
            }

            return ret;
        }
    }

    /**
     * Shared instance, created when the class loads.
     */
    public static TaskQueueManager instance = new TaskQueueManager();

    public TaskQueueManager() {
        AppServiceLocator.getInstance().getContext();
    }
}
