/*
 * Runs a search screen: each edit of the search field rebuilds a suggestion list of matching past
 * keys, marker rows and hot words. After a one-second pause in typing, it posts a result search
 * and a related-word request on the UI handler. A search reply becomes a list of SearchPage tabs
 * shown through a ViewPager and indicator, and related words drop down under the field while the
 * keyboard is up. The tabs, historyKeys and relatedKeys lists are the same instances the adapters
 * hold, so they are refilled in place and then the adapter is notified. The searching flag keeps
 * one result request in flight at a time. onCreate must read intent extras before initViews, which
 * uses them and creates the adapters that every later step touches.
 */
package com.tencent.gamehelper.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import bili.GameActivityInfo;
import bili.AppContext;
import bili.ButtonRegistry;
import bili.ColorRes4;
import bili.DimenRes;
import bili.DrawableIds3;
import bili.GameDownloadManager;
import bili.IdRes;
import bili.LayoutRes;
import bili.UiThreadExecutor;
import bili.NetResponseHandler;
import bili.RequestResultListener;
import bili.NetSceneQueue;
import bili.SearchResultsRequest;
import bili.SearchPage;
import bili.StatisticsReporter;
import bili.StatusBarUtil;
import bili.TabStyleRes;
import bili.StateViewHelper;
import bili.KeyboardUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SearchKeyManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.storage.SearchKeyStorage;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    /**
     * Static so the static start method can log with it as well as the request callbacks.
     */
    private static final String logTag = "wonlangwu|" + SearchActivity.class.getSimpleName();

    /**
     * Backing list of historyAdapter, rebuilt in place by refreshSuggestions; it mixes stored
     * keys, marker entries told apart only by negative f_id values, and the hot keys.
     */
    private List<SearchKey> historyKeys = new ArrayList<>();
    /**
     * Backing list of relatedAdapter; it is replaced on the UI thread only when a related-word
     * reply has at least one word.
     */
    private List<SearchKey> relatedKeys = new ArrayList<>();
    /**
     * Filled on the UI thread from the hot-word reply, with an f_id -6 marker first when the reply
     * held any word; refreshSuggestions appends it to historyKeys each time.
     */
    private List<SearchKey> hotKeys = new ArrayList<>();
    /**
     * Same instance handed to SearchPagerAdapter in initViews; handleSearchResult clears and
     * refills it, showEmptyState reads its emptiness, and searchCallback scans it to switch pages.
     */
    private List<SearchPage> tabs = new ArrayList<>();

    /**
     * Set from the intent; shown as the field's hint and typed in as the query when the IME search
     * key is pressed on an empty field.
     */
    private String hint;
    /**
     * Defaults to 1; values 1 and 3 make doSearch send "news", any other sends "stranger", and the
     * "all" tab is given it too.
     */
    private int enterFrom;
    /**
     * -1 means no game id was passed; a negative value makes the search request and tab building
     * fall back to the current sub game, and only a value above 0 allows the intent keyword to be
     * searched at start.
     */
    private int gameId = -1;
    /**
     * getStringExtra can overwrite this with null, so readers check it with TextUtils.isEmpty.
     */
    private String initialKeyword = "";

    /**
     * Created in initViews over mMiddleFrame; it switches between loading, a message and content.
     */
    private StateViewHelper statusView;
    /**
     * Set in doSearch and cleared in the result callback; SearchTask checks it before sending.
     */
    private boolean searching;
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(IdRes.linearlayout_content)
    LinearLayout mContentLayout;
    @BindView(IdRes.listview_history)
    ListView mHistoryListView;
    @BindView(IdRes.imageview_clean)
    ImageView mCleanView;
    @BindView(IdRes.linearlayout_middle_frame)
    View mMiddleFrame;
    // 相关下载配置
    private String downloadInfo;

    // 相关搜索词
    @BindView(IdRes.liv_related)
    ListView mRelatedListView;
    @BindView(IdRes.edittext_search)
    EditText mEtSearchView;
    @BindView(IdRes.textview_finish)
    TextView mFinishView;
    @BindView(IdRes.indicator)
    CenterTabPageIndicator mIndicator;
    @BindView(IdRes.viewpager)
    ViewPager mViewPager;

    /**
     * Created in initViews over historyKeys; doSearch and the result callback add and remove its
     * header item around a request.
     */
    private SearchHistoryExAdapter historyAdapter;
    private SearchRelatedWordsAdapter relatedAdapter;
    SearchPagerAdapter pagerAdapter;
    /**
     * Given to SearchPagerAdapter, so result pages report item clicks and open requests here.
     */
    private SearchResultAdapter.SearchActionListener searchCallback = new SearchResultAdapter.SearchActionListener() {

        @Override
        public void onItemClicked(String keyword, String key, String currentTab) {
            // The statistic is reported even when key is empty; only storing the key is skipped.
            StatisticsReporter.reportTabEvent23608("all", keyword, currentTab);
            if (TextUtils.isEmpty(key)) {
                return;
            }
            SearchKey searchKey = new SearchKey();
            searchKey.f_key = key;
            searchKey.f_searchTime = System.currentTimeMillis();
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            // Stored with game id 0 when no current game is set, and stamped with the click time.
            searchKey.f_gameId = gameItem != null ? gameItem.f_gameId : 0;
            SearchKeyStorage.getInstance().addOrUpdate(searchKey);
        }

        @Override
        public void openWithIndex(String keyword, String type, int index, JSONObject ext) {
            StatisticsReporter.reportTypeEvent23609(keyword);
            if (ext != null) {
                ButtonRegistry.handleAction(SearchActivity.this, ext);
            } else {
                // The match uses the field's current text, not the text the tabs were built for;
                // if the field was edited after the results loaded, no tab matches and a child
                // page opens.
                String currentKey = mEtSearchView.getText().toString();
                if (TextUtils.isEmpty(currentKey) || TextUtils.isEmpty(keyword)) {
                    return;
                }
                boolean tabExist = false;
                int size = tabs.size();
                for (int i = 0; i < size; i++) {
                    SearchPage tab = tabs.get(i);
                    if (tab == null) {
                        continue;
                    }
                    // 查找目前的tab栏，更换焦点
                    if (currentKey.equals(tab.getSearchKey()) && keyword.equals(tab.getType())) {
                        mViewPager.setCurrentItem(i);
                        tabExist = true;
                        break;
                    }
                }
                if (!tabExist) {
                    // The index passed by the caller goes through unchanged.
                    ChildSearchActivity.start(SearchActivity.this, keyword, type, currentKey, index);
                }
            }
        }

        @Override
        public void openWithParams(String keyword, String type, JSONObject ext) {
            StatisticsReporter.reportTypeEvent23609(keyword);
            if (ext != null) {
                ButtonRegistry.handleAction(SearchActivity.this, ext);
            } else {
                String currentKey = mEtSearchView.getText().toString();
                if (TextUtils.isEmpty(currentKey) || TextUtils.isEmpty(keyword)) {
                    return;
                }
                boolean tabExist = false;
                int size = tabs.size();
                for (int i = 0; i < size; i++) {
                    SearchPage tab = tabs.get(i);
                    if (tab == null) {
                        continue;
                    }
                    // 查找目前的tab栏，更换焦点
                    if (currentKey.equals(tab.getSearchKey()) && keyword.equals(tab.getType())) {
                        mViewPager.setCurrentItem(i);
                        tabExist = true;
                        break;
                    }
                }

                if (!tabExist) {
                    // 标签不存在,跳转新页面
                    int index = AccountMgr.getInstance().getCurrentSubGameId();
                    ChildSearchActivity.start(SearchActivity.this, keyword, type, currentKey, index);
                }
            }
        }

    };

    /**
     * Only afterTextChanged acts; the other two callbacks are left empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs first, so the history list matches the new text in both branches.
            refreshSuggestions();
            // A pending searchTask is not removed here; if it runs, it sees the empty field and
            // calls showEmptyState.
            if (s.length() == 0) {
                mRelatedListView.setVisibility(View.GONE);
                showHistory();
            } else {
                // Debounce: each edit removes the pending run and posts again after 1000 ms.
                // Typing "a" then "ab" within a second sends one search, for "ab". setForceSearch
                // mutates the single shared task, so the last caller sets the flag for the pending
                // run.
                UiThreadExecutor.getHandler().removeCallbacks(searchTask);
                UiThreadExecutor.getHandler().postDelayed(searchTask.setForceSearch(false), 1000);

                // Related words are only requested while the keyboard is up; otherwise the
                // dropdown stays hidden.
                if (KeyboardUtil.isKeyboardShown(mEtSearchView)) {
                    UiThreadExecutor.getHandler().removeCallbacks(relatedTask);
                    UiThreadExecutor.getHandler().postDelayed(relatedTask, 1000);
                } else {
                    mRelatedListView.setVisibility(View.GONE);
                }
            }
        }

    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes the search action even when no search is posted; other
            // actions return false and get default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mRelatedListView.setVisibility(View.GONE);

                // A search is only posted when the keyboard was showing at that moment.
                if (KeyboardUtil.isKeyboardShown(mEtSearchView)) {
                    KeyboardUtil.hideKeyboard(mEtSearchView);
                    if (TextUtils.isEmpty(mEtSearchView.getText().toString())) {
                        if (!TextUtils.isEmpty(hint)) {
                            // setText fires afterTextChanged, which posts a delayed non-forced
                            // search; the removeCallbacks below cancels it so only the immediate
                            // forced run happens.
                            mEtSearchView.setText(hint);
                        }
                    }
                    UiThreadExecutor.getHandler().removeCallbacks(searchTask);
                    // Posted with no delay and forced, so doSearch shows the loading view.
                    UiThreadExecutor.getHandler().post(searchTask.setForceSearch(true));
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float y = ev.getY();
            int offsets[] = new int[2];
            mEtSearchView.getLocationInWindow(offsets);
            if (y > offsets[1] + mEtSearchView.getHeight()) {
                if (KeyboardUtil.isKeyboardShown(mEtSearchView)) {
                    KeyboardUtil.hideKeyboard(mEtSearchView);
                }
            }
        }
        // Every event still goes on to super, so the pressed view gets its touch too.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Selecting a history entry trims it into the field; clearing the history rebuilds the list
     * and shows it.
     */
    private SearchHistoryExAdapter.OnSearchKeyListener historyListener =
            new SearchHistoryExAdapter.OnSearchKeyListener() {

        @Override
        public void onKeywordSelected(String key) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            StatisticsReporter.reportEvent23607();
            setSearchText(key.trim());
        }

        @Override
        public void onHistoryCleared() {
            refreshSuggestions();
            showHistory();
        }

    };

    /**
     * Goes through onKeywordSelected so the related-word statistic is reported before the text is
     * set.
     */
    private RelatedWordsHolder.SearchKeyClickCallback relatedSelectListener = keyword -> {
        onKeywordSelected(keyword);
    };

    /**
     * removeCallbacks matches by instance, so one instance of each task must be reused for the
     * debounce to cancel earlier posts.
     */
    private SearchTask searchTask = new SearchTask();
    private RelatedSearchTask relatedTask = new RelatedSearchTask();

    /**
     * downloadInfo is only read when tabs are built, so a reply arriving after a search result
     * only affects later searches.
     */
    private void loadDownloadConfig(){
        GameDownloadManager.getInstance().requestSceneData("402", null, activityInfos -> {
            onConfigLoaded(activityInfos);
        });
    }

    private class SearchTask implements Runnable {

        /**
         * When true, doSearch shows the loading view; the debounced typing path passes false.
         */
        public boolean forceSearch = false;

        /**
         * Returns this so the call can be passed straight to post or postDelayed.
         */
        public Runnable setForceSearch(boolean forceSearch) {
            this.forceSearch = forceSearch;
            return this;
        }

        @Override
        public void run() {
            // Only one search request runs at a time. A run that lands while one is in flight does
            // nothing; the reply, when it no longer matches the field, posts it again.
            if (searching) {
                return;
            }
            // The field is read when the task runs, not when it was posted, so the search uses the
            // text after the pause.
            String key = mEtSearchView.getText().toString();
            if (TextUtils.isEmpty(key)) {
                // An empty field sends nothing and only updates the empty-state view.
                showEmptyState();
                return;
            }
            doSearch(key, forceSearch);
        }
    }

    /**
     * Reads the field when it runs, so the request carries the text after the typing pause.
     */
    private class RelatedSearchTask implements Runnable {

        @Override
        public void run() {
            String key = mEtSearchView.getText().toString();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            requestRelatedWords(key);
        }
    }

    /**
     * A local gameId here hides the field of the same name; it comes from the current sub game,
     * else from AppContext.
     */
    private void requestRelatedWords(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            mRelatedListView.setVisibility(View.GONE);
            return;
        }

        bili.ProtocolRequest.RequestBuilder builder = new bili.ProtocolRequest.RequestBuilder();
        GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
        int gameId = gameItem != null ? gameItem.f_gameId : AppContext.getInstance().getGameId();
        builder.setPath("/search/getrelatedwords")
                .addParam("gameId", gameId)
                .addParam("keyword", keyword)
                .setListener(new RequestResultListener() {

                    @Override
                    public void onRequestSucessed(String url, ProtocolRequest request,
                                                  ProtocolResponse response) {
                        // Only a JSONObject body is handled. Example: {"words":["ab","","abc"]}
                        // gives two keys, since empty strings are skipped.
                        Object data = response.getData();
                        if (data instanceof JSONObject) {
                            JSONObject jo = (JSONObject) data;
                            JSONArray ja = jo.optJSONArray("words");
                            if (ja != null && ja.length() > 0) {
                                List<SearchKey> words = new ArrayList<>();
                                for (int i = 0; i < ja.length(); i++) {
                                    String key = ja.optString(i);
                                    if (!TextUtils.isEmpty(key)) {
                                        SearchKey searchKey = new SearchKey();
                                        searchKey.f_key = key;
                                        words.add(searchKey);
                                    }
                                }
                                // The list is built on the callback thread and swapped on the UI
                                // thread, because relatedKeys is the adapter's own list.
                                ThreadPool.runOnUiThread(() -> {
                                    relatedKeys.clear();
                                    relatedKeys.addAll(words);
                                    // Passes the keyword this request was sent for, not the
                                    // field's current text.
                                    showRelated(keyword);
                                });
                            } else {
                                // A missing or empty "words" array hides the dropdown; a body that
                                // is not a JSONObject leaves it as it was.
                                ThreadPool.runOnUiThread(() -> hideRelated());
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(String url, ProtocolRequest request,
                            ProtocolResponse response) {

                    }

                    private void hideRelated() {
                        mRelatedListView.setVisibility(View.GONE);
                    }

                    private void showRelated(String key) {
                        // The keyboard may have gone down since the request was sent; in that case
                        // the list is hidden even when words arrived.
                        if(relatedKeys.size()>0 && KeyboardUtil.isKeyboardShown(mEtSearchView)){
                            // The footer image is added once; the count check stops each reply
                            // from stacking another one.
                            if (mRelatedListView.getFooterViewsCount() <= 0) {
                                ImageView line = new ImageView(SearchActivity.this);
                                // 48 is the height in pixels.
                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48);
                                line.setLayoutParams(params);
                                line.setScaleType(ImageView.ScaleType.FIT_XY);
                                line.setImageResource(DrawableIds3.search_related_footer);
                                mRelatedListView.addFooterView(line);
                            }

                            relatedAdapter.setKeyword(key);
                            relatedAdapter.notifyDataSetChanged();

                            mRelatedListView.setVisibility(View.VISIBLE);
                        }else {
                            mRelatedListView.setVisibility(View.GONE);
                        }
                    }
                });
        NetSceneQueue.getInstance().sendInBackground(builder.build());
    }

    /**
     * Picks a game id only for gather-type games. Example: this.gameId -1, isCFIP true and no sub
     * game gives 1001; a sub game with f_gameId 20 gives 20. Other games send no game id.
     */
    private void requestSearchResult(String keyword, String gameType) {
        LegacyNetScene searchGetResultScene;
        if (GameManager.isCFTypeGatherGame()) {
            int gameId = this.gameId;
            if (gameId < 0) {
                GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
                if (GameManager.isCFIP()) {
                    gameId = 1001;
                } else {
                    gameId = 1006;
                }
                if (gameItem != null) {
                    gameId = gameItem.f_gameId;
                }
            }
            searchGetResultScene = new SearchResultsRequest(keyword, gameType, gameId);
        } else {
            searchGetResultScene = new SearchResultsRequest(keyword, gameType);
        }
        TLog.d(logTag, "SearchGetResultScene request, key = " + keyword);
        searchGetResultScene.setCallback(new NetResponseHandler() {

            @Override
            public void onResult(int errType, int errCode, String msg, JSONObject json,
                    Object reqData) {
                // Clears the loading view before any branch, so it never stays up after a reply.
                statusView.showContent();
                String currentKey = mEtSearchView.getText().toString();
                //如果不是当前的关键字，则请求结果丢弃
                searching = false;
                // The result is dropped when the field no longer holds the keyword it was sent
                // for. searching is cleared before that check, and the field's keyword is searched
                // next.
                if (!keyword.equals(currentKey)) {
                    UiThreadExecutor.getHandler().removeCallbacks(searchTask);
                    UiThreadExecutor.getHandler().post(searchTask);
                    return;
                }
                // Only reached when the reply matches the field, which is when its header item is
                // taken off.
                historyAdapter.removeHeaderItem();
                showContent();
                // Success needs both errType and errCode to be zero; otherwise the error is only
                // logged and tabs keep their previous contents.
                if (errType == 0 && errCode == 0) {
                    TLog.d(logTag, "SearchGetResultScene rsp, data = " + json.toString());
                    handleSearchResult(keyword, json);
                } else {
                    TLog.e(logTag, "SearchGetResultScene rsp error, " + "code =" + errCode + " msg="
                                    + msg);
                }
                // Runs on both paths: it shows a message if tabs is still empty, else the content.
                showEmptyState();
            }
        });
        NetSceneQueue.getInstance().sendInBackground(searchGetResultScene);
    }

    /**
     * Sends the user id and game id, with the same game fallback as the related-word request.
     */
    private void requestHotWords() {
        bili.ProtocolRequest.RequestBuilder builder = new bili.ProtocolRequest.RequestBuilder();
        GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
        int gameId = gameItem != null ? gameItem.f_gameId : AppContext.getInstance().getGameId();
        builder.setPath("/search/gethotwords")
                .addParam("userId", AccountMgr.getInstance().getMyselfUserId())
                .addParam("gameId", gameId)
                .setListener(new RequestResultListener() {

                    @Override
                    public void onRequestSucessed(String url, ProtocolRequest request,
                                                  ProtocolResponse response) {
                        Object data = response.getData();
                        // The array is read in pairs. Example: ["a","b","c"] gives key "a"
                        // (keyIndex 1) with subKey "b" (subKeyIndex 2), then key "c" (keyIndex 3)
                        // with no subKey. An empty first item skips the whole pair.
                        if(data instanceof JSONArray){
                            JSONArray ja = (JSONArray) data;
                            List<SearchKey> words = new ArrayList<>();
                            for (int i=0;i<ja.length();i+=2) {
                                String key = ja.optString(i);
                                if (!TextUtils.isEmpty(key)) {
                                    SearchKey searchKey = new SearchKey();
                                    searchKey.f_id = -5;
                                    searchKey.f_key = key;
                                    searchKey.keyIndex = i+1;
                                    if(ja.length()>(i+1)) {
                                        String subKey = ja.optString(i + 1);
                                        if(!TextUtils.isEmpty(subKey)){
                                            searchKey.subKey = subKey;
                                            searchKey.subKeyIndex = i + 2;
                                        }
                                    }
                                    words.add(searchKey);
                                }
                            }
                            // The f_id -6 marker is put in front only when at least one word was
                            // kept.
                            if (words.size() > 0) {
                                SearchKey hot = new SearchKey();
                                hot.f_id = -6;
                                words.add(0, hot);
                            }
                            // hotKeys is swapped on the UI thread, then refreshSuggestions copies
                            // it into the history list.
                            ThreadPool.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hotKeys.clear();
                                    hotKeys.addAll(words);
                                    refreshSuggestions();
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestFailed(String url, ProtocolRequest request,
                            ProtocolResponse response) {

                    }
                });
        NetSceneQueue.getInstance().sendInBackground(builder.build());
    }

    /**
     * A missing "data" object, or a missing or empty "tabs" array, only updates the empty state;
     * tabs keeps the previous search's pages then.
     */
    private synchronized void handleSearchResult(String keyword, JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            showEmptyState();
            return;
        }
        JSONArray array = data.optJSONArray("items");
        JSONArray tabsArray = data.optJSONArray("tabs");
        if (tabsArray != null && tabsArray.length() > 0) {
            // Stays 0 for games that are not gather-type; gather games use the intent id, or the
            // current sub game id, or 0.
            int gameId = 0;
            if (GameManager.isCFTypeGatherGame()) {
                gameId = this.gameId;
                if (gameId < 0) {
                    GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
                    gameId = gameItem != null ? gameItem.f_gameId : 0;
                }
            }
            tabs.clear();
            for (int i = 0; i < tabsArray.length(); i++) {
                Object tabObject = tabsArray.opt(i);
                // Entries that are not JSON objects are skipped, so tabs may hold fewer pages than
                // the array has entries.
                if (tabObject instanceof JSONObject) {
                    JSONObject tab = (JSONObject) tabObject;
                    String name = tab.optString("name", "");
                    String type = tab.optString("type", "");
                    SearchPage adapterTab = new SearchPage(name, gameId, type, keyword);
                    // Only the "all" tab gets the raw items array as a string, the entry source
                    // and, when loaded, the download config bundle.
                    if ("all".equals(adapterTab.getType())) {
                        if (array != null) {
                            adapterTab.setAllCategoryData(array.toString());
                        }
                        adapterTab.setEnterFrom(enterFrom);
                        if(!TextUtils.isEmpty(downloadInfo)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("GAME_DOWNLOAD_INFO", downloadInfo);
                            adapterTab.setBundle(bundle);
                        }
                    }
                    tabs.add(adapterTab);
                }
            }

            // The adapter gets the same list instance, then page 0 is selected and the indicator
            // redrawn for the new tab count.
            pagerAdapter.updateKeys(tabs);
            mViewPager.setCurrentItem(0);
            mIndicator.notifyDataSetChanged();
        } else {
            showEmptyState();
        }
    }

    private void readIntentExtras() {
        // With no intent the activity finishes, and the fields keep their defaults for the rest of
        // onCreate.
        if (getIntent() == null) {
            finish();
            return;
        }
        // These extra keys must match the ones start puts in.
        enterFrom = getIntent().getIntExtra("intent_enter_from", 1);
        gameId = getIntent().getIntExtra("intent_search_gameid", -1);
        initialKeyword = getIntent().getStringExtra("intent_search_keystr");
        hint = getIntent().getStringExtra("intent_search_hint");
    }

    private void initViews() {
        // The top bar is padded down by the status bar height only when a navigation bar is
        // reported.
        if (StatusBarUtil.hasNavigationBar(this)) {
            View view = findViewById(IdRes.linearlayout_top);
            StatusBarUtil.applyStatusBarPadding(this, view, null);
            view.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        }

        mEtSearchView.addTextChangedListener(textWatcher);
        mEtSearchView.setOnEditorActionListener(editorActionListener);
        if (GameManager.isNewCommon()) {
            mEtSearchView.setTextColor(getResources().getColor(ColorRes4.assist_1));
        }
        if (!TextUtils.isEmpty(hint)) {
            mEtSearchView.setHint(hint);
        }
        //绑定indicator
        mIndicator.setTabStyle(GameManager.isCFTypeGatherGame()? TabStyleRes.cf_tab : TabStyleRes.default_tab);
        mIndicator.setNormalTextSize(getResources().getDimensionPixelSize(DimenRes.gallery_text_size_18));
        mIndicator.setSelectTextSize(getResources().getDimensionPixelSize(DimenRes.gallery_text_size_18));
        if (GameManager.isCFTypeGatherGame()) {
            mIndicator.setNormalTextSize(getResources().getDimensionPixelSize(DimenRes.text_size_13));
            mIndicator.setSelectTextSize(getResources().getDimensionPixelSize(DimenRes.text_size_12));
            mIndicator.setSelectedBold(true);
            mIndicator.setBackgroundResource(ColorRes4.cf_primary_6);
        }
        // The adapter holds the tabs list and searchCallback, so result pages call back into this
        // activity.
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), tabs, searchCallback);
        mViewPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards the index because tabs can be refilled while pages are changing.
                if (tabs == null || tabs.size() <= position) {
                    return;
                }
                SearchPage tab = tabs.get(position);
                if (tab == null) {
                    return;
                }
                StatisticsReporter.reportTypeEvent23616(tab.getType());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to 10 pages on each side of the current one alive instead of rebuilding them on
        // swipe.
        mViewPager.setOffscreenPageLimit(10);

        //设置历史词
        historyAdapter = new SearchHistoryExAdapter(getApplicationContext(), SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_ALL, historyKeys);
        historyAdapter.setKeyListener(historyListener);
        mHistoryListView.setAdapter(historyAdapter);

        // 相关词
        relatedAdapter = new SearchRelatedWordsAdapter(getApplicationContext(), relatedKeys);
        relatedAdapter.setCallback(relatedSelectListener);
        mRelatedListView.setAdapter(relatedAdapter);

        statusView = new StateViewHelper(getApplicationContext(),
                (LinearLayout) findViewById(IdRes.linearlayout_search), mMiddleFrame);
        mCleanView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After clearing, tabs either is empty with an empty field or still holds pages,
                // and both cases make showEmptyState show content.
                mEtSearchView.setText("");
                refreshSuggestions();
                showHistory();
                showEmptyState();
            }
        });
        mFinishView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        // Search the keyword passed in with the intent right away
        if (!TextUtils.isEmpty(initialKeyword) && gameId > 0) {
            mEtSearchView.setText(initialKeyword);
            UiThreadExecutor.getHandler().removeCallbacks(searchTask);
            UiThreadExecutor.getHandler().postDelayed(searchTask.setForceSearch(true), 300);
        }
    }

    /**
     * Only the first entry is looked at, and its raw JSON is kept only when its showGameIds
     * contains the current sub game id.
     */
    private void onConfigLoaded(List activityInfos){
        if(activityInfos!=null && activityInfos.size()>0) {
            GameActivityInfo activityInfo = (GameActivityInfo)activityInfos.get(0);
            if( activityInfo != null && !TextUtils.isEmpty(activityInfo.rawJson) &&
                    activityInfo.showGameIds!=null ){
                int subId = AccountMgr.getInstance().getCurrentSubGameId();
                if( activityInfo.showGameIds.contains(subId)) {
                    downloadInfo = activityInfo.rawJson;
                }
            }
        }
    }

    /**
     * Reports the related-word statistic, then fills the field the same way a history pick does.
     */
    private void onKeywordSelected(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        StatisticsReporter.reportKeywordEvent23614(keyword);
        setSearchText(keyword);
    }

    /**
     * A null context is ignored. It puts no hint extra, so hint stays null on this path.
     */
    public static void start(Context context, int enterFrom, int gameId, String keyword) {
        if (context == null) {
            return;
        }
        TLog.d(logTag, "enterFrom =" + enterFrom);
        Intent i = new Intent(context, SearchActivity.class);
        i.putExtra("intent_enter_from", enterFrom);
        i.putExtra("intent_search_gameid", gameId);
        i.putExtra("intent_search_keystr", keyword);

        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK for startActivity to
        // succeed.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_search);
        ButterKnife.bind(this);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }
        
        // Extras must be read before initViews, which uses hint, initialKeyword and gameId.
        readIntentExtras();
        initViews();
        // Builds the first list from stored keys and markers; the hot-word reply calls it again to
        // append hot words.
        refreshSuggestions();
        requestHotWords();
        loadDownloadConfig();
    }

    /**
     * Empty text is ignored. setText fires afterTextChanged, which posts a non-forced search after
     * 1000 ms; the loading view is shown here because that run will not show it.
     */
    private void setSearchText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (KeyboardUtil.isKeyboardShown(mEtSearchView)) {
            KeyboardUtil.hideKeyboard(mEtSearchView);
        }
        mEtSearchView.setText(text);
        // Puts the cursor after the last character.
        mEtSearchView.setSelection(text.length());
        statusView.showLoading();
        showContent();
    }

    private void doSearch(String keyword, boolean force) {
        // Set before the request so a debounced run landing in between sends nothing.
        searching = true;
        historyAdapter.addHeaderItem();
        if (force) {
            statusView.showLoading();
        }
        String gameType = "news";
        // Example: enterFrom 2 sends "stranger"; 1 or 3 keep "news".
        if (enterFrom != 1 && enterFrom != 3) {
            gameType = "stranger";
        }
        requestSearchResult(keyword, gameType);
    }

    /**
     * Shows results and hides history with INVISIBLE, so history keeps its layout space; the
     * checks skip calls that change nothing.
     */
    private void showContent() {
        if (mContentLayout.getVisibility() != View.VISIBLE) {
            mContentLayout.setVisibility(View.VISIBLE);
        }
        if (mHistoryListView.getVisibility() != View.INVISIBLE) {
            mHistoryListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The reverse of showContent: history shows and results go INVISIBLE.
     */
    private void showHistory() {
        if (mContentLayout.getVisibility() != View.INVISIBLE) {
            mContentLayout.setVisibility(View.INVISIBLE);
        }
        if (mHistoryListView.getVisibility() != View.VISIBLE) {
            mHistoryListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no tabs: an empty field shows content, otherwise a retry message or a no-network
     * message depending on connectivity. With tabs, content always shows.
     */
    private void showEmptyState() {
        if (tabs == null || tabs.isEmpty()) {
            if (TextUtils.isEmpty(mEtSearchView.getText().toString())) {
                statusView.showContent();
                return;
            }
            if (NetworkUtil.isNetworkAvailable(this)) {
                statusView.showMessage("换个关键字试试？");
            } else {
                statusView.showMessage("无网络，请打开网络设置");
            }
        } else {
            statusView.showContent();
        }
    }

    /**
     * Order: stored keys similar to the field text for the current game (0 if none), an f_id -3
     * marker only if any matched, an f_id -4 marker always, then hotKeys. Two matches and three
     * hot entries give seven rows.
     */
    private void refreshSuggestions() {
        historyKeys.clear();
        String currentKey = mEtSearchView.getText().toString();
        GameItem curGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        List<SearchKey> searchKeys = SearchKeyManager.getInstance().getSimilarKeys(
                currentKey, 3, curGameItem != null ? curGameItem.f_gameId : 0);
        if (searchKeys != null && searchKeys.size() > 0) {
            historyKeys.addAll(searchKeys);
            SearchKey key = new SearchKey();
            key.f_id = -3;
            historyKeys.add(key);
        }
        SearchKey key = new SearchKey();
        key.f_id = -4;
        historyKeys.add(key);
        if (hotKeys != null & hotKeys.size()>0) {
            historyKeys.addAll(hotKeys);
        }
        historyAdapter.notifyDataSetChanged();
    }
}
