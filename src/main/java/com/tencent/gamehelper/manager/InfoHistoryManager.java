/*
 * Fetches one page of a history tab's feed over the network, turns its JSON list into
 * InfoHistoryBean items, and reports them to a listener. A first-page load replaces the cached
 * rows for that tab type in a DbCacheManager, which getInfoDatasFromCache reads back. Requests are
 * queued through NetSceneQueue to run in the background, and the listener is called from the
 * scene's callback. One shared instance is built from the first context passed.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.text.TextUtils;

import bili.NetEndListener;
import bili.DbCacheManager;
import bili.InfoTagsScene;
import bili.InformationItem;
import bili.NetSceneQueue;
import bili.QueryBuilder;
import bili.QueryOptions;

import com.tencent.gamehelper.model.InfoHistoryBean;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.information.model.HistoryTabInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoHistoryManager {
    private static volatile InfoHistoryManager instance;

    private DbCacheManager<InfoHistoryBean> mCacheManager = null;
    private HashMap<Long, InfoHistoryBean> infos = new HashMap<Long, InfoHistoryBean>(0);
    private  Context mContext;


    public InfoHistoryManager(Context applicationContext) {
        mCacheManager = new DbCacheManager<>(applicationContext.getApplicationContext(), InfoHistoryBean.class, "", true);
        mContext = applicationContext;
    }

    /**
     * Once the instance exists, later context arguments are ignored.
     */
    public static InfoHistoryManager getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (InfoHistoryManager.class) {
                if (instance == null) {
                    instance = new InfoHistoryManager(applicationContext);
                }
            }
        }
        return instance;
    }

    /**
     * start of 1 or more marks an appended page that is not cached; lastCtx is the paging cursor
     * sent with the request.
     */
    public void loadInfoTagsData(final HistoryTabInfo tabInfo, final int start, String lastCtx, final OnRequestInfoHistoryListener listener) {
        LegacyNetScene scene = new InfoTagsScene(tabInfo.tabType, lastCtx);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int seq, int errorCode, String msg, JSONObject data, Object obj) {

                // Success needs both seq and errorCode to be 0; anything else reaches onFailed.
                if (seq == 0 && errorCode == 0) {

                    // Null data yields a null list here, which is still handed to onSuccess.
                    ArrayList<InfoHistoryBean> infos = handleInformationSuccessResult(tabInfo, data, start >= 1);
                    if (null != listener) {
                        String nextCtx = "";
                        int hasMore = 0;
                        if (null != data && null != data.optJSONObject("data")) {
                            JSONObject dataJsonObject = data.optJSONObject("data");
                            // hasMore defaults to -1 when missing, so hasNext is true only for a
                            // positive value.
                            hasMore = dataJsonObject.optInt("hasMore", -1);
                            nextCtx = dataJsonObject.optString("nextCtx", "");
                        }
                        listener.onSuccess(infos, hasMore > 0, nextCtx);
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed(errorCode, msg);
                    }
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Returns null for null data and an empty list when there is no "data" object; bAppend decides
     * whether the result is cached.
     */
    private ArrayList<InfoHistoryBean> handleInformationSuccessResult(HistoryTabInfo tabInfo, JSONObject data, boolean bAppend) {

        if (data == null) {
            return null;
        }

        JSONObject dataJsonObject = data.optJSONObject("data");

        ArrayList<InfoHistoryBean> infos = new ArrayList<InfoHistoryBean>();

        if (dataJsonObject == null) {
            return infos;
        }

        JSONArray infoArray = dataJsonObject.optJSONArray("list");

        if (infoArray != null && infoArray.length() > 0) {
            int count = infoArray.length();
            for (int i = 0; i < count; i++) {
                InformationBean item = null;
                JSONObject one = infoArray.optJSONObject(i);
                int contentType = one.optInt("contentType");
                JSONObject contentInfo = one.optJSONObject("content");
                if (contentInfo == null || contentInfo.length() < 1){
                    continue;
                }
                // contentType 2 reads the nested "info" object and derives f_type from its info
                // type; contentType 1 uses the content itself with f_type 22; other types produce
                // no item.
                if (contentType == 2) {
                    JSONObject jo = contentInfo.optJSONObject("info");
                    if (jo == null || jo.length() < 1){
                        continue;
                    }
                    item = new InformationBean(jo);
                    item.f_type = InformationItem.getItemType("", item.f_infoType);
                } else if (contentType == 1) {
                    item = new InformationBean(contentInfo);
                    item.f_type = 22;
                }

                // Type 1 items are kept only with feeditemString set, and type 2 items only with
                // infoId or gameId of at least 1 or a non-empty title; a type 2 item with ids 0
                // and an empty title is dropped.
                if (item != null && ((contentType != 1  || item.feeditemString != null) && (contentType != 2 || item.f_infoId >= 1 || item.f_gameId >= 1 || !TextUtils.isEmpty(item.f_title)))) {
                    infos.add(new InfoHistoryBean(tabInfo.tabType, item));
                }

            }
        }

        // Only a first page is cached, so the cache holds the newest page of each tab type.
        if (!bAppend) {
            saveInfoDatas(infos, tabInfo.tabType);
        }
        return infos;
    }

    //保存newest数据
    private void saveInfoDatas(List<InfoHistoryBean> infos, int tabType) {
        if (mCacheManager != null) {
            // Deletes every cached row of this tab type before saving, so the cache replaces the
            // tab's rows instead of adding to them.
            QueryBuilder qb = QueryBuilder.where("historytype", "=", tabType);
            mCacheManager.delete(qb);
            mCacheManager.saveAll(infos);
        }
    }

    //从数据库读取新的info数据
    public List<InfoHistoryBean> getInfoDatasFromCache(int tabType) {
        if (mCacheManager != null) {
            QueryOptions selector = QueryOptions.create();
            selector.where(QueryBuilder.create().and("historytype", "=", tabType));
            return mCacheManager.query(selector);
        }
        // Null is returned only when there is no cache manager.
        return null;
    }

    /**
     * onSuccess gets the parsed items, whether more pages exist and the cursor to pass as lastCtx
     * next time.
     */
    public interface OnRequestInfoHistoryListener {
        void onFailed(int errCode, String msg);

        void onSuccess(ArrayList<InfoHistoryBean> infos, boolean hasNext, String nextCtx);
    }
}
