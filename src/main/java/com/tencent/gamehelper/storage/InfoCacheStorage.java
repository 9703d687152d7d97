/*
 * Caches information items in a SQLite table and answers lookups by game, channel, column, role
 * and info id, with a read-state layer on top. Each query follows one pattern: get the current
 * database from StorageManager, query mDbInfo.tableName, turn each cursor row into a new
 * InformationBean through getNewItem and convertFrom, and close the cursor in a finally block.
 * Read flags are also kept in readedCache, an in-memory map that hasReaded, isHasReaded and
 * setHasReaded all fill. setHasReaded changes the map at once but saves the row only after a
 * delay.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bili.Logger;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.InformationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存最新资訊
 */
public class InfoCacheStorage extends Storage<InformationBean>
{
    /**
     * Built lazily. It is volatile so that the double-checked getInstance hands other threads a
     * fully constructed object.
     */
    private static volatile InfoCacheStorage sInstance;

    /**
     * Maps info id to its read flag, 0 unread and 1 read. Entries are added or overwritten but
     * never removed in this class.
     */
    private Map<Long,Integer> readedCache = new HashMap<>();

    /**
     * The lock is taken only while the instance is still null. The second check stops two threads
     * that both saw null from building two instances.
     */
    public static InfoCacheStorage getInstance(){
        if(sInstance == null) {
            synchronized (InfoCacheStorage.class) {
                if (sInstance == null) {
                    sInstance = new InfoCacheStorage();
                }
            }
        }
        return sInstance;
    }

    private InfoCacheStorage()
    {

    }

    /**
     * 删除所有
     */
    public int deleteAll(int gameId, long channelId, long belongToColumnId)
    {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        // Numbers are bound as decimal strings, so gameId 10 becomes "10". Returns the number of
        // rows SQLite deleted, 0 when nothing matched.
        return db.delete(mDbInfo.tableName, "f_gameId = ? AND f_channelId = ? AND f_belongToColumnId = ?", new String[] {gameId + "", channelId + "", belongToColumnId + ""});
    }

    /**
     * 按角色删除所有缓存
     */
    public int deleteAllByRoleId(int gameId, long channelId, long roleId, long belongToColumnId)
    {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        // Narrower than deleteAll because the role id must also match, so rows cached for other
        // roles in the same game, channel and column stay.
        int ret = db.delete(mDbInfo.tableName, "f_gameId = ? AND f_channelId = ? AND f_roleId = ? AND f_belongToColumnId = ?",
                new String[] {gameId + "", channelId + "", roleId + "", belongToColumnId + ""});
        return ret;
    }

    /**
     * 删除资讯缓存
     */
    public int deleteCache(long minId,long maxId)
    {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        // Inclusive range on the primary key: minId 5 and maxId 9 remove keys 5 through 9. If
        // minId is greater than maxId, nothing matches and 0 is returned.
        int ret = db.delete(mDbInfo.tableName, mDbInfo.primaryKey + " >= ? AND " + mDbInfo.primaryKey + " <= ?", new String[] {minId + "", maxId + ""});
        Logger.e(ret + "");
        return ret;
    }

    /**
     * 删除收藏资讯缓存
     */
    public int deleteCollection(int gameId, long channelId, long infoId, long belongToColumnId)
    {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        // Removes one info id within a game, channel and column. The same info id cached under
        // another column is kept.
        return db.delete(mDbInfo.tableName, "f_gameId = ? AND f_channelId = ? AND f_infoId = ? AND f_belongToColumnId = ?", new String[] {gameId + "", channelId + "", infoId + "", belongToColumnId + ""});
    }

    /**
     * Returns null, and so do the add and modify getters below, so this storage names no event id.
     */
    @Override
    public EventId getDELEventId()
    {
        return null;
    }

    @Override
    public EventId getAddEventId()
    {
        return null;
    }

    @Override
    public DBItem.DBInfo getDBInfo()
    {
        return new InformationBean().getDBInfo();
    }

    @Override
    public EventId getMODEventId()
    {
        return null;
    }

    public InformationBean getInfoByInfoId(long infoId){
        // Calls the paged query with offset 0 and page size 1, so the limit is "1". With no order
        // given, the first matching row in the database's own order is returned, or null when none
        // matches.
        List<InformationBean> list = getInfos("f_infoId=?",new String[]{"" + infoId},0,1,null);
        if(list!=null && list.size()>0){
            return list.get(0);
        }
        return null;
    }

    public List<InformationBean> getInfos(List<Long> infoIds){
        // A null list yields an empty list without a query.
        if(infoIds==null){
            return new ArrayList<InformationBean>();
        }

        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        List<InformationBean> ret = new ArrayList<InformationBean>();
        Cursor cursor = null;
        StringBuffer sb = new StringBuffer();
        // Builds an IN clause with each id quoted, so ids 7 and 8 give f_infoId in ('7','8'). The
        // ids are written into the SQL text rather than bound. Rows come back in no requested
        // order, and ids with no row are simply absent.
        sb.append("f_infoId in (");
        for(int i=0;i<infoIds.size();i++){
            sb.append("'");
            sb.append(infoIds.get(i));
            sb.append("'");
            if(i<infoIds.size()-1){
                sb.append(",");
            }
        }
        sb.append(")");
        try
        {
            cursor = db.query(mDbInfo.tableName, null, sb.toString(), null, null, null, null);
            // moveToFirst is false on an empty result, which leaves ret empty. Otherwise the loop
            // converts rows until isAfterLast.
            if (cursor != null && cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    InformationBean item = getNewItem();
                    item.convertFrom(cursor);
                    ret.add(item);
                    cursor.moveToNext();
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ret;
    }

    public InformationBean getItem(long infoId, int gameId, long channelId, long belongToColumnId)
    {
        InformationBean ret = null;
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor cursor = null;
        try
        {
            // All four keys must match. Only the first row found is converted, and null is
            // returned when nothing matches.
            cursor = db.query(mDbInfo.tableName,
                    null,
                    "f_infoId = ? AND f_gameId = ? AND f_channelId = ? AND f_belongToColumnId = ?",
                    new String[]{infoId + "",  gameId + "",channelId + "", belongToColumnId + ""},
                    null,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst())
            {
                ret = getNewItem();
                ret.convertFrom(cursor);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ret;
    }

    public InformationBean getItemByInfoId(long infoId, int channelType, int isNew)
    {
        InformationBean ret = null;
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor cursor = null;
        try
        {
            // Matches on info id together with channel type and the f_isNew flag, and returns the
            // first match or null.
            cursor = db.query(mDbInfo.tableName,
                    null,
                    "f_infoId = ? AND f_channelType = ? AND f_isNew = ?",
                    new String[]{infoId + "", channelType + "", isNew + ""},
                    null,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst())
            {
                ret = getNewItem();
                ret.convertFrom(cursor);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ret;
    }

    public InformationBean getNewestItem(){
        InformationBean ret = null;
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor cursor = null;
        try
        {
            // Has no filter, orders by f_id ascending and limits to "1", so it returns the row
            // with the smallest f_id, or null on an empty table.
            cursor = db.query(mDbInfo.tableName,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "f_id ASC",
                    "1");

            if (cursor != null && cursor.moveToFirst())
            {
                ret = getNewItem();
                ret.convertFrom(cursor);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ret;
    }

    public InformationBean getOldestItem(){
        InformationBean ret = null;
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor cursor = null;
        try
        {
            // Orders by f_id descending with limit "1", so it returns the row with the largest
            // f_id, or null when the table is empty.
            cursor = db.query(mDbInfo.tableName,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "f_id DESC",
                    "1");

            if (cursor != null && cursor.moveToFirst())
            {
                ret = getNewItem();
                ret.convertFrom(cursor);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ret;
    }

    public List<InformationBean> getInfos(String selection, String[] selectionArgs, int offset, int pageSize, String orderBy){
        String limit;
        // SQLite's "offset,count" form is used only when both values are positive: offset 20 and
        // pageSize 10 give "20,10", which skips 20 rows and returns up to 10. Otherwise the offset
        // is dropped. Offset 0 with pageSize 10 gives "10", pageSize 0 gives "0" and no rows, and
        // a negative pageSize gives SQLite's no-limit form.
        if(offset > 0 && pageSize > 0) {
            limit = offset + "," + pageSize;
        }else{
            limit = pageSize + "";
        }

        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        List<InformationBean> ret = new ArrayList<InformationBean>();
        Cursor cursor = null;
        try
        {
            // A null selection matches every row, and a null orderBy leaves the row order
            // unspecified.
            cursor = db.query(mDbInfo.tableName,
                    null,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    orderBy,
                    limit);

            if (cursor != null && cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    InformationBean item = getNewItem();
                    item.convertFrom(cursor);
                    ret.add(item);
                    cursor.moveToNext();
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ret;
    }

    public List<InformationBean> getNewestInfosByGame(int gameId, long channelId, long belongToColumnId, int offset, int pageSize){
        // Pages the rows of one game, channel and column in ascending f_id order, following the
        // offset rules of getInfos.
        return getInfos("f_gameId = ? AND f_channelId = ? AND f_belongToColumnId = ?", new String[] {gameId + "", channelId + "", belongToColumnId + ""},
                offset, pageSize, "f_id ASC");
    }

    public List<InformationBean> getReportingData(int gameId, long channelId, long belongToColumnId){
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        List<InformationBean> ret = new ArrayList<InformationBean>();
        Cursor cursor = null;
        try
        {
            // Picks rows whose f_showed is 1 and f_reported is -1 within a game, channel and
            // column, with no limit or order.
            cursor = db.query(mDbInfo.tableName,
                    null,
                    "f_gameId = ? AND f_channelId = ? AND f_showed = ? AND f_reported = ? AND f_belongToColumnId = ?",
                    new String[]{gameId+"", channelId+"","1", "-1", belongToColumnId + ""},
                    null,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    InformationBean item = getNewItem();
                    item.convertFrom(cursor);
                    ret.add(item);
                    cursor.moveToNext();
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ret;
    }

    public boolean hasCache(int gameId, long channelId, long belongToColumnId)
    {
        // Reads at most one row and returns true exactly when such a row exists.
        List<InformationBean> list = getInfos("f_gameId = ? AND f_channelId = ? AND f_belongToColumnId = ?", new String[] {gameId + "", channelId + "", belongToColumnId + ""},
                0, 1, "f_id ASC");
        if(list==null || list.size()==0){
            return false;
        }
        return true;
    }

    // 0未阅读, 1已阅读
    public Map<Long,Integer> hasReaded(List<Long> infoIds){
        // Null or empty input returns an empty map without touching the database or the cache.
        if(infoIds==null || infoIds.isEmpty()){
            return new HashMap<Long, Integer>();
        }

        // One query loads the rows for all ids, then each id is matched by a linear scan. An id
        // with no row maps to 0. If several rows share an id, the first one in the result wins.
        // Every requested id is written to readedCache, overwriting any earlier value.
        List<InformationBean> infos = getInstance().getInfos(infoIds);
        Map<Long,Integer> ret = new HashMap<>();
        for(int i=0;i<infoIds.size();i++){
            long infoId = infoIds.get(i);
            int readed = 0;
            for(int j=0;infos!=null && j<infos.size();j++){
                InformationBean infoBean = infos.get(j);
                if(infoBean.f_infoId==infoId){
                    readed = infoBean.f_hasReaded;
                    break;
                }
            }
            ret.put(infoId,readed);
            readedCache.put(infoId,readed);
        }
        return ret;
    }

    public int isHasReaded(long infoId){
        // A cache hit returns the stored flag without querying.
        if(readedCache.containsKey(infoId)){
            return readedCache.get(infoId);
        }else{
            InformationBean infoBean = getInstance().getInfoByInfoId(infoId);
            if(infoBean!=null){
                readedCache.put(infoId,infoBean.f_hasReaded);
                return infoBean.f_hasReaded;
            }
        }
        // An id with no row is cached as 0, so later calls return 0 without a query until
        // hasReaded or setHasReaded overwrites it.
        readedCache.put(infoId,0);
        return 0;
    }

    public void setHasReaded(final InformationBean info,boolean isHasReaded){
        // The cache and the bean change on the calling thread, so readers see the new flag at
        // once. The row is saved by the inherited addOrUpdate on a pool thread about 500 ms later.
        // The Runnable holds the bean itself, so changes made to it before then are saved too.
        readedCache.put(info.f_infoId, isHasReaded?1:0);
        info.f_hasReaded = isHasReaded?1:0;
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                getInstance().addOrUpdate(info);
            }
        },500L);
    }

    /**
     * 资讯列表更新已读状态
     * @param infos
     */
    public void updateReadStatus(List<InformationBean> infos){
        // Null input is ignored. Otherwise each bean's f_hasReaded is overwritten with the flag
        // from hasReaded, which also refreshes readedCache.
        if(infos==null){
            return;
        }

        List<Long> infoIds = new ArrayList<Long>();
        for(InformationBean infoBean:infos){
            infoIds.add(infoBean.f_infoId);
        }
        Map<Long,Integer> result = hasReaded(infoIds);

        for(InformationBean infoBean:infos){
            Integer readed = result.get(infoBean.f_infoId);
            if(readed!=null){
                infoBean.f_hasReaded = readed;
            }else{
                infoBean.f_hasReaded = 0;
            }
        }
    }

    @Override
    public InformationBean getNewItem()
    {
        return new InformationBean();
    }
}
