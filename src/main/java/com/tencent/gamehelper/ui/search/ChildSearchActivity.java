/*
 * ChildSearchActivity is a search screen limited to one search type that is passed in the intent.
 * Text changes are debounced, and the current keyword is then sent page by page as a
 * SearchResultScene. Each response returns through SearchCallback and SearchResultRunnable on the
 * UI thread, and handleSearchResult parses it by layout into the shared items list that the
 * adapter renders. The fields page, requesting, reachedEnd and items carry the paging state, and
 * both this activity and SearchResultRunnable change them. When the list comes to rest at its
 * bottom, the next page is appended. For the "stranger" type, the first page also adds matching
 * local contacts ahead of the server results.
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
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bili.UiThreadExecutor;
import bili.ButtonRegistry;
import bili.SearchButtonResult;
import bili.SearchCircleResult;
import bili.ColorRes4;
import bili.CollectionUtils;
import bili.SearchStrangerResult;
import bili.AccountStatisticsReporter;
import bili.HomeEntry;
import bili.InformationHolder;
import bili.KeyboardUtil;
import bili.LayoutIds;
import bili.SearchMomentResult;
import com.tencent.bible.utils.NetworkUtil;
import bili.SceneCenter;
import bili.SearchColumnBean;
import bili.SearchResultContent;
import bili.SearchResultScene;
import bili.StateViewHelper;
import bili.StatusBarUtil;
import bili.ViewIds3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.storage.SearchKeyStorage;
import com.tencent.gamehelper.view.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildSearchActivity extends BaseActivity {

    /**
     * Log tag, also used by SearchResultRunnable when it logs responses.
     */
    static final String TAG = "jdoe|" + ChildSearchActivity.class.getSimpleName();

    /**
     * These four views are filled by ButterKnife.bind in onCreate through
     * ChildSearchActivity_ViewBinding, and they are null before that call and after unbind.
     */
    @BindView(ViewIds3.back)
    ImageView mBackView;
    @BindView(ViewIds3.child_search)
    EditText mChildSearchView;
    @BindView(ViewIds3.child_clean)
    ImageView mChildCleanView;
    @BindView(ViewIds3.child_content_list)
    ListView mChildContentListView;

    /**
     * Built in initView; on each updateData call it receives the same items list object this
     * activity fills.
     */
    private SearchResultAdapter adapter;

    /**
     * Sent with every request, checked for "stranger" handling, and used as the adapter's source
     * tab.
     */
    private String searchType;

    private String searchHint;

    /**
     * Keyword to start with; when it is not empty it is put into the search box, which starts a
     * search through the text watcher.
     */
    private String searchKey;

    /**
     * Read from the "game_ID" extra, 0 when absent, and passed to every SearchResultScene.
     */
    private int gameId;

    /**
     * Shown when a scroll asks for another page, and hidden by SearchResultRunnable once the
     * response for the current keyword arrives.
     */
    LoadingFooterView loadingFooterView;
    private StateViewHelper stateView;

    /**
     * Count of pages already requested: search increments it before sending, so a fresh search
     * asks for page 1. It goes back to 0 on new text, on an error, and whenever a response ends
     * the list.
     */
    int page = 0;
    /**
     * True from the moment search sends a request until SearchResultRunnable handles the matching
     * response; while true, searchRunnable and scroll paging do nothing.
     */
    boolean requesting;
    /**
     * Set when a response brings no further page or fails, and it stops scroll paging until new
     * text resets it.
     */
    boolean reachedEnd;

    /**
     * Mixed row list of SearchColumnBean headers, contacts and result objects; pages are appended
     * to it, and it is cleared before each new first-page search.
     */
    private List<Object> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntent has to run before initView, because initView reads the hint and key and uses
        // the items list that readIntent creates.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_child_search);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        readIntent();
        initView();
    }

    /**
     * Resets paging, creates an empty items list and copies the extras, whose keys match those
     * written by start; with no intent the activity finishes.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        page = 0;
        reachedEnd = false;
        items = new ArrayList<>();

        searchType = intent.getStringExtra("intent_search_type");
        searchHint = intent.getStringExtra("intent_search_hint");
        searchKey = intent.getStringExtra("intent_search_key");
        gameId = intent.getIntExtra("game_ID", 0);
    }

    private void initView() {
        // When the device has a navigation bar, the title bar is pushed down by the status bar
        // height.
        if (StatusBarUtil.hasNavigationBar(this)) {
            View titleBar = findViewById(ViewIds3.title_bar);
            StatusBarUtil.applyStatusBarPadding(this, titleBar, null);
            titleBar.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        }

        // The watcher is attached before the prefill below, so setting the initial key also
        // triggers the debounced search.
        mChildSearchView.addTextChangedListener(textWatcher);
        mChildSearchView.setHint(searchHint);
        mChildSearchView.setOnEditorActionListener(editorActionListener);

        if (GameManager.isNewCommon()) {
            mChildSearchView.setTextColor(getResources().getColor(ColorRes4.search_text));
        }

        adapter = new SearchResultAdapter(this, SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_CHILD);
        adapter.setSourceTab(searchType);

        mChildContentListView.setAdapter(adapter);
        adapter.setListView(mChildContentListView);
        // Item clicks are saved as search history, and "more" actions open either a button action
        // or a nested search screen; openWithParams is left empty.
        adapter.setListener(new SearchResultAdapter.SearchActionListener() {

            @Override
            public void onItemClicked(String searchKey, String searchResult, String itemName) {
                // The click is reported even when searchResult is empty, but only a non-empty
                // result is stored, with the current time and the current game id (0 when no game
                // is selected).
                AccountStatisticsReporter.reportTypeEvent23610(searchKey, itemName);
                if (TextUtils.isEmpty(searchResult)) {
                    return;
                }

                SearchKey key = new SearchKey();
                key.f_key = searchResult;
                key.f_searchTime = System.currentTimeMillis();
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                key.f_gameId = gameItem != null ? gameItem.f_gameId : 0;
                SearchKeyStorage.getInstance().addOrUpdate(key);
            }

            @Override
            public void openWithIndex(String searchKey, String tabName, int index, JSONObject params) {
                AccountStatisticsReporter.reportTypeEvent23609(searchKey);
                // Given params, the action goes to ButtonRegistry. Otherwise a new
                // ChildSearchActivity opens with searchKey as its search type, tabName as its
                // hint, the typed text as its key and index as its game id.
                if (params != null) {
                    ButtonRegistry.handleAction(ChildSearchActivity.this, params);
                } else {
                    String searchResult = mChildSearchView.getText().toString();
                    ChildSearchActivity.start(ChildSearchActivity.this, searchKey, tabName, searchResult, index);
                }
            }

            @Override
            public void openWithParams(String action, String tabName, JSONObject params) {

            }
        });

        mChildContentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging happens only when scrolling stops, the last row is fully visible, no
                // request is in flight and the end has not been reached. search is then called
                // without clearItems, so the next page is appended.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (isScrolledToBottom(view) && !reachedEnd) {
                        if (!requesting) {
                            String key = mChildSearchView.getText().toString();
                            if (!TextUtils.isEmpty(key)) {
                                loadingFooterView.setVisibility(View.VISIBLE);
                                ChildSearchActivity.this.search(key);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Switches the area between the loading, message and content states over the list.
        stateView = new StateViewHelper(getApplicationContext(), (LinearLayout) findViewById(ViewIds3.state_container), mChildContentListView);

        // The footer counts as a list row, so isScrolledToBottom measures against it.
        loadingFooterView = new LoadingFooterView(getApplicationContext());
        loadingFooterView.setVisibility(View.GONE);
        mChildContentListView.addFooterView(loadingFooterView);

        if (!TextUtils.isEmpty(searchKey)) {
            // The cursor goes to the end of the prefilled key. updateEmptyState then sees empty
            // items with non-empty text and shows a message, which the showLoading call below
            // replaces until the debounced search returns.
            mChildSearchView.setText(searchKey);
            mChildSearchView.setSelection(searchKey.length());

            updateEmptyState();
        }

        if (!TextUtils.isEmpty(searchKey)) {
            stateView.showLoading();
        }

        mChildCleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text also fires the watcher's empty branch. The list is cleared and
                // pushed here as well, and updateEmptyState shows plain content because the text
                // is empty.
                mChildSearchView.setText("");
                clearItems();
                adapter.updateData("", items);
                updateEmptyState();
            }
        });

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildSearchActivity.this.finish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float y = ev.getY();
            int[] location = new int[2];
            mChildSearchView.getLocationInWindow(location);
            if (y > location[1] + mChildSearchView.getHeight()) {
                // 隐藏输入法
                if (KeyboardUtil.isKeyboardShown(mChildSearchView)) {
                    KeyboardUtil.hideKeyboard(mChildSearchView);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when items already holds a Contact or AppContact with this nonzero f_userId; a
     * userId of 0 never matches. It keeps server "stranger" rows from repeating the local contacts
     * added on the first page.
     */
    private boolean containsContact(long userId) {
        for (int i = 0; i < items.size(); i++) {
            if (userId != 0 && items.get(i) instanceof Contact) {
                Contact contact = (Contact) items.get(i);
                if (contact.f_userId == userId) {
                    return true;
                }
            }

            if (userId != 0 && items.get(i) instanceof AppContact) {
                AppContact contact = (AppContact) items.get(i);
                if (contact.f_userId == userId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Every edit restarts paging. An empty box clears the list at once; otherwise any pending
     * search is cancelled and reposted with a 1000 ms delay. For example, typing "a" and then "b"
     * half a second apart gives one search for "ab", about one second after the "b".
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            page = 0;
            reachedEnd = false;
            if (s.length() == 0) {
                clearItems();
                adapter.updateData("", items);
            } else {
                UiThreadExecutor.getHandler().removeCallbacks(searchRunnable);
                UiThreadExecutor.getHandler().postDelayed(searchRunnable, 1000);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The IME search key skips the debounce: paging is reset, any pending search is
            // replaced by an immediate post, and the keyboard is hidden. This only happens while
            // the keyboard is showing, but the search action is consumed in either case.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (KeyboardUtil.isKeyboardShown(mChildSearchView)) {
                    page = 0;
                    reachedEnd = false;
                    UiThreadExecutor.getHandler().removeCallbacks(searchRunnable);
                    UiThreadExecutor.getHandler().post(searchRunnable);
                    KeyboardUtil.hideKeyboard(mChildSearchView);
                }

                return true;
            }
            return false;
        }
    };

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // While a request is in flight this returns without searching.
            if (requesting) {
                return;
            }

            String key = mChildSearchView.getText().toString();
            // An empty box only refreshes the empty state. Otherwise the previous rows are
            // dropped, so the next request starts a fresh first page.
            if (TextUtils.isEmpty(key) || requesting) {
                updateEmptyState();
                return;
            }

            clearItems();
            search(key);
        }
    };

    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // For the "stranger" type, local matches are shown at once on the first page, before the
        // server answers.
        if ("stranger".equals(searchType)) {
            if (page == 0) {
                addLocalResults(key);

                adapter.updateData(key, items);
            }
        }

        requesting = true;
        // The search box stops taking focus while the request runs; SearchResultRunnable makes it
        // focusable again and requests focus.
        mChildSearchView.setFocusable(false);
        mChildSearchView.setFocusableInTouchMode(false);

        if (page == 0) {
            stateView.showLoading();
        }

        // The pre-increment makes page 0 send page 1. The callback keeps the key, so a response
        // for an older keyword can be told apart from the current one.
        LegacyNetScene searchResultScene = new SearchResultScene(++page, searchType, key, gameId);
        TLog.d(TAG, "SearchGetResultByTypeScene request, page = " + page + " type=" + searchType + " key=" + key);
        searchResultScene.setCallback(new SearchCallback(this, key));
        SceneCenter.getInstance().sendInBackground(searchResultScene);
    }

    /**
     * Appends local matches as sections, in this order: game friends, SNS friends and small
     * groups, which all need a current role, and then app friends. Each non-empty list adds a
     * SearchColumnBean header of type "stranger" with hasMore false, followed by its entries,
     * while an empty list adds nothing. With no role, the method returns at once unless the game
     * is a gather game, in which case only the app-friends section is built.
     */
    private void addLocalResults(String key) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role == null && !GameManager.getInstance().isGatherGame()) {
            TLog.e(TAG, "role is null, return");
            return;
        }

        if (role != null) {

            List<?> filterContacts = ContactManager.getInstance().getFriendsByRole(role, key);
            if (!CollectionUtils.isEmpty(filterContacts)) {
                SearchColumnBean columnBean = new SearchColumnBean();
                columnBean.name = "游戏好友";
                columnBean.type = "stranger";
                columnBean.hint = "搜索想要了解的内容";
                columnBean.hasMore = false;
                items.add(columnBean);
                for (int i = 0; i < filterContacts.size(); i++) {
                    items.add(filterContacts.get(i));
                }
            }

            List<?> contacts = SnsFriendShipManager.getInstance().getSnsFriendWithPlatformAccount(role, key);
            if (!CollectionUtils.isEmpty(contacts)) {
                SearchColumnBean columnBean = new SearchColumnBean();
                columnBean.name = "QQ好友";
                columnBean.type = "stranger";
                columnBean.hint = "搜索想要了解的内容";
                columnBean.hasMore = false;
                items.add(columnBean);
                for (int i = 0; i < contacts.size(); i++) {
                    items.add(contacts.get(i));
                }
            }

            List<?> smallGroups = ContactManager.getInstance().getSmallGroupByRole(role, key);
            if (!CollectionUtils.isEmpty(smallGroups)) {
                SearchColumnBean columnBean = new SearchColumnBean();
                columnBean.name = "群组";
                columnBean.type = "stranger";
                columnBean.hint = "搜索想要了解的内容";
                columnBean.hasMore = false;
                items.add(columnBean);
                for (int i = 0; i < smallGroups.size(); i++) {
                    items.add(smallGroups.get(i));
                }
            }
        }

        AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
        List<?> friends = AppContactManager.getInstance().getAppFriendsByUserId(mySelfContact.f_userId, key);
        if (!CollectionUtils.isEmpty(friends)) {
            SearchColumnBean columnBean = new SearchColumnBean();
            columnBean.name = "社区好友";
            columnBean.type = "stranger";
            columnBean.hint = "搜索想要了解的内容";
            columnBean.hasMore = false;
            items.add(columnBean);
            for (int i = 0; i < friends.size(); i++) {
                items.add(friends.get(i));
            }
        }
    }

    /**
     * With no rows, an empty box shows the plain content view. A non-empty box shows a message
     * that depends on whether NetworkUtil reports a network. Whenever there are rows, the content
     * view is shown.
     */
    final void updateEmptyState() {
        if (items.isEmpty()) {
            if (TextUtils.isEmpty(mChildSearchView.getText().toString())) {
                stateView.showContent();
            } else {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    stateView.showMessage("换个关键字试试？");
                } else {
                    stateView.showMessage("无网络，请打开网络设置");
                }
            }
        } else {
            stateView.showContent();
        }
    }

    private void clearItems() {
        items.clear();
    }

    /**
     * Handles two response shapes. If data has "gameTypeInfo", each channel becomes a header
     * followed by news rows, and the list ends after that one response. Otherwise data's "layout"
     * picks how each "list" entry becomes a row appended to items. A missing data object or an
     * empty list sets reachedEnd, and every path ends by pushing items to the adapter.
     */
    final synchronized void handleSearchResult(String key, JSONObject data) {
        JSONObject payload = data.optJSONObject("data");
        if (payload != null && payload.has("gameTypeInfo")) {
            JSONArray channelArray = payload.optJSONArray("gameTypeInfo");
            int channelCount = channelArray != null ? channelArray.length() : 0;
            for (int i = 0; i < channelCount; i++) {
                JSONObject channelData = channelArray.optJSONObject(i);
                if (channelData == null) {
                    continue;
                }

                SearchColumnBean columnBean = new SearchColumnBean(channelData);
                items.add(columnBean);

                JSONArray infoArray = channelData.optJSONArray("list");
                int count = infoArray != null ? infoArray.length() : 0;
                for (int j = 0; j < count; j++) {
                    // Each entry's "param" is itself a JSON string; if parsing it fails, only that
                    // entry is skipped.
                    String jsonData = infoArray.optJSONObject(j).optString("param");
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);

                        InformationHolder holder = new InformationHolder("news");
                        holder.nickname = jsonObject.optString("channelType");
                        holder.info = new InformationBean(jsonObject);
                        // Read state is taken from the local info cache by info id.
                        holder.info.f_hasReaded = InfoCacheStorage.getInstance().isHasReaded(holder.info.f_infoId);

                        items.add(holder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // A channel response is treated as complete, so paging stops here.
            page = 0;
            reachedEnd = true;
            adapter.updateData(key, items);
            return;
        }

        if (payload == null) {
            page = 0;
            reachedEnd = true;
            adapter.updateData(key, items);
            return;
        }

        String layout = payload.optString("layout");

        JSONArray array = payload.optJSONArray("list");

        if (array == null || array.length() == 0) {
            page = 0;
            reachedEnd = true;
            adapter.updateData(key, items);
            return;
        }

        // page was already incremented in search, so 1 means the first response; the "stranger"
        // type gets a header built from the payload only then.
        if (page == 1 && "stranger".equals(searchType)) {
            SearchColumnBean columnBean = new SearchColumnBean(payload);
            items.add(columnBean);
        }

        if ("circle".equals(layout)) {
            for (int i = 0; i < array.length(); i++) {
                SearchCircleResult columnBean = new SearchCircleResult(array.optJSONObject(i), layout);
                items.add(columnBean);
            }
        } else if ("group".equals(layout)) {
            for (int i = 0; i < array.length(); i++) {
                SearchResultContent content = new SearchResultContent(array.optJSONObject(i), layout);
                items.add(content);
            }
        } else if ("news".equals(layout)) {
            for (int i = 0; i < array.length(); i++) {

                String jsonData = array.optJSONObject(i).optString("param");
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);

                    InformationHolder holder = new InformationHolder(layout);
                    holder.nickname = jsonObject.optString("channelType");
                    holder.info = new InformationBean(jsonObject);
                    holder.info.f_hasReaded = InfoCacheStorage.getInstance().isHasReaded(holder.info.f_infoId);

                    items.add(holder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else if ("button".equals(layout)) {
            // Buttons are packed two per row. With 5 entries, i=1 pairs 0 and 1, i=3 pairs 2 and
            // 3, and the odd length adds entry 4 alone, giving 3 rows; a single entry makes one
            // single row.
            if (array.length() == 1) {
                SearchButtonResult content = new SearchButtonResult(array.optJSONObject(0), layout);
                items.add(content);
            } else {
                for (int i = 0; i < array.length(); i++) {
                    if ((i + 1) % 2 == 0) {
                        SearchButtonResult content = new SearchButtonResult(array.optJSONObject(i - 1), array.optJSONObject(i), layout);
                        items.add(content);
                    }
                }

                if (array.length() % 2 == 1) {
                    SearchButtonResult content = new SearchButtonResult(array.optJSONObject(array.length() - 1), layout);
                    items.add(content);
                }
            }
        } else if ("stranger".equals(layout)) {
            for (int i = 0; i < array.length(); i++) {
                SearchStrangerResult contactSearchResult = new SearchStrangerResult(array.optJSONObject(i), layout);
                Contact contact = contactSearchResult.contact;
                // Entries with no contact, or whose user is already listed from the local
                // first-page results, are skipped.
                if (contact == null || containsContact(contact.f_userId)) {
                    continue;
                }

                items.add(contactSearchResult);
            }
        } else if ("live".equals(layout)) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonData = array.optJSONObject(i);
                HomeEntry homeEntry = HomeEntry.fromJson(jsonData);
                // Entries that HomeEntry.fromJson cannot turn into an entry are left out.
                if (homeEntry != null) {
                    items.add(homeEntry);
                }
            }
        } else if ("moment".equals(layout)) {
            for (int i = 0; i < array.length(); i++) {
                final SearchMomentResult holder = new SearchMomentResult(layout);
                JSONObject jsonData = array.optJSONObject(i);
                holder.feed = FeedItem.initFromJson(jsonData);
                holder.feed.parseFeedData();

                items.add(holder);

                // Each parsed moment is also saved to FeedStorage on the thread pool, which keeps
                // the storage write off the UI thread.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        FeedStorage.getInstance().addOrUpdate(holder.feed, false);
                    }
                });
            }
        }

        // A layout that matches none of the branches adds no rows, but the adapter is still
        // refreshed and paging stays open.
        adapter.updateData(key, items);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending debounced search so it cannot run after the activity is gone, then
        // unregisters the adapter's events.
        UiThreadExecutor.getHandler().removeCallbacks(searchRunnable);
        adapter.unregisterEvents();
        super.onDestroy();
    }

    /**
     * True when the last visible position is the final row (the footer included) and that row's
     * bottom fits within the list height, meaning it is fully visible.
     */
    public boolean isScrolledToBottom(AbsListView listView) {
        boolean flag = false;
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
            View v = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if (listView.getHeight() >= v.getBottom()) {
                flag = true;
            }
        }

        return flag;
    }

    public static void start(Context context, String searchType, String searchHint, String key, int gameId) {
        // A null context or type only logs an error and starts nothing; a null hint or key is
        // passed through as is.
        if (context == null || searchType == null) {
            TLog.e(TAG, "content or type is null");
            return;
        }

        Intent intent = new Intent(context, ChildSearchActivity.class);
        intent.putExtra("intent_search_type", searchType);
        intent.putExtra("intent_search_hint", searchHint);
        intent.putExtra("intent_search_key", key);
        intent.putExtra("game_ID", gameId);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
