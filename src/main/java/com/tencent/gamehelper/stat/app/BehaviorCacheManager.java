/*
 * Persists Behavior rows in a per-game table so they survive until a report succeeds. Each call
 * looks up the entity manager afresh from gameId. Every method skips its work when no manager is
 * returned. Database errors are printed and logged rather than thrown, so callers never receive a
 * DBException.
 */
package com.tencent.gamehelper.stat.app;

import bili.BibleEntityManagerFactory;
import bili.EntityManager;
import bili.HostManager;
import bili.DelegatingLogger;
import bili.QueryBuilder;
import bili.QueryOptions;

import com.tencent.bible.db.exception.DBException;

import java.util.List;

/**
 * Describe: the manager of the behaviors cached
 */
public class BehaviorCacheManager {

    private static final String TAG = BehaviorCacheManager.class.getSimpleName();

    private long gameId;

    public BehaviorCacheManager(long gameId) {
        this.gameId = gameId;
    }

    /**
     * The table name is "gameid_" plus the id, e.g. gameId 3 gives gameid_3, so each game mode
     * keeps separate rows.
     */
    private EntityManager<Behavior> getBehaviorEntityManager() {
        BibleEntityManagerFactory factory = BibleEntityManagerFactory.createDefault(HostManager.context());
        return factory.getDao(Behavior.class, "gameid_" + gameId);
    }

    public void deleteBehaviors(List<Behavior> behaviors) {
        EntityManager<Behavior> behaviorEntityManager = getBehaviorEntityManager();
        if(null!=behaviorEntityManager) {
            try {
                behaviorEntityManager.delete(behaviors);
            } catch (DBException e) {
                e.printStackTrace();
            }
        }
        // Logs the requested count, not the number of rows removed, and logs it even when the
        // delete failed.
        DelegatingLogger.debugFormat(TAG, "deleteBehaviors count=%d", behaviors.size());
    }

    /**
     * Removes rows whose action_t is older than now minus 72,576,000 ms, which is 20 hours 9
     * minutes 36 seconds.
     */
    public void deleteOutDateBehaviors() {
        EntityManager<Behavior> behaviorEntityManager = getBehaviorEntityManager();
        if(null!=behaviorEntityManager) {
            try {
                long mills = System.currentTimeMillis() - 72576000L;
                behaviorEntityManager.delete(QueryBuilder.where(Behavior.COLUMN_ACTION_TIME, "<", mills));
            } catch (DBException e) {
                e.printStackTrace();
            }
        }
        DelegatingLogger.debug(TAG, "deleteOutDateBehaviors");
    }

    /**
     * Returns null when no entity manager is available, so callers must check for null as well as
     * for an empty list.
     */
    public List<Behavior> loadBehaviors(int offset, int limit) {
        EntityManager<Behavior> behaviorEntityManager = getBehaviorEntityManager();
        List<Behavior> behaviors = null;
        if(null!=behaviorEntityManager) {
            behaviors = behaviorEntityManager.query(QueryOptions.create().limit(limit).offset(offset));
            DelegatingLogger.debugFormat(TAG, "loadBehaviors, count=%d offset=%d limit=%d", behaviors.size(), offset, limit);
        }
        return behaviors;
    }

    public void saveBehavior(Behavior behavior) {
        EntityManager<Behavior> behaviorEntityManager = getBehaviorEntityManager();
        if(null==behaviorEntityManager){
            return;
        }
        try {
            behaviorEntityManager.save(behavior);
            DelegatingLogger.debug(TAG, "saveBehavior success :" + behavior);
        } catch (DBException e) {
            e.printStackTrace();
            DelegatingLogger.debugFormat(TAG, "saveBehavior error:%s", e.getMessage());
        }
    }
}
