/*
 * Searches news items by keyword, switching one ListView between a list of keyword suggestions and
 * a paged list of results. Typing clears the results, shows suggestions and starts a one-second
 * timer before a fresh search. Picking a suggestion or pressing the keyboard search key searches
 * at once. doSearch sends a page request whose callback, run on the UI thread, fills
 * informationList through handleSearchResult and then asks for comment counts. updateCommentCounts
 * writes those counts into the same beans through informationById. Scrolling to the footer loads
 * the next page, and searchSeq drops replies from superseded requests.
 */
package com.tencent.gamehelper.ui.information;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bili.AndroidLogger;
import bili.SplashAdCache;
import bili.CommentAmountScene;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.SearchHistoryAdapter;
import bili.SearchInfoScene;
import bili.StringRes;
import bili.UriParamUtil;
import bili.ViewIds3;
import bili.ItemParams;
import bili.InformationListAdapter;
import bili.StatusView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.SearchKeyManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.storage.SearchKeyStorage;
import com.tencent.gamehelper.view.LoadingFooterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationSearchActivity extends BaseActivity implements View.OnClickListener {

    @BindView(ViewIds3.list_view)
    ListView mListView;
    @BindView(ViewIds3.search_edit)
    EditText mEtSearch;
    private InformationListAdapter resultAdapter;
    private SearchHistoryAdapter suggestAdapter;
    private LoadingFooterView footerView;
    private StatusView statusViewHelper;

    /**
     * True from the moment an edit schedules a search until that search's callback runs; while it
     * is true the keyboard search key does nothing.
     */
    private boolean isSearchPending;
    private Timer searchTimer;
    /**
     * Set just before setText from a suggestion, so the watcher that setText triggers skips
     * scheduling a second, delayed search; the watcher resets it to false.
     */
    private boolean isAutoSearching;

    /**
     * Records which adapter the list shows, typeInformation or typeSuggest; loading pages on
     * scroll happens only in typeInformation.
     */
    private int listType;
    public final int typeInformation = 1;
    public final int typeSuggest = 2;
    /**
     * Records the adapter kind before attaching it; an adapter of any other class is attached but
     * leaves listType unchanged.
     */
    private void switchAdapter(BaseAdapter adapter) {
        if (adapter instanceof InformationListAdapter) {
            listType = typeInformation;
        } else if (adapter instanceof SearchHistoryAdapter) {
            listType = typeSuggest;
        }
        mListView.setAdapter(adapter);
    }

    private List<InformationBean> informationList = new ArrayList<>();
    private List<SearchKey> suggestKeys = new ArrayList<>();
    /**
     * Maps article id to its bean, so comment counts that arrive later by id can be written into
     * beans already in informationList; it is cleared along with the list on each new search.
     */
    private Map<String, InformationBean> informationById = new HashMap<>();

    private boolean isLoading;
    private boolean isLastPage;
    /**
     * Page number of the current search, starting at 1; it is incremented before a scroll load and
     * moved back by one when that load fails.
     */
    private int pageIndex;
    /**
     * Incremented for each request sent; a callback whose captured seq no longer matches belongs
     * to an older request and is discarded.
     */
    private int searchSeq;


    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Any change, including the clear button's setText(""), empties the results and shows
        // suggestions for the new text; only non-empty text that was not set by a suggestion
        // schedules a search.
        @Override
        public void afterTextChanged(Editable editable) {
            informationList.clear();
            resultAdapter.notifyDataSetChanged();
            statusViewHelper.showContent();
            switchAdapter(suggestAdapter);
            refreshSuggestKeys();
            AndroidLogger.info("search", "isAutoSearching ? " + isAutoSearching + " keyword " + editable.toString());
            if (editable.length() > 0 && !isAutoSearching) {
                // 延迟搜索
                scheduleSearch();
            }
            isAutoSearching = false;
        }
    };
    /**
     * A tapped suggestion fills the box and searches immediately; clearing all history shows the
     * empty-history state.
     */
    private SearchHistoryAdapter.OnHistoryActionListener suggestClickListener = new SearchHistoryAdapter.OnHistoryActionListener() {
        @Override
        public void onItemSelected(String keyword) {
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            isAutoSearching = true;
            mEtSearch.setText(keyword);
            // Puts the cursor after the inserted keyword.
            mEtSearch.setSelection(keyword.length());
            // Searches at once instead of waiting for the timer, because the watcher skipped
            // scheduling for this text.
            resetAndSearch();
        }

        @Override
        public void onClearAll() {
            statusViewHelper.showEmpty(getString(StringRes.search_history_empty), true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_information_search);
        initViews();
        initAdapters();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending debounced search so it cannot run resetAndSearch after the activity is
        // destroyed.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The footer stays hidden until a scroll-triggered page load, and the search callback
        // hides it again.
        footerView = new LoadingFooterView(getApplicationContext());
        footerView.setVisibility(View.GONE);
        mEtSearch.addTextChangedListener(searchTextWatcher);
        mEtSearch.setOnEditorActionListener(editorActionListener);
        LinearLayout container = (LinearLayout) findViewById(ViewIds3.status_container);
        statusViewHelper = new StatusView(getApplicationContext(), container, mListView);
        statusViewHelper.showContent();
        mListView.setOnScrollListener(scrollListener);
        // As a list footer it occupies the position just after the last adapter item, which the
        // scroll listener relies on.
        mListView.addFooterView(footerView);
        findViewById(ViewIds3.clear_button).setOnClickListener(this);
    }

    private void initAdapters() {
        Channel channel = new Channel();
        channel.type = "text";
        channel.channelName = "";

        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();

        ItemParams params = new ItemParams();
        params.gameItem = currentGame;
        // The adapter receives the informationList object itself, so handleSearchResult only
        // appends to that list and calls notifyDataSetChanged.
        params.items = informationList;
        params.channel = channel;
        params.channelType = 0;
        params.subChannel = 0;
        params.fromSearch = true;
        params.source = "search";
        resultAdapter = new InformationListAdapter(this, params);

        suggestAdapter = new SearchHistoryAdapter(getApplicationContext(), suggestKeys);
        suggestAdapter.setListener(suggestClickListener);
        // The activity starts on the suggestion list and shows the empty-history state when no
        // keys match.
        switchAdapter(suggestAdapter);
        refreshSuggestKeys();
        if (suggestKeys.size() == 0) {
            statusViewHelper.showEmpty(getString(StringRes.search_history_empty), true);
        }
        pageIndex = 1;
    }



    /**
     * Rebuilds suggestKeys in place, because suggestAdapter was built on that list object. It uses
     * SearchKeyManager matches for the current text and the current game id, or 0 when no game is
     * selected.
     */
    private void refreshSuggestKeys() {
        String keyword = mEtSearch.getText().toString();
        suggestKeys.clear();
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        List<SearchKey> list = SearchKeyManager.getInstance().getSimilarKeys(keyword,3, game != null ? game.f_gameId : 0);
        if (list != null && list.size() > 0) {
            suggestKeys.addAll(list);
        }
        suggestAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the comment service for the counts of the given article ids. It returns early on an
     * empty list or when comment_read_domain yields no host. The reply is applied on the UI thread
     * only when both type and errCode are 0.
     */
    private void requestCommentCounts(List<String> ids) {
        if (ids.size() < 1) {
            return;
        }
        int field = SplashAdCache.getInstance().getInt("comment_source_value");
        String url = SplashAdCache.getInstance().getString("comment_read_domain");
        String host = UriParamUtil.getHost(url);
        if (TextUtils.isEmpty(host)) {
            return;
        }
        LegacyNetScene scene = new CommentAmountScene(ids, field, url);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int type, int errCode, String errMsg, JSONObject data, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0 && errCode == 0) {
                            updateCommentCounts(data);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendAsync(scene);
    }

    @SuppressLint("UseSparseArrays")
    private void updateCommentCounts(JSONObject result) {
        if (result == null) {
            return;
        }
        int errCode = result.optInt("errCode", -1);
        if (errCode == 0) {
            JSONArray dataList = result.optJSONArray("data");
            if (dataList == null || dataList.length() <= 0) {
                return;
            }

            int len = dataList.length();
            for (int i = 0; i < len; i++) {
                JSONObject itemJson = dataList.optJSONObject(i);
                String targetId = itemJson.optString("targetid");
                int count = itemJson.optInt("commentnum", -1);
                InformationBean bean = informationById.get(targetId);
                if (bean != null) {
                    bean.f_commentNum = count;
                }
            }
            resultAdapter.notifyDataSetChanged();
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int state) {
            // The footer sits at position getCount(), so the last visible position equals the
            // count only while the footer is on screen; for example, with 20 results, position 20
            // is the footer.
            if (state == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == resultAdapter.getCount()) {
                // 滚动到底
                if (listType == typeInformation && !isLastPage && !isLoading) {
                    footerView.setVisibility(View.VISIBLE);
                    pageIndex++;
                    doSearch();
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Returns true for the search action, so the event is consumed; other actions are
            // passed on.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                // Skipped while a debounced search is pending or a request is loading, so no
                // second request goes out for the same text.
                if (!TextUtils.isEmpty(mEtSearch.getText().toString()) && !isSearchPending && !isLoading) {
                    resetAndSearch();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Requests page pageIndex for the current text. isLoading blocks paging until the callback
     * clears it; responses to requests superseded by a newer one are ignored. Every page,
     * including later ones, stores the keyword with time and game id. Empty text only clears
     * isSearchPending.
     */
    private void doSearch() {
        String keyword = mEtSearch.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            isLoading = true;
            // Captured per request so the callback can tell whether it still belongs to the newest
            // request.
            final int seq = ++searchSeq;
            // Shows a loading footer on the suggestion list; only the callback of the newest
            // request removes it.
            suggestAdapter.addFooter();
            LegacyNetScene scene = new SearchInfoScene(keyword, pageIndex);
            scene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int type, int errCode, String errMsg, JSONObject data, Object extra) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A newer request has already been sent, and its own callback will
                            // update the UI.
                            if (seq != searchSeq) {
                                return;
                            }
                            suggestAdapter.removeFooter();
                            footerView.setVisibility(View.GONE);
                            isLoading = false;
                            // Switches to the result list even on failure, so the error or empty
                            // state applies to the results.
                            if (listType != typeInformation) {
                                switchAdapter(resultAdapter);
                            }
                            if (type == 0 && errCode == 0) {
                                handleSearchResult(data);
                            } else {
                                // Undoes the scroll listener's increment so the next scroll
                                // requests the same page again; for example, if page 3 fails,
                                // pageIndex returns to 2 and the next scroll requests 3.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                showEmptyState();
                            }
                            isSearchPending = false;
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendInBackground(scene);

            SearchKey key = new SearchKey();
            key.f_key = keyword;
            key.f_searchTime = System.currentTimeMillis();
            GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
            key.f_gameId = game == null ? 0 : game.f_gameId;
            SearchKeyStorage.getInstance().addOrUpdate(key);
        } else {
            isSearchPending = false;
        }
    }

    /**
     * Parses data.data and marks the last page when totalPages equals currPage; both default to
     * -1, so a reply without them also counts as the last page. Each list entry becomes a bean,
     * indexed by its iCmtAticleId and appended to the results. Comment counts are requested only
     * for entries with iCmtType 1 and sIsRedirect not equal to 1.
     */
    private synchronized void handleSearchResult(JSONObject data) {
        JSONObject result = data.optJSONObject("data");
        if (result != null) {
            int totalPages = result.optInt("totalPages", -1);
            int currentPage = result.optInt("currPage", -1);
            if (totalPages == currentPage) {
                isLastPage = true;
            }

            JSONArray dataList = result.optJSONArray("list");
            if (dataList != null && dataList.length() > 0) {
                int len = dataList.length();

                List<String> articles = new ArrayList<>();
                List<InformationBean> infoList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    JSONObject itemJson = dataList.optJSONObject(i);
                    String id = itemJson.optString("iCmtAticleId");
                    int type = itemJson.optInt("iCmtType");
                    int isRedirect = itemJson.optInt("sIsRedirect", -1);
                    if (type == 1 && isRedirect != 1) {
                        articles.add(id);
                    }
                    InformationBean item = new InformationBean(itemJson);
                    infoList.add(item);
                    informationById.put(id, item);
                }

                // Read status is applied before the beans are appended and shown.
                InfoCacheStorage.getInstance().updateReadStatus(infoList);
                informationList.addAll(infoList);
                resultAdapter.notifyDataSetChanged();

                // 获取评论数
                requestCommentCounts(articles);
            }
        }

        // Checks the whole list rather than this page, so an empty later page still shows the
        // earlier results.
        if (informationList.size() > 0) {
            statusViewHelper.showContent();
        } else {
            statusViewHelper.showEmpty(getString(StringRes.search_result_empty), true);
        }
    }

    /**
     * Runs after a failed request: with no results, it shows an error view whose retry starts
     * again from page 1; otherwise the results already shown stay visible.
     */
    private synchronized void showEmptyState() {
        if (informationList.size() == 0) {
            statusViewHelper.showError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pageIndex = 1;
                    doSearch();
                    statusViewHelper.showLoading();
                }
            });
        } else {
            statusViewHelper.showContent();
        }
    }

    /**
     * Starts a search from scratch by clearing the results, the id map and the last-page flag,
     * then requests page 1.
     */
    private void resetAndSearch() {
        isLastPage = false;
        informationList.clear();
        informationById.clear();
        resultAdapter.notifyDataSetChanged();
        pageIndex = 1;
        doSearch();
    }

    /**
     * Debounce: each edit cancels the previous timer, so only the last edit within 1000 ms
     * searches. A search made while loading supersedes the one in flight. isSearchPending stays
     * true until the search callback clears it.
     */
    private void scheduleSearch() {
        isSearchPending = true;
        if (isLoading) {
            AndroidLogger.info("search", "is loading data. request superseded");
        }

        if (searchTimer != null) {
            searchTimer.cancel();
        }

        // The timer thread is named after the current time, and that name only appears in the log
        // when the task runs.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        final String name = sdf.format(new Date());
        AndroidLogger.info("search", "name " + name);
        searchTimer = new Timer(name);
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AndroidLogger.info("search", "execute task name " + Thread.currentThread().getName());
                // A TimerTask runs on the timer's own thread, so the search is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetAndSearch();
                    }
                });
            }
        }, 1000);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds3.back_button) {
            finish();
        } else if (id == ViewIds3.clear_button) {
            mEtSearch.setText("");
            informationList.clear();
            resultAdapter.notifyDataSetChanged();
            refreshSuggestKeys();
        }
    }
}
