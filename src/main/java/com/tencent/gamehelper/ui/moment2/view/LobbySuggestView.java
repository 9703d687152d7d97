/*
 * Builds a lobby suggestion block with a horizontal grid of function labels, a two-column topic
 * grid for one section, a header supplied by a host fragment, and, in CFIP mode, a tag filter bar
 * and a row of recommended circles. requestData fetches lobby data for the current game, and
 * loadCache replays the stored copy of it. Both paths go through handleResponse, which posts
 * bindData to the UI thread, and only network responses are written back to the cache after a
 * delay. The circle row is filled from read, followed and random unjoined circles, capped at five.
 * The callback passed to setListener must be set before a response arrives, because handleResponse
 * hands the stored field to bindData.
 */
package com.tencent.gamehelper.ui.moment2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.ImageLoadHelper;
import bili.ConfigHolder;
import bili.DrawableRes3;
import bili.CircleRouter;
import bili.HomeFunctionItem;
import bili.ButtonRegistry;
import bili.LobbySuggestData;
import bili.Section;
import bili.SafeClickListener;
import bili.StatReporter;
import bili.IdRes2;
import bili.MomentHeader;
import bili.FloatDensityUtil;
import bili.LobbyRequest;
import bili.SimpleCacheUtils;
import bili.NetEndListener;
import bili.LayoutRes;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.moment.view.MomentTagFilterBar;
import com.tencent.gamehelper.ui.moment2.AllTopicActivity;
import com.tencent.gamehelper.ui.moment2.ViewHolder;
import com.tencent.gamehelper.ui.moment2.circle.RecMycircleHoriScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LobbySuggestView extends LinearLayout {
    private RecyclerView labelRecycler;
    private RecyclerView topicRecycler;
    private SuggestAdapter suggestAdapter;
    private TopicAdapter topicAdapter;
    private LobbySuggestData suggestData;
    private MomentHeader momentTab;
    private LinearLayout tabContainer;
    private MomentBaseFragment momentFragment;
    private MomentTagFilterBar tagFilterBar;
    /**
     * Set by setListener and overwritten by every bindData call; handleResponse passes this field
     * back into bindData, so a value set earlier survives later binds.
     */
    private LoadCallback listener;
    private View footerView;
    private int tagIndex = 0;
    private RecyclerView.ItemDecoration labelDecoration;
    /**
     * Placeholder plus center-crop options, used only when loading the section icon in bindData.
     */
    private ImageLoadOptions imageOptions;
    /**
     * Becomes true after the first label decoration is attached, so that later binds replace the
     * decoration instead of adding one more.
     */
    boolean labelAdded = false;
    private Activity hostActivity;
    private LinearLayout circleContainer;
    private RecMycircleHoriScrollView myCircleView;

    /**
     * The layout is inflated with attachToRoot true, so every findViewById call in the init
     * methods below resolves children of this view. The circle section is set up last, and it
     * starts the first background refresh itself.
     */
    public LobbySuggestView(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(LayoutRes.lobby_suggest_view, this, true);
        imageOptions = new ImageLoadOptions();
        imageOptions.setPlaceholder(DrawableRes3.section_icon_default);
        imageOptions.centerCrop();
        initLabelList(context);
        initTopicList(context);
        initAllTopicButton(context);
        updateHeaderIcon();
        initCircleSection();
    }

    /**
     * Returns early outside CFIP mode, which leaves circleContainer and myCircleView null;
     * refreshCircleSection checks for that and does nothing.
     */
    private void initCircleSection(){
        if (!GameManager.isCFIP()){
            return;
        }
        circleContainer = findViewById(IdRes2.circle_container);
        circleContainer.setVisibility(VISIBLE);
        View circleMore = findViewById(IdRes2.circle_more);
        circleMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleRouter.openRecCircleFromSource(getContext(), 2);
                StatReporter.reportEvent("70605", "600");
            }
        });

        // The horizontal circle view is created in code, put into edit mode and sized to full
        // width with wrapped height inside the container.
        myCircleView = new RecMycircleHoriScrollView(getContext());
        myCircleView.setEditMode(true);
        circleContainer.addView(myCircleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        refreshCircleSection();
    }

    /**
     * Fills up to five circles in three passes and stops as soon as five are reached. The first
     * pass takes read circles, the second followed circles, and the third random unjoined circles.
     * For example, with read circles A and B and followed circles X and Y, the list becomes A, B,
     * Y, X, and then up to one random circle is appended. The result can be empty when all three
     * sources are empty.
     */
    private ArrayList<RecommentCircle> buildRecommendList(){
        ArrayList<RecommentCircle> cirList = new ArrayList<>(0);
        List<RecommentCircle> readList = CircleMomentManager.getInstance(getContext()).getAllCircleBytime();
        if (readList != null && readList.size() > 0){
            Iterator<RecommentCircle> iterator = readList.iterator();
            while (iterator.hasNext()) {
                RecommentCircle recommentCircle = iterator.next();
                if (recommentCircle == null) {
                    continue;
                }
                // Reading stops at the first circle whose readtime is below 1, so entries after it
                // are never looked at, even if they have a read time.
                if (recommentCircle.readtime < 1) {
                    break;
                }
                cirList.add(recommentCircle);
                if (cirList.size() >= 5){
                    break;
                }
            }
        }

        if (cirList.size() >= 5){ // 已足够5个
            return cirList;
        }

        // readcnt is fixed at the number of read circles, and every followed circle is inserted at
        // this index. Each newly followed entry therefore lands ahead of the previously inserted
        // ones and behind all read circles.
        int readcnt = cirList.size(); //如果读过的圈子不到5个，再添加关注的圈子
        List<Circle> subCircleList = CircleManager.getInstance().getCirclesByUserId(AccountMgr.getInstance().getMyselfUserId(), 0);
        if (subCircleList != null && subCircleList.size() > 0){ //用户关注的圈子
            Iterator<Circle> iterator = subCircleList.iterator();
            while (iterator.hasNext()) {
                Circle circle = iterator.next();
                // An entry is skipped only when both the id and the name are missing; an entry
                // with either one is still parsed.
                if (circle == null || (circle.f_circleId < 1 && TextUtils.isEmpty(circle.f_name))) { //null或非法数据
                    continue;
                }
                boolean canAdd = true;

                RecommentCircle recommentCircle = RecommentCircle.parse(circle);
                if (recommentCircle != null){
                    Iterator<RecommentCircle> iterator1 = cirList.iterator();
                    while (iterator1.hasNext()) {
                        RecommentCircle rcircle = iterator1.next();
                        if (rcircle == null){
                            continue;
                        }

                        // Duplicates are matched on cirId alone, so a followed circle that was
                        // already read is not added a second time.
                        if (rcircle.cirId == recommentCircle.cirId) {
                            canAdd = false;
                            break;
                        }
                    }

                    if (canAdd) {
                        cirList.add(readcnt, recommentCircle);
                    }
                }

                if (cirList.size() >= 5){
                    break;
                }
            }
        }

        if (cirList.size() >= 5){ // 已足够5个
            return cirList;
        }

        // Only reached when the first two passes produced fewer than five circles.
        List<RecommentCircle> randList = CircleMomentManager.getInstance(getContext()).getAllUnJoinCircleCache();
        if (randList != null && randList.size() > 0){ //随机推荐未加入的圈子
            // Random picks come from nextInt(maxCount). With 6 cached circles maxCount is 6, so
            // indexes 0 to 5 can be drawn. With a single cached circle maxCount is 1
            // and only index 0 is drawn.
            int maxCount = randList.size();
            Random random = new Random();
            // At most ten draws are made. Draws that hit a circle already in the list are skipped
            // through contains, which uses RecommentCircle's equals, so fewer than five circles
            // can come back.
            for (int i = 0; i < 10; i++){
                int rand = random.nextInt(maxCount);
                if (rand < randList.size()){
                    RecommentCircle randomCircle = randList.get(rand);
                    if (!cirList.contains(randomCircle)){
                        // Only circles taken from the random pass get this flag set; read and
                        // followed circles are left untouched.
                        randomCircle.needshowrectype = true;
                        cirList.add(randomCircle);
                    }
                }
                if (cirList.size() >= 5){
                    break;
                }
            }
        }

        return cirList;
    }

    /**
     * The list is built inside ThreadPool.execute, and only the view update is posted back with
     * runOnUiThread. An empty result leaves the current circles and visibility as they were.
     */
    public void refreshCircleSection(){
        if (!GameManager.isCFIP()){
            return;
        }
        if (circleContainer == null || myCircleView == null){
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<RecommentCircle> cirList = buildRecommendList();

                if (cirList != null && cirList.size() > 0){
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            circleContainer.setVisibility(VISIBLE);
                            // cirList is effectively final, so the UI runnable captures the exact
                            // list that the builder returned.
                            myCircleView.setRecommendCircles(cirList);
                        }
                    });
                }
            }
        });
    }

    private void initLabelList(Context context) {
        labelRecycler = findViewById(IdRes2.label_list);
        suggestAdapter = new SuggestAdapter();
        labelRecycler.setAdapter(suggestAdapter);
        // A horizontal grid with two spans gives two rows that scroll sideways, and positions fill
        // a column top-then-bottom.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of type 1 take both rows, forming a full-height column; every other type
                // takes one row.
                if (suggestAdapter.getItemViewType(position) != 1){
                    return 1;
                }
                return 2;
            }
        });
        labelRecycler.setLayoutManager(layoutManager);

        tagFilterBar = findViewById(IdRes2.tag_filter_bar);
        // The filter bar and its header are hidden unless this is CFIP mode, but the selected
        // filter is read below in either case.
        if (GameManager.isCFIP()){
            tagFilterBar.setVisibility(VISIBLE);
            findViewById(IdRes2.tag_filter_header).setVisibility(VISIBLE);
        }
        tagIndex = tagFilterBar.getSelectedFilter();
        footerView = findViewById(IdRes2.footer);
    }

    /**
     * Does nothing until a fragment is set. It builds the fragment's header when none exists yet
     * and places it in tab_container once.
     */
    private void bindFragmentTab() {
        if (momentFragment == null) return;
        tabContainer = findViewById(IdRes2.tab_container);
        if (getContext() != null) {
            // A header is created and given a white content background when none exists or when
            // its root view is missing.
            if (momentTab == null || momentTab.getRootView() == null) {
                momentTab = momentFragment.createHeaderManager(true, null);
                momentTab.getRootView().findViewById(IdRes2.header_content).setBackgroundColor(Color.WHITE);
            }
        }
        if (tabContainer.indexOfChild(momentTab.getRootView()) == -1){
            // A View can have only one parent. If the header root already sits in another
            // container, a fresh header is created rather than moving the old one.
            if (momentTab.getRootView().getParent() != null){
                momentTab = momentFragment.createHeaderManager(true, null);
                momentTab.getRootView().findViewById(IdRes2.header_content).setBackgroundColor(Color.WHITE);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabContainer.addView(momentTab.getRootView(), layoutParams);
        }
        // The banner part of the shared header is always hidden inside this view.
        momentTab.getBannerLayout().setVisibility(GONE);
    }

    private void initAllTopicButton(Context context) {
        View moreBt = findViewById(IdRes2.all_topic);
        if (moreBt != null) {
            moreBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllTopicActivity.start(context);
                }
            });
        }
    }

    /**
     * The section icon is hidden in new-common mode and shown otherwise; bindData later loads an
     * image into it.
     */
    private void updateHeaderIcon() {
        ImageView img = findViewById(IdRes2.section_icon);
        if (GameManager.isNewCommon()) {
            img.setVisibility(GONE);
        } else {
            img.setVisibility(VISIBLE);
        }
    }

    private void initTopicList(Context context) {
        topicRecycler = findViewById(IdRes2.topic_list);
        topicAdapter = new TopicAdapter(context);
        topicRecycler.setAdapter(topicAdapter);
        // A vertical two-column grid; the span lookup below makes type 1 topics span the full
        // width.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        topicRecycler.addItemDecoration(new TopicItemDecoration(context));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (topicAdapter.getItemViewType(position) != 1){
                    return 1;
                }
                return 2;
            }
        });
        topicRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Dropping the header reference makes the next setFragment call build a fresh header instead
     * of re-adding the old one.
     */
    @Override
    protected void onDetachedFromWindow() {
        momentTab = null;
        super.onDetachedFromWindow();
    }

    /**
     * Sends a lobby request for the current game's id and does nothing when no game is selected.
     * The circle row is refreshed at the same time, independently of the request's outcome.
     */
    public void requestData() {
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        if (item == null) return;
        LobbyRequest request = new LobbyRequest(item.f_gameId);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int errType, String errMsg, JSONObject response, Object reqContext) {
                // A response is used only when both the error code and the error type are 0 and a
                // body is present; any failure is silently ignored.
                if (errCode == 0 && errType == 0 && response != null) {
                    handleResponse(response, false);
                }
            }
        });
        request.doScene();

        refreshCircleSection();
    }

    /**
     * A response without a data object or without its list array throws JSONException, which is
     * caught here, so nothing is bound and nothing is cached.
     */
    private void handleResponse(JSONObject response, boolean fromCache) {
        if (response == null) return;
        try {
            JSONObject data = response.getJSONObject("data");
            // 校验list字段存在，不存在时抛出异常
            data.getJSONArray("list");
            // Parsing happens on the caller's thread, and only bindData is posted to the UI
            // thread, because it touches views.
            LobbySuggestData suggestData = new LobbySuggestData(data);
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindData(suggestData, listener);
                }
            });
            // Responses replayed from the cache are not written back, which keeps loadCache from
            // re-saving the same content it just read.
            if (!fromCache) {
                cacheResponse(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void cacheResponse(final JSONObject data) {
        // The game id is read when the response arrives, and the cache key is built from it.
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        if (item == null) return;
        final String cacheKey = "lobby_cache_" + item.f_gameId;
        // The write runs through ThreadPool.executeDelayed after 1000 ms. It stores the whole
        // response, including the data wrapper, so loadCache can feed it back into handleResponse
        // unchanged.
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleCacheUtils.writeObject(getContext(), data.toString(), cacheKey);
            }
        }, 1000L);
    }

    /**
     * Reads synchronously on the calling thread, using the same lobby_cache_ plus game id key that
     * cacheResponse writes. A missing entry does nothing, and a malformed one is caught and
     * printed.
     */
    public void loadCache() {
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        if (item == null) return;
        String cacheKey = "lobby_cache_" + item.f_gameId;
        String jsonStr = (String) SimpleCacheUtils.readObject(getContext(), cacheKey);
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                handleResponse(json, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setActivity(Activity activity) {
        this.hostActivity = activity;
    }

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    /**
     * Setting the fragment immediately binds its header into tab_container.
     */
    public void setFragment(MomentBaseFragment momentFragment) {
        this.momentFragment = momentFragment;
        bindFragmentTab();
    }

    public void setTagSelectListener(MomentTagFilterBar.FilterSelectListener listener) {
        if (tagFilterBar != null) {
            tagFilterBar.setFilterListener(listener);
        }
    }

    /**
     * While loading, the footer shows only its progress indicator with the text hidden. When
     * loading ends, the whole footer is hidden.
     */
    public void showLoading(boolean loading) {
        if (loading) {
            footerView.setVisibility(VISIBLE);
            footerView.findViewById(IdRes2.footer_text).setVisibility(GONE);
            footerView.findViewById(IdRes2.footer_progress).setVisibility(VISIBLE);
        } else {
            footerView.setVisibility(GONE);
        }
    }

    public void bindData(LobbySuggestData data, LoadCallback listener) {
        this.suggestData = data;
        this.listener = listener;

        // Outside CFIP mode the view hides itself and reports onEmpty when both labels and section
        // are null. In CFIP mode it always stays visible, because the circle row and filter bar
        // live here too.
        if (!GameManager.isCFIP() && suggestData.items == null && suggestData.section == null) {
            setVisibility(GONE);
            if (this.listener != null) {
                this.listener.onEmpty();
            }
            return;
        }
        setVisibility(VISIBLE);
        if (this.listener != null) {
            this.listener.onLoaded();
        }
        List<HomeFunctionItem> items = suggestData.items;
        if (items == null || items.size() == 0) {
            labelRecycler.setVisibility(GONE);
        } else {
            labelRecycler.setVisibility(VISIBLE);
            // The decoration keeps its own copy of the labels, so a new one is built on every
            // bind. After the first bind the old decoration is removed first, so offsets are never
            // applied twice.
            if (!labelAdded) {
                labelDecoration = new LabelItemDecoration(getContext(), suggestData.items);
                labelRecycler.addItemDecoration(labelDecoration);
                labelAdded = true;
            } else {
                if (labelDecoration != null) {
                    labelRecycler.removeItemDecoration(labelDecoration);
                }
                labelDecoration = new LabelItemDecoration(getContext(), suggestData.items);
                labelRecycler.addItemDecoration(labelDecoration);
            }
            suggestAdapter.setItems(suggestData.items);
            suggestAdapter.notifyDataSetChanged();
        }

        Section section = suggestData.section;
        // A null section or one with an empty name hides the title and the topic grid, while the
        // label grid is still shown.
        if (section == null || TextUtils.isEmpty(section.name)) {
            findViewById(IdRes2.section_title_layout).setVisibility(GONE);
            findViewById(IdRes2.topic_list).setVisibility(GONE);
            topicRecycler.setVisibility(GONE);
        } else {
            ViewGroup nameView = findViewById(IdRes2.section_title_layout);
            nameView.setVisibility(VISIBLE);
            topicRecycler.setVisibility(VISIBLE);
            TextView txt = nameView.findViewById(IdRes2.section_title);
            txt.setText(suggestData.section.name);
            ImageView icon = findViewById(IdRes2.section_icon);
            // The section icon uses imageOptions, so it shows the default placeholder until the
            // image loads.
            ImageViewLoader.loadWithOptions(suggestData.section.url, icon, imageOptions);
            topicAdapter.setData(suggestData.section);
            topicAdapter.notifyDataSetChanged();

            // In CFIP mode the section title is hidden again after being filled, but the topic
            // grid stays visible.
            if (GameManager.isCFIP()){
                nameView.setVisibility(GONE);
            }
        }
    }

    /**
     * onLoaded fires on every bind that shows the view, and onEmpty fires when bindData hides it.
     */
    public interface LoadCallback {
        void onLoaded();
        void onEmpty();
    }

    /**
     * Binds lobby function items. The item's type picks both the layout and the span: type 1 uses
     * the large layout spanning both rows, and any other type uses the small one.
     */
    private class SuggestAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<HomeFunctionItem> items;
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final HomeFunctionItem entry = items.get(position);
            int type = getItemViewType(position);
            View view = holder.contentView;
            if (type == 1) {
                ImageView icon = view.findViewById(IdRes2.item_icon);
                // For large items the icon is loaded only when an icon string is present;
                // otherwise the image view keeps whatever it had.
                if (!TextUtils.isEmpty(entry.icon)) {
                    ImageViewLoader.loadWithOptions(entry.icon, icon, ConfigHolder.secondaryConfig);
                }
                ImageView label = view.findViewById(IdRes2.item_label);
                // The label badge is a fixed drawable resource, loaded through Glide into the
                // large item.
                Glide.with(getContext()).load(DrawableRes3.suggest_label).into(label);
                TextView txt = view.findViewById(IdRes2.item_name);
                txt.setText(entry.name);
            } else {
                ImageView img = view.findViewById(IdRes2.item_icon);
                // In new-common mode each small icon gets its own options, with 20 dp radii on two
                // of its corners and a default error image.
                if (GameManager.isNewCommon()) {
                    ImageLoadOptions options = new ImageLoadOptions();
                    options.setCornerRadii(FloatDensityUtil.dp2px(getContext(), 20), 0, FloatDensityUtil.dp2px(getContext(), 20), 0);
                    options.setErrorImage(DrawableRes3.suggest_icon_default);
                    ImageViewLoader.loadWithOptions(entry.icon, img, options);
                } else {
                    ImageViewLoader.loadWithOptions(entry.icon, img, ConfigHolder.secondaryConfig);
                }
                TextView txt = view.findViewById(IdRes2.item_name);
                txt.setText(entry.name);
            }
            view.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    if (entry.homePageFunction != null) {
                        // The item's function JSON is handed to ButtonRegistry only when the item
                        // has a function. The page statistic below is reported on every click.
                        ButtonRegistry.handleFunction(LobbySuggestView.this.getContext(), entry.homePageFunction.getJson());
                    }
                    StatReporter.reportPage("610", "23513");
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            if (viewType == 1) {
                itemView = LayoutInflater.from(getContext()).inflate(LayoutRes.suggest_item_large, parent, false);
            } else {
                itemView = LayoutInflater.from(getContext()).inflate(LayoutRes.suggest_item, parent, false);
            }
            return new ViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void setItems(List<HomeFunctionItem> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // Assumes setItems was called with a list; getItemCount returns 0 otherwise, so the
            // grid never asks for a type.
            return items.get(position).type;
        }
    }

    /**
     * Static so that it holds no reference to the outer view; it keeps its own context for
     * inflation, image loading and starting activities.
     */
    private static class TopicAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Section data;
        private Context context;

        public TopicAdapter(Context context) {
            this.context = context;
        }

        private Context getContext() {
            return context;
        }

        public void setData(Section bean) {
            this.data = bean;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            View view = holder.contentView;
            final HomeFunctionItem entry = data.items.get(position);
            if (getItemViewType(position) == 1) {
                RoundedImageView icon = view.findViewById(IdRes2.item_icon);
                // The icon treatment depends on game mode: gather-type CF gets 5 dp corners with a
                // CF placeholder, new-common gets 20 dp radii on two corners, and all other modes
                // get the plain placeholder.
                if (GameManager.isCFTypeGatherGame()) {
                    icon.setCornerRadius(FloatDensityUtil.dp2pxFloat(icon.getContext(), 5));
                    ImageLoadHelper.loadWithPlaceholder(entry.icon, icon, DrawableRes3.topic_icon_cf_default);
                } else if (GameManager.isNewCommon()) {
                    if (TextUtils.isEmpty(entry.icon) || !entry.icon.startsWith("http")) {
                        entry.icon = "drawable://" + DrawableRes3.topic_icon_default;
                    }
                    ImageLoadOptions options = new ImageLoadOptions();
                    options.setCornerRadii(FloatDensityUtil.dp2px(context, 20), 0, FloatDensityUtil.dp2px(context, 20), 0);
                    ImageViewLoader.loadWithOptions(entry.icon, icon, options);
                } else {
                    ImageLoadHelper.loadWithPlaceholder(entry.icon, icon, DrawableRes3.topic_icon_default);
                }
                TextView txt = view.findViewById(IdRes2.item_name);
                txt.setText(entry.name);
                TextView desc = view.findViewById(IdRes2.item_desc);
                desc.setText(entry.desc);
            } else {
                ImageView icon = view.findViewById(IdRes2.item_icon);
                // Positions 1 to 3 get the three rank badges, and every other position, including
                // 0, gets the generic badge.
                if (position == 1) {
                    icon.setImageResource(DrawableRes3.topic_rank_1);
                } else if (position == 2) {
                    icon.setImageResource(DrawableRes3.topic_rank_2);
                } else if (position == 3) {
                    icon.setImageResource(DrawableRes3.topic_rank_3);
                } else {
                    icon.setImageResource(DrawableRes3.topic_rank_other);
                }
                TextView txtName = view.findViewById(IdRes2.item_name);
                txtName.setText(entry.name);
            }

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries of type 3 open the full topic list, and any other type opens that
                    // topic's moment page with its name and id.
                    if (entry.type != 3) {
                        TopicItem item = new TopicItem();
                        item.name = entry.name;
                        item.id = entry.id;
                        TopicMomentActivity.start(getContext(), item);
                    } else {
                        AllTopicActivity.start(getContext());
                    }
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            if (viewType == 1) {
                itemView = LayoutInflater.from(getContext()).inflate(LayoutRes.topic_item_large, parent, false);
            } else {
                itemView = LayoutInflater.from(getContext()).inflate(LayoutRes.topic_item, parent, false);
            }
            return new ViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return data != null && data.items != null ? data.items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 2 when there is no data, but getItemCount is 0 then, so the grid does not
            // normally ask.
            return data != null && data.items != null ? data.items.get(position).type : 2;
        }
    }

    /**
     * Spacing for the two-column topic grid. Position 0 gets no offsets. Positions 1 and 2 get a
     * 16 dp top gap and later rows 10 dp, while odd positions get an 8 dp right gap and even
     * positions after 0 an 8 dp left gap. For example, position 3 gets top 10 dp and right 8 dp,
     * and position 4 gets top 10 dp and left 8 dp.
     */
    public static class TopicItemDecoration extends RecyclerView.ItemDecoration {
        private int topSpacing;
        private int middleSpacing;
        private int sideSpacing;

        public TopicItemDecoration(Context context) {
            topSpacing = FloatDensityUtil.dp2px(context, 16);
            middleSpacing = FloatDensityUtil.dp2px(context, 10);
            sideSpacing = FloatDensityUtil.dp2px(context, 8);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = layoutParams.getViewAdapterPosition();
            if (position < 1) {
                outRect.top = 0;
            } else if (position >= 1 && position <= 2) {
                outRect.top = topSpacing;
            } else {
                outRect.top = middleSpacing;
            }

            if (position == 0) {
                outRect.left = 0;
                outRect.right = 0;
            } else if ((position + 1) % 2 == 0) {
                outRect.left = 0;
                outRect.right = sideSpacing;
            } else if ((position) % 2 == 0) {
                outRect.left = sideSpacing;
                outRect.right = 0;
            }
            outRect.bottom = 0;
        }
    }

    /**
     * Spacing for the two-row horizontal label grid. It adds a 3 dp top gap to the items on the
     * lower row, and when no large item exists it also indents the first column by 16 dp.
     */
    public static class LabelItemDecoration extends RecyclerView.ItemDecoration {
        private int rowSpacing;
        private int leftInset;
        private List<HomeFunctionItem> labels = new ArrayList<>();

        /**
         * This constructor leaves leftInset at 0 and the label copy empty, so getItemOffsets
         * always takes the branch for an empty list.
         */
        public LabelItemDecoration(Context context) {
            rowSpacing = FloatDensityUtil.dp2px(context, 3);
        }

        public LabelItemDecoration(Context context, List<HomeFunctionItem> labels) {
            rowSpacing = FloatDensityUtil.dp2px(context, 3);
            leftInset = FloatDensityUtil.dp2px(context, 16);
            // The caller's items are copied into this decoration's own list, so later changes to
            // that list's contents do not change which branch is chosen.
            this.labels.addAll(labels);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = layoutParams.getViewAdapterPosition();

            if (!labels.isEmpty()) {
                // When a large item exists and sits at position 0 spanning both rows, positions 1
                // and 2 share the next column, so the even positions are the ones on the lower
                // row.
                if (containsType1(labels)) {
                    if (position < 1) {
                        outRect.top = 0;
                    } else {
                        if (position % 2 == 0) {
                            outRect.top = rowSpacing;
                        }
                    }
                    outRect.bottom = 0;
                } else {
                    if (position == 0) {
                        outRect.top = 0;
                    } else {
                        // Without large items, positions 0 and 1 form the first column, so the odd
                        // positions are on the lower row and get the gap.
                        if (position % 2 == 1) {
                            outRect.top = rowSpacing;
                        }
                    }
                    // The left inset is applied only to the first column, positions 0 and 1, which
                    // pads the start of the row.
                    if (position == 0 || position == 1) {
                        outRect.left = leftInset;
                    }
                    outRect.bottom = 0;
                }
            } else {
                if (position < 1) {
                    outRect.top = 0;
                } else {
                    if (position % 2 == 0) {
                        outRect.top = rowSpacing;
                    }
                }
                outRect.bottom = 0;
            }
        }
    }

    /**
     * Returns true as soon as any item has type 1, and false for a null or empty list.
     * LabelItemDecoration uses it to choose its row pattern.
     */
    public static boolean containsType1 (List<HomeFunctionItem> labels) {
        if (labels == null || labels.isEmpty()) {
            return false;
        }
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).type == 1) {
                return true;
            }
        }
        return false;
    }
}
