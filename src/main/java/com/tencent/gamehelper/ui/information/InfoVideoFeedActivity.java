/*
 * Shows a vertical, full-screen pager of feed videos for one channel and pulls further pages from
 * the server as the user nears the end. onCreate reads the channel and tracking context from the
 * launching intent, wires the adapter's actions (author click, like toggle, share) and sends the
 * first request. Later pages are asked for by the scroll listener when the pager comes to rest
 * near the end. Each response reaches the UI thread through createNetCallback, where
 * handleVideoListResponse either replaces the list and starts the first video or appends to it.
 * The page cursor, the loading flag and the last-page flag are shared by these paths and decide
 * whether another request may go out.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import bili.VideoItem;
import bili.GameIdMapping;
import bili.InfoAuthorHelper;
import bili.InfoLikeScene;
import bili.InformationItem;
import bili.InformationShareHelper;
import bili.InformationViewModel;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.StatReporter;
import bili.VideoFeedRequest;
import bili.ViewIds;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.information.adapter.VideoListAdapter;
import com.tencent.gamehelper.view.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Feed流视频Activity
 *
 */
public class InfoVideoFeedActivity extends BaseActivity {

    private ViewPager2 viewPager;

    private VideoListAdapter<InformationBean> adapter;

    private View emptyView;

    /**
     * Next page to ask the server for; a clearing request resets it, and each response that is not
     * the last page moves it to the server's currPage plus one.
     */
    private int currentPage = 1;

    /**
     * True from the moment a request is sent until its response reaches the UI thread; while it is
     * set the scroll listener sends no new request.
     */
    private boolean isLoading;

    /**
     * Recomputed from every response; while true the scroll listener stops asking for more pages.
     */
    protected boolean isLastPage;

    private int gameId;

    private Channel channel;

    /**
     * Page handed over by the caller; only the first clearing request of a video channel uses it,
     * and it is then zeroed.
     */
    private int startPage;

    private int position;

    private int channelPos;

    private int subChannelPos;

    private int eventId;

    private int modId;

    private long roleId;

    private String docId;

    private long infoId;

    private ShareDialog shareDialog;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // The adapter is null until onCreate creates it, hence the check.
            adapter.applyOrientation(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideInternalActionBar();
        setContentView(LayoutIds.activity_info_video_feed);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Missing extras fall back to 0 or null; a null channel later stops onCreate before any
        // request is sent.
        if (getIntent() != null) {
            Intent intent = getIntent();
            gameId = intent.getIntExtra("VIDEO_LIST_GAME_ID", 0);
            channel = intent.getParcelableExtra("VIDEO_LIST_CHANNEL");
            position = intent.getIntExtra("VIDEO_LIST_POSITION", 0);
            startPage = intent.getIntExtra("VIDEO_LIST_CUR_PAGE", 0);
            channelPos = intent.getIntExtra("VIDEO_LIST_CHANNEL_POS", 0);
            subChannelPos = intent.getIntExtra("VIDEO_LIST_SUB_CHANNEL_POS", 0);
            eventId = intent.getIntExtra("VIDEO_LIST_EVENT_ID", 0);
            modId = intent.getIntExtra("VIDEO_LIST_MOD_ID", 0);
            roleId = intent.getLongExtra("VIDEO_LIST_ROLE_ID", 0);
            docId = intent.getStringExtra("VIDEO_LIST_DOC_ID");
            infoId = intent.getLongExtra("VIDEO_LIST_INFO_ID", 0);
        }
        if (isVideoChannel()) {
            currentPage = startPage;
        }
        viewPager = findViewById(ViewIds.viewpager);
        // Vertical orientation makes each video a full page swiped up or down.
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        emptyView = findViewById(ViewIds.empty_view);
        // Setting a listener, even null, makes the empty view clickable, so taps on it do not
        // reach the pager underneath.
        emptyView.setOnClickListener(null);
        Button refreshBtn = emptyView.findViewById(ViewIds.refresh_btn);
        refreshBtn.setVisibility(View.VISIBLE);
        refreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reloads from the first page and replaces whatever the list holds.
                requestVideoList(true);
            }
        });

        adapter = new VideoListAdapter<>(this, viewPager,new VideoListAdapter.ItemActionListener<InformationBean>() {
            @Override
            public void onItemClick(VideoListAdapter.OperationCallback callback, VideoItem<InformationBean> item, int position) {
                if (item == null || item.getData() == null) {
                    return;
                }
                InformationBean bean = item.getData();
                InfoAuthorHelper.INSTANCE.onAuthorClick(InfoVideoFeedActivity.this, infoId, bean.mAuthorId, bean.f_targetId, bean.f_title, 1);
            }

            @Override
            public void onItemLike(VideoListAdapter.OperationCallback callback, VideoItem<InformationBean> item, int position) {
                if (item == null || item.getData() == null) {
                    return;
                }
                // Sends 0 when the item is already liked and 1 otherwise, so each tap asks for the
                // opposite of the current state.
                LegacyNetScene request = new InfoLikeScene(item.getData().f_infoId, item.isLiked() ? 0 : 1);
                request.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(final int code, final int subCode, String msg, final JSONObject responseObject, Object data) {
                        // The result is passed to the adapter's callback on the UI thread, and
                        // counts as success only when both codes are 0.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 0 && subCode == 0) {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFail();
                                    }
                                }
                            }
                        });
                    }
                });
                SceneCenter.getInstance().sendInBackground(request);
            }

            @Override
            public void onItemPlay(VideoItem<InformationBean> item, int position) {
                // This opens the share dialog for the item; an empty title falls back to the fixed
                // share label.
                String mTitle = item.getTitle();
                if (TextUtils.isEmpty(mTitle)) {
                    mTitle = "分享";
                }

                InformationShareHelper.showShareDialog(InfoVideoFeedActivity.this, item.getData().f_infoId, mTitle, "shareVideo", null, false, true,
                        item.getData().f_isNew, item.getCommentCount(), item.getData().f_subTitle, item.getData().f_icon, item.getData().f_channelType == -2, 0,0, null, eventId, modId);

            }

            @Override
            public RecyclerView.OnScrollListener getScrollListener() {
                return new RecyclerView.OnScrollListener() {


                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // The cast holds because ViewPager2 lays out its inner RecyclerView with a
                        // LinearLayoutManager.
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        View view = linearLayoutManager.findViewByPosition(firstVisibleItem);
                        // With no fully visible page, as in mid-swipe, no paging decision is made.
                        if (view == null) {
                            return;
                        }
                        // 接近列表末尾时加载下一页
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.findFirstCompletelyVisibleItemPosition() + 4 >= adapter.getItemCount()
                                && !isLoading && !isLastPage) {
                            // Example: with 10 items and page 6 fully visible at rest, 6 + 4 >= 10
                            // asks for the next page; isLoading and isLastPage keep repeated idle
                            // events from sending duplicate or needless requests.
                            requestVideoList(false);
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                };
            }
        });

        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(adapter.wrapPageChangeCallback(null));
        // Without a channel nothing can be requested, so the pager stays empty.
        if (channel == null) {
            return;
        }

        requestVideoList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.stopCurrentVideo();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseCurrentVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resumeCurrentVideo();
        }
    }

    private void requestVideoList(final boolean clear) {
        // Set before sending so idle scroll events during the request cannot start a second one.
        isLoading = true;

        if (clear) {
            // The first request of a video channel keeps the page handed over by the caller.
            currentPage = startPage > 0 && isVideoChannel() ? startPage : 1;
            // Zeroed so a later retry starts at page 1. Example: startPage 3 in a video channel
            // asks for page 3 first; the next clearing request asks for page 1.
            startPage = 0;
        }
        long reqInfoId = infoId;
        // 平台1001只在首次请求时带上资讯id
        if (GameIdMapping.platformId == 1001) {
            reqInfoId = clear ? infoId : 0;
        }

        // Non-clearing requests send the currentPage left by the previous response.
        LegacyNetScene headScene = new VideoFeedRequest(gameId, channel.channelId, currentPage, channelPos, subChannelPos, eventId,
                channel.parenChannelid, channel.type, channel.additionchan, 0, 1,docId,reqInfoId);

        headScene.setCallback(createNetCallback());
        SceneCenter.getInstance().sendInBackground(headScene);
    }

    public NetEndListener createNetCallback() {
        return new NetEndListener() {
            @Override
            public void onNetEnd(final int responseCode, final int returnCode, String errorMsg, JSONObject data, Object userInfo) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on success and on failure, before the result is handled, so a
                        // failed page can be retried on the next idle scroll.
                        isLoading = false;
                        onRequestResult(responseCode, returnCode, data, errorMsg);
                    }
                });
            }
        };
    }


    /**
     * Runs on the UI thread via createNetCallback; a null payload leaves the list and the empty
     * view untouched.
     */
    private synchronized void handleVideoListResponse(JSONObject responseObjData) {
        if (responseObjData == null) {
            return;
        }
        JSONObject dataObject = responseObjData.optJSONObject("data");
        JSONArray listObject = dataObject.optJSONArray("list");
        // Read before currentPage is advanced below, otherwise a first-page response would be
        // appended instead of replacing the list. The first response for a handed-over later
        // page finds the list empty and is treated the same way.
        final boolean isFirstPage = currentPage == 1 || adapter.getItemCount() == 0;
        // A response without totalPages gives -1, so any currPage counts as the last page.
        // Example: currPage 2 of 5 sets currentPage to 3; currPage 5 of 5 marks the last page and
        // leaves currentPage as it was.
        final int totalPages = dataObject.optInt("totalPages", -1);
        final int currPage = dataObject.optInt("currPage", 0);
        isLastPage = currPage >= totalPages;
        if (!isLastPage) {
            currentPage = currPage + 1;
        }
        final List<VideoItem<InformationBean>> items = new ArrayList<>();
        if (listObject != null && listObject.length() > 0) {
            for (int i = 0, len = listObject.length(); i < len; i++) {
                JSONObject object = listObject.optJSONObject(i);
                // Each parsed bean gets this screen's channel, game and role written into it
                // before being wrapped for the adapter.
                InformationBean item = new InformationBean(object);
                // 设置一些数据
                item.f_type = InformationItem.getItemType(channel.type, item.f_infoType);
                item.f_belongToColumnId = 0;
                item.f_channelId = channel.channelId;
                item.f_gameId = gameId;
                item.f_channelType = channel.buttonType;
                item.f_roleId = roleId;
                items.add(new InformationViewModel(item));
            }
        }
        if (isFirstPage) {
            adapter.setItems(items);
            if (viewPager.getHandler() != null) {
                // Drops pending messages with code 0 on the pager's handler before the new post is
                // queued.
                viewPager.getHandler().removeMessages(0);
            }
            // Posted so it runs after the pager has taken the new items: the first video is
            // reported, given play state 1 and rebound at position 0.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (!items.isEmpty() && items.get(0) != null) {
                        reportVideoExposure(0);
                        items.get(0).setPlayState(1);
                        adapter.notifyItemChanged(0);
                    }
                }
            });
        } else {
            adapter.appendItems(items);
        }
        // The empty view shows whenever the adapter ends up with no items, including after an
        // empty first page.
        refreshEmptyView();
    }

    /**
     * Reports each bean at most once, since the bean's isHasExposed flag is set after the first
     * report; out-of-range positions and null items or beans are ignored.
     */
    public void reportVideoExposure(int position) {
        //视频曝光上报
        if (adapter == null || adapter.items == null || adapter.items.size() <= position || adapter.items.get(position) == null) {
            return;
        }
        InformationBean informationBean = adapter.items.get(position).getData();
        if (informationBean == null) {
            return;
        }

        if (informationBean.isHasExposed){
            Log.d("VIDEO_TEST","has exposed return："+informationBean.f_infoId+" index："+position);
            return;
        }
        Properties properties = new Properties();
        properties.put("infoId", informationBean.f_infoId);
        // Properties is a Hashtable and rejects null values, so a missing docId or title is sent
        // as an empty string.
        properties.put("docId", informationBean.f_docid == null ? "" : informationBean.f_docid);
        properties.put("title", informationBean.f_title == null ? "" : informationBean.f_title);
        StatReporter.report("540", "70214", properties);
        Log.d("VIDEO_TEST","------->>>>video expose："+informationBean.f_infoId+" index："+position+" title："+informationBean.f_title);
        informationBean.isHasExposed = true;
    }

    private void onRequestResult(int errCode, int internalErrCode, JSONObject responseObjData, String errorMsg) {

        hideProgress();

        if (errCode == 0 && internalErrCode == 0) {
            handleVideoListResponse(responseObjData);
        } else {
            // On failure the current items stay, and the empty view appears only if there were
            // none.
            refreshEmptyView();
        }

    }

    private boolean isVideoChannel() {
        if (channel == null) {
            return false;
        }
        // Only these two channel types may start from a handed-over page.
        return "bigVideo".equals(channel.type) || "video".equals(channel.type);
    }

    private void refreshEmptyView() {
        if (adapter == null || adapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
