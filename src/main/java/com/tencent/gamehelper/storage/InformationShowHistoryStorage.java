/*
 * Tracks shown information ids in a size-limited in-memory queue and in a table of
 * InformationShowHistoryBean rows. initHasShowVideoList must run first: it creates the queue and
 * fills it once from the table on a pool thread. Until then, saveHasReportVideoItemToMemoryCache
 * does nothing and getHasShowVideoIds returns null. saveOrUpdateInfoItem writes only to the table.
 */
package com.tencent.gamehelper.storage;

import android.util.Log;

import androidx.annotation.NonNull;

import bili.QueryOptions;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.InformationShowHistoryBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class InformationShowHistoryStorage  {

    /**
     * Used both as the capacity of the in-memory queue and as the row cap of the database load.
     */
    public static final int LIMIT = 2000;

    private static InformationShowHistoryStorage instance;

    private LimitQueue<Long> hasShowVideoIds ;

    /**
     * Becomes true when a pool task starts loading from the table. It is set before the load, so
     * later tasks skip loading.
     */
    private AtomicBoolean isHasInitFormDb = new AtomicBoolean(false);

    public static InformationShowHistoryStorage getInstance()
    {
        synchronized (InformationShowHistoryStorage.class)
        {
            if (instance == null)
            {
                instance = new InformationShowHistoryStorage();

            }
        }
        return instance;
    }

    private InformationShowHistoryStorage()
    {

    }


    public String getHasShowVideoIds() {
        // Returns null when the queue is not yet created or holds no ids. Otherwise each id is
        // followed by a pipe, so 11 and 12 give "11|12|".
        if(hasShowVideoIds == null || hasShowVideoIds.isEmpty()){
            return null;
        }

        StringBuilder ids = new StringBuilder();
        for (Long id : hasShowVideoIds) {
            ids.append(id).append("|");
        }

        Log.d("VIDEO_REPORT_TEST","---------------->>>>>>>size:"+hasShowVideoIds.size()+" ids:"+ids.toString());
        return ids.toString();
    }


    public void initHasShowVideoList(@NonNull Runnable callBack){
        // When GameManager.isCFIP() is false, the callback runs at once on the caller's thread and
        // no queue is created.
        if(!GameManager.isCFIP()){
            callBack.run();
            return;
        }

        if(isHasInitFormDb.get() && hasShowVideoIds!=null){
            callBack.run();
            return;
        }

        // The queue is created on the caller's thread before the load is scheduled, so ids saved
        // in the meantime land in it.
        if(hasShowVideoIds==null) {
            hasShowVideoIds = new LimitQueue<>(LIMIT);
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if(!isHasInitFormDb.get()){
                    isHasInitFormDb.set(true);
                    InformationShowHistoryStorage.getInstance().initLastInfoIds(hasShowVideoIds);
                }
                // On this path the callback runs on the pool thread, not on the caller's thread.
                callBack.run();
            }
        });

    }


    public void initLastInfoIds(LimitQueue<Long> ids) {
        if(ids==null){
            return;
        }

        List<InformationShowHistoryBean> list = InformationShowHistoryBean.getEntityManager().query(QueryOptions.create().orderBy("f_saveTime",true).limit(LIMIT));
        if(list==null || list.size()==0){
            return;
        }

        for(InformationShowHistoryBean entity:list){
            // Zero ids and ids already in the queue are skipped.
            if(entity.f_infoId!=0 && !ids.contains(entity.f_infoId)) {
                ids.offer(entity.f_infoId);
            }
        }
        Log.d("VIDEO_REPORT_TEST","init end size:"+ids.size());

    }

    public boolean isHasInitFormDb() {
        return isHasInitFormDb.get();
    }

    public void saveHasReportVideoItemToMemoryCache(long id){
        if(hasShowVideoIds == null){
            return;
        }
        if(!hasShowVideoIds.contains(id)) {
            hasShowVideoIds.offer(id);
        }
    }

    public void saveOrUpdateInfoItem(long id, String title){
        InformationShowHistoryBean entity = new InformationShowHistoryBean();
        entity.f_title = title;
        entity.f_infoId = id;
        entity.f_saveTime = System.currentTimeMillis();
        InformationShowHistoryBean.getEntityManager().save(entity);
    }

}
