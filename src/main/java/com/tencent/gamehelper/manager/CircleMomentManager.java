/*
 * Caches circle data in three local tables (recommended circles, all circles and per-circle read
 * timestamps) and in two in-memory maps keyed by circle id. Server results come in through
 * getRecCircles and joinCircle, which write back to these tables and then notify a listener or
 * post an event. Read tracking sets readLastMomentNum to oriMomentnum and newMomentNum to zero, so
 * an unread count is oriMomentnum minus readLastMomentNum. The allcircles map mirrors the
 * all-circles table and is refilled whenever that table is saved through saveAllCircleCache or
 * saveAndDelAllCircleCache. The mycircles map holds the current user's Circle list from
 * CircleManager. Access to allcircles goes through two synchronized methods, while mycircles has
 * no locking.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.text.TextUtils;

import bili.MmkvPrefs;
import bili.MyCircleListScene;
import bili.DbCacheManager;
import bili.JoinCircleScene;
import bili.KickOutHelper;
import bili.NetEndListener;
import bili.RequestResultListener;
import bili.NetSceneQueue;
import bili.PlatformAccountInfo;
import bili.EventCenter;
import bili.QueryBuilder;
import bili.QueryOptions;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleTime;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.storage.CircleStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleMomentManager {

    /**
     * The first caller's application context is kept in mContext, and later getInstance calls
     * ignore their argument. The volatile field plus the second null check under the lock let only
     * one instance be built.
     */
    private static volatile CircleMomentManager instance = null;
    /**
     * Recommended circles in the default table for RecommentCircle; filled by getRecCircles and
     * read back to carry over read counts.
     */
    private DbCacheManager<RecommentCircle> mCacheManager = null;
    /**
     * All circles, kept in the separate table allcircletab; it is the source that allcircles is
     * loaded from.
     */
    private DbCacheManager<RecommentCircle> mAllCacheManager = null;
    /**
     * One CircleTime row per circle, holding the time the circle was last opened.
     */
    private DbCacheManager<CircleTime> mTimeCacheManager = null;
    /**
     * In-memory copy of the all-circles rows keyed by cirId, filled lazily by getCircleByid.
     */
    private HashMap<Long, RecommentCircle> allcircles;
    /**
     * The current user's circles keyed by f_circleId, filled lazily by getMyCircleByid and cleared
     * only when cleanold is true on a miss.
     */
    private HashMap<Long,Circle> mycircles;
    private Context mContext;
    /**
     * Preference key for the flag read by isRecCircleIsshow and set by showRecCircle.
     */
    private static final String REC_CIRCLE_SHOW = "REC_CIRCLE_SHOW";

    public CircleMomentManager(Context context) {
        allcircles = new HashMap<Long, RecommentCircle>(0);
        mycircles =  new HashMap<Long, Circle>(0);
        mCacheManager = new DbCacheManager(context.getApplicationContext(), RecommentCircle.class);
        mAllCacheManager = new DbCacheManager(context.getApplicationContext(), RecommentCircle.class,"allcircletab");
        mTimeCacheManager = new DbCacheManager(context.getApplicationContext(), CircleTime.class);
        mContext = context.getApplicationContext();
    }

    public static CircleMomentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CircleMomentManager.class) {
                if (instance == null) {
                    instance = new CircleMomentManager(context);
                }
            }
        }
        return instance;
    }

    private synchronized void loadCircleTocache(boolean del){
        // Refills allcircles from the all-circles table: del empties the map first, and the lookup
        // of id 0 only serves to trigger the full reload in getCircleByid, unless 0 is already a
        // key.
        if (del)
        {
            allcircles.clear();
        }
        getCircleByid(0l);
    }

    public List<RecommentCircle> getRecCircleCache(){
        if(mCacheManager != null){
            // Null is returned only when the manager field is null.
            return  mCacheManager.getAll();
        }
        return null;
    }

    public List<RecommentCircle> getAllCircleCache(){
        if(mAllCacheManager != null){
            return mAllCacheManager.getAll();
        }
        return null;
    }

    /**
     * 获取全部圈子，按照热度倒叙排列
     *
     * */
    public List<RecommentCircle> getAllCircleBytime(){
        List<RecommentCircle> list = null;
        if(mAllCacheManager != null){
            QueryOptions qo = QueryOptions.create();
            // Rows come back ordered by circlereadtime, using the same ordering flag as the
            // oriMomentnum query further down.
            qo.orderBy("circlereadtime", true);
            list = mAllCacheManager.query(qo);
        }
        return list;
    }

    /**
     * 根据id读取推荐圈子信息
     * */
    public RecommentCircle getRecCircleCacheByid(long circleid){
        if(mCacheManager != null){
            QueryOptions qo = QueryOptions.create();
            // Only the first row with a matching cirId is returned; null when there is none.
            qo.where(QueryBuilder.where("cirId", "=",  circleid));
            List<RecommentCircle> list = mCacheManager.query(qo);
            if(list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    public void updateRecCircleCache(RecommentCircle circle){
        if(mCacheManager != null){
            mCacheManager.update(circle);
        }
    }

    /**
     * 推荐的圈子,只从服务器取，不从本地数据库读取
     * */
    public void getRecCircles(long userid,
                              long gameId,int dstType,
                              final OnRequestRecommendListener listener){
        // Always goes to the server; the parsed list is then written to the recommended table
        // through saveDetailCache.
        bili.ProtocolRequest.RequestBuilder builder=new bili.ProtocolRequest.RequestBuilder();
        builder.path("/circle/getrecocirclelist").
                param("userId", userid).param("gameId", gameId)
                .param("dstType", dstType);
        builder.setListener(new RequestResultListener() {
            @Override
            public void onRequestFailed(String msg, ProtocolRequest req, ProtocolResponse resp) {
                if(listener != null){
                    // The server's error code and message are forwarded unchanged.
                    listener.onFailed(resp.getErrorCode(), msg);
                }
            }

            @Override
            public void onRequestSucessed(String msg, ProtocolRequest req, ProtocolResponse resp) {
                ArrayList<RecommentCircle> recCircles = new ArrayList<RecommentCircle>(0);
                if(resp != null && resp.getData()!= null){
                    if(resp.getData() instanceof JSONArray){
                        JSONArray jCircleList = (JSONArray) resp.getData();
                        if(jCircleList != null && jCircleList.length() > 0){
                            // The stored recommended list is read once, before the loop, so that
                            // local read counts can be carried over.
                            List<RecommentCircle> cache = getRecCircleCache();
                            // A parse error ends the loop, but circles parsed before it are still
                            // saved and delivered.
                            try {
                                for(int i=0;i < jCircleList.length();i++){
                                    JSONObject item = jCircleList.getJSONObject(i);
                                    if(item != null){
                                        RecommentCircle recommentCircle = RecommentCircle.parse(item);
                                        if(recommentCircle != null){
                                            // Carries the local read count over. Example: 15
                                            // moments reported and 10 read before gives
                                            // newMomentNum 5. Circles not found in the cache keep
                                            // their parsed values.
                                            if(cache != null && cache.size() > 0){
                                                for(RecommentCircle c : cache){
                                                    if(c != null && c.cirId == recommentCircle.cirId){
                                                        recommentCircle.readLastMomentNum = c.readLastMomentNum;
                                                        recommentCircle.newMomentNum = recommentCircle.oriMomentnum - recommentCircle.readLastMomentNum;
                                                        break;
                                                    }
                                                }
                                            }
                                            if(recommentCircle != null)
                                            {
                                                // Circles with an id of 0 or below are dropped.
                                                if(recommentCircle.cirId > 0)
                                                {
                                                    recCircles.add(recommentCircle);
                                                }
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){
                            }

                        }
                    }
                }
                // Saved and delivered even when empty, which is the result for a null, non-array
                // or empty payload.
                saveDetailCache(recCircles);
                if(listener != null){
                    listener.onSuccess(recCircles);
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(builder.build());
    }

    @Deprecated
    public void addReadinfo(int userid , long circleid , int momentid ,RequestResultListener listener) {
        // Sends userid and circleid as userId and bookId; the caller's listener receives the raw
        // result.
        bili.ProtocolRequest.RequestBuilder builder=new bili.ProtocolRequest.RequestBuilder();
        builder.path("/book/addReadInfo").
                param("userId", userid).param("bookId", circleid);
        builder.setListener(listener);
        NetSceneQueue.getInstance().sendInBackground(builder.build());
    }

    public boolean isRecCircleIsshow(){
        // Reads false until showRecCircle has stored true.
        return MmkvPrefs.getDefault().getBooleanOr(REC_CIRCLE_SHOW,false);
    }

    public void showRecCircle(){
        // Stores true under REC_CIRCLE_SHOW, so isRecCircleIsshow returns true from then on.
        MmkvPrefs.getDefault().putBooleanCommit(REC_CIRCLE_SHOW,true);
    }

    /**
     * 加入圈子请求的结果回调
     * */
    public interface OnRequestJoinCircleListener{
        void onSucess(RecommentCircle circle, String msg);
        void onFaialed(int result, String msg);
    }

    /**
     * 加入某个圈子
     * */
    public void joinCircle(Context context,
                           final long gameId,
                           final long circleId ,
                           final long myuserid ,
                           final OnRequestJoinCircleListener listener){
        // Same request with jump set to false.
        joinCircle(context,gameId,circleId,myuserid,false,listener);
    }
    /**
     * 加入某个圈子
     * */
    public void joinCircle(final Context context,
                           final long gameId,
                           final long circleId ,
                           final long myuserid ,
                           final boolean jump ,
                           final OnRequestJoinCircleListener listener){

        // When the answer step takes over, no request is sent and the listener is never called.
        if(CircleAnswerManager.getInstance(context).needAnserAndgo(context,circleId,jump)){
            return;
        }
        AppContact myuser = AppContactManager.getInstance().
                getAppContact(myuserid);
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        // The greeting uses the contact's nickname if it is non-empty, then the platform account
        // nickname, then "." when there is no account info.
        String requestMsg ="大家好，我是"
                +(myuser != null && !TextUtils.isEmpty(myuser.f_nickname) ?
                myuser.f_nickname :
                info == null ? "." : info.nickName);
        LegacyNetScene scene =
                new JoinCircleScene(gameId, circleId,
                        String.valueOf(myuserid),requestMsg);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int code, String msg, JSONObject jsonObject, Object args) {
                // Success path: flag and code are both 0.
                if(flag == 0 && code == 0){
                    final RecommentCircle circle = new RecommentCircle();
                    // This local circle holds only the game id, the circle id and possibly isIn;
                    // it is what the listener receives.
                    circle.gameids.add(gameId);
                    circle.cirId = circleId;
                    JSONObject data = jsonObject.optJSONObject("data");
                    if(data != null){
                        int isin = data.optInt("isIn",0);
                        // Only an isIn of 1 is copied onto circle, and in that case the
                        // all-circles table is marked as joined straight away.
                        if(isin == 1){
                            circle.isIn = isin;
                            joinCircleUpdateData(circle);
                        }
                    }
                    final String fmsg = msg;
                    // The listener runs on the UI thread and may run before the cache updates
                    // below have finished.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null){
                                listener.onSucess(circle,fmsg);
                            }
                        }
                    }) ;


                    // A refresh of the user's circle list is queued whatever isIn was.
                    NetSceneQueue.getInstance().sendInBackground(new MyCircleListScene());
                    RecommentCircle temc = null;
                    // Joined directly: the all-circles row is marked again and the recommended row
                    // gets joinstatus 1. temc prefers the all-circles row and falls back to the
                    // recommended one.
                    if(circle.isIn == 1) {
                        temc = joinCircleUpdateData(circle);
                        RecommentCircle recommentCircle = getRecCircleCacheByid(circle.cirId);
                        if(recommentCircle != null){
                            recommentCircle.joinstatus = 1;
                            recommentCircle.isIn = 1;
                            updateRecCircleCache(recommentCircle);
                        }
                        if(temc == null){
                            temc = recommentCircle;
                        }
                    }
                    else{
                        // Pending request: the mapped all-circles entry is set to isIn 0 and
                        // joinstatus 2 in memory only, without a table write, and confirmRecCircle
                        // marks and saves the recommended row.
                        temc = getCircleByid(circle.cirId);
                        if(temc != null){
                            temc.isIn = 0;
                            temc.joinstatus = 2;
                        }
                        RecommentCircle recommentCircle = confirmRecCircle(circle);
                        if(temc == null){
                            temc = recommentCircle;
                        }
                    }
                    if(listener == null) {
                        // The event is posted only when there is no listener; temc is null if the
                        // circle is in neither cache.
                        EventCenter.getInstance().postEventWithData(EventId.ON_JOIN_CIRCLE_HAPPEN,temc);
                    }
                }
                else if(code == -34039){

                    // Kick-out result: the listener is not called, and the default reason and
                    // message are replaced by the server's values when they are present.
                    String reason ="不当言论";
                    String showMsg = "您已被管理员踢出圈子多次，无法使用圈子动态相关功能，如对此次结果不满意请申诉！";
                    if(jsonObject != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if(data != null){
                            // optString falls back to the default reason when the key is absent.
                            reason = data.optString("kickOutReason", reason);
                            String errmsg = data.optString("kickOutMsg");
                            showMsg = TextUtils.isEmpty(errmsg) ? showMsg :errmsg;
                        }
                    }
                    // The dialog uses the context passed to joinCircle.
                    KickOutHelper.show(context,reason,showMsg,String.valueOf(circleId),"1");
                }else {
                    // Any other result reaches onFaialed on the UI thread; without a listener, a
                    // non-empty message is shown as a toast instead.
                    final String fmsg = msg;
                    final int fcode = code;
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null){
                                listener.onFaialed(fcode,fmsg);
                            }else{
                                if(!TextUtils.isEmpty(fmsg))
                                    TGTToast.showToast(fmsg, 0);
                            }
                        }
                    }) ;
                }
            }
        });
        // Queued in the background; every callback branch above runs when it completes.
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    public void joinCircleUpdateData(long cirId){
        // Ids of 0 or below are ignored.
        if(cirId > 0){
            RecommentCircle circle = new RecommentCircle();
            circle.cirId = cirId;
            joinCircleUpdateData(circle, false);
        }
    }

    public void quitCircleUpdateData(long cirId){
        // Works like joinCircleUpdateData(long) but resets isIn and joinstatus to 0.
        if(cirId > 0){
            RecommentCircle circle = new RecommentCircle();
            circle.cirId = cirId;
            joinCircleUpdateData(circle, true);
        }
    }

    //加入圈子后更新数据data库 和存储
    private RecommentCircle joinCircleUpdateData(RecommentCircle circle){
        return joinCircleUpdateData(circle,false);
    }
    //加入圈子后更新数据data库 和存储
    private RecommentCircle joinCircleUpdateData(RecommentCircle circle,boolean removeit){
        // Every all-circles row with the matching id is changed, not just the first one. The whole
        // list is then saved back, which also refills allcircles. Returns the last matched row
        // when joining, and null when removing or when nothing matched. An empty or missing table
        // means nothing is saved.
        RecommentCircle temp = null;
        if(circle != null) {
            List<RecommentCircle> cirlist = getAllCircleCache();
            if(cirlist != null && !cirlist.isEmpty()) {
                for (RecommentCircle t : cirlist) {
                    if (t != null) {
                        if (t.cirId == circle.cirId) {
                            if(!removeit) {
                                t.isIn = 1;
                                t.joinstatus = 1;
                                temp = t;
                            } else {
                                t.isIn = 0;
                                t.joinstatus = 0;
                            }
                        }
                    }
                }
                saveAllCircleCache(cirlist);
            }
        }
        return temp;
    }

    public HashMap<Long, CircleTime> getCircletimeMap(){
        // This local map shadows the field of the same name. A later row with the same cirId
        // replaces an earlier one, and the result is never null.
        HashMap<Long, CircleTime> mycircles = new HashMap<Long,CircleTime>(0);
        if(mTimeCacheManager != null){
            List<CircleTime> cache = mTimeCacheManager.getAll();
            if(cache != null && cache.size() > 0){
                for(CircleTime circle : cache){
                    if(circle != null){
                        mycircles.put(circle.cirId,circle);
                    }
                }
            }
        }
        return mycircles;
    }


    /**
     * 保存所有的圈子时间
     * */
    @Deprecated
    public void saveCircleTime(List<Circle> list){
        // A null or empty list leaves the table untouched.
        if(list != null && list.size() > 0){
            if(mTimeCacheManager != null){
                ArrayList<CircleTime> times = new ArrayList<CircleTime>(0);
                HashMap<Long, CircleTime> timeMap = getCircletimeMap();
                for (Circle circle : list){
                    if(circle == null){
                        continue;
                    }
                    // Existing timestamps are kept, and new circles start at 0. Example: a table
                    // holding 5 and 7, given a list of 7 and 9, becomes 7 (kept) and 9 (0), and 5
                    // is dropped.
                    CircleTime temp = timeMap.get(circle.f_circleId);
                    if(temp != null){
                        times.add(temp);
                    }else{
                        temp = new CircleTime(circle.f_circleId,0l);
                        times.add(temp);
                    }
                }
                // The table is cleared first, so rows for circles not in the list are removed.
                mTimeCacheManager.clearAll();
                mTimeCacheManager.replaceAll(times);
            }
        }
    }

    public List<CircleTime> getAllCircleTimes()
    {
        if(mTimeCacheManager != null){
            return mTimeCacheManager.getAll();
        }
        return null;
    }

    public CircleTime getCiecleTimeByid(long circleId){
        if(mTimeCacheManager != null){
            QueryOptions qo = QueryOptions.create();
            // Only the first matching row is returned; null when there is none.
            qo.where(QueryBuilder.where("cirId", "=", circleId));
            List<CircleTime> rlist = mTimeCacheManager.query(qo);
            if(rlist != null && rlist.size() > 0){
                return rlist.get(0);
            }
        }
        return null;
    }

    public void saveCiecleTimeByitem(CircleTime circle){
        if(mTimeCacheManager != null){
            mTimeCacheManager.update(circle);
        }
    }

    public void saveAllCircleCache(List<RecommentCircle> list){
        if(mAllCacheManager != null){
            // After writing, allcircles is emptied and reloaded so that it matches the table.
            mAllCacheManager.saveAll(list);
            loadCircleTocache(true);
        }
    }

    public void saveAndDelAllCircleCache(List<RecommentCircle> list , boolean merge){
        if(mAllCacheManager != null){
            // Merge example: for a new row whose cirId also exists locally, readtime and
            // readLastMomentNum come from the old row, and newMomentNum is recomputed from the new
            // oriMomentnum.
            if(merge) {
                List<RecommentCircle> oldlist = getAllCircleCache();
                if (oldlist != null && oldlist.size() > 0) {
                    if (list != null && list.size() > 0) {
                        for (RecommentCircle source : oldlist) {
                            if (source == null) {
                                continue;
                            }
                            for(RecommentCircle temp : list) {
                                if (temp == null) {
                                    continue;
                                }
                                if (temp.cirId == source.cirId) {
                                    temp.readtime = source.readtime;

                                    // A new moment counts only if it has content and a positive
                                    // momentid. Otherwise the old one is kept if it is valid in
                                    // the same way, and if not, both fields are cleared.
                                    if(!TextUtils.isEmpty(temp.latestMomentContent) && temp.momentid > 0)
                                    {
                                        // 最新请求返回了动态，则以最新的为准
                                    }
                                    else
                                    {
                                        if(!TextUtils.isEmpty(source.latestMomentContent) && source.momentid > 0)
                                        {
                                            temp.latestMomentContent = source.latestMomentContent;
                                            temp.momentid = source.momentid;
                                        }
                                        else{
                                            temp.latestMomentContent = "";
                                            temp.momentid = 0;
                                        }

                                    }
                                    // Example: 40 reported now and 32 read before gives 8 new.
                                    // readLastMomentNum itself is copied into the new entry too.
                                    temp.readLastMomentNum = source.readLastMomentNum;
                                    temp.newMomentNum = temp.oriMomentnum - source.readLastMomentNum;
                                }
                            }
                        }
                    }
                }
                // Old rows are deleted only when merging; without merge, replaceAll writes over
                // the existing table.
                mAllCacheManager.clearAll();
            }
            mAllCacheManager.replaceAll(list);
            // Without merge the map is not emptied, so entries for ids no longer in the table stay
            // in memory.
            loadCircleTocache(merge);
        }
    }

    public void saveDetailCache(ArrayList<RecommentCircle> list){
        if(mCacheManager != null){
            mCacheManager.saveAll(list);
        }
    }

    /**
     * 推荐圈子请求的结果回调
     * */
    public interface OnRequestRecommendListener{
        void onSuccess(ArrayList<RecommentCircle> recCircles);
        void onFailed(int code,String msg);
    }

    public Circle getMyCircleByid(long circleId){
        return getMyCircleByid(circleId,false);
    }

    /**
     * 获取个人圈
     * @param circleId
     * @param cleanold
     * @return
     */
    public Circle getMyCircleByid(long circleId , boolean cleanold){
        // A hit returns without any database read, while each miss reloads the user's circle list.
        if(mycircles.containsKey(circleId)){
            return mycircles.get(circleId);
        }
        // cleanold matters only on a miss.
        if(cleanold == true) {
            mycircles.clear();
        }
        // Uses the signed-in user's id with a type argument of 0.
        List<Circle> datalist = CircleManager.getInstance().getCirclesByUserId(
                AccountMgr.getInstance().getMyselfUserId(), 0);

        if(datalist != null && !datalist.isEmpty()){
            for(Circle cir : datalist){
                if(cir == null){
                    continue;
                }
                mycircles.put(cir.f_circleId,cir);
            }
        }
        if(mycircles.containsKey(circleId)){
            return mycircles.get(circleId);
        }
        return  null;
    }    /**
     * 加圈申请后标记推荐圈子的状态并保存
     * */
    private RecommentCircle confirmRecCircle(RecommentCircle circle){
        RecommentCircle temp = null;
        // Marks the first matching recommended row with joinstatus 2, then saves the whole
        // recommended list back, even when nothing matched.
        List<RecommentCircle> cirlist = getRecCircleCache();
        if(circle != null) {
            for(RecommentCircle t :cirlist){
                if (t != null) {
                    if (t.cirId == circle.cirId) {
                        t.joinstatus = 2;
                        temp = t;
                        break;
                    }
                }
            }
            ArrayList<RecommentCircle> list = new ArrayList<RecommentCircle>();
            list.addAll(cirlist);
            saveDetailCache(list);
        }
        return temp;
    }


    public void readCircle(long cirId){
        // The mapped object is changed in place, so the map and the table stay the same; the read
        // event is posted only if the circle was found.
        RecommentCircle circle = getCircleByid(cirId);
        if(circle != null){
            circle.readtime = System.currentTimeMillis();
            circle.readLastMomentNum = circle.oriMomentnum;
            circle.newMomentNum = 0;
            if(mAllCacheManager != null){
                mAllCacheManager.update(circle);
            }
            EventCenter.getInstance().postEventId(EventId.ON_CIRCLE_READ);
        }
    }

    /**
     * 记录圈子的阅读时间并清空新动态数
     *
     */
    public void updateCircleTime(long cirId){
        // An existing row is reused or a new one is made; either way the timestamp is set to the
        // current time before the write.
        CircleTime stamp = getCiecleTimeByid(cirId);
        if(stamp == null){
            stamp = new CircleTime(cirId, System.currentTimeMillis());
        }
        stamp.timestamp = System.currentTimeMillis();
        saveCiecleTimeByitem(stamp);
        // Resets counts as readCircle does, but leaves readtime alone and posts no event.
        RecommentCircle circle = getCircleByid(cirId);
        if(circle != null){
            circle.newMomentNum = 0;
            circle.readLastMomentNum = circle.oriMomentnum;
            if(mAllCacheManager != null){
                mAllCacheManager.update(circle);
            }
        }
        // The matching Circle in the user's list is reset the same way, and the whole list is then
        // written through CircleStorage.
        List<Circle> list = CircleManager.getInstance().getCirclesByUserId(AccountMgr.getInstance().getMyselfUserId(), 0);
        if(list != null && list.size() > 0){
            for(Circle cir : list){
                if(cir == null){
                    continue;
                }
                if(cir.f_circleId == cirId){
                    cir.f_newMomentNum = 0;
                    cir.f_lastredMomentNum = cir.f_oriMomentNum;
                    break;
                }
            }
        }
        CircleStorage.getInstance().addOrUpdateList(list);
    }
    public synchronized RecommentCircle getCircleByid(long circleId){
        // On a miss the whole all-circles table is loaded into the map, replacing entries by id.
        // An id that is still absent returns null and causes a full reload on every call.
        if (allcircles.containsKey(circleId))
        {
            return allcircles.get(circleId);
        }
        List<RecommentCircle> datalist = getAllCircleCache();
        if(datalist != null && !datalist.isEmpty()){
            for(RecommentCircle circle: datalist){
                if(circle == null){
                    continue;
                }
                allcircles.put(circle.cirId, circle);
            }
        }
        if (allcircles.containsKey(circleId))
        {
            return allcircles.get(circleId);
        }
        return null;
    }

    public void updateReccircleInfo(RecommentCircle circle){
        // Writes only to the all-circles table; a null circle is ignored.
        if(circle != null && mAllCacheManager != null){
            mAllCacheManager.update(circle);
        }
    }


    /**
     * 获取未加入的圈子，未经过服务器返回过
     */
    public  List<RecommentCircle> getAllUnJoinCircleCache(){
       // Reads the all-circles table unsorted and leaves out pending circles.
       return getAllUnJoinCircleCache(false);
    }
    /*
     * 获取未加入的圈子，未经过服务器返回过
     */
    public List<RecommentCircle> getAllUnJoinCircleCache(boolean soryByTeal){
        return getAllUnJoinCircleCache(soryByTeal,false, null);
    }

    public  List<RecommentCircle> getAllRecUnJoinCircleCache(){
       // Reads the recommended table ordered by oriMomentnum and leaves out pending circles.
       return getAllUnJoinCircleCache(true,false,mCacheManager);
    }

    /**
     * 获取未加入的圈子
     */
    public List<RecommentCircle> getAllUnJoinCircleCache(boolean soryByTeal , boolean addAll
            ,DbCacheManager<RecommentCircle> manage){
        List<RecommentCircle> recList = new ArrayList<RecommentCircle>(0);
        // A null manage means the all-circles table.
        DbCacheManager<RecommentCircle> cache = manage == null ? mAllCacheManager : manage;
        if(cache != null){
            List<RecommentCircle> list = null;
            if(soryByTeal){
                QueryOptions qo = QueryOptions.create();
                qo.orderBy("oriMomentnum", true);
                list = cache.query(qo);
            }else {
                list = cache.getAll();
            }
            if(list != null && list.size() > 0){
                // The user's circle list is fetched once, before the loop.
                List<Circle> myccircle =  CircleManager.getInstance().getCirclesByUserId(AccountMgr.getInstance().getMyselfUserId(), 0);
                for(RecommentCircle rec : list){
                    if(rec == null){
                        continue;
                    }
                    // Circles already joined are always skipped, and pending ones (joinstatus 2)
                    // unless addAll is set. Example: isIn 0 and joinstatus 2 is skipped with
                    // addAll false, and kept with addAll true if the id is not among the user's
                    // circles.
                    if(rec.isIn == 1 || (!addAll && rec.joinstatus == 2) ){
                        continue;
                    }
                    boolean hasjoin = false;
                    if(myccircle != null && myccircle.size() > 0){
                        for(Circle t : myccircle){
                            if(t == null){
                                continue;
                            }
                            // Membership is decided only by matching the circle id.
                            if(t.f_circleId == rec.cirId){
                                hasjoin = true;
                                break;
                            }
                        }
                    }
                    if(!hasjoin){
                        recList.add(rec);
                    }
                }
            }
            // The result is never null, and it is empty when there is no cache manager or no rows.
            return recList;
        }
        return recList;
    }

}
