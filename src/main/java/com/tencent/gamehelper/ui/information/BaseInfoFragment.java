/*
 * Loads an information channel list for the current game and button. requestChannels fetches it
 * over the network and loadCachedChannels replays a stored copy; both pass the JSON to the
 * onChannelsLoaded hook with an offline flag. After a successful network load, requestNewChannels
 * may ask which channels have new content and passes their ids to onNewChannels. parseChannels
 * turns the JSON into a ChannelResult, saveChannelInfo stores it under the keys the cache query
 * reads, and the comparison helpers tell whether a new list differs from the current one.
 */
package com.tencent.gamehelper.ui.information;

import android.view.View;

import bili.MmkvPrefs;
import bili.AppContext;
import bili.CheckNewsScene;
import bili.StateViewHelper;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.IdBatchReporter;
import bili.NetEndListener;
import bili.NetResponseHandler;
import bili.NetSceneQueue;
import bili.NewsConfigScene;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationChannel;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.InfoChannelStorage;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInfoFragment extends BaseContentFragment implements View.OnClickListener, GameEventListener {

    /**
     * Parsed channel response. defaultChannelId is 0 when missing. source stays 0 without a
     * comment block and becomes -1 when the block lacks it.
     */
    public static class ChannelResult {
        public List<Channel> channels = new ArrayList<>();   //频道
        public long defaultChannelId;                        //默认频道
        public int source;
        public String domain;
        public long lastRedDotTime;
    }

    private static final String TAG = BaseInfoFragment.class.getSimpleName();

    protected GameItem gameItem;
    protected StateViewHelper emptyView;
    /**
     * Sent as the page index with NewsConfigScene in requestChannels.
     */
    protected int pageIndex2;

    protected List<Channel> channels = new ArrayList<>();

    protected int buttonId;                          //当前游戏的按钮id
    /**
     * Unsubscribed in onDestroyView.
     */
    protected EventSubscriptions presenter;

    @Override
    public void loadContent() {

    }

    /**
     * Empty hooks; isOffline is true when the JSON came from the local cache.
     */
    protected void onChannelsLoaded(JSONObject extra, boolean isOffline) {}
    protected void onNewChannels(Set<Long> channelIds){}

    /**
     * Filled by getTabIndexKey with game id then user id, e.g. game 10 and user 42 give
     * main_activity_tab_index_gameid_10_userid_42.
     */
    private String keyFormat = "main_activity_tab_index_gameid_%s_userid_%s";

    /**
     * Runs only when gameItem exists and its param enables the check. Only elements parsed as
     * Integer or Long are kept, other types are skipped, and the set drops duplicates.
     * onNewChannels is called even when the array is empty.
     */
    private void requestNewChannels() {
        if (gameItem == null) return;
        if (shouldCheckNewChannel(gameItem)) {
            LegacyNetScene sceneNew = new CheckNewsScene(gameItem.f_gameId, buttonId);
            sceneNew.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int flag, int errCode, String errMsg, JSONObject extra, Object attachment) {
                    if (flag == 0 && errCode == 0) {
                        JSONObject data = extra.optJSONObject("data");
                        if (data == null) return;
                        JSONArray channelArr = data.optJSONArray("hasNewChannels");
                        if (channelArr == null) return;
                        Set<Long> newChannelIds = new HashSet<>();
                        for (int i = 0; i < channelArr.length(); i++) {
                            Object channelId = null;
                            try {
                                channelId = channelArr.get(i);
                                if (channelId instanceof Integer) {
                                    newChannelIds.add(((Integer) channelId).longValue());
                                } else if (channelId instanceof Long) {
                                    newChannelIds.add((Long) channelId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onNewChannels(newChannelIds);
                    }
                }
            });
            NetSceneQueue.getInstance().sendInBackground(sceneNew);
        }
    }

    /**
     * True only when f_param parses as JSON with checkNewChannel equal to 1; a parse error gives
     * false.
     */
    private boolean shouldCheckNewChannel(GameItem game) {
        if (game == null) return false;
        try {
            JSONObject param = new JSONObject(game.f_param);
            if (param.optInt("checkNewChannel") == 1) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns null unless returnCode is 0 (a missing code counts as -1) and a data object exists.
     * The comment block and lastRedDotTime are read only when the channel array is non-empty;
     * otherwise the result carries just defaultChannelId.
     */
    protected ChannelResult parseChannels(JSONObject extra) {
        TLog.v(TAG, "infofragment:" + extra.toString());
        final ChannelResult result = new ChannelResult();
        if (extra.optInt("returnCode", -1) == 0) {
            JSONObject data = extra.optJSONObject("data");
            if (data != null) {
                JSONArray channels = data.optJSONArray("channels");
                result.defaultChannelId = data.optLong("defaultChan", 0);
                if (channels != null && channels.length() > 0) {
                    for (int i = 0, length = channels.length(); i < length; i++) {
                        JSONObject channelObj = channels.optJSONObject(i);
                        Channel channel = Channel.parse(channelObj);
                        //添加时间戳
                        if (channel.lastUpdate > 0) {
                            if (MmkvPrefs.getDefault().getLong("CHANNEL_LAST_UPDAT_" + channel.channelId) <= 0) {
                                MmkvPrefs.getDefault().putLong("CHANNEL_LAST_UPDAT_" + channel.channelId, channel.lastUpdate);
                            }
                        }
                        JSONArray subChannels = channelObj.optJSONArray("subChannels");
                        ArrayList<Channel> subChannelList = new ArrayList<>();
                        if (subChannels != null && subChannels.length() > 0) {
                            for (int j = 0, subLength = subChannels.length(); j < subLength; j++) {
                                Channel subChannel = Channel.parse(subChannels.optJSONObject(j));
                                //添加时间戳
                                if (subChannel.lastUpdate > 0) {
                                    if (MmkvPrefs.getDefault().getLong("CHANNEL_LAST_UPDAT_" + subChannel.channelId) <= 0) {
                                        MmkvPrefs.getDefault().putLong("CHANNEL_LAST_UPDAT_" + subChannel.channelId, subChannel.lastUpdate);
                                    }
                                }
                                // Each sub-channel records its parent's type, its id as a string,
                                // and its name.
                                subChannel.parenType = channel.type;
                                subChannel.parenChannelid = String.valueOf(channel.channelId);
                                subChannel.parentChannelName = channel.channelName;
                                subChannelList.add(subChannel);
                            }
                        }
                        channel.subChannels = subChannelList;
                        result.channels.add(channel);
                    }
                    JSONObject commentObj = data.optJSONObject("comment");
                    if (commentObj != null) {
                        result.source = commentObj.optInt("source", -1);
                        String domain = commentObj.optString("domain");
                        if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
                            domain = "http://" + domain;
                        }
                        result.domain = domain;
                    }
                    result.lastRedDotTime = data.optLong("lastRedDotTime", 0);
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Stores the raw JSON after a 1000 ms delay on the thread pool, keyed by game id and buttonId
     * to match loadCachedChannels. gameItem is checked when the task runs, so nothing is saved if
     * it is null by then.
     */
    protected void saveChannelInfo(final JSONObject extra) {
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameItem != null) {
                    InformationChannel info = new InformationChannel();
                    info.f_buttonId = buttonId;
                    info.f_gameId = gameItem.f_gameId;
                    info.f_channelInfo = extra.toString();
                    InfoChannelStorage.getInstance().addOrUpdate(info);
                }
            }
        }, 1000);
    }

    /**
     * Order-sensitive: the lists differ if their sizes differ, or if any same-index pair differs
     * by compareTo or in its sub-channel list.
     */
    protected boolean isChannelListChanged(List<Channel> newChannels) {
        if (this.channels.size() != newChannels.size()) {
            return true;
        }
        for (int i = 0; i < this.channels.size(); i++) {
            Channel channel1 = this.channels.get(i);
            Channel channel2 = newChannels.get(i);
            int compareResult = channel1.compareTo(channel2);
            if (compareResult != 0) {
                return true;
            }
            boolean subListChenged = isSubChannelsChanged(channel1.subChannels, channel2.subChannels);
            if (subListChenged) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both channel select and refresh events re-request the full channel list.
     */
    @Override
    public void eventProc(EventId eventId, Object object) {
        TLog.d(TAG, "eventProc: eventId=" + eventId + " obj=" + object);
        switch (eventId) {
            case ON_CHANNEL_SELECT:
                requestChannels();
                break;
            case ON_REFRESH_CHANNELS:
                requestChannels();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Event subscriptions are dropped before the view is torn down.
        if (presenter != null) {
            presenter.unsubscribeAll();
        }
        super.onDestroyView();
    }

    /**
     * A null list on either side counts as unchanged; otherwise the same size and per-index
     * compareTo rules apply.
     */
    protected boolean isSubChannelsChanged(ArrayList<Channel> subChannel1, ArrayList<Channel> subChannel2) {
        if (subChannel1 == null || subChannel2 == null) {
            return false;
        }
        if (subChannel1.size() != subChannel2.size()) {
            return true;
        }
        for (int i = 0, length = subChannel1.size(); i < length; i++) {
            Channel channel1 = subChannel1.get(i);
            Channel channel2 = subChannel2.get(i);
            int compareResult = channel1.compareTo(channel2);
            if (compareResult != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Flushes batched id reports when the page becomes hidden.
        if (!isVisibleToUser) {
            IdBatchReporter.getInstance().report();
        }
    }

    protected String getTabIndexKey() {
        return String.format(keyFormat, AccountMgr.getInstance().getCurrentGameId(), AccountMgr.getInstance().getMyselfUserId());
    }

    /**
     * Only installs a retry listener, and only while no channels are held; with channels present,
     * a failed request leaves the current list as is.
     */
    protected void showRetry() {
        if (channels.size() == 0) {
            emptyView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestChannels();
                }
            });
        }
    }

    /**
     * Uses the app-wide game id when gameItem is null. On success the hook gets the fresh JSON
     * with isOffline false and then the new-channel check runs; on failure showRetry is called.
     */
    protected void requestChannels() {
        int gameId = gameItem == null ? AppContext.getInstance().getGameId() : gameItem.f_gameId;
        LegacyNetScene netScene = new NewsConfigScene(gameId, buttonId, pageIndex2);
        netScene.setCallback(new NetResponseHandler() {

            @Override
            protected void onResult(int flag, int code, String msg, JSONObject result, Object attachment) {
                if (flag == 0 && code == 0) {
                    onChannelsLoaded(result, false);
                    requestNewChannels();
                } else {
                    showRetry();
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Reads cache rows for the game (0 when gameItem is null) and buttonId and uses only the
     * first. Stored JSON that fails to parse is logged and neither loads nor shows loading; an
     * empty cache shows the loading state.
     */
    protected void loadCachedChannels() {
        List<InformationChannel> list = InfoChannelStorage.getInstance().getChannels("f_gameId = ? AND f_buttonId = ?", new String[]{(gameItem == null?0:gameItem.f_gameId) + "", buttonId + ""});
        if (list != null && list.size() != 0) {
            try {
                JSONObject extra = new JSONObject(list.get(0).f_channelInfo);
                onChannelsLoaded(extra, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            emptyView.showLoading();
        }
    }
}
