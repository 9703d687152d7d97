/*
 * Requests immersion video feeds and single-video details over the network queue, then hands the
 * parsed FeedItem results to listeners on the main thread. requestVideoList and requestVideoDetail
 * each build a scene with its parameters, attach listCallback or detailCallback, and send it
 * asynchronously. Each callback checks resultCode and returnCode, parses the "data" object into
 * FeedItems, and routes success or error through the notify methods, which post to a main-looper
 * Handler. The list request's type value travels with the request and comes back to the list
 * listener unchanged, so one listener can tell responses for different feed types apart. Listeners
 * are read when the posted runnable runs, not when the response arrives.
 */
package com.tencent.gamehelper.immersionvideo;

import android.os.Handler;
import android.os.Looper;

import bili.NetEndListener;
import bili.MmkvPrefs;
import bili.NetSceneQueue;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImmersionVideoFetcher {
    static final String TAG = "b";

    private ImmersionListListener listListener;
    private ImmersionDetailListener detailListener;

    /**
     * Bound to the main looper so every listener callback runs on the UI thread, whatever thread
     * the network queue calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private NetEndListener listCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int resultCode, int returnCode, String message, JSONObject responseJson, Object retObj) {
            // retObj is the value stored by setObject in requestVideoList. It is read before the
            // error check so both the error path and the success path can report the type.
            int type = (int) retObj;
            if (resultCode != 0 || returnCode != 0) {
                TLog.d(TAG, "onRequestImmersionList error result:" + resultCode + ", returnCode:" + returnCode + ", returnMsg:" + message);
                notifyListError(returnCode, message, type);
                return;
            }

            // Starts as an empty object so a response without "data" still reaches parseFeedList.
            // There, getJSONArray("list") throws and an empty list is delivered through
            // onListLoaded rather than onListError.
            JSONObject object = new JSONObject();
            try {
                object = responseJson.getJSONObject("data");
            } catch (JSONException e) {
                TLog.i(TAG, "", e);
            }
            List<FeedItem> feedItems = parseFeedList(object);
            notifyListLoaded(feedItems, type);
        }
    };

    /**
     * Detail results carry no type tag. If parsing throws, the detail listener gets onDetailError.
     */
    private NetEndListener detailCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int resultCode, int returnCode, String message, JSONObject responseJson, Object retObj) {
            if (resultCode != 0 || returnCode != 0) {
                notifyDetailError(returnCode, message);
                return;
            }
            // Only a JSONException is turned into onDetailError here. On that path returnCode is
            // always 0, because the non-zero case already returned above.
            try {
                JSONObject dataJson = responseJson.getJSONObject("data");
                FeedItem feedItem = FeedItem.initFromJson(dataJson);
                feedItem.parseFeedData();

                notifyDetailLoaded(feedItem);
            } catch (JSONException e) {
                e.printStackTrace();
                notifyDetailError(returnCode, message);
            }
        }
    };

    public interface ImmersionDetailListener {
        void onDetailLoaded(FeedItem feedItem);

        void onDetailError(int returnCode, String message);
    }

    public interface ImmersionListListener {
        void onListLoaded(List<FeedItem> feedItems, int type);

        void onListError(int returnCode, String message, int type);
    }

    /**
     * Each notify method captures its arguments and posts them. The null check runs inside run, so
     * a listener set to null before the post executes means the result is dropped without a call.
     */
    private void notifyListError(final int returnCode, final String message, final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listListener != null) {
                    listListener.onListError(returnCode, message, type);
                }
            }
        });
    }

    private void notifyDetailError(final int returnCode, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (detailListener != null) {
                    detailListener.onDetailError(returnCode, message);
                }
            }
        });
    }

    private void notifyDetailLoaded(final FeedItem feedItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (detailListener != null) {
                    detailListener.onDetailLoaded(feedItem);
                }
            }
        });
    }

    private void notifyListLoaded(final List<FeedItem> feedItems, final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listListener != null) {
                    listListener.onListLoaded(feedItems, type);
                }
            }
        });
    }

    /**
     * Parses data.list into FeedItems in array order and never returns null. A JSONException stops
     * the loop but keeps what was already parsed: if element 1 of three is not an object, a list
     * holding only element 0 is returned. A missing "list" gives an empty list.
     */
    private List<FeedItem> parseFeedList(JSONObject object) {
        List<FeedItem> feedItemList = new ArrayList<>();
        try {
            JSONArray jsonArray = object.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dataJson = jsonArray.getJSONObject(i);
                FeedItem feedItem = FeedItem.initFromJson(dataJson);
                feedItem.parseFeedData();
                feedItemList.add(feedItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return feedItemList;
    }

    public void setDetailListener(ImmersionDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    /**
     * Only one listener of each kind is held, so a new one replaces the old.
     */
    void setListListener(ImmersionListListener listListener) {
        this.listListener = listListener;
    }

    /**
     * Zero values of the optional ids and counters are left out of the request; see
     * VideoListScene.
     */
    public void requestVideoList(long userId, long momentId, int gameId, int limit, long fromTime, int type, int bizType, long tagId, long friendUserId, long topicId, long labelId, long cleId) {
        TLog.d(TAG, "requestVideoList immersion video userId:" + userId
                + ", momentId:" + momentId
                + ", gameId:" + gameId
                + ", limit:" + limit
                + ", fromTime:" + fromTime
                + ", type:" + type
                + ", bizType:" + bizType
                + ", tagId:" + tagId
                + ", friendUserId:" + friendUserId
                + ", topicId:" + topicId
                + ", labelId:" + labelId
                + ", cleId:" + cleId);

        LegacyNetScene request = new VideoListScene(userId, momentId, gameId, limit, fromTime, type, bizType, tagId, friendUserId, topicId, labelId, cleId);
        request.setCallback(listCallback);
        // Attaches type to the request. listCallback casts retObj back to int, so the object set
        // here must be an Integer.
        request.setObject(type);
        NetSceneQueue.getInstance().sendAsync(request);
    }

    /**
     * No tag is attached, so detail responses from overlapping calls cannot be told apart.
     * momentId is passed as the scene's first argument, which is sent under the userId key, and
     * selectMomentId is sent under momentId.
     */
    void requestVideoDetail(long momentId, long selectMomentId, int gameId, long roleId) {
        TLog.d(TAG, "requestVideoDetail userId:" + momentId
                + ", momentId:" + selectMomentId
                + ", gameId:" + gameId
                + ", roleId:" + roleId);

        LegacyNetScene request = new VideoDetailScene(momentId, selectMomentId, gameId, roleId);
        request.setCallback(detailCallback);
        NetSceneQueue.getInstance().sendAsync(request);
     }

    /**
     * Builds the parameter map once in its constructor for the square video list command. userId,
     * gameId and type are always sent. Every other value is added only when non-zero, so 0 means
     * "not set": for example, limit 0 and fromTime 0 produce a map with neither key.
     */
    static class VideoListScene extends LegacyNetScene {
        private Map<String, Object> params = new HashMap<>();

        VideoListScene(long userId, long momentId, int gameId, int limit, long fromTime, int type, int bizType, long tagId, long friendUserId, long topicId, long labelId
                , long cleId) {
            params.put("userId", userId);
            if (momentId != 0) {
                params.put("momentId", momentId);
            }
            params.put("gameId", gameId);
            if (limit != 0) {
                params.put("limit", limit);
            }
            if (fromTime != 0) {
               params.put("fromTime", fromTime);
            }
            params.put("type", type);
            if (bizType != 0) {
                params.put("bizType", bizType);
            }
            if (tagId != 0) {
                params.put("tagId", tagId);
            }

            if (bizType != 0) {
                params.put("bizType", bizType);
            }

            if (friendUserId != 0) {
                params.put("friendUserId", friendUserId);
            }

            if (topicId != 0) {
                params.put("topicId", topicId);
            }

            if (labelId != 0) {
                params.put("labelId", labelId);
            }

            if (cleId != 0) {
                params.put("cleId", cleId);
            }
            TLog.d(TAG, "param:" + params);
        }

        @Override
        public String getSceneCmd() {
            return "/moment/squarevideolist";
        }

        @Override
        protected Map<String, Object> getRequestParams() {
            return params;
        }

        /**
         * Returns 0 without reading the response; parsing is left to the NetEndListener attached
         * with setCallback.
         */
        @Override
        protected int onNetEnd(int resultCode, int returnCode, String message, JSONObject responseJson) {
            return 0;
        }
    }

    /**
     * Always sends gameId, userId, roleId and momentId, even when they are zero, plus an
     * apiVersion derived from a stored preference.
     */
    static class VideoDetailScene extends LegacyNetScene {
        private Map<String, Object> params = new HashMap<>();

        VideoDetailScene(long userId, long momentId, int gameId, long roleId) {
            params.put("gameId", gameId);
            params.put("userId", userId);
            params.put("roleId", roleId);
            params.put("momentId", momentId);

            // apiVersion is 1 only when the stored MOMENT_UI_TYPE is exactly 1; any other stored
            // value gives 0.
            boolean newUI = MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE") == 1;
            int apiVersion = newUI ? 1 : 0;
            params.put("apiVersion", apiVersion);
        }

        @Override
        public String getSceneCmd() {
            return "/moment/detail";
        }

        @Override
        protected Map<String, Object> getRequestParams() {
            return params;
        }

        @Override
        protected int onNetEnd(int resultCode, int returnCode, String message, JSONObject responseJson) {
            return 0;
        }
    }
}
