/*
 * Batches Behavior records, sends them through ReportScene, and keeps a persisted copy of each
 * until a send succeeds. sendReport hands each record to a thread pool, where it is queued under a
 * lock and saved through BehaviorCacheManager. The queue is flushed once it exceeds five items, or
 * thirty seconds after an add that found no timer pending; the timer is a main-thread Handler
 * message that hops back to the thread pool. Five seconds after an instance is built, it purges
 * expired rows and resends stored rows in pages of fifty.
 */
package com.tencent.gamehelper.stat.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import bili.HostContext;
import bili.HostManager;
import bili.DelegatingLogger;
import bili.NetEndListener;
import bili.SceneCenter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * Describe: the manager of behaviors report
 */
public class BehaviorReportManager {

    /**
     * Flush threshold. The check is strictly greater than, so the sixth queued item triggers an
     * immediate send.
     */
    private static final int CACHE_SIZE = 5;

    private static final long CAHCE_TIME = 30000L;

    private static final String TAG = "BehaviorReportManager";

    private static final int WHAT_SEND_BEHAVIORS = 1;


    private static BehaviorReportManager instance;

    private long gameId;

    /**
     * Bound to the main looper. It only carries the timer message; the send itself runs on the
     * thread pool.
     */
    private Handler handler;
    private LinkedList<Behavior> behaviorQueue;
    /**
     * Guards behaviorQueue, which is touched from thread-pool tasks started both by sendReport and
     * by the timer.
     */
    private ReadWriteLock queueLock = new ReentrantReadWriteLock();

    private BehaviorCacheManager cacheManager;



    public BehaviorReportManager() {

        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == WHAT_SEND_BEHAVIORS) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            DelegatingLogger.infoFormat(TAG, "Start to force report behaviors by time limit.[timeLimit:%d]", CAHCE_TIME);
                            TLog.d(TAG, "time to forceReport.");
                            forceReport();
                        }
                    });
                }
                return false;
            }
        });

        behaviorQueue = new LinkedList<Behavior>();

        // The scheduled task reads cacheManager only when it runs, and getInstance assigns that
        // field right after this constructor returns.
        dealOldBehaviors();
    }

    /**
     * Each item is kept in memory for the live batch and also persisted, so reportOldBehaviors can
     * send it later when the live batch fails.
     */
    private void addBehaviorToQueue(Behavior behavior) {
        try {
            queueLock.writeLock().lock();
            behaviorQueue.add(behavior);
        } finally {
            queueLock.writeLock().unlock();
        }
        cacheManager.saveBehavior(behavior);
        afterAddToQueue();
    }

    private void afterAddToQueue() {
        //check queue length
        int queueSize;
        try {
            queueLock.readLock().lock();
            queueSize = behaviorQueue.size();
        } finally {
            queueLock.readLock().unlock();
        }
        // With CACHE_SIZE at 5, queue sizes 1 to 5 only arm the timer, while size 6 flushes at
        // once.
        if (queueSize > CACHE_SIZE) {
            DelegatingLogger.infoFormat(TAG, "Start to force report behaviors by size limit.[queuedSize:%d,sizeLimit:%d]", queueSize, CACHE_SIZE);
            forceReport();
        } else {
            // Keeps at most one timer in flight. A steady stream of adds is therefore flushed
            // thirty seconds after the timer was armed, instead of the timer being pushed back on
            // every add.
            if(!handler.hasMessages(WHAT_SEND_BEHAVIORS)){
                handler.sendEmptyMessageDelayed(WHAT_SEND_BEHAVIORS, CAHCE_TIME);
            }
        }
    }

    private void dealOldBehaviors() {
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                cacheManager.deleteOutDateBehaviors();
                reportOldBehaviors();
            }
        }, 5000L);
    }

    /**
     * Drains the queue under the write lock, so items added meanwhile go into the next batch. An
     * empty queue sends nothing, and a successful send deletes the persisted copies.
     */
    private void forceReport() {
        TLog.d(TAG, "forceReport");
        ArrayList<Behavior> behaviors = null;
        try {
            queueLock.writeLock().lock();
            if (behaviorQueue.size() > 0) {
                behaviors = new ArrayList<Behavior>();
                int size = behaviorQueue.size();
                for (int i = 0; i < size; i++) {
                    behaviors.add(behaviorQueue.poll());
                }
            }
        } finally {
            queueLock.writeLock().unlock();
        }

        if (behaviors != null && behaviors.size() > 0) {
            // Both outcomes go to the public callbacks below. A failed live batch is only logged,
            // and its items stay in the database for the next reportOldBehaviors run.
            final ReportScene scene = new ReportScene(behaviors, getUserId(), gameId);
            scene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responses, Object data) {
                    if (errType == 0) {
                        onRequestSucessed(scene);
                    } else {
                        onRequestFailed(scene);
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    /**
     * Synchronized so concurrent callers share one instance. The mode is 0 when there is no
     * current host. If the mode differs from the held instance's gameId, e.g. 1 then 2, a new
     * instance with its own gameid_2 table replaces the old one.
     */
    public static final synchronized BehaviorReportManager getInstance() {
        HostContext currentHost = HostManager.currentHost();
        long mode = 0;
        if (null!=currentHost){
            mode = currentHost.getMode();
        }

        if (instance != null && instance.gameId != mode) {
            instance = null;
        }

        if (instance == null) {
            instance = new BehaviorReportManager();
            long gameId = mode;
            instance.gameId = gameId;
            instance.cacheManager = new BehaviorCacheManager(gameId);
        }

        return instance;
    }

    private String getUserId(){
        String userId = "";
        HostContext currentHost = HostManager.currentHost();
        if (null!=currentHost){
            userId = String.valueOf(currentHost.getStartTime());
        }
        return userId;
    }

    /**
     * Always reads from offset 0, because each success deletes the sent rows and the next call
     * then sees the following page. For example, 120 stored rows go out as 50, 50 and 20. The
     * chain ends on an empty load or on the first failure.
     */
    private void reportOldBehaviors() {
        List<Behavior> behaviors = cacheManager.loadBehaviors(0, 50);
        if (behaviors == null || behaviors.isEmpty()) {
            DelegatingLogger.debug(TAG, "report cached behaviors, count=0");
        } else {
            TLog.d(TAG, "report cached behaviors, count=%d", behaviors.size());
            final ReportScene scene = new ReportScene(behaviors, getUserId(), gameId);
            scene.setCallback(new NetEndListener() {

                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responses, Object data) {
                    if (errType == 0) {
                        onRequestSucessed(scene);
                        reportOldBehaviors();
                    } else {
                        onRequestFailed(scene);
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    public void onRequestFailed(ReportScene scene) {
        List<Behavior> behaviors = scene.getBehaviors();
        for (int i = 0; i < behaviors.size(); i++) {
            DelegatingLogger.errorFormat(TAG, "BehaviorReportFailed, behavior:%s", behaviors.get(i));
        }
    }

    /**
     * Deletes the database copies of the sent items, skipping any whose _id is 0.
     */
    public void onRequestSucessed(ReportScene scene) {
        List<Behavior> behaviors = scene.getBehaviors();

        List<Behavior> deletes = new ArrayList<Behavior>();
        for (int i = 0; i < behaviors.size(); i++) {
            Behavior behavior = behaviors.get(i);
            DelegatingLogger.infoFormat(TAG, "BehaviorReportSuccess, behavior:%s", behavior);
            if (behavior._id != 0) {
                deletes.add(behavior);
            }
        }
        if (deletes.size() > 0) {
            cacheManager.deleteBehaviors(deletes);
        }
    }

    /**
     * Returns at once; queuing, saving and any size-triggered flush happen on a thread-pool
     * thread.
     */
    public void sendReport(final Behavior behavior) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                addBehaviorToQueue(behavior);
            }
        });
    }


    /**
     * Cancels only the pending timed flush. Queued items stay in memory until a later add triggers
     * a flush.
     */
    public void stop() {
        handler.removeMessages(WHAT_SEND_BEHAVIORS);
    }

}
