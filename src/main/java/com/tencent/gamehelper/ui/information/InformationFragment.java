/*
 * Shows one channel's feed of information items in a pull-to-refresh ListView topped by a stack of
 * header views. The backend request is chosen from the channel's buttonType, and each JSON reply
 * is merged into informationList, the list the adapter draws from. onCreateView reads the channel
 * and reporting ids from the arguments. setupLazyContent builds the headers, the adapter and a
 * DataRefreshTask whose cache hook replays the saved reply and whose server hook calls loadData.
 * The list-loading callbacks are posted to the main handler and funnel into handleResultData,
 * which shares the paging flags with refreshData and the scroll listener. Exposure and dwell-time
 * reports run from the scroll-idle callback, setUserVisibleHint and onStop, partly on ThreadPool
 * threads over snapshot copies of the list.
 */
package com.tencent.gamehelper.ui.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TimingLogger;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.ActivityJumper;
import bili.ActivityUiUtils;
import bili.BannerItem;
import bili.ButtonRegistry;
import bili.ColorRes;
import bili.ColumnSubscribeRequest;
import bili.CommentAmountScene;
import bili.ConfigHolder;
import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.DimenRes;
import bili.DrawableRes;
import bili.StateViewHelper;
import bili.EventCenter;
import bili.EventSubscriptions;
import bili.ExposeReporter;
import bili.FeedItemBase;
import bili.GameColumnListScene;
import bili.GameActivityInfo;
import bili.GameDownloadManager;
import bili.GameEventListener;
import bili.GameDownloadInfo;
import bili.GameToolsManager;
import bili.GetCollectionsScene;
import bili.IdRes;
import bili.BitmapLoadListener;
import bili.ImageViewLoader;
import bili.InfoColumnDetailScene;
import bili.ItemParams;
import bili.InfoViewShowReporter;
import bili.InformationItem;
import bili.InformationListAdapter;
import bili.InformationListParser;
import bili.JobChannelConfigScene;
import bili.LayoutRes;
import bili.LeagueNavigationLoader;
import bili.ListFilter;
import bili.MmkvPrefs;
import bili.NetEndListener;
import com.tencent.bible.utils.NetworkUtil;
import bili.NumberParser;
import bili.NumberUtils;
import bili.OpAdsItem;
import bili.PageLoadingTask;
import bili.InfoEventReporter;
import bili.SceneCenter;
import bili.SharedHolder;
import bili.SimpleCacheUtils;
import bili.SmobaMomentScene;
import bili.StringRes;
import bili.TagInfoScene;
import bili.TextFadeHelper;
import bili.UriParamUtil;
import bili.UserNewsScene;
import bili.VideoFeedRequest;
import bili.WebViewLauncher;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.SceneCache;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ColumnInfoStorage;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.storage.InformationShowHistoryStorage;
import com.tencent.gamehelper.storage.SceneCacheStorage;
import com.tencent.gamehelper.ui.information.adapter.RecommendUserListAdapter;
import com.tencent.gamehelper.ui.information.view.FixedSubPageAdapter;
import com.tencent.gamehelper.ui.information.view.InfoBigRecommendView;
import com.tencent.gamehelper.ui.information.view.InfoOpAdsColumnView;
import com.tencent.gamehelper.ui.information.view.NewLeagueHeaderView;
import com.tencent.gamehelper.ui.league.GameLeagueActivity;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.downloadbutton.BigCommDownLoadView;
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView;
import com.tencent.gamehelper.view.downloadbutton.CommonRecView;
import com.tencent.gamehelper.view.downloadbutton.NormalRecView;
import com.tencent.mars.xlog.Log;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends LeagueContentFragment implements SwipeRefreshLayout.OnRefreshListener, GameEventListener, View.OnClickListener, FixedSubPageAdapter.StableIdProvider {
    private static final String TAG = InformationFragment.class.getSimpleName();
    /**
     * The adapter is handed this very list object in initViews, so every update clears or appends
     * in place and then calls notifyDataSetChanged; replacing the reference would leave the
     * adapter drawing a stale list.
     */
    private List<InformationBean> informationList;
    /**
     * Item list given to the adapter's second parameter set, which is built only when the channel
     * has a nonzero additionchan.
     */
    private List<InformationBean> recommendList;
    private boolean firstLoad = true;
    /**
     * True once a server reply (not a cache replay) has been handled. handleInformationSuccess
     * derives fullRefresh from it, updateEmptyView picks the bottom-bar layout from it, and
     * handleResultData stops the spinner at once or after 500 ms depending on it.
     */
    private boolean hasLoaded;
    private CommonRecView downloadRecView;
    private GameItem gameItem;
    private ListView listView;
    private InformationListAdapter adapter;
    /**
     * Set at the end of initViews; handleResultData and onCacheLoaded return early while it is
     * false, so replies that arrive before the views exist only update the flags.
     */
    private boolean viewReady;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<View> headerViews;
    private View roleHeaderView;
    private ImageView adImageView;
    private ColumnInfo columnInfo;
    private LoadingFooterView loadingFooter;
    private View columnHeaderView;
    private InsideHorizontalListView recommendUserListView;
    private ViewGroup recommendUserContainer;
    private View bottomBar;
    private InfoBigRecommendView bigRecommendView;
    private StateViewHelper emptyStateView;
    private TextView tipView;
    private BannerView bannerView;
    private InfoViewShowReporter exposureTracker;
    private Channel channel;
    private LeagueHeadSection chartAdapter;
    private ViewGroup leagueContainer;
    private NewLeagueHeaderView leagueHeaderView;
    /**
     * One-based page number for paged requests. After a server reply that is not the last page it
     * becomes currPage + 1, and refreshData resets it to 1.
     */
    private int page = 1;
    /**
     * Set by the first handleResultData call. Once true, loadFromCache stops reading the disk
     * cache and setUserVisibleHint refreshes the empty view instead of starting a load.
     */
    private boolean dataResponded = false;
    private int commentSource;
    private String commentDomain;
    private String tagId;
    private long tagInfoId;
    /**
     * Count of automatic reloads after failures while the list is still empty;
     * handleInformationFailure allows two, and each successful reply resets it to 0.
     */
    private int retryCount = 0;
    /**
     * Cursor for the collection request (buttonType 1): the server returns the next index, and a
     * value of 0 marks the end of the data.
     */
    private int lastIndex = 0;
    /**
     * Applied only when the channel's buttonType is 5, and read in initViews, so it must be set
     * through setBottomPadding before the views are built.
     */
    private int bottomPadding;
    /**
     * Volatile because it is read from the scroll listener and written from network callbacks. It
     * is set when a page request is sent from refresh or scroll and cleared in handleResultData,
     * which keeps the scroll listener from sending a second request for the same page.
     */
    private volatile boolean loading;
    /**
     * True when the server says there are no more pages; a nonempty, finished list stops the
     * scroll listener from requesting more.
     */
    private boolean finished;
    private boolean refreshing;
    /**
     * Maps a comment article id to its bean so that handleCommentCounts can write comment totals
     * onto the right rows; it is cleared together with informationList.
     */
    private Map<String, InformationBean> beanByArticleId = new HashMap<>();
    /**
     * Background taken from the reply's conferInfo on full refreshes and copied onto every banner
     * and the chart section.
     */
    private String conferBackground;
    private List<ChartItem> chartItems = new ArrayList<>();
    private NetworkReceiver networkReceiver;
    private String channelType;
    /**
     * Copied from channel.additionchan in DataRefreshTask.loadFromServer and sent with every
     * channel-feed request; loadChannelData uses it as the channel id when needsReload is true.
     */
    private long additionChannelId;
    private InformationFollowHelper followHelper;
    /**
     * Ids of items already in the list, used to drop duplicates that reappear on later pages;
     * cleared whenever the list is rebuilt from the first page.
     */
    private List<Long> infoIds = new ArrayList<>();
    private List<BannerItem> bannerItems = new ArrayList<>();
    /**
     * Becomes true as soon as any parsed banner is marked top. No code here resets it, so from
     * then on parseBanners keeps only top banners for the rest of the fragment's life.
     */
    private boolean bannersHaveTop = false;
    private long roleId;
    private boolean enableLazyLoad = false;
    private ViewGroup downloadContainer;
    /**
     * Single placeholder item (f_type 23) that carries gameDownloadInfo inside the list. Insertion
     * and removal match it by identity, so reusing the same object keeps it from being added
     * twice.
     */
    private InformationBean downloadBean;
    private GameActivityInfo gameDownloadInfo;
    private EventSubscriptions eventRegistry;
    /**
     * Read from the arguments in readArguments, with a default of 1, and passed to the adapter's
     * parameters.
     */
    public int openVideoWithRecomm = 1;
    private Handler mainHandler = GameToolsManager.getInstance().getMainHandler();
    /**
     * When true, loadChannelData asks for additionChannelId instead of the channel's own id;
     * refreshData resets it to false.
     */
    private boolean needsReload = false;
    private ExposeReporter exposeReporter = new ExposeReporter();
    private List<ParentViewPager> parentPagers = new ArrayList<>();
    /**
     * True until the game-download slot has been reported once. It is reset to true when the slot
     * is hidden, so the next time the slot is shown it reports again.
     */
    private boolean firstDownloadExpose = true;
    private TextFadeHelper toastHelper;

    /**
     * Reporting ids read from the arguments (modId, eventId, pos1, pos2); saveArguments writes
     * them back so they survive recreation.
     */
    private int modId;
    private int eventId;
    private int position1;
    private int position2;
    /**
     * The last ads and opAds arrays are kept so that headers built later can be filled straight
     * away from data that arrived earlier.
     */
    private JSONArray adsArray;
    private JSONArray opAdsArray;
    private InfoOpAdsColumnView opAdsColumnView;
    private View adView;
    private View adFooterView;
    private View adImageContainer;
    private View adBottomView;

    public InformationFragment() {
        // Runs before any arguments are available, so only plain containers are built here;
        // gameItem is the account's current game at construction time and is not refreshed later
        // in this class.
        Log.i(TAG, " create...." + hashCode());
        this.informationList = new ArrayList<>();
        this.recommendList = new ArrayList<>();
        this.headerViews = new ArrayList<>();
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        visibleDuration = 0;
        visibleStartTime = 0;
        scrollIdle = false;
        toastHelper = new TextFadeHelper();
    }

    private void loadActivityList() {
        // Requests the activity list (buttonType 5) for the current page of the channel's game and
        // channel.
        LegacyNetScene userNewsScene = new UserNewsScene(channel.gameId, channel.channelId, page);
        userNewsScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int resultType, final int errorCode, final String errorMsg, final JSONObject responseData, final Object extraData) {
                // The reply is dropped once the fragment is detached; otherwise parsing and UI
                // work move to the main thread through mainHandler.
                if (getActivity() == null || mainHandler == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isFinish equal to 1 marks the last page. If responseData or its data
                        // object is missing, the exception is caught and finished keeps its old
                        // value before the reply is handed on.
                        if (resultType == 0 && errorCode == 0) {
                            try {
                                JSONObject object = responseData.optJSONObject("data");
                                finished = object.optInt("isFinish") == 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        handleResultData(resultType, errorCode, responseData, errorMsg);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(userNewsScene);
    }

    private void updateEmptyState() {
        // Reports whether the list is empty to the listener registered through
        // setEmptyStateListener; called after every handled reply.
        if (null != emptyStateListener) {
            emptyStateListener.onEmptyStateChanged(informationList == null || informationList.isEmpty());
        }
    }

    private EmptyStateListener emptyStateListener;

    private synchronized void refreshData() {
        // With no network the pull spinner is stopped and a fading tip is shown, and no paging
        // state is touched, so the current list stays as it is.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            toastHelper.showFadingText(getActivity(), tipView, "网络不可用，请检查网络");
            return;
        }
        // Resets all paging state to the first page before loading. exposeReporter is flushed
        // first so that exposures gathered for the old list are sent before it is replaced.
        loadingFooter.setVisibility(View.GONE);
        refreshing = true;
        loading = true;
        finished = false;
        hasLoaded = false;
        firstLoad = false;
        page = 1;
        swipeRefreshLayout.setRefreshing(true);
        lastIndex = 0;
        // Dwell timing restarts from now, and scrollIdle is cleared, so onStop treats the
        // refreshed list as unscrolled again.
        visibleStartTime = System.currentTimeMillis();
        visibleDuration = 0;
        scrollIdle = false;
        needsReload = false;
        exposeReporter.flushAll();
        loadData();
    }

    private void registerNetworkReceiver() {
        // Registered once, on the application context, the first time a reply carries download
        // data; unregisterNetworkReceiver removes it in onDestroy.
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            GameToolsManager.getInstance().getContext().registerReceiver(
                    networkReceiver, intentFilter);
        }
    }

    private void reportVisibleExposure(AbsListView listView, List<InformationBean> data) {
        // Reports every visible data row whose f_infoId is positive. The row range is computed
        // from the list's visible positions minus its header count.
        if (listView == null || data == null || data.size() == 0) {
            return;
        }
        // Iterates over a private copy so that indexes stay stable while the caller's list may
        // change on the main thread.
        List<InformationBean> copy = new ArrayList<>();
        copy.addAll(data);
        int firstVisibleItemPosition = listView.getFirstVisiblePosition();
        int lastVisibleItemPosition = listView.getLastVisiblePosition();
        int headerViewsCount = ((ListView) listView).getHeaderViewsCount();
        int count = copy.size();
        // Header rows come first in ListView positions. With 5 headers and visible positions 3 to
        // 9, the data range becomes 0 to 4, inclusive.
        if (headerViewsCount > 0) {
            firstVisibleItemPosition -= headerViewsCount;
            firstVisibleItemPosition = firstVisibleItemPosition < 0 ? 0 : firstVisibleItemPosition;
            lastVisibleItemPosition -= headerViewsCount;
            lastVisibleItemPosition = lastVisibleItemPosition <= 0 ? 0 : lastVisibleItemPosition;
        }
        // A collapsed range, such as only headers visible, reports nothing; a single visible row
        // (first equal to last) also returns here.
        if (lastVisibleItemPosition <= firstVisibleItemPosition) {
            return;
        }
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition && i < count; i++) {
            InformationBean item = copy.get(i);
            if (item != null && item.f_infoId > 0) {
                InfoEventReporter.reportInfoGicp(item, eventId, modId, position1, position2,
                        null == channel ? 0 : channel.channelId);
            }
        }
    }

    private void reportDownloadExpose(String tag1) {
        // Only slots whose showGroup is set are reported, with the scene code "201" that is also
        // used when requesting the slot.
        if (gameDownloadInfo == null || TextUtils.isEmpty(gameDownloadInfo.showGroup))
            return;
        Log.d("DOWNLOAD_APK", "资讯页面曝光上报----->>>> from " + tag1);
        GameDownloadManager.reportShowEvent(gameDownloadInfo, "201", null, null);
    }

    /**
     * 读取固定参数
     */
    private void readArguments() {
        // Arguments are optional; without them the fragment keeps whatever channel was set through
        // updateChannel.
        Bundle b = getArguments();
        if (null == b) return;

        Channel channel = b.getParcelable("channel");
        columnInfo = (ColumnInfo) b.get("columninfo");
        enableLazyLoad = b.getBoolean("enableLazyLoad");

        // channelId and parentChannelId are written back into the arguments for code that reads
        // them from the bundle later.
        if (null != channel) {
            b.putLong("channelId", channel.channelId);
            b.putString("parentChannelId", channel.parenChannelid);
        }

        // The bundle's channel and reporting ids are adopted only while no channel is set yet, so
        // a channel given through updateChannel is not overwritten.
        if (null != channel && this.channel == null) {
            this.channel = channel;
            modId = b.getInt("modId");
            eventId = b.getInt("eventId");
            position1 = b.getInt("pos1");
            position2 = b.getInt("pos2");
            roleId = b.getLong("roleId");
        }
        initFollowHelper();
        openVideoWithRecomm = b.getInt("openVideoWithRecomm", 1);
    }

    /**
     * 根据是否曝光参数 来显示推广位
     */
    private void updateDownloadRecommend(final boolean fromCache) {
        // Runs only when download info is present and this channel is the one configured for the
        // game promotion; otherwise the slot is hidden and its placeholder removed.
        if (gameDownloadInfo != null && shouldShowGameRecommend()) {
            // A negative showPosition puts the slot in the header container created by
            // addDownloadHeader instead of inside the list; without that container nothing is
            // shown.
            if (gameDownloadInfo.showPosition < 0) {
                if (downloadContainer == null) return;
                // The view class is chosen once per header container, from showStyle and
                // showGroup. Later info with a different style rebinds the same view.
                if (downloadRecView == null || downloadRecView.getParent() != downloadContainer) {
                    Context context = getContext();
                    if (context == null) return;
                    if (gameDownloadInfo.showStyle == 1) {
                        downloadRecView = new BigCommDownLoadView(context);
                    } else {
                        if (TextUtils.isEmpty(gameDownloadInfo.showGroup)) {
                            downloadRecView = new CommonDownLoadView(getActivity());
                        } else {
                            downloadRecView = new NormalRecView(getActivity());
                        }
                    }
                    downloadContainer.addView(downloadRecView);
                }
                // The view class is picked from showStyle and showGroup, and only a
                // CommonDownLoadView gets a download callback for scene "201".
                downloadRecView.setVisibility(View.VISIBLE);
                downloadRecView.bindRecItem(gameDownloadInfo, (downloadRecView instanceof CommonDownLoadView) ? GameDownloadManager.createDownloadCallback(gameDownloadInfo, "201") : null);
                if (firstDownloadExpose) {
                    firstDownloadExpose = false;
                    reportDownloadExpose("top");
                }
                return;
            }
            // A non-negative showPosition is an index in informationList. Example: with 10 items,
            // position 3 inserts before the fourth item, position 10 appends, and position 12
            // waits until a later page makes the list long enough.
            if (downloadBean == null) {
                downloadBean = new InformationBean();
            }
            InformationBean insertBean = downloadBean;
            insertBean.f_type = 23;
            insertBean.gameDownloadInfo = gameDownloadInfo;
            // The contains check keeps a single placeholder in the list. handleInformationSuccess
            // calls this method again after rebuilding the list, which puts the placeholder back
            // after a clear.
            if (informationList != null && !informationList.contains(insertBean) && gameDownloadInfo.showPosition <= informationList.size()) {
                Log.e("DOWNLOAD_APK", "添加推广位 showIndex：" + gameDownloadInfo.showPosition + " size:" + informationList.size() + " isFromCache:" + fromCache);
                if (gameDownloadInfo.showPosition == informationList.size()) {
                    informationList.add(insertBean);
                } else {
                    informationList.add(gameDownloadInfo.showPosition, insertBean);
                }
                adapter.notifyDataSetChanged();
                if (firstDownloadExpose) {
                    firstDownloadExpose = false;
                    reportDownloadExpose("index");
                }
            } else {
                Log.d("DOWNLOAD_APK", "暂未添加推广位 showIndex：" + gameDownloadInfo.showPosition + " size:" + informationList.size() + " isFromCache:" + fromCache);
            }
            return;
        }
        // Hidden or missing slot: hide the header view, drop the placeholder from the list, and
        // arm the first-exposure report again.
        if (downloadRecView != null) downloadRecView.setVisibility(View.GONE);
        if (downloadBean != null && informationList != null) {
            if (informationList.contains(downloadBean)) {
                informationList.remove(downloadBean);
                downloadBean = null;
                adapter.notifyDataSetChanged();
            }
        }
        firstDownloadExpose = true;
    }

    /**
     * 保存资讯场景缓存
     *
     * @param key        key
     * @param sceneCache 数据
     * @param zipBody    是否gzip
     */
    private void saveSceneCache(String key, byte[] sceneCache, int zipBody) {
        // Stores raw bytes in SceneCacheStorage under the given key; zipBody records whether the
        // bytes are gzip-compressed.
        SceneCache kols = new SceneCache();
        kols.f_key = key;
        kols.f_sceneCache = sceneCache;
        kols.f_zipBody = zipBody;
        SceneCacheStorage.getInstance().addOrUpdate(kols);
    }

    private void saveInformationCache(final JSONObject object) {
        // Writes the whole reply on a ThreadPool thread about one second later, under the
        // per-channel key that DataRefreshTask.loadFromCache reads back.
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != object) {
                    SimpleCacheUtils.writeObject(getContext(), object.toString(), getCacheKey());
                }
            }
        }, 1000);
    }

    private void addBeanGroup(List<InformationBean> array, InformationBean bean) {
        // Expands a grouped item into a head row (f_type 16) followed by rows of two children
        // (f_type 17). Example: five children give rows [a,b], [c,d], [e,null], and only the last
        // row shows the divider. bean.list must not be null.
        bean.f_type = 16;
        array.add(bean);
        List<InformationBean> beans = bean.list;
        int i = 0;
        while (i < beans.size()) {
            InformationBean item1 = beans.get(i);
            i++;
            InformationBean item2 = null;
            if (i < beans.size()) {
                item2 = beans.get(i);
                i++;
            }
            List<InformationBean> rowList = new ArrayList<>();
            rowList.add(item1);
            rowList.add(item2);
            InformationBean rowBean = new InformationBean();
            rowBean.f_type = 17;
            rowBean.list = rowList;
            array.add(rowBean);
            rowBean.showUIDivider = i == beans.size() ? true : false;
        }
    }

    private void saveArguments() {
        // Mirrors readArguments so the channel and reporting ids survive view and fragment
        // recreation; nothing is written while the channel is unknown.
        Bundle b = getArguments();
        if (channel != null) {
            b.putInt("modId", modId);
            b.putInt("eventId", eventId);
            b.putParcelable("channel", channel);
            b.putInt("pos1", position1);
            b.putInt("pos2", position2);
            b.putLong("roleId", roleId);
            b.putSerializable("columninfo", columnInfo);
            b.putLong("channelId", channel.channelId);
            b.putString("parentChannelId", channel.parenChannelid);
        }
    }

    private String getCacheKey() {
        // Disk-cache key per channel and game; needs both channel and gameItem to be set.
        return "key_channel_info_channelid_" + channel.channelId + "_gameid_" + gameItem.f_gameId + ".txt";
    }

    /**
     * 缓存KOL数据
     *
     * @param kols kol数据
     */
    private void saveKolCache(final JSONArray kols) {
        // The KOL array is serialized on a ThreadPool thread and stored as UTF-8 without
        // compression; a null array writes nothing.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != kols) {
                        saveSceneCache(getKolSceneKey(), kols.toString().getBytes("UTF-8"), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private long getReportChannelId(Channel channel) {
        // Together with getButtonTypeChannelId this splits the id by channel kind: for buttonType
        // 3 the pair is (0, channelId), for other channels it is (channelId, 0), matching how
        // handleInformationSuccess fills f_channelId and f_belongToColumnId.
        if (channel == null) return 0;
        if (channel.buttonType == 3) return 0;
        return channel.channelId;
    }

    private void requestVideoFeed(VideoFeedRequest scene, boolean useHistory) {
        // With useHistory, ids of videos already shown are sent so the server can skip them; they
        // are read only once exposureTracker exists, and null is sent otherwise.
        if (useHistory) {
            String ids = exposureTracker != null ? InformationShowHistoryStorage.getInstance().getHasShowVideoIds() : null;
            scene.setShownVideoIds(ids);
        }
        scene.setCallback(createNetCallback());
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private long getButtonTypeChannelId(Channel channel) {
        if (channel == null) return 0;
        return channel.buttonType == 3 ? channel.channelId : 0;
    }

    private List<InformationBean> collectReportableBeans(AbsListView listView, List<InformationBean> data) {
        // Returns null for a missing view or empty data and an empty list when no data row is
        // visible, so callers must handle both.
        if (listView == null || data == null || data.size() == 0) {
            return null;
        }
        List<InformationBean> result = new ArrayList<>();
        List<InformationBean> copy = new ArrayList<>();
        copy.addAll(data);
        int firstVisibleItemPosition = listView.getFirstVisiblePosition();
        int lastVisibleItemPosition = listView.getLastVisiblePosition();
        int headerViewsCount = ((ListView) listView).getHeaderViewsCount();
        int count = copy.size();
        if (headerViewsCount > 0) {
            firstVisibleItemPosition -= headerViewsCount;
            firstVisibleItemPosition = firstVisibleItemPosition < 0 ? 0 : firstVisibleItemPosition;
            lastVisibleItemPosition -= headerViewsCount;
            lastVisibleItemPosition = lastVisibleItemPosition <= 0 ? 0 : lastVisibleItemPosition;
        }
        if (lastVisibleItemPosition <= firstVisibleItemPosition) {
            return result;
        }
        // Unlike reportVisibleExposure the upper bound here is exclusive, so the last visible row
        // is not collected.
        for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition && i < count; i++) {
            InformationBean item = copy.get(i);
            // Only rows already marked shown and not yet reported qualify; the stored copy in
            // InfoCacheStorage is checked too, so an item reported under another screen is
            // skipped.
            if (item != null && item.f_showed == 1 && item.f_reported == 0) {
                InformationBean copyBean = InfoCacheStorage.getInstance().getItem(item.f_infoId, item.f_gameId, item.f_channelId, item.f_belongToColumnId);
                if (copyBean == null || copyBean.f_reported == 0) {
                    // The mark -1 is set on the shared bean object, not a copy, so the same item
                    // is not collected again before the report stores it.
                    item.f_reported = -1;
                    result.add(item);
                }
            }
        }
        return result;
    }

    @NonNull
    private String getKolSceneKey() {
        // Scene-cache key for the KOL list, one per game.
        return "info_scene_kol_" + gameItem.f_gameId;
    }

    /**
     * 刷新ColumnHeader
     */
    private void refreshColumnHeader() {
        // Binds the sub-column header from columnInfo; it does nothing until the content view,
        // columnInfo and the header view all exist.
        if (contentView == null || columnInfo == null || columnHeaderView == null)
            return;
        CircleImageView avatar = columnHeaderView.findViewById(IdRes.icon);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar opens the author's page only when the column has a positive user id.
                if (columnInfo.f_userId > 0) {
                    ActivityJumper.openActivity(getActivity(), AppContactManager.getInstance().getMySelfContact().f_userId, columnInfo.f_userId, 0, columnInfo.f_jumpType);
                }
            }
        });
        TextView channelName = columnHeaderView.findViewById(IdRes.channelname);
        TextView subscribeNum = columnHeaderView.findViewById(IdRes.subcribenum);
        TextView subscribe = columnHeaderView.findViewById(IdRes.subcribe);
        TextView tag = columnHeaderView.findViewById(IdRes.columnTag);
        TextView desc = columnHeaderView.findViewById(IdRes.columnDesc);
        if (TextUtils.isEmpty(columnInfo.f_tag)) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(columnInfo.f_tag);
        }
        desc.setText(columnInfo.f_desc);
        ImageViewLoader.loadWithOptions(columnInfo.f_icon, avatar, ConfigHolder.primaryConfig);
        channelName.setText("" + columnInfo.f_name);
        subscribeNum.setText("已订阅" + columnInfo.f_subTotal);
        // The button's label, selected state and click action all follow f_isSubscribed; after a
        // successful toggle this method runs again to rebind the opposite action.
        if (columnInfo.f_isSubscribed) {
            subscribe.setText("取消订阅");
            subscribe.setSelected(true);
            subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows a loading dialog, sends the unsubscribe request (mode 0), and
                    // dismisses the dialog when the reply arrives.
                    showProgressDialog(GameToolsManager.getInstance().getContext().getResources().getString(StringRes.loading));
                    final NetEndListener callback = new NetEndListener() {
                        @Override
                        public void onNetEnd(final int resultType, final int errorCode, final String errorMsg, final JSONObject responseData, final Object extraData) {
                            dismissProgressDialog();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (resultType == 0 && errorCode == 0) {
                                        // The custom toast is built on first use and then reused
                                        // for every success or failure message.
                                        if (subscribeToast == null) {
                                            createSubscribeToast();
                                        }
                                        View rootView = subscribeToast.getView();
                                        TextView text = rootView.findViewById(IdRes.text);
                                        text.setText("取消订阅成功!");
                                        ImageView imageView = rootView.findViewById(IdRes.icon);
                                        imageView.setVisibility(View.VISIBLE);
                                        SkinThemeManager.getInstance().addSkinView(imageView, new int[]{DrawableRes.good_icon}, SkinSupportType.Src);
                                        subscribeToast.show();
                                        if (columnInfo != null) {
                                            columnInfo.f_isSubscribed = false;
                                            // The subscriber total is a string. Example: "12"
                                            // becomes "11" on unsubscribe; when the text is not a
                                            // number the total is left as it is.
                                            int subPerson = NumberParser.toIntOrDefault(columnInfo.f_subTotal, -1);
                                            if (subPerson != -1) {
                                                columnInfo.f_subTotal = String.valueOf(subPerson - 1);
                                            }
                                            refreshColumnHeader();
                                        }
                                        // Other screens are told about the change; the fragment
                                        // also listens for ON_COLUMNINFO_CHANGE to sync its own
                                        // copy.
                                        EventCenter.getInstance().postEventWithData(EventId.ON_UNRSS_COLUMN_SUCCESS, columnInfo);
                                    } else {
                                        if (subscribeToast == null) {
                                            createSubscribeToast();
                                        }
                                        View rootView = subscribeToast.getView();
                                        TextView text = rootView.findViewById(IdRes.text);
                                        text.setText("取消订阅失败，请重新取消");
                                        ImageView imageView = rootView.findViewById(IdRes.icon);
                                        imageView.setVisibility(View.GONE);
                                        subscribeToast.show();
                                    }
                                }
                            });
                        }
                    };
                    LegacyNetScene scene = new ColumnSubscribeRequest(columnInfo, 0);
                    scene.setCallback(callback);
                    SceneCenter.getInstance().sendInBackground(scene);
                }
            });
        } else {
            subscribe.setText("订阅");
            subscribe.setSelected(false);
            subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subscribe path (mode 1); it mirrors the unsubscribe branch and raises the
                    // subscriber total by one on success.
                    showProgressDialog(GameToolsManager.getInstance().getContext().getResources().getString(StringRes.loading));
                    final NetEndListener callback = new NetEndListener() {
                        @Override
                        public void onNetEnd(final int resultType, final int errorCode, final String errorMsg, final JSONObject responseData, final Object extraData) {
                            dismissProgressDialog();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (resultType == 0 && errorCode == 0) {
                                        if (subscribeToast == null) {
                                            createSubscribeToast();
                                        }
                                        View rootView = subscribeToast.getView();
                                        TextView text = rootView.findViewById(IdRes.text);
                                        text.setText("订阅成功!");
                                        ImageView imageView = rootView.findViewById(IdRes.icon);
                                        imageView.setVisibility(View.VISIBLE);
                                        SkinThemeManager.getInstance().addSkinView(imageView, new int[]{DrawableRes.good_icon}, SkinSupportType.Src);
                                        subscribeToast.show();
                                        if (columnInfo != null) {
                                            columnInfo.f_isSubscribed = true;
                                            int subPerson = NumberParser.toIntOrDefault(columnInfo.f_subTotal, -1);
                                            if (subPerson != -1) {
                                                // Example: "12" becomes "13"; a total that is not a
                                                // number is left as it is.
                                                columnInfo.f_subTotal = String.valueOf(subPerson + 1);
                                            }
                                            refreshColumnHeader();
                                        }
                                        EventCenter.getInstance().postEventWithData(EventId.ON_RSS_COLUMN_SUCCESS, columnInfo);
                                    } else {
                                        if (subscribeToast == null) {
                                            createSubscribeToast();
                                        }
                                        View rootView = subscribeToast.getView();
                                        TextView text = rootView.findViewById(IdRes.text);
                                        text.setText("订阅失败，请重新订阅");
                                        ImageView imageView = rootView.findViewById(IdRes.icon);
                                        imageView.setVisibility(View.GONE);
                                        subscribeToast.show();
                                    }
                                }
                            });
                        }
                    };
                    LegacyNetScene scene = new ColumnSubscribeRequest(columnInfo, 1);
                    scene.setCallback(callback);
                    SceneCenter.getInstance().sendInBackground(scene);
                }
            });
        }
        // When columnInfo is marked stale, the column detail is fetched; the reply is parsed on
        // the callback thread and replaces columnInfo with shouldUpdate cleared, so the refresh it
        // posts does not fetch again.
        if (columnInfo.shouldUpdate) {
            NetEndListener callback = new NetEndListener() {
                @Override
                public void onNetEnd(int resultType, int errorCode, String errorMsg, JSONObject responseData, Object extraData) {
                    if (resultType == 0 && errorCode == 0) {
                        if (responseData != null) {
                            JSONObject data = responseData.optJSONObject("data");
                            if (data != null) {
                                columnInfo = ColumnInfo.parseColumnInfo(data, gameItem.f_gameId, false, 0);
                                columnInfo.shouldUpdate = false;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshColumnHeader();
                                        Activity activity = getActivity();
                                        if (activity != null) {
                                            // The activity title follows the refreshed column
                                            // name.
                                            activity.setTitle(columnInfo.f_name);
                                        }
                                    }
                                });
                                // The refreshed column is saved to ColumnInfoStorage.
                                ColumnInfoStorage.getInstance().addOrUpdate(columnInfo);
                            }
                        }
                    }
                }
            };
            LegacyNetScene scene = new InfoColumnDetailScene(columnInfo.f_columnId);
            scene.setCallback(callback);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    private void updateEmptyView() {
        // Banners alone count as content, so a channel with banners but no items never shows the
        // empty layout.
        if (informationList.size() > 0 || !bannerItems.isEmpty()) {
            emptyStateView.showContent();
            bottomBar.setVisibility(View.GONE);
        } else {
            // An "empty" object in the TAB_PARAM JSON argument takes priority over the built-in
            // empty layouts; invalid JSON falls through to them.
            JSONObject emptyConfig = null;
            Bundle arguments = getArguments();
            if (arguments != null) {
                String tabParam = getArguments().getString("TAB_PARAM");
                if (!TextUtils.isEmpty(tabParam)) {
                    try {
                        JSONObject config = new JSONObject(tabParam);
                        emptyConfig = config.optJSONObject("empty");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (null != emptyConfig) {
                emptyStateView.showConfig(emptyConfig);
            } else if ((null != headerViews && headerViews.size() > 0 || (columnInfo != null && columnHeaderView != null)) && hasLoaded) {
                int headerHeight = 0;
                if (null != headerViews && headerViews.size() > 0) {
                    headerHeight = (int) GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.info_right_recommend_large_height);
                } else if (columnInfo != null) {
                    View headerView = columnHeaderView;
                    if (headerView != null) {
                        headerHeight = headerView.getHeight();
                    }
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                if (params.topMargin != headerHeight) {
                    params.setMargins(0, headerHeight, 0, 0);
                }
                emptyStateView.showContent();
                showEmptyLayout(params);
            } else if (hasLoaded) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                if (params.topMargin != 0) {
                    params.setMargins(0, 0, 0, 0);
                }
                emptyStateView.showContent();
                showEmptyLayout(params);
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                if (params.topMargin != 0) {
                    params.setMargins(0, 0, 0, 0);
                }
                emptyStateView.showContent();
                showEmptyLayout(params);
            }
        }
        // The big recommend header is told it is visible again whenever the empty state is
        // re-evaluated.
        if (bigRecommendView != null && bigRecommendView.getVisibility() == View.VISIBLE) {
            bigRecommendView.onUserVisible();
        }
    }

    private void handleBannerData() {
        // Banners are bound only while attached with a content view; otherwise channel.banners
        // stays stored and is parsed on the next call.
        if (getActivity() != null && getContentView() != null) {
            TLog.d(TAG, "handleBannerDataV2: " + hashCode() + " " + channel.parentChannelName + "|" + channel.channelName);
            // The parsed list is also kept in bannerItems, which updateEmptyView and updateCharts
            // read to know whether banners exist.
            List<BannerItem> list = bannerItems = parseBanners(channel.banners);
            bannerView.setData(list, exposeReporter, bannersHaveTop);
            bannerView.resume();
            return;
        }
        TLog.d(TAG, "handleBannerDataV2: null " + channel.channelName);
    }

    /**
     * 数据为空时按频道类型显示提示
     */
    private void showEmptyLayout(FrameLayout.LayoutParams params) {
        // Chooses the empty message by channel kind: activity (5) and column (3) channels fill the
        // bottom bar with a tip and a button, while the follow channel and all others use
        // emptyStateView.
        View bottom = bottomBar;
        if (bottom != null && params != null) {
            Channel current = channel;
            if (current != null && current.buttonType == 5) {
                bottom.setLayoutParams(params);
                bottomBar.setVisibility(View.VISIBLE);
                TextView tipText = (TextView) bottomBar.findViewById(IdRes.empty_tip_text);
                Button button = (Button) bottomBar.findViewById(IdRes.action_button);
                tipText.setGravity(Gravity.CENTER_HORIZONTAL);
                tipText.setText(GameToolsManager.getInstance().getContext().getString(StringRes.activity_empty_tip));
                button.setVisibility(View.VISIBLE);
                button.setText(GameToolsManager.getInstance().getContext().getString(StringRes.activity_empty_button));
                // The activity channel's button opens the activity URL from string resources
                // through WebViewLauncher.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewLauncher.openUrlWithProxy(GameToolsManager.getInstance().getContext(),
                                GameToolsManager.getInstance().getContext().getString(StringRes.activity_url), false);
                    }
                });
            } else if (current != null && current.buttonType == 3) {
                bottom.setLayoutParams(params);
                bottomBar.setVisibility(View.VISIBLE);
                String tip = GameToolsManager.getInstance().getContext().getString(StringRes.info_empty_tip);
                String buttonText = GameToolsManager.getInstance().getContext().getString(StringRes.refresh_button);
                TextView tipText = (TextView) bottomBar.findViewById(IdRes.empty_tip_text);
                tipText.setGravity(Gravity.CENTER_HORIZONTAL);
                tipText.setText(tip);
                Button button = (Button) bottomBar.findViewById(IdRes.action_button);
                button.setVisibility(View.VISIBLE);
                button.setText(buttonText);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The 200 ms delay posts the reload after the click has been handled; the
                        // same delay is used by every retry button here.
                        ThreadPool.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshData();
                            }
                        }, 200L);
                    }
                });
            } else if (current != null && "关注".equals(current.channelName)) {
                bottomBar.setVisibility(View.GONE);
                String tip = GameToolsManager.getInstance().getContext().getString(StringRes.follow_empty_tip);
                emptyStateView.showMessage(tip, null, new Runnable() {
                    @Override
                    public void run() {
                        emptyStateView.showLoading();
                        ThreadPool.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshData();
                            }
                        }, 200L);
                    }
                });
            } else {
                bottomBar.setVisibility(View.GONE);
                String tip = GameToolsManager.getInstance().getContext().getString(StringRes.info_empty_tip);
                String buttonText = GameToolsManager.getInstance().getContext().getString(StringRes.refresh_button);
                Channel latest = channel;
                // Collection channels (buttonType 1) show a no-history text and pass an empty
                // button text.
                if (latest != null && latest.buttonType == 1) {
                    tip = "暂无历史记录";
                    buttonText = "";
                }
                emptyStateView.showMessage(tip, buttonText, new Runnable() {
                    @Override
                    public void run() {
                        emptyStateView.showLoading();
                        ThreadPool.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshData();
                            }
                        }, 200L);
                    }
                });
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    private void handleCommentCounts(JSONObject object) {
        // Only replies with errCode 0 are applied. A missing commentnum stores -1 on the bean.
        if (object != null && object.optInt("errCode", -1) == 0) {
            JSONArray array = object.optJSONArray("data");
            if (array != null && array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = array.optJSONObject(i);
                    String targetId = item.optString("targetid");
                    int commentNum = item.optInt("commentnum", -1);
                    // Counts are matched through beanByArticleId; ids that are no longer in the
                    // list are ignored.
                    InformationBean bean = beanByArticleId.get(targetId);
                    if (bean != null) {
                        bean.f_commentNum = commentNum;
                        // Cached channels also persist the new count so the stored copy stays
                        // consistent.
                        if (channel.cache) {
                            InfoCacheStorage.getInstance().update(bean);
                        }
                    }
                }
                // One notify after the whole batch instead of one per item.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void unregisterNetworkReceiver() {
        // Uses the same application context that registered the receiver.
        if (networkReceiver != null) {
            GameToolsManager.getInstance().getContext().unregisterReceiver(networkReceiver);
        }
    }

    private synchronized void handleInformationFailure(int errorCode, String errorMsg) {
        // A failure before any successful load keeps firstLoad true.
        if (!hasLoaded) {
            firstLoad = true;
        }
        if (refreshing) {
            toastHelper.showFadingText(getActivity(), tipView, "刷新失败，请稍候重试");
            refreshing = false;
        }
        // hasLoaded is set even on failure, so the empty view later chooses its post-load layout.
        hasLoaded = true;
        loadingFooter.setVisibility(View.GONE);
        // An empty list retries on its own up to twice. Example: the first failure raises
        // retryCount to 1 and reloads, the second raises it to 2 and reloads, and the third shows
        // the error view.
        if (retryCount < 2 && informationList.size() == 0) {
            retryCount++;
            loadData();
            return;
        }
        if (informationList.size() == 0) {
            // The error view's retry restarts from the first page and the first collection cursor.
            emptyStateView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    lastIndex = 0;
                    loadData();
                    emptyStateView.showLoading();
                }
            });
        } else {
            emptyStateView.showContent();
        }
    }

    private void updateFollowInfo(String releaseTime) {
        // Only the follow channel has a helper. The second argument is true only for a pull
        // refresh while the page is shown.
        if (followHelper != null) {
            TLog.d(TAG, "InformationFragment.updateFollowInfor: ");
            followHelper.onFollowInfoReceived(releaseTime, refreshing && isPageShown());
        }
    }

    /**
     * Synchronized like refreshData and handleInformationFailure, so these paging updates do not
     * interleave. It is called for server replies and for cache replays (fromCache true).
     */
    private synchronized void handleInformationSuccess(JSONObject object, boolean fromCache) {
        SharedHolder.instance.log("InfomationFragment.handleInformationSuccessResult start" + channel.parentChannelName + "." + channel.channelName
                + " isFromCache:" + fromCache);
        if (object == null) {
            return;
        }
        JSONObject data = object.optJSONObject("data");
        // loadedBefore is read before hasLoaded changes. A cache replay leaves hasLoaded false, so
        // the first server reply after it still counts as a full refresh and rebuilds banners and
        // headers.
        boolean loadedBefore = hasLoaded;
        // 下拉刷新或首次加载时需要刷新顶部数据
        boolean fullRefresh = refreshing || !loadedBefore;
        List<InformationBean> list = new ArrayList<>();
        hasLoaded = !fromCache;
        retryCount = 0;
        loadingFooter.setVisibility(View.GONE);
        TLog.d(TAG, "handleInformationSuccessResult.. " + hashCode());
        if (data == null) {
            return;
        }
        int currPage;
        // Paging for non-collection channels. Example: totalPages 5 and currPage 2 give finished
        // false and page 3; currPage 5 gives finished true with page unchanged. Missing fields are
        // both -1, which counts as finished. Cache replays never change paging.
        if (channel.buttonType != 1) {
            int totalPages = data.optInt("totalPages", -1);
            currPage = data.optInt("currPage", -1);
            if (!fromCache) {
                finished = currPage >= totalPages;
                if (!finished) {
                    page = currPage + 1;
                }
            }
        } else {
            // Collection channels page by lastIndex, so currPage is fixed at 0 and the
            // first-page-only steps below do not run for them.
            currPage = 0;
        }
        // Background and banners belong to the top of the feed, so they are replaced only on a
        // refresh or first load, not on later pages.
        if (fullRefresh) {
            JSONObject conferInfo = data.optJSONObject("conferInfo");
            if (conferInfo != null) {
                conferBackground = conferInfo.optString("background");
            }
        }
        if (fullRefresh) {
            channel.banners = data.optJSONArray("banners");
        }
        // First-page-only work: download promotion and big recommend (skipped when
        // GameManager.isCFIP() is true), the promotion slot, and banners.
        if (currPage == 1) {
            if (!GameManager.isCFIP()) {
                JSONObject download = data.optJSONObject("download");
                GameDownloadInfo recommendData = null;
                if (download != null) {
                    registerNetworkReceiver();
                    recommendData = GameDownloadInfo.parse(download);
                }
                bigRecommendView.updateData(recommendData);
            }
            updateDownloadRecommend(fromCache);
            handleBannerData();
        }
        SharedHolder.instance.log("InfomationFragment.handleInformationSuccessResult bannners");
        // KOLs are cached and bound on every reply; a missing array hides the recommend-user row.
        JSONArray kols = data.optJSONArray("kols");
        saveKolCache(kols);
        handleRecommendUsers(kols);
        SharedHolder.instance.log("InfomationFragment.handleInformationSuccessResult recommend");
        // Club-follow entries are parsed into list first, so they come before the regular items of
        // this page.
        InformationListParser.parseClubFollow(data, list);
        JSONArray infoArray = data.optJSONArray("list");
        if (infoArray != null && infoArray.length() > 0) {
            // The list is rebuilt on the first page, and on a pull refresh of the collection
            // channel, whose currPage is always 0; later collection pages append.
            if (currPage == 1 || refreshing && "我的收藏".equals(channel.channelName) && currPage == 0) {
                informationList.clear();
                beanByArticleId.clear();
                infoIds.clear();
            }
            int length = infoArray.length();
            List<String> articleIds = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject item = infoArray.optJSONObject(i);
                long infoId = NumberUtils.getLongOrDefault(item, "iInfoId", -1L);
                // Items already in the list are skipped. Items with no iInfoId all get -1, so only
                // the first such item is kept across pages.
                if (!infoIds.contains(infoId)) {
                    InformationBean bean = new InformationBean(item);
                    bean.f_type = InformationItem.getItemType(channel.type, bean.f_infoType);
                    // The first JSON entry's release time feeds the follow helper, provided it is
                    // not a duplicate.
                    if (i == 0) {
                        updateFollowInfo(bean.f_releaseTime);
                    }
                    String articleId = item.optString("iCmtAticleId");
                    // Article ids are gathered for a comment-count lookup only when the comment
                    // type is 1, the item is not new, and the id is not empty or "0".
                    if (item.optInt("iCmtType") == 1 && bean.f_isNew == 0 && !TextUtils.isEmpty(articleId)
                            && !"0".equals(articleId)) {
                        articleIds.add(articleId);
                    }
                    // Collection entries without sTitle are dropped entirely, including their id,
                    // so a later page may still add them.
                    if (channel.buttonType != 1 || item.has("sTitle")) {
                        int buttonType = channel.buttonType;
                        if (buttonType == 1) {
                            bean.f_isCollected = 1;
                        }
                        // Column channels (3) record the channel as the owning column and leave
                        // f_channelId 0; other channels do the reverse, which is the split
                        // getReportChannelId depends on.
                        if (buttonType == 3) {
                            bean.f_belongToColumnId = channel.channelId;
                            bean.f_channelId = 0L;
                        } else {
                            bean.f_belongToColumnId = 0L;
                            bean.f_channelId = channel.channelId;
                        }
                        if (bean.f_gameId == -1) {
                            bean.f_gameId = gameItem.f_gameId;
                        }
                        bean.f_channelType = buttonType;
                        bean.f_roleId = roleId;
                        // Items of type 15 are expanded by addBeanGroup into a head row and
                        // two-item rows.
                        if (bean.getType() == 15) {
                            addBeanGroup(list, bean);
                        } else {
                            list.add(bean);
                        }
                        beanByArticleId.put(articleId, bean);
                        infoIds.add(Long.valueOf(infoId));
                    }
                }
            }
            InfoCacheStorage.getInstance().updateReadStatus(list);
            if (!fromCache && currPage == 1) {
                toastHelper.showFadingText(getActivity(), tipView, "(づ￣ 3￣)づ已刷新！");
            }
            // Only a full refresh ends the refreshing state here; later pages leave it unchanged.
            if (fullRefresh) {
                refreshing = false;
                firstLoad = false;
            }
            SharedHolder.instance.log("InfomationFragment.handleInformationSuccessResult infolist 1");
            // Promotions are parsed after the items and appended after them.
            InformationListParser.parsePromotesObject(data, list);
            SharedHolder.instance.log("InfomationFragment.handleInformationSuccessResult infolist 2");
            informationList.addAll(list);
            adapter.notifyDataSetChanged();
            if (articleIds.size() > 0) {
                reportComments(articleIds);
            }
            SharedHolder.instance.log("InfomationFragment.handleInformationSuccessResult infolist");
        } else {
            // No items in this reply. Later pages only append promotions. On a first page or full
            // refresh the old list is cleared when promotions exist, the follow channel got
            // nothing, the channel is the collection, or buttonType is 5. Example: a normal
            // channel refresh with no items and no promotions keeps the old list.
            if (!fullRefresh && currPage != 1) {
                InformationListParser.parsePromotesObject(data, list);
            } else {
                if (refreshing) {
                    toastHelper.showFadingText(getActivity(), tipView, "(づ￣ 3￣)づ已刷新！");
                }
                refreshing = false;
                firstLoad = false;
                InformationListParser.parsePromotesObject(data, list);
                boolean emptyFollow = !TextUtils.isEmpty(channel.channelName) && channel.channelName.contains("关注") && list.isEmpty();
                boolean emptyCollection = "我的收藏".equals(channel.channelName) ? true : emptyFollow;
                boolean shouldClear = channel.buttonType == 5 ? true : emptyCollection;
                if (list.size() > 0 || shouldClear) {
                    informationList.clear();
                    beanByArticleId.clear();
                    infoIds.clear();
                }
            }
            informationList.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // Header sections are rebuilt on full refresh only. addHeroItem runs after the list is
        // built, so its head item lands at index 0.
        if (fullRefresh) {
            updateCharts(data.optJSONArray("events"));
            if ("1".equals(data.optString("newEvents"))) {
                // League tabs are loaded only when the reply sets newEvents to "1"; the loader's
                // result is posted to the UI thread.
                LeagueNavigationLoader.load((tabs, current) -> postLeagueHeader(tabs, current));
            }
            updateAds(data.optJSONArray("ads"));
            addHeroItem();
            updateOpAds(data.optJSONArray("opAds"));
        }
        // Only server replies for the first page are saved, so the cache always holds the top of
        // the feed.
        if (!fromCache && currPage == 1) {
            saveInformationCache(object);
        }
        // The promotion placeholder is placed again because the list may have been cleared above.
        updateDownloadRecommend(fromCache);
        updateEmptyView();
        final int currentPage = currPage;
        // Posted so that visible positions are read after the list has laid out the new data;
        // exposure is reported only for first-page loads, using a snapshot on a ThreadPool thread.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getCount() > 0
                        && informationList != null && informationList.size() > 0 && currentPage <= 1) {
                    final List<InformationBean> snapshot = new ArrayList<>(informationList);
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            reportVisibleExposure(listView, snapshot);
                        }
                    });
                    if (exposureTracker != null) {
                        exposureTracker.setVisibleRange(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
                    }
                }
            }
        });
        SharedHolder.instance.log("InfomationFragment.handleInformationSuccessResult end");
    }

    private void updateRoleHeader() {
        // Any failure, including invalid channel.param JSON, falls to the catch block, which
        // removes the role header from the list.
        try {
            final Context context = getContext();
            if (context == null) {
                return;
            }
            // channel.param carries the job text, icon and the parameters the header opens.
            final JSONObject param = new JSONObject(channel.param);
            TextView jobView = (TextView) roleHeaderView.findViewById(IdRes.role_job);
            TextView preTextView = (TextView) roleHeaderView.findViewById(IdRes.role_pre_text);
            TextView afterTextView = (TextView) roleHeaderView.findViewById(IdRes.role_after_text);
            ImageView iconView = (ImageView) roleHeaderView.findViewById(IdRes.role_icon);
            jobView.setText(param.optString("roleJob"));
            preTextView.setText(param.optString("preText"));
            afterTextView.setText(param.optString("afterText"));
            ImageViewLoader.load(param.optString("roleIcon"), iconView);
            roleHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // On click, openParam is extended with the job URL, a pattern flag and the
                        // job name as title, wrapped in a HomePageFunction and opened through
                        // ButtonRegistry.
                        JSONObject openParam = new JSONObject(param.optString("openParam"));
                        openParam.put("iJobUrl", param.optString("jobUrl"));
                        openParam.put("iJobPattern", true);
                        openParam.put("title", param.optString("roleJob"));
                        HomePageFunction function = new HomePageFunction("{}");
                        function.param = openParam;
                        function.type = 10005;
                        function.uri = "com.tencent.gamehelper.ui.league.LeagueActivity";
                        ButtonRegistry.openFunction(context, function.getJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            View header = roleHeaderView;
            if (header != null) {
                header.setVisibility(View.GONE);
                listView.removeHeaderView(roleHeaderView);
            }
        }
    }

    private void handleRecommendUsers(JSONArray array) {
        long startTime = System.currentTimeMillis();
        // Builds one header item per KOL entry; entries that fail to parse are skipped and the
        // rest are still shown.
        if (array != null && array.length() != 0) {
            recommendUserContainer.setVisibility(View.VISIBLE);
            recommendUserListView.setVisibility(View.VISIBLE);
            List list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(CommonHeaderItem.createItem(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((RecommendUserListAdapter) recommendUserListView.getAdapter()).setData(list);
            TLog.d(TAG, "handleRecommendUser time:" + (System.currentTimeMillis() - startTime));
            return;
        }
        recommendUserContainer.setVisibility(View.GONE);
        recommendUserListView.setVisibility(View.GONE);
    }

    private void updateOpAds(JSONArray array) {
        // Before addOpAdsHeader has built the view, the array is not stored either.
        if (opAdsColumnView == null) {
            return;
        }
        // Each entry is parsed into an OpAdsItem; an empty or missing array hides the list.
        if (array != null && array.length() != 0) {
            opAdsColumnView.setListVisibility(View.VISIBLE);
            opAdsArray = array;
            List<OpAdsItem> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(OpAdsItem.parse(array.optJSONObject(i)));
            }
            opAdsColumnView.setItems(list);
            return;
        }
        opAdsColumnView.setListVisibility(View.GONE);
    }

    private void handleResultData(int resultType, int errorCode, JSONObject responseData, String errorMsg) {
        // The flags are cleared before the viewReady check, so a reply that arrives before the
        // views exist still ends the loading state and blocks later cache reads.
        dataResponded = true;
        TLog.d(TAG, "handleResultData result=" + resultType + " msg=" + errorMsg);
        // Tells the refresh task that data arrived from the server.
        dataRefreshTask.setForceReload(true);
        dismissProgressDialog();
        loading = false;
        if (!viewReady) {
            return;
        }
        if (resultType == 0 && errorCode == 0) {
            handleInformationSuccess(responseData, false);
        } else {
            handleInformationFailure(errorCode, errorMsg);
        }
        // hasLoaded is false here only when a success reply held no JSON object; the spinner then
        // stops after 500 ms instead of at once.
        if (!hasLoaded) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 500L);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
        updateEmptyState();
    }

    private void updateAds(JSONArray ads) {
        // Only the first ads entry is shown; a null first entry or an empty array hides all four
        // ad views. Nothing happens until addBannerHeaders has built them.
        if (adView != null && adImageContainer != null && adBottomView != null && adFooterView != null) {
            if (ads != null && ads.length() > 0) {
                JSONObject object = ads.optJSONObject(0);
                if (object == null) {
                    adView.setVisibility(View.GONE);
                    adImageContainer.setVisibility(View.GONE);
                    adBottomView.setVisibility(View.GONE);
                    adFooterView.setVisibility(View.GONE);
                    return;
                }
                this.adsArray = ads;
                adView.setVisibility(View.VISIBLE);
                adFooterView.setVisibility(View.VISIBLE);
                adBottomView.setVisibility(View.VISIBLE);
                String icon = object.optString("icon");
                // The entry and its icon URL are stored as view tags; the click handler reads the
                // entry, and the load callback compares the URL.
                adView.setTag(IdRes.index_bg_tag, object);
                adView.setTag(IdRes.index_bg_url_tag, icon);
                adImageView.setTag(IdRes.index_bg_tag, object);
                adImageView.setTag(IdRes.index_bg_url_tag, icon);
                ImageViewLoader.loadBitmapWithListener(GameToolsManager.getInstance().getContext(), icon, ConfigHolder.primaryConfig, new BitmapLoadListener(null) {
                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                        Object tag = adImageView.getTag(IdRes.index_bg_url_tag);
                        // A bitmap is applied only if it belongs to the URL still tagged on the
                        // view, so a slow load for an older ad cannot overwrite a newer one.
                        if (!TextUtils.isEmpty(url) && tag != null && tag instanceof String
                                && TextUtils.equals(url, (String) tag) && bitmap != null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            ViewGroup.LayoutParams layoutParams = adImageView.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = DeviceInfoHelper.getScreenWidth(GameToolsManager.getInstance().getContext());
                                // Height keeps the bitmap's aspect ratio at full screen width.
                                // Example: a 750×300 bitmap on a 1080-pixel-wide screen gives 1080
                                // × 300 / 750 = 432 pixels.
                                layoutParams.height = layoutParams.width * height / width;
                                adImageView.setLayoutParams(layoutParams);
                                adImageView.setImageBitmap(bitmap);
                                // The image container appears only after its bitmap has been set.
                                adImageContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                return;
            }
            adView.setVisibility(View.GONE);
            adImageContainer.setVisibility(View.GONE);
            adBottomView.setVisibility(View.GONE);
            adFooterView.setVisibility(View.GONE);
        }
    }

    private List<BannerItem> parseBanners(JSONArray array) {
        // A null array yields an empty list. Each banner gets the current conference background.
        List<BannerItem> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            BannerItem item = new BannerItem(array.optJSONObject(i));
            item.background = conferBackground;
            if (!bannersHaveTop && item.isTop) {
                bannersHaveTop = true;
            }
            list.add(item);
        }
        // Once any top banner has been seen, only top banners are kept. Example: [A top, B, C]
        // gives [A].
        return bannersHaveTop ? ListFilter.filter(list, new ListFilter.Matcher2<BannerItem>() {
            @Override
            public boolean matches(BannerItem item) {
                return item.isTop;
            }
        }) : list;
    }

    /**
     * 更新背景
     */
    private void updateBackground() {
        // Does nothing when the layout has no chart background view; the match channel ("赛事") gets
        // its own list background color.
        View bgView = findViewOrNull(IdRes.chartBackground);
        if (bgView == null) {
            return;
        }
        if (channel != null && "赛事".equals(channel.channelName)) {
            listView.setBackgroundColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes.league_detail_stat_person_background_color));
        }
    }

    /**
     * 资讯的子专栏
     */
    private void addColumnHeader() {
        // Only sub-column pages get this header; refreshColumnHeader fills it later.
        if (columnInfo == null) return;
        LayoutInflater inflater = LayoutInflater.from(GameToolsManager.getInstance().getContext());
        columnHeaderView = inflater.inflate(LayoutRes.info_sub_column_layout, null);
        listView.addHeaderView(columnHeaderView);
    }

    private Toast subscribeToast;
    private void createSubscribeToast() {
        // Built from a custom layout and centered on screen, so the text and icon views can be set
        // for each message.
        subscribeToast = new Toast(GameToolsManager.getInstance().getContext());
        subscribeToast.setDuration(Toast.LENGTH_SHORT);
        subscribeToast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(GameToolsManager.getInstance().getContext());
        View view = inflater.inflate(LayoutRes.subscribe_toast_layout, null);
        subscribeToast.setView(view);
    }

    private void loadCommentConfig() {
        // Reads commentSource and commentDomain from the game's parameter JSON when either is
        // missing, and stores both in MmkvPrefs so initViews can read them next time.
        if (gameItem == null) return;
        if (TextUtils.isEmpty(commentDomain) || commentSource == 0) {
            try {
                JSONObject object = new JSONObject(gameItem.f_param);
                commentSource = object.optInt("commentSource");
                commentDomain = object.optString("commentDomain");
                if (!commentDomain.startsWith("http://") && !commentDomain.startsWith("https://")) {
                    commentDomain = "http://" + commentDomain;
                }
                MmkvPrefs.getDefault().putInt("comment_source_value", commentSource);
                MmkvPrefs.getDefault().putString("comment_read_domain", commentDomain);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加游戏下载Header位置
     */
    private void addDownloadHeader() {
        // The header container exists only on the channel configured for the game promotion;
        // updateDownloadRecommend fills it.
        if (shouldShowGameRecommend()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            downloadContainer = (ViewGroup) inflater.inflate(LayoutRes.layout_information_download, null);
            listView.addHeaderView(downloadContainer);
        }
    }

    /**
     * 初始化关注用户相关逻辑
     */
    private void initFollowHelper() {
        // Only channels whose name contains "关注" get a follow helper; updateChannel calls this
        // again for a new channel.
        if (channel != null && !TextUtils.isEmpty(channel.channelName) && channel.channelName.contains("关注")) {
            followHelper = new InformationFollowHelper(getContext());
        }
    }

    /**
     * 增加轮播图的位置
     */
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    private void addBannerHeaders() {
        // Adds, in this order, the big recommend, a gap, the banner, the chart section, the ad,
        // the recommend users and the operation ads; ListView shows headers in the order they are
        // added.
        Context context = getContext();
        if (null == context) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        View bigHeadView = inflater.inflate(LayoutRes.layout_information_big_rec, null);
        bigRecommendView = (InfoBigRecommendView) bigHeadView.findViewById(IdRes.information_big_recommend);
        bigRecommendView.bindFragment(this);
        listView.addHeaderView(bigHeadView);
        View bannerHeaderView = inflater.inflate(LayoutRes.ai_information_banner_header_layout, listView, false);
        bannerView = bannerHeaderView.findViewById(IdRes.banner_view);
        // Banner height depends on bannerType when GameManager.isDNFIP() is true. Type 2 uses a
        // fixed 188 dp.
        if (GameManager.isDNFIP()) {
            if (channel.bannerType == 2) {
                if (bannerView.getLayoutParams() != null) {
                    bannerView.getLayoutParams().height = DensityUtil.dpToPx(context, 188);
                }
            } else if (channel.bannerType == 0) {
                if (bannerView.getLayoutParams() != null) {
                    //轮播图宽高比
                    float per = 0.46859902f;
                    // Type 0 uses full width times the ratio plus 18 dp. Example: a 1080-pixel
                    // screen gives 506 pixels plus 18 dp.
                    int totalHeight = (int) (DeviceUtils.getScreenWidth(context) * per);
                    bannerView.getLayoutParams().height = totalHeight + DensityUtil.dpToPx(context, 18);
                }
            } else if (channel.bannerType == 1) {
                if (bannerView.getLayoutParams() != null) {
                    // 单个轮播图的宽度
                    float singleWidth = DeviceUtils.getScreenWidth(context) * 0.91f;
                    //轮播图宽高比
                    float per = 0.46859902f;
                    // Type 1 uses 91 percent of the width times the ratio plus 30 dp. Example:
                    // 1080 × 0.91 = 982.8, which gives 460 pixels plus 30 dp.
                    int totalHeight = (int) (singleWidth * per);
                    bannerView.getLayoutParams().height = totalHeight + DensityUtil.dpToPx(context, 30);
                }
            }
        }
        // An empty ImageView header with data object 1, marked selectable.
        View gap = new ImageView(getContext());
        listView.addHeaderView(gap, 1, true);
        bannerView.setupBanner(getChildFragmentManager(), channel.channelId, channel.bannerType, eventId, modId, position1, position2, channel.channelName, swipeRefreshLayout);
        // The banner starts hidden; handleBannerData binds and resumes it when data arrives.
        bannerView.hide();
        listView.addHeaderView(bannerHeaderView);

        // The chart adapter is built once and reused if the views are built again.
        if (chartAdapter == null) {
            chartAdapter = new LeagueHeadSection(getActivity(), chartItems);
        }
        listView.addHeaderView(chartAdapter.createView(listView, true));

        adView = LayoutInflater.from(context).inflate(LayoutRes.index_flatlayout, null);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click opens the function stored in the ad entry for the current game and
                // reports the entry.
                Object tag = view.getTag(IdRes.index_bg_tag);
                if (tag != null && tag instanceof JSONObject) {
                    JSONObject data = (JSONObject) tag;
                    ButtonRegistry.openFunctionWithGame(getActivity(), data, gameItem);
                    InfoEventReporter.reportBanner(tag.toString());
                }
            }
        });
        adFooterView = adView.findViewById(IdRes.index_bg_bottom_bg);
        adImageView = adView.findViewById(IdRes.index_bg_image);
        adImageContainer = adView.findViewById(IdRes.index_bg_image_layout);
        adImageContainer.setVisibility(View.GONE);
        adBottomView = adView.findViewById(IdRes.index_item_left_title_parent);
        // If ads arrived before this header existed, they are applied now.
        if (adsArray != null) updateAds(adsArray);
        listView.addHeaderView(adView);

        initRecommendUsers();
        addOpAdsHeader();
    }

    private void addRoleHeader() {
        Context context = getContext();
        // The role header is filled at once from channel.param.
        if (null == context) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        roleHeaderView = inflater.inflate(LayoutRes.job_title_header, null);
        listView.addHeaderView(roleHeaderView);
        updateRoleHeader();
    }

    private void updateCharts(JSONArray data) {
        // The shared chartItems list is cleared first and then refilled from the events array;
        // entries that are not objects are skipped.
        chartItems.clear();
        if (null == data || data.length() == 0) {
            // With no events, channels other than "赛事" return without updating the chart section.
            if (!isMatchChannel()) return;
        } else {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                if (null != jsonObject) {
                    ChartItem item = new ChartItem(jsonObject);
                    chartItems.add(item);
                }
            }
        }
        if (null != chartAdapter) {
            boolean shouldShowImage = false;
            // The chart section shows its image only on the "赛事" channel and only when there are
            // no banners.
            if ((bannerItems == null || bannerItems.isEmpty()) && channel != null && "赛事".equals(channel.channelName)) {
                shouldShowImage = true;
            }
            chartAdapter.setData(chartItems, shouldShowImage, conferBackground);
        }
    }


    /**
     * 添加联赛顶部
     */
    private void addLeagueHeader() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Reuses the download layout as an empty container; updateLeagueHeader adds the tab view
        // to it.
        leagueContainer = (ViewGroup) inflater.inflate(LayoutRes.layout_information_download, null);
        listView.addHeaderView(leagueContainer);
    }

    private void addOpAdsHeader() {
        Context context = getContext();
        if (null == context) return;
        opAdsColumnView = new InfoOpAdsColumnView(context);
        // The header starts with its list hidden, then replays any operation ads already stored.
        opAdsColumnView.bindList();
        opAdsColumnView.setListVisibility(View.GONE);
        listView.addHeaderView(opAdsColumnView);
        updateOpAds(opAdsArray);
    }

    /**
     * 根据职业 添加 获得角色的按钮
     */
    private void addJobHeader() {
        // Only job channels get the role header.
        if (Channel.isDNFJob(channel.type)) {
            addRoleHeader();
        }
    }

    /**
     * 初始化推荐关注列表
     */
    private void initRecommendUsers() {
        Context context = getContext();
        if (null == context) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Builds the horizontal recommend-user row as a list header. The sub-channel pager is
        // handed over so swipes inside the row can be told apart from page swipes; this is skipped
        // when the fragment has no view yet.
        recommendUserContainer = (ViewGroup) inflater.inflate(LayoutRes.activity_information_recommend, null);
        recommendUserListView = recommendUserContainer.findViewById(IdRes.information_recommend_list);
        RecommendUserListAdapter adapter = new RecommendUserListAdapter(getActivity());
        recommendUserListView.setAdapter(adapter);
        listView.addHeaderView(recommendUserContainer);
        View view = getView();
        if (view != null) {
            ParentViewPager viewPager = view.findViewById(IdRes.subchannel_pager);
            recommendUserListView.setParentViewPager(Arrays.asList(viewPager));
        }
        recommendUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the tapped recommended user through ComAvatarViewGroup.
                ComAvatarViewGroup.jumpToItem(getActivity(), (CommonHeaderItem) parent.getAdapter().getItem(position));
            }
        });
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    private void initViews(View view) {
        // The comment config comes from MmkvPrefs, and is loaded from the game's parameters when
        // missing.
        commentSource = MmkvPrefs.getDefault().getInt("comment_source_value");
        commentDomain = MmkvPrefs.getDefault().getString("comment_read_domain");
        if (commentSource == 0 || TextUtils.isEmpty(commentDomain)) {
            loadCommentConfig();
        }
        BaseActivity activity = (BaseActivity) getActivity();
        swipeRefreshLayout = view.findViewById(IdRes.common_list_swipelayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = view.findViewById(IdRes.common_listview);
        // Returning true while the spinner runs consumes touches, so the list cannot be scrolled
        // during a refresh.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipeRefreshLayout.isRefreshing();
            }
        });
        // Header order is fixed by these calls: download, job, column, banner group, league.
        addDownloadHeader();
        addJobHeader();
        addColumnHeader();
        addBannerHeaders();
        addLeagueHeader();

        loadingFooter = new LoadingFooterView(activity.getApplicationContext());
        loadingFooter.setVisibility(View.GONE);
        loadingFooter.setFooterText("正在加载中...");
        // Video and live2 channels get a dark list background.
        if ((null != channel && Channel.isVideo(channel.type)) || Channel.isLive2(channel.type)) {
            listView.setBackgroundColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes.window_bg_darKColor));
        } else {
            listView.setBackgroundColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes.window_bgColor));
        }
        listView.addFooterView(loadingFooter);
        // The adapter is created once and reused when the views are rebuilt, so its item list is
        // the same informationList object.
        if (adapter == null) {
            if (informationList == null) {
                informationList = new ArrayList<>();
            }
            ItemParams infoListParams = new ItemParams();
            infoListParams.gameItem = gameItem;
            infoListParams.items = informationList;
            infoListParams.channel = channel;
            infoListParams.eventId = eventId;
            infoListParams.modId = modId;
            // position1 and position2 go into channelType and subChannel.
            infoListParams.channelType = position1;
            infoListParams.subChannel = position2;
            infoListParams.parentViewPagers = parentPagers;
            infoListParams.refreshLayout = swipeRefreshLayout;
            infoListParams.openVideoWithRecomm = openVideoWithRecomm;
            infoListParams.source = "作品".equals(channel == null ? "" : channel.channelName) ? "works" : "information";

            ItemParams liveParams = new ItemParams();
            liveParams.gameItem = gameItem;
            liveParams.items = recommendList;
            liveParams.channel = new Channel();
            liveParams.channel.type = "live2";
            liveParams.eventId = eventId;
            liveParams.modId = modId;
            // Channels with an additionchan get a second parameter set for a "live2" section
            // backed by recommendList.
            if (channel.additionchan != 0) {
                adapter = new InformationListAdapter(getActivity(), infoListParams, liveParams);
            } else {
                adapter = new InformationListAdapter(getActivity(), infoListParams);
            }
            if (channel != null) {
                exposeReporter.setSourceId(channel.channelId);
            }
            adapter.setExposeReporter(exposeReporter);
        }
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        View serverErrorBanner = view.findViewById(IdRes.layout_server_error);
        emptyStateView = new StateViewHelper(activity, (ViewGroup) view.findViewById(IdRes.bottom_tip_with_server_error), serverErrorBanner);
        // 如果是 活动频道，需要在底部预留出 介绍活动的位置
        if (null != channel && channel.buttonType == 5) {
            view.findViewById(IdRes.bottom_tip_with_server_error).setPadding(0, 0, 0, bottomPadding);
            view.findViewById(IdRes.information_bottom_bar2).setPadding(0, 0, 0, bottomPadding);
            emptyStateView.setBottomMargin(DensityUtil.dpToPx(getActivity(), 60));
        } else {
            // Other channels pad the bottom areas by the error banner's y position in the window,
            // but only when it is above zero.
            int[] location = new int[2];
            serverErrorBanner.getLocationInWindow(location);
            if (location[1] > 0) {
                view.findViewById(IdRes.bottom_tip_with_server_error).setPadding(0, 0, 0, location[1]);
                view.findViewById(IdRes.information_bottom_bar2).setPadding(0, 0, 0, location[1]);
            }
        }
        bottomBar = view.findViewById(IdRes.information_bottom_bar2);
        tipView = view.findViewById(IdRes.server_error_string);
        ImageButton showLeague = (ImageButton) view.findViewById(IdRes.show_league_btn);
        if (channel != null && channel.showLeagueBtn == 1) {
            showLeague.setVisibility(View.VISIBLE);
            showLeague.setOnClickListener(this);
        } else {
            showLeague.setVisibility(View.GONE);
        }
        // If a reply was handled before these views were rebuilt and the list is empty, the empty
        // layout is shown again at once.
        if (dataResponded && viewReady && informationList.size() == 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
            int headerHeight = 0;
            if (headerViews.size() > 0) {
                headerHeight = (int) GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.info_right_recommend_large_height);
            } else if (columnInfo != null) {
                View headerView = columnHeaderView;
                if (headerView != null) {
                    headerHeight = headerView.getHeight();
                }
            }
            params.setMargins(0, headerHeight, 0, 0);
            showEmptyLayout(params);
        }
        // Tracks visible rows for the current channel; requestVideoFeed reads shown-video history
        // only after this exists.
        exposureTracker = new InfoViewShowReporter(null, listView, channel, channel.channelId, channel.buttonType, channel.channelName, 0);
        // viewReady is set only after every view exists, and hasLoaded is cleared so the next
        // reply counts as a full refresh.
        viewReady = true;
        hasLoaded = false;
        // The task's cache and server hooks load data; its loadFromServer calls loadData.
        dataRefreshTask = new DataRefreshTask((Activity) getContext(), null, null);
        dataRefreshTask.start();
        refreshColumnHeader();
        updateBackground();
        TLog.d("AppLaunch", "InformationFragment.initViews: setup: " + channel.channelName);
    }

    private void addHeroItem() {
        // Only hero-type parent channels get a head item, built from the channel's original JSON;
        // it is skipped when that JSON has neither heroUrl nor param.
        if (!Channel.isHero(channel.parenType)) return;
        try {
            JSONObject data = new JSONObject(channel.originJson);
            String heroUrl = data.optString("heroUrl");
            String param = data.optString("param");
            if (TextUtils.isEmpty(heroUrl) && TextUtils.isEmpty(heroUrl) && TextUtils.isEmpty(param))
                return;
            // An existing head item (type 6) at index 0 is replaced, so refreshes never stack two.
            if (informationList.size() > 0) {
                InformationBean bean = informationList.get(0);
                if (bean.getType() == 6) {
                    informationList.remove(bean);
                }
            }
            InformationBean headerBean = new InformationBean();
            // A negative id keeps the head item apart from real items and out of
            // reportVisibleExposure, which reports only positive ids.
            headerBean.f_infoId = -System.currentTimeMillis();
            headerBean.f_param = channel.originJson;
            headerBean.f_type = 6;
            informationList.add(0, headerBean);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private  boolean isMatchChannel(){
        // True only for the channel named "赛事".
        return channel != null && "赛事".equals(channel.channelName);
    }

    /**
     * 当前子频道是否需要显示 新游下载推广位
     */
    private boolean shouldShowGameRecommend() {
        if (channel == null) return false;
        // A positive sub-game id is used; otherwise the channel's own game id. The promotion shows
        // only on the channel id stored for that game, whose default is 0.
        int gameId = AccountMgr.getInstance().getCurrentSubGameId();
        gameId = gameId <= 0 ? channel.gameId : gameId;
        long channelId = MmkvPrefs.getDefault().getLongOr("show_game_recommend_channel_" + gameId, 0);
        return channel.channelId == channelId;
    }

    private void clearReportState() {
        // Sends any pending exposures; run on the UI thread when a forced-logout report is
        // requested.
        if (exposeReporter != null) {
            exposeReporter.flushAll();
        }
    }

    /**
     * 更新联赛顶部tab
     *
     * @param data          数据
     * @param curNavigation 当前选中的tab
     */
    private void updateLeagueHeader(final List data, final int curNavigation) {
        // An empty or missing tab list hides the league container.
        if (data == null || data.size() == 0) {
            if (leagueContainer != null) {
                leagueContainer.setVisibility(View.GONE);
            }
        } else {
            // The header view is created once per container and reused for later tab lists.
            if (leagueHeaderView == null || leagueHeaderView.getParent() != leagueContainer) {
                leagueHeaderView = new NewLeagueHeaderView(getContext());
                leagueHeaderView.setInterceptView(swipeRefreshLayout);
                leagueContainer.addView(leagueHeaderView);
            }
            leagueHeaderView.setDataAndSelect(data, curNavigation);
            leagueContainer.setVisibility(View.VISIBLE);
        }
    }

    private void postLeagueHeader(final List tabs, final int current) {
        // The league loader's result is applied on the UI thread.
        ThreadPool.runOnUiThread(() -> updateLeagueHeader(tabs, current));
    }

    /**
     * 下载收藏数据
     */
    private void loadCollectionData() {
        // Collection requests page by lastIndex; the comment config is loaded first so comment
        // counts can be requested for the results.
        loadCommentConfig();
        LegacyNetScene scene = new GetCollectionsScene(lastIndex);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int resultType, final int errorCode, final String errorMsg, final JSONObject responseData, final Object extraData) {
                TLog.d(TAG, "loadCollectionDataFromNet 网络回包与缓存不一致，更新UI");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultType == 0 && errorCode == 0) {
                            try {
                                if (responseData != null) {
                                    JSONObject data = responseData.optJSONObject("data");
                                    // The next cursor comes from the reply, and 0 means no more
                                    // data. A reply without data throws here and is caught,
                                    // leaving the cursor and finished unchanged.
                                    lastIndex = data.optInt("lastIndex");
                                    finished = lastIndex == 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        handleResultData(resultType, errorCode, responseData, errorMsg);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * 拉取评论条数
     * @param urls urls
     */
    private void reportComments(List<String> urls) {
        // Does nothing for an empty id list or when UriParamUtil.getParam(commentDomain) gives an
        // empty result.
        if (urls.size() < 1) return;
        if (TextUtils.isEmpty(UriParamUtil.getParam(commentDomain))) return;
        LegacyNetScene scene = new CommentAmountScene(urls, commentSource, commentDomain);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int resultType, final int errorCode, final String errorMsg, final JSONObject responseData, final Object extraData) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Comment counts are applied on the main thread and only on success.
                        if (resultType == 0 && errorCode == 0) {
                            handleCommentCounts(responseData);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendAsync(scene);
    }

    private void loadData() {
        // On the first page, the game-promotion slot is requested alongside the feed; the first
        // returned entry becomes gameDownloadInfo and is placed on the UI thread.
        if (shouldShowGameRecommend() && page == 1) {
            GameDownloadManager.getInstance().requestSceneData("201", null, new GameDownloadManager.SceneCallback() {
                @Override
                public void onResult(@Nullable List<GameActivityInfo> list) {
                    if (list != null && list.size() > 0) {
                        gameDownloadInfo = list.get(0);
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("DOWNLOAD_APK", "add rec after get info callBack");
                                updateDownloadRecommend(false);
                            }
                        });
                    } else {
                        Log.d("DOWNLOAD_APK", "info scence has no data");
                    }
                }
            });
        }
        // 上面是添加游戏推广位的代码段
        // 下面是普通资讯的加载代码
        TLog.d(TAG, "loadData.server..." + hashCode());
        // buttonType picks the request: 1 collection, 2 and 6 release-time cursor, 3 column list,
        // 4 tag, 5 activity list, anything else the channel feed.
        switch (channel.buttonType) {
            case 1:
                loadCollectionData();
                break;
            case 2:
                loadTimeBasedData();
                break;
            case 3:
                loadRecommendChannel();
                break;
            case 4:
                loadTagData();
                break;
            case 5:
                loadActivityList();
                break;
            case 6:
                loadInfoByTime();
                break;
            default:
                loadChannelData();
                break;
        }
    }

    private void loadInfoByTime() {
        // The first page starts from the current time plus a stored offset; later pages start from
        // the last item's release time, parsed as "yyyy-MM-dd HH:mm:ss", and a parse failure keeps
        // the current-time value.
        long releaseTimeStamp = System.currentTimeMillis() + MmkvPrefs.getDefault().getLong("long_time_stamp");
        if (informationList != null && informationList.size() > 0 && page > 1) {
            String time = informationList.get(informationList.size() - 1).f_releaseTime;
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(time);
                releaseTimeStamp = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The server expects seconds. Example: 90,500 ms becomes 90.
        releaseTimeStamp = releaseTimeStamp / 1000;
        NetEndListener callback = createNetCallback();
        LegacyNetScene scene = new SmobaMomentScene(roleId, releaseTimeStamp);
        scene.setCallback(callback);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private void loadTagData() {
        loadCommentConfig();
        try {
            // Tag id and info id are read once from channel.param; a parse failure is caught and
            // no request is sent.
            if (TextUtils.isEmpty(tagId)) {
                JSONObject jsonObject = new JSONObject(channel.param);
                tagId = jsonObject.optString("tagId");
                tagInfoId = NumberUtils.getLong(jsonObject, "iInfoId");
            }
            LegacyNetScene scene = new TagInfoScene(tagInfoId, tagId, page);
            scene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(final int resultType, final int errorCode, final String errorMsg, final JSONObject responseData, final Object extraData) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleResultData(resultType, errorCode, responseData, errorMsg);
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendInBackground(scene);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadChannelData() {
        // Needs both the game and the channel.
        if (gameItem == null || channel == null) {
            return;
        }
        long channelId = channel.channelId;
        if (needsReload) {
            channelId = additionChannelId;
        }
        final VideoFeedRequest scene = new VideoFeedRequest(gameItem.f_gameId, channelId, page, position1, position2, eventId, channel.parenChannelid, channelType, additionChannelId);
        // With history filtering on, the request waits until the shown-video history has loaded
        // from the database so the shown ids are complete.
        if (GameManager.isCFIP() && channel.filterInfoHistory) {
            if (InformationShowHistoryStorage.getInstance().isHasInitFormDb()) {
                requestVideoFeed(scene, true);
            } else {
                InformationShowHistoryStorage.getInstance().initHasShowVideoList(new Runnable() {
                    @Override
                    public void run() {
                        requestVideoFeed(scene, true);
                    }
                });
            }
        } else {
            requestVideoFeed(scene, false);
        }
    }

    private void loadTimeBasedData() {
        loadCommentConfig();
        // Same time-cursor request as loadInfoByTime, but it also loads the comment config first.
        long releaseTimeStamp = System.currentTimeMillis() + MmkvPrefs.getDefault().getLong("long_time_stamp");
        if (informationList != null && informationList.size() > 0 && page > 1) {
            String time = informationList.get(informationList.size() - 1).f_releaseTime;
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(time);
                releaseTimeStamp = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        releaseTimeStamp = releaseTimeStamp / 1000;
        NetEndListener callback = createNetCallback();
        LegacyNetScene scene = new SmobaMomentScene(roleId, releaseTimeStamp);
        scene.setCallback(callback);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private void loadRecommendChannel() {
        // Column-list request for the channel id and current page.
        NetEndListener callback = createNetCallback();
        LegacyNetScene scene = new GameColumnListScene(channel.channelId, page);
        scene.setCallback(callback);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    public void addParentPager(ParentViewPager viewPager) {
        // Null and duplicate pagers are ignored. The list object itself goes into the adapter's
        // parameters in initViews.
        if (viewPager != null) {
            if (parentPagers.contains(viewPager)) return;
            parentPagers.add(viewPager);
        }
    }

    public void setBottomPadding(int padding) {
        this.bottomPadding = padding;
    }

    public void setEmptyStateListener(EmptyStateListener emptyStateListener) {
        this.emptyStateListener = emptyStateListener;
    }

    public NetEndListener createNetCallback() {
        // The shared callback for feed requests: every reply is posted to the main thread and
        // passed to handleResultData.
        return new NetEndListener() {
            @Override
            public void onNetEnd(final int resultType, final int errorCode, final String errorMsg, final JSONObject responseData, final Object extraData) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResultData(resultType, errorCode, responseData, errorMsg);
                    }
                });
            }
        };
    }

    public void updateChannel(Channel channel) {
        // Replaces the channel; readArguments will not overwrite it afterwards.
        this.channel = channel;
        initFollowHelper();
    }

    @Override
    protected boolean shouldLazyLoad() {
        // The enableLazyLoad argument decides whether content is set up lazily.
        return enableLazyLoad;
    }

    @Override
    protected int getLazyLayoutId() {
        return LayoutRes.ai_information_content;
    }

    @Override
    public void eventProc(final EventId eventID, final Object o) {
        switch (eventID) {
            case ON_CLOSE_INFORMATION_TAGS: {
                Activity activity = getActivity();
                // Only tag pages (buttonType 4) close their activity on this event.
                if (activity != null && !ActivityUiUtils.isActivityGone(activity) && channel.buttonType == 4) {
                    activity.finish();
                }
                break;
            }
            case ON_COLUMNINFO_CHANGE: {
                // Only ColumnInfo payloads are handled; the subscribe flag of the same column is
                // copied on the main thread and the header rebound.
                if (o == null) return;
                if (!(o instanceof ColumnInfo)) return;
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ColumnInfo info = (ColumnInfo) o;
                        if (contentView == null || getActivity() == null || columnInfo == null) {
                            return;
                        }
                        if (columnInfo.f_columnId == info.f_columnId) {
                            columnInfo.f_isSubscribed = info.f_isSubscribed;
                            refreshColumnHeader();
                        }
                    }
                });
            }
            break;
            case ON_MAIN_ROLE_CHANGE: {
                // Job channels fetch the job config again, store it in channel.param, and rebind
                // the role header on the main thread.
                if (Channel.isDNFJob(channel.type)) {
                    NetEndListener callback = new NetEndListener() {
                        @Override
                        public void onNetEnd(final int resultType, final int errorCode, final String errorMsg, final JSONObject responseData, final Object extraData) {
                            if (resultType == 0 && errorCode == 0 && responseData != null) {
                                channel.param = responseData.optString("data");
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateRoleHeader();
                                    }
                                });
                            }
                        }
                    };
                    LegacyNetScene scene = new JobChannelConfigScene();
                    scene.setCallback(callback);
                    SceneCenter.getInstance().sendInBackground(scene);
                }
            }
            break;
            case ON_JOB_SUBSCRIBE_STATE_CHANGE:
                // Handled only for game id 10014, only when the list is nonempty and only for the
                // same channel; the new original JSON is copied onto the channel and onto the head
                // item if it is type 6.
                if (gameItem == null || gameItem.f_gameId != 10014) {
                    return;
                }
                if (channel != null && o != null && o instanceof Channel && informationList != null && informationList.size() > 0) {
                    Channel newChannel = (Channel) o;
                    if (channel.channelId == newChannel.channelId) {
                        channel.originJson = newChannel.originJson;
                        // 修改角色设置的 array第一个为 特殊显示的角色Banner
                        InformationBean first = informationList.get(0);
                        if (first.getType() == 6) {
                            first.f_param = newChannel.originJson;
                        }
                    }
                }
                break;
            case ON_INFO_TAB_VISIBLE_CHANGE:
                if (o instanceof Boolean) {
                    boolean infoVisible = (Boolean) o;
                    // Dwell time is counted only while this fragment is the user-visible page.
                    // Example: visible at 1,000 ms and hidden at 4,500 ms adds 3,500 ms.
                    if (getUserVisibleHint()) {
                        if (!infoVisible) { //由visible切入了非visible状态
                            visibleDuration = visibleDuration + (System.currentTimeMillis() - visibleStartTime);
                            visibleStartTime = 0;
                        } else { //切入visible状态
                            visibleStartTime = System.currentTimeMillis();
                        }
                    }
                }
                break;
            case ON_INFO_FOLLOW_USER_CHANGE: {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The payload holds userId and a follow flag. Items whose param lacks a
                        // recommend object fail inside the try and are skipped.
                        JSONObject object = (JSONObject) o;
                        long userId = NumberUtils.getLong(object, "userId");
                        int follow = object.optInt("follow");
                        boolean needUpdates = false;
                        for (int i = 0; i < informationList.size(); i++) {
                            InformationBean bean = informationList.get(i);
                            if (!TextUtils.isEmpty(bean.f_param)) {
                                try {
                                    JSONObject param = new JSONObject(bean.f_param);
                                    JSONObject recomment = param.optJSONObject("recommend");
                                    JSONObject recommendUser = recomment.optJSONObject("info");
                                    int recommendFollow = recomment.optInt("isF");
                                    if (NumberUtils.getLong(recommendUser, "userId") == userId) {
                                        // The param is rewritten only when the stored flag
                                        // differs, and one notify follows the whole scan.
                                        if (recommendFollow != follow) {
                                            recomment.put("isF", follow);
                                            param.put("recommend", recomment);
                                            bean.f_param = param.toString();
                                            needUpdates = true;
                                        }
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            // Feed items (type 22) update themselves and report whether anything
                            // changed.
                            if (bean.getType() == 22) {
                                FeedItemBase item = bean.feeditemString;
                                if (item != null && item.updateFollowState(object)) {
                                    needUpdates = true;
                                }
                            }
                        }
                        if (needUpdates) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            }
            case ON_LOGOUT_FORCE_PENGUIN_REPORT:
                // Pending exposures are flushed on the UI thread.
                ThreadPool.runOnUiThread(() -> clearReportState());
                break;
            default:
                break;
        }
    }

    @Override
    public long getID() {
        // Id used by FixedSubPageAdapter; 0 when no channel is set.
        return null != channel ? channel.channelId : 0;
    }

    @Override
    protected void setupLazyContent(ViewGroup view) {
        SharedHolder.instance.log("InformationFragment.setup start");
        // Views are built before the event subscriptions, so events never reach a fragment without
        // views; onDestroyView removes the subscriptions.
        super.setupLazyContent(view);
        Log.i("AppLaunch", " InformatioNFragment setup...." + hashCode() + " enableLazyLoad:" + enableLazyLoad + " " + channel.channelName + "#" + channel.parentChannelName);
        initViews(view);
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_CLOSE_INFORMATION_TAGS, this);
        eventRegistry.subscribe(EventId.ON_COLUMNINFO_CHANGE, this);
        eventRegistry.subscribe(EventId.ON_MAIN_ROLE_CHANGE, this);
        eventRegistry.subscribe(EventId.ON_JOB_SUBSCRIBE_STATE_CHANGE, this);
        eventRegistry.subscribe(EventId.ON_INFO_TAB_VISIBLE_CHANGE, this);
        eventRegistry.subscribe(EventId.ON_INFO_FOLLOW_USER_CHANGE, this);
        eventRegistry.subscribe(EventId.ON_LOGOUT_FORCE_PENGUIN_REPORT, this);
        SharedHolder.instance.log("InformationFragment.setup end");
    }

    @Override
    public View getScrollableView() {
        // Returns null before the content view exists.
        View content = getContentView();
        if (content == null) return null;
        return content.findViewById(IdRes.common_listview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The league button opens GameLeagueActivity.
        if (v.getId() == IdRes.show_league_btn) {
            startActivity(new Intent(getActivity(), GameLeagueActivity.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The channel must be available from the arguments or updateChannel by now, since the log
        // lines below dereference it.
        readArguments();
        TLog.d("AppLaunch","InformationFragment.onCreateView...enableLazyLoad=" + enableLazyLoad + " " + channel.channelName + "#" + channel.parentChannelName + " " + hashCode());
        SharedHolder.instance.log("InformationFragment.onCreateView " + channel.parentChannelName + "." + channel.channelName + " hashcode=" + hashCode());
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The final column state is posted so other screens can sync their subscribe status.
        if (columnInfo != null) {
            EventCenter.getInstance().postEventWithData(EventId.ON_COLUMNINFO_CHANGE, columnInfo);
        }
        if (subscribeToast != null) {
            subscribeToast.cancel();
        }
        // Receiver, dwell report, exposures and chart registration are all released here.
        unregisterNetworkReceiver();
        super.onDestroy();
        InfoEventReporter.reportEventOverTime(eventId);
        exposeReporter.flushAll();
        if (chartAdapter != null) {
            chartAdapter.unregister();
        }
    }

    @Override
    public void onDestroyView() {
        // Subscriptions and the scroll listener go with the view; the arguments are saved so a
        // rebuilt view restores the same channel.
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
        if (bannerView != null) {
            bannerView.pause();
        }
        if (listView != null) {
            listView.setOnScrollListener(null);
        }
        saveArguments();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner is paused only when headerViews has more than one entry.
        if (headerViews != null && headerViews.size() > 1) {
            if (bannerView != null) {
                bannerView.pause();
            }
        }
        // Tells video feeds that this page is no longer visible.
        EventCenter.getInstance().postEventWithData(EventId.ON_INFO_VIDEO_FEED_VISIBLE_CHANGE, false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes straight to refreshData.
        refreshData();
        TLog.d("onRefresh", "channel:" + channel);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerViews != null && headerViews.size() > 1) {
            if (bannerView != null) {
                bannerView.pause();
            }
        }
        if (bigRecommendView != null && bigRecommendView.getVisibility() == View.VISIBLE) {
            bigRecommendView.onUserVisible();
        }
        // A download slot already reported once is reported again each time the page resumes.
        if (!firstDownloadExpose) {
            reportDownloadExpose("onResume");
        }
        getUserVisibleHint();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the arguments before the state is written.
        saveArguments();
        super.onSaveInstanceState(outState);
    }

    /**
     * Tab停留时长&曝光上报
     */
    @Override
    public void onStop() {
        super.onStop();
        // Runs on a ThreadPool thread: pending items stored in InfoCacheStorage for this game and
        // channel are joined with rows currently visible, and all of them are reported together.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (gameItem == null) return;
                InfoCacheStorage instance = InfoCacheStorage.getInstance();
                List<InformationBean> pendingCacheItems = instance.getReportingData(gameItem.f_gameId,
                        getReportChannelId(channel), getButtonTypeChannelId(channel));
                // Visible rows are added only if the list never reached scroll idle, because the
                // idle path stores them itself.
                if (!scrollIdle) {
                    if (getUserVisibleHint() && visibleStartTime > 0) {
                        visibleDuration = visibleDuration + (System.currentTimeMillis() - visibleStartTime);
                    }
                    //停留时长大于3秒
                    if (visibleDuration > 3000) {
                        List<InformationBean> currentDisplayBeans = collectReportableBeans(listView, informationList);
                        if (currentDisplayBeans != null && currentDisplayBeans.size() > 0) {
                            if (pendingCacheItems == null) {
                                pendingCacheItems = currentDisplayBeans;
                            } else {
                                pendingCacheItems.addAll(currentDisplayBeans);
                            }
                        }
                        visibleDuration = 0;
                        visibleStartTime = 0;
                    }
                }
                if (pendingCacheItems != null && pendingCacheItems.size() > 0) {
                    JSONArray infos = new JSONArray();
                    long timeDuration = System.currentTimeMillis();
                    // Each item becomes one JSON record; all records share the same report
                    // timestamp, and each item is marked reported.
                    for (InformationBean bean : pendingCacheItems) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("iInfoId", bean.f_infoId);
                            jsonObject.put("iTitle", bean.f_title);
                            jsonObject.put("type", bean.f_isVideo);
                            jsonObject.put("iRecommendedID", bean.f_recommendedId);
                            jsonObject.put("iRecommendedAlgID", bean.f_recommendedAlgId);
                            jsonObject.put("docid", bean.f_docid);
                            jsonObject.put("channelId", channel != null ? channel.channelId : 0L);
                            jsonObject.put("pageType", bean.f_pageType);
                            jsonObject.put("taskId", bean.f_taskId);
                            jsonObject.put("eventOverTime", timeDuration);

                            infos.put(jsonObject);
                            bean.f_reported = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (infos.length() > 0) {
                        // The batch is sent once, and the marked items are written back so they
                        // are not reported again.
                        InfoEventReporter.reportChannelData(infos.toString(), eventId, modId, position1, position2, channel.channelId);
                        instance.updateList(pendingCacheItems, false);
                        infos.length();
                    }
                }
            }
        });
    }

    /**
     * 设置是否可见
     *
     * @param isVisibleToUser true：可见 false：不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible starts dwell timing. The first visible moment after setup starts the
        // load and the game-detail report; later ones only refresh the empty view.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleStartTime = System.currentTimeMillis();
            if (!dataResponded && viewReady) {
                if (informationList.size() > 0) {
                    emptyStateView.showContent();
                }
                loadData();
                // 游戏详情汇报
                InfoEventReporter.reportGameDetail(eventId, "" + channel.channelName, "", "InformationFragment", "" + channel.channelId);
            } else if (dataResponded && viewReady) {
                updateEmptyView();
            } else {
                // Visible before the views exist; the request is only recorded.
                pendingVisibleLoad = true;
            }
        } else {
            // Becoming hidden adds the time since visibleStartTime and tells video feeds about it.
            if (visibleStartTime > 0) {
                visibleDuration = visibleDuration + (System.currentTimeMillis() - visibleStartTime);
                visibleStartTime = 0;
            }
            EventCenter.getInstance().postEventWithData(EventId.ON_INFO_VIDEO_FEED_VISIBLE_CHANGE, isVisibleToUser);
        }
        // The banner runs only while the page is visible.
        if (bannerView != null) {
            if (isVisibleToUser) {
                bannerView.resume();
            } else {
                bannerView.pause();
            }
        }
        if (isVisibleToUser) {
            TLog.d("AppLaunch","InformationFragment.setUserVisibleHint(true)");
            // A slot already reported once is reported again each time the page becomes visible.
            if (!firstDownloadExpose) {
                reportDownloadExpose("isVisibleToUser");
            }
        }
    }

    @Override
    public void loadContent() {
    }

    /**
     * Told after each reply whether informationList is empty.
     */
    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean empty);
    }

    /**
     * 持续时间统计
     */
    private long visibleDuration;
    /**
     * Start of the current visible period in ms; 0 means no period is being timed.
     */
    private long visibleStartTime;
    /**
     * Set on the first scroll-idle event and cleared by refreshData. onStop reads it on a worker
     * thread, hence volatile.
     */
    private volatile boolean scrollIdle;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {
            // At the last position more data is requested unless the list is nonempty and
            // finished, a refresh is running, or a request is in flight; an empty list that is
            // marked finished still requests.
            if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                boolean load = !(informationList.size() > 0 && finished || swipeRefreshLayout.isRefreshing() || loading);
                if (load && !NetworkUtil.isNetworkAvailable(getActivity())) {
                    showToast("网络不可用，请检查网络");
                    load = false;
                }
                if (load) {
                    loading = true;
                    loadData();
                    loadingFooter.setVisibility(View.VISIBLE);
                }
            }
            // Idle work runs on a ThreadPool thread over a snapshot of the list, so it does not
            // block scrolling.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                scrollIdle = true;
                final List<InformationBean> snapshot = new ArrayList<>(informationList);
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (snapshot.size() > 0) {
                            // Rows shown and not yet reported are written to InfoCacheStorage for
                            // onStop to report.
                            List<InformationBean> list = collectReportableBeans(view, snapshot);
                            if (list != null && list.size() > 0) {
                                InfoCacheStorage.getInstance().updateList(list, false);
                            }
                        }
                        int headCount = ((ListView) view).getHeaderViewsCount();
                        int first = view.getFirstVisiblePosition();
                        int last = view.getLastVisiblePosition();
                        if (headCount > 0) {
                            first -= headCount;
                            first = first < 0 ? 0 : first;
                            last -= headCount;
                            last = last <= 0 ? 0 : last;
                        }
                        // A first row whose top is above the list's own top is partly hidden and
                        // is not counted.
                        View v0 = view.getChildAt(0);
                        if (v0 != null) {
                            int offset = v0.getTop();
                            int threshold = view.getTop();
                            if (offset < threshold) {
                                first++;
                            }
                        }
                        // Listeners get the channel id and the visible data range [first, last].
                        Object[] args = new Object[3];
                        args[0] = channel.channelId;
                        args[1] = first;
                        args[2] = last;
                        EventCenter.getInstance().postEventWithData(EventId.ON_INFORMATION_SCROLL_IDLE, args);
                        if (adapter != null) {
                            for (int i = first; i <= last; i++) {
                                adapter.markItemVisible(i);
                            }
                        }
                        reportVisibleExposure(view, snapshot);

                        if (exposureTracker != null) {
                            exposureTracker.setVisibleRange(first, last);
                        }
                    }
                });
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private DataRefreshTask dataRefreshTask;
    private boolean pendingVisibleLoad;
    private boolean initialLoad = true;

    class DataRefreshTask extends PageLoadingTask<Object, JSONObject, Object, JSONObject> {
        /**
         * Created with the task, so the channel must already be set.
         */
        TimingLogger timingLogger = new TimingLogger(TAG, "DataRefresh " + channel.parentChannelName + "|" + channel.channelName);

        public DataRefreshTask(Activity activity, Object cacheParams, Object serverParams) {
            super(activity, cacheParams, serverParams);
        }

        @Override
        public void onCacheLoaded(JSONObject cacheResult) {
            timingLogger.addSplit("通过缓存刷新UI start " + (null != cacheResult));
            SharedHolder.instance.log("readFromeCache, refresh ui");
            if (!viewReady) return;
            if (null != cacheResult) {
                handleInformationSuccess(cacheResult, true);
            }
            timingLogger.addSplit("通过缓存刷新UI " + (null != cacheResult));
            if (informationList.isEmpty()) {
                emptyStateView.showLoading();
            }
        }

        @Override
        public void onServerLoaded(JSONObject jsonObject) {
            // Only timing is logged here; server data arrives through the network callbacks.
            timingLogger.addSplit("通过后台数据刷新UI");
            timingLogger.dumpToLog();
        }

        @Override
        public JSONObject loadFromServer(Object serversParams) {
            // Copies the channel's type and additionchan into the fields that loadChannelData
            // reads, then starts the load. It returns null because results come through the
            // callbacks.
            channelType = channel.type;
            additionChannelId = channel.additionchan;
            loadData();
            return null;
        }

        @Override
        public JSONObject loadFromCache(Object params) {
            JSONObject scene = null;
            // The cache is read only for cached channels and only before any server reply;
            // unreadable data returns null.
            if (channel.cache && !dataResponded) {
                timingLogger.addSplit("read cache start");
                try {
                    String cacheStr = (String) SimpleCacheUtils.readObject(getContext(), getCacheKey());
                    timingLogger.addSplit("read cache from disk");
                    if (!TextUtils.isEmpty(cacheStr)) {
                        JSONObject cacheObj = new JSONObject(cacheStr);
                        scene = cacheObj;
                        timingLogger.addSplit("new JSONObject");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SharedHolder.instance.log("readFromeCache complete");
            return scene;
        }
    }

    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On a change to an available, connected mobile network, the big recommend view
            // resumes its download task.
            if (intent == null) return;
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conMan == null) return;
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                if (netInfo == null) return;
                int name = netInfo.getType();
                if (netInfo.isAvailable() && netInfo.isConnected() && name == ConnectivityManager.TYPE_MOBILE) {
                    if (bigRecommendView != null)
                        bigRecommendView.resumeDownloadTask();
                }
            }
        }
    }
}
