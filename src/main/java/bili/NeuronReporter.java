/*
 * Runs a repeating upload loop on a handler. Each tick posts pending events for three event types,
 * and the result callback clears or retries those events in both the in-memory queues and the
 * database. cacheRecords assigns sequence ids to new events, stores them and keeps each queue at
 * 120 entries. Upload results also feed traffic statistics, a congestion policy that shrinks
 * batches and lengthens the interval, and a statistics event. The static initialized flag is set
 * once the constructor has started the loop.
 */
package bili;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.traffic.NetworkStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import tv.danmaku.android.log.BLog;

public class NeuronReporter implements UploadCallback  {
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Holder idiom: the single instance is created when InstanceHolder is first accessed, which
     * also starts the send loop.
     */
    public static class InstanceHolder {
        public static final NeuronReporter INSTANCE = new NeuronReporter();
    }
    public final NeuronEventRepository recordCache;
    public final NeuronProducer recordStore;
    public final NeuronPoster sender;
    public final Handler handler;
    public final MobileTrafficStats statsTracker;
    public final NeuronTrafficPolicy policy;
    public final Tracker eventTracker;
    /**
     * Counts send ticks. It is incremented before each upload, so the first upload sees 1;
     * uploadTraffic uses it to space out type 2 posts.
     */
    public int tickCount;
    public Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            NeuronReporter.this.tickCount++;
            try {
                NeuronReporter.uploadTraffic(NeuronReporter.this);
            } catch (Exception e) {
                BLog.e("neuron.handler", e.getMessage());
            }

            // Rescheduling comes after the catch, so an exception during upload does not stop the
            // loop.
            NeuronReporter.this.scheduleSend();
        }
    };

    public final void scheduleSend() {
        // The message code only tags the loop's own message. Checking for it keeps at most one
        // send pending even if scheduleSend is called again.
        if (!this.handler.hasMessages(2237235)) {
            Message message = Message.obtain(this.handler, this.sendTask);
            message.what = 2237235;
            // The delay is read from the policy at each scheduling, so an interval changed by
            // congestion handling applies from the next tick.
            this.handler.sendMessageDelayed(message, this.policy.getReportInterval());
        }

    }

    /**
     * The poster gets this reporter as its upload callback, and the producer shares the event
     * repository. The loop is scheduled before the initialized flag is set.
     */
    public NeuronReporter() {
        this.recordCache = new NeuronEventRepository();
        this.recordStore = new NeuronProducer(this.recordCache);
        this.sender = new NeuronPoster(this);
        this.handler = HandlerProvider.getHandler(1);
        this.statsTracker = MobileTrafficStats.getInstance();
        this.policy = NeuronTrafficPolicy.INSTANCE;
        this.tickCount = 0;
        this.eventTracker = Tracker.getInstance();
        AppServiceLocator.getInstance().getDelegate();
        this.scheduleSend();
        initialized.set(true);
    }

    /**
     * Posts in a fixed order each tick: type 1, then type 2 on qualifying ticks, then type 0. Each
     * batch holds up to the policy's current batch size.
     */
    public static void uploadTraffic(NeuronReporter reporter) {
        Context context = AppGlobals.getApplication();
        boolean connected = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo = null;

            if (connectivityManager != null) {
                try {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Without an active connected network nothing is posted and only a warning is logged.
            // The events stay queued for a later tick.
            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true;
            }
        }
        if (connected) {
            int batchSize = NeuronTrafficPolicy.batchSize;
            reporter.sender.post(1, reporter.recordCache.getPendingEvents(1, batchSize));
            int tick = reporter.tickCount;
            NeuronTrafficPolicy policy = reporter.policy;
            // Type 2 events are only posted every this many ticks.
            int lowPriorityEvery;
            try {
                String configured = AppServiceLocator.getInstance().delegate.getLowPriorityInterval();
                Integer parsed;
                int seconds;
                if (configured != null && (parsed = StringParsers.toIntOrNull(configured)) != null) {
                    seconds = parsed;
                } else {
                    seconds = 10;
                }

                // Converts the configured seconds into a tick count. With 10 seconds and a 5000 ms
                // interval, 10000/5000 = 2, so type 2 posts every second tick. With a 20000 ms
                // interval the result is 0, which is raised to 1.
                lowPriorityEvery = (int) (seconds * 1000L / policy.getReportInterval());
                if (lowPriorityEvery <= 0) {
                    lowPriorityEvery = 1;
                }
            } catch (Exception e) {
                BLog.e("neuron.traffic", e.toString());
                // Any failure while reading or dividing falls back to posting type 2 on every
                // tick.
                lowPriorityEvery = 1;
            }

            if (tick % lowPriorityEvery == 0) {
                reporter.sender.post(2, reporter.recordCache.getPendingEvents(2, batchSize));
            }

            reporter.sender.post(0, reporter.recordCache.getPendingEvents(0, batchSize));
            return;
        }
        BLog.w("neuron.handler", "Neuron.Debug: ERROR Neuron: Network disconnected ");
    }

    /**
     * Splits the returned events by type, matching the two queues: type 2 goes to the second queue
     * and every other type to the first.
     */
    public void onUploadResult(@NonNull MidRecordHolder result) {
        NeuronEventRepository repository = this.recordCache;
        List<PushMessage2> events = result.events;
        boolean success = result.isSuccess();
        ArrayList<PushMessage2> firstQueueEvents = new ArrayList<>();
        ArrayList<PushMessage2> secondQueueEvents = new ArrayList<>();
        Iterator<PushMessage2> iterator = events.iterator();
        while (iterator.hasNext()) {
            PushMessage2 event = iterator.next();
            if (!success) {
                // On failure, each event's state counter is raised before the updated events are
                // written back.
                ++event.state;
            }

            if (event.type != 2) {
                firstQueueEvents.add(event);
            } else {
                secondQueueEvents.add(event);
            }
        }

        // On success, the events leave both queues and the database. Then both queues are refilled
        // from the database: the first with type 0 and the second with type 2.
        if (success) {
            TaskQueueManager queues = TaskQueueManager.instance;
            queues.removeFromFirstQueue(firstQueueEvents);
            queues.removeFromSecondQueue(secondQueueEvents);
            repository.database.deleteReports(events);
            TaskQueueManager refillQueues = TaskQueueManager.instance;
            ReportDatabase database = repository.database;
            refillQueues.fillFromSource(database, refillQueues.firstQueue, 0);
            refillQueues.fillFromSource(database, refillQueues.secondQueue, 2);
        } else {
            TaskQueueManager queues = TaskQueueManager.instance;
            int index;
            // On failure, each queued entry with the same id is replaced by the updated event
            // object. Events whose id is not found in the queue are skipped.
            if (!firstQueueEvents.isEmpty()) {
                Iterator<PushMessage2> firstIterator = firstQueueEvents.iterator();
                while (firstIterator.hasNext()) {
                    PushMessage2 event = firstIterator.next();
                    index = 0;

                    while (true) {
                        if (index >= queues.firstQueue.size()) {
                            break;
                        }
                        if (event.id == queues.firstQueue.get(index).id) {
                            queues.firstQueue.set(index, event);
                            break;
                        }
                        ++index;
                    }
                }
            }

            queues = TaskQueueManager.instance;
            if (!secondQueueEvents.isEmpty()) {
                Iterator<PushMessage2> secondIterator = secondQueueEvents.iterator();
                while (secondIterator.hasNext()) {
                    PushMessage2 event = secondIterator.next();
                    index = 0;

                    while (true) {
                        if (index >= queues.secondQueue.size()) {
                            break;
                        }
                        if (event.id == queues.secondQueue.get(index).id) {
                            queues.secondQueue.set(index, event);
                            break;
                        }
                        ++index;
                    }
                }
            }

            repository.database.updateReports(events);
        }

        MobileTrafficStats stats = this.statsTracker;
        int force = result.getForce();
        boolean uploaded = result.isSuccess();
        int byteCount = result.byteCount;
        List<ForcePolicy> forcePolicies = ForcePolicies.ALL;
        // A result with force 1 or 2 does not move the last upload time. Any other force value
        // does.
        if (force != 1 && force != 2) {
            stats.lastUploadTime = System.currentTimeMillis();
        }

        long bytes = byteCount;
        stats.lastUploadBytes += bytes;
        ++stats.sampleCount;
        // Only after statistics have started are the mobile byte count and its timestamp saved as
        // JSON under "mobile.stats". If building the JSON fails, an empty string is stored.
        if (stats.started) {
            stats.mobileStats.updateWDateCheck(bytes);
            MobileStatsStore store = stats.statsProvider;
            NetworkStats mobileStats = stats.mobileStats;
            SharedPreferences preferences = store.preferences;
            String json = "";
            try {
                JSONObject object = new JSONObject();
                object.put("bytes", mobileStats.bytes);
                object.put("timestamp", mobileStats.timestamp);
                json = object.toString();
            } catch (Exception ignored) {
            }
            preferences.edit().putString("mobile.stats", json).apply();
        }

        if (!uploaded) {
            ++stats.errorCount;
            stats.lastSampleTime += bytes;
        }

        int statusCode = result.statusCode;
        boolean congested;
        // Status 449, or any status of 500 or more, counts as congestion. For example, 503 is
        // congested and 404 is not.
        if (statusCode < 500 && 449 != statusCode) {
            congested = false;
        } else {
            congested = true;
        }

        NeuronTrafficPolicy policy = this.policy;
        if (congested) {
            int batchSize = NeuronTrafficPolicy.batchSize;
            if (congested) {
                NeuronTrafficPolicy.batchLimit = NeuronTrafficPolicy.LOW_BATCH_SIZE;
            }

            // Under congestion, the batch limit drops to LOW_BATCH_SIZE. While the interval is
            // below MAX_INTERVAL_MS, it gains a random offset below HALF_BASE_INTERVAL_MS. A batch
            // size above the limit is halved, so 100 with a limit of 50 becomes 50.
            if (policy.getReportInterval() < NeuronTrafficPolicy.MAX_INTERVAL_MS) {
                NeuronTrafficPolicy.currentIntervalMs = NeuronTrafficPolicy.BASE_INTERVAL_MS + policy.getReportInterval();
                NeuronTrafficPolicy.currentIntervalMs = policy.getReportInterval() + (new Random()).nextInt(NeuronTrafficPolicy.HALF_BASE_INTERVAL_MS);
            }

            if (batchSize > NeuronTrafficPolicy.batchLimit) {
                NeuronTrafficPolicy.batchSize = batchSize / 2;
            }

            BLog.w("neuron.traffic", "Traffic policy updated by congestion interval=" + policy.getReportInterval() + ", batchSize=" + NeuronTrafficPolicy.batchSize + ", packageSize=" + NeuronTrafficPolicy.batchLimit);
        }

        Tracker tracker = this.eventTracker;
        int trackedForce = result.getForce();
        boolean succeeded = result.isSuccess();
        int eventCount = result.events.size();
        // The statistics event is skipped in testing mode and when the tracker is disabled. It
        // records the force, the event count under "success" or "failure", the process name and
        // the thread name.
        if (!NeuronConfig.getInstance().testing) {
            if (tracker.enabled) {
                HashMap<String, String> map = new HashMap<>();
                map.put("force", String.valueOf(trackedForce));
                String resultKey;
                if (succeeded) {
                    resultKey = "success";
                } else {
                    resultKey = "failure";
                }

                map.put(resultKey, String.valueOf(eventCount));
                LazyValue processName = AppGlobals.myProcessName;
                DelegatedProperty property = AppGlobals.properties[0];
                map.put("process", (String) processName.getValue());
                map.put("thread", Thread.currentThread().getName());
                tracker.track("app.neuron.statistics.track", map);
            }

        }
    }

    public void cacheRecords(List<PushMessage2> events) {
        NeuronProducer producer = this.recordStore;
        long startSn = producer.sn;

        for (PushMessage2 event : events) {
            // Ids are taken in order from the producer's running sequence number, and the sequence
            // field is set to the current time. Testing mode forces every event to type 1.
            event.id = producer.sn++;
            event.sequence = System.currentTimeMillis();
            if (NeuronConfig.getInstance().testing) {
                event.type = 1;
            }
        }

        long sn = producer.sn;
        NeuronEventRepository config = producer.config;
        // The next unused sequence number is saved before the events are queued or inserted.
        config.database.saveSn(sn);
        NeuronEventRepository repository = this.recordCache;
        ArrayList firstQueueEvents = new ArrayList();
        ArrayList secondQueueEvents = new ArrayList();

        for (PushMessage2 event : events) {
            if (event.type != 2) {
                firstQueueEvents.add(event);
            } else {
                secondQueueEvents.add(event);
            }
        }

        // Each in-memory queue holds at most 120 events.
        TaskQueueManager queues = TaskQueueManager.instance;
        if (!firstQueueEvents.isEmpty()) {
            // A batch of 120 or more replaces the queue entirely, and only the batch's first 120
            // events are kept.
            if (firstQueueEvents.size() >= 120) {
                queues.firstQueue.clear();
                queues.firstQueue.addAll(firstQueueEvents);
                queues.firstQueue.subList(120, firstQueueEvents.size()).clear();
            } else if (firstQueueEvents.size() + queues.firstQueue.size() <= 120) {
                queues.firstQueue.addAll(firstQueueEvents);
            } else {
                int excess = firstQueueEvents.size() + queues.firstQueue.size() - 120;
                for (int i = 0; i < excess; ++i) {
                    queues.firstQueue.removeLast();
                }

                for (int i = 0; i < firstQueueEvents.size(); ++i) {
                    ((LinkedList) queues.firstQueue).addFirst(firstQueueEvents.get(i));
                }
            }
        }

        queues = TaskQueueManager.instance;
        // The second queue follows the same three cases with the same limit of 120.
        if (!secondQueueEvents.isEmpty()) {
            if (secondQueueEvents.size() >= 120) {
                queues.secondQueue.clear();
                queues.secondQueue.addAll(secondQueueEvents);
                queues.secondQueue.subList(120, secondQueueEvents.size()).clear();
            } else if (secondQueueEvents.size() + queues.secondQueue.size() <= 120) {
                queues.secondQueue.addAll(secondQueueEvents);
            } else {
                int excess = secondQueueEvents.size() + queues.secondQueue.size() - 120;
                for (int i = 0; i < excess; ++i) {
                    queues.secondQueue.removeLast();
                }

                for (int i = 0; i < secondQueueEvents.size(); ++i) {
                    ((LinkedList) queues.secondQueue).addFirst(secondQueueEvents.get(i));
                }
            }
        }

        // Every event is inserted into the database, including ones trimmed from the in-memory
        // queues.
        repository.database.insertReports(events);
    }

}
