/*
 * Fetches the privacy notices from the server, keeps them in a database cache and tracks when each
 * was read. requestPrivacyInfos sends a PrivacyInfoScene in the background. On success it parses
 * the data.privacyInfos array and copies read times from cached items of the same type. It then
 * replaces the cache with the new list and passes that list to the callback. markAsRead stamps an
 * item with the current time in seconds and updates it in the cache.
 */
package bili;

import android.content.Context;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.setting.PrivacyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivacyInfoManager {

    public interface PrivacyInfoCallback {

        void onSuccess(ArrayList<PrivacyInfo> infoArr);

        void onFailed(int errCode, String errMsg);
    }

    /**
     * Created in the constructor from the application context of the given context.
     */
    private DbCacheManager<PrivacyInfo> cache = null;
    private volatile static PrivacyInfoManager instance = null;
    private Context context = null;

    public static PrivacyInfoManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyInfoManager.class) {
                if (instance == null) {
                    // The singleton uses the context from GameToolsManager. The constructor is
                    // public, so other instances, each with its own cache object, can also be
                    // made.
                    instance = new PrivacyInfoManager(GameToolsManager.getInstance().getContext());
                }
            }
        }
        return instance;
    }


    public PrivacyInfoManager(Context context) {
        // context must be non-null, because getApplicationContext is called on it first.
        cache = new DbCacheManager<PrivacyInfo>(context.getApplicationContext(), PrivacyInfo.class, "", true);
        this.context = context;
    }

    /**
     * 获取隐私声明content
     */
    public void requestPrivacyInfos(final PrivacyInfoCallback callback) {
        final LegacyNetScene scene = new PrivacyInfoScene();
        scene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int endType, int errCode, String errMsg, JSONObject rspData, Object callbackArgs) {

                // Only endType 0 with errCode 0 counts as success. Every other outcome goes to
                // onFailed with the scene's code and message.
                if (endType == 0 && errCode == 0) {
                    // An empty reply, or a missing or empty data object, returns without calling
                    // either callback method.
                    if (rspData == null || rspData.length() <= 0) {
                        return;
                    }

                    ArrayList<PrivacyInfo> privacyInfos = new ArrayList<>(0);
                    JSONObject data = rspData.optJSONObject("data");
                    if (data == null || data.length() <= 0) {
                        return;
                    }

                    JSONArray privacyInfoArray = data.optJSONArray("privacyInfos");
                    // 从缓存中加载
                    ArrayList<PrivacyInfo> cachedPrivacyInfos = loadCachedPrivacyInfos();
                    // Seconds since the epoch, the same unit that readtimestamp uses.
                    long currentTime = System.currentTimeMillis() / 1000;
                    // 更新
                    if (privacyInfoArray != null && privacyInfoArray.length() > 0) {
                        PrivacyInfo item;
                        JSONObject itemJson;
                        for (int index = 0; index < privacyInfoArray.length(); index++) {
                            itemJson = privacyInfoArray.optJSONObject(index);
                            item = PrivacyInfo.creat(itemJson, currentTime);
                            if (item != null) {
                                privacyInfos.add(item);
                            }
                        }
                    }

                    // 缓存中存在时间戳,需要更新
                    mergeReadTimestamps(cachedPrivacyInfos, privacyInfos);
                    // 缓存
                    saveCachedPrivacyInfos(privacyInfos);


                    // 回调
                    if (callback != null) {
                        callback.onSuccess(privacyInfos);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailed(errCode, errMsg);
                    }
                }
            }
        });

        SceneCenter.getInstance().sendInBackground(scene);
    }


    /**
     * 标记已读
     */
    public void markAsRead(PrivacyInfo item) {
        // A null item is ignored. The time is written into the given object itself before the
        // cache update, so the caller's instance shows it too.
        if (item != null) {
            //更新已读时间戳
            item.readtimestamp = System.currentTimeMillis() / 1000;
            //缓存
            if (cache != null) {
                cache.update(item);
            }
        }
    }


    /**
     * 加载缓存数据
     */
    private ArrayList<PrivacyInfo> loadCachedPrivacyInfos() {
        ArrayList<PrivacyInfo> cachedPrivacyInfos = new ArrayList<>(0);
        if (cache != null) {
            // A null result from getAll gives an empty list.
            List<PrivacyInfo> data = cache.getAll();
            if (data != null) {
                cachedPrivacyInfos.addAll(data);
            }
        }
        return cachedPrivacyInfos;
    }

    /**
     * 保存数据到缓存
     */
    private void saveCachedPrivacyInfos(ArrayList<PrivacyInfo> privacyInfos) {
        if (cache != null) {
            // An empty list leaves the old cache untouched, so a reply with no items keeps the
            // saved read times. Otherwise all rows are cleared before the new ones are written.
            if (privacyInfos != null && privacyInfos.size() > 0) {
                //清除旧的
                cache.clearAll();
                cache.saveAll(privacyInfos);
            }
        }
    }

    /**
     * 缓存中存在时间戳,需要更新
     */
    private void mergeReadTimestamps(ArrayList<PrivacyInfo> cachedPrivacyInfos, ArrayList<PrivacyInfo> privacyInfos) {
        // For each new item, every cached item of the same privacyinfotype with readtimestamp
        // above 100 copies its time over. If several match, the last one in cache order wins.
        // Example: a cached type 3 item read at 5000 gives the new type 3 item 5000. A cached
        // value of 100 leaves the parsed value in place.
        if (cachedPrivacyInfos != null
                && cachedPrivacyInfos.size() > 0
                && privacyInfos != null) {
            for (PrivacyInfo privacyInfo : privacyInfos) {
                if (privacyInfo == null) {
                    continue;
                }
                for (PrivacyInfo cacheInfo : cachedPrivacyInfos) {
                    if (cacheInfo == null) {
                        continue;
                    }
                    if (cacheInfo.privacyinfotype == privacyInfo.privacyinfotype) {
                        if (cacheInfo.readtimestamp > 100) {
                            //已经更了
                            privacyInfo.readtimestamp = cacheInfo.readtimestamp;
                        }
                    }
                }
            }
        }
    }
}
