/*
 * Shows a paged list of a user's exchange records for the current game and lets the user resubmit
 * records that are waiting on manual handling. onCreate lays out the views and asks for page 0;
 * each list response appends rows and stores the server's last index in pageIndex, and touch
 * scrolling to the end asks for the next page. A row's handle button sends a retry request whose
 * response rewrites that row's status in place. An entry whose roleId is -1 is a "loading"
 * placeholder that is only ever kept as the last element of items.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bili.RedPacketUtil;
import bili.ResourceIds2;
import bili.ExchangeListScene;
import bili.ViewFinder;
import bili.DensityUtil;
import bili.ChatEventReporter;
import bili.DateUtil;
import bili.ResourceIds4;
import bili.NetEndListener;
import bili.RoleInfo;
import bili.NumberUtil;
import bili.RetryExchangeScene;
import bili.NetSceneQueue;
import bili.IdRes4;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PkgPickDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(IdRes4.list_view)
    ListView mListView;

    /**
     * Holds the server's "lastIndex" after each successful list response, or that index plus one
     * while a next-page request is pending; 0 means there are no further pages to fetch.
     */
    private int pageIndex = 0;
    private View loadingView;
    private View emptyView;
    private PickDetailAdapter adapter;
    /**
     * Backs the adapter and is only changed on the UI thread.
     */
    private List<RoleInfo> items = new ArrayList<>();
    /**
     * Stops a second page request while one is in flight. Any list response, successful or not,
     * resets it.
     */
    private boolean loading = false;

    /**
     * Handles both the first page and later pages; parsed rows are appended, never replacing
     * existing ones.
     */
    private NetEndListener listCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseObject, Object object) {
            if (flag == 0 && errCode == 0 ) {
                final List<RoleInfo> result = new ArrayList<>();
                JSONObject data = responseObject.optJSONObject("data");
                // Example: page 0 returns lastIndex 3, so the next scroll to the end asks for page
                // 4; a lastIndex of 0 stops further paging.
                pageIndex = data.optInt("lastIndex");
                JSONArray array = data.optJSONArray("list");
                if (array != null) {
                    for (int i=0; i< array.length(); i++) {
                        // A record that fails to parse is dropped and the loop goes on, so one bad
                        // entry does not lose the rest of the page.
                        try {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // Record fields are stored in reused RoleInfo fields: flags is the
                            // exchange count, label the order id, lastLoginTime the record time
                            // and extraFlag the status code.
                            RoleInfo pw = new RoleInfo();
                            pw.flags = jsonObject.optInt("exchange");
                            pw.label = jsonObject.optString("orderId");
                            pw.lastLoginTime = NumberUtil.getLong(jsonObject, "time");
                            pw.extraFlag = jsonObject.optInt("status");
                            pw.roleId = NumberUtil.parseLongOrZero(jsonObject.optString("roleId"));
                            pw.iconUrl = jsonObject.optString("roleIcon");
                            pw.roleName = jsonObject.optString("roleName");
                            pw.titleSuffix = jsonObject.optString("roleJob");
                            pw.level = jsonObject.optInt("level");
                            pw.titlePrefix = jsonObject.optString("areaName");
                            pw.titleMiddle = jsonObject.optString("serverName");
                            result.add(pw);
                        }catch (Exception e){
                        }
                    }
                }
                final Activity activity = PkgPickDetailActivity.this;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder comes off before the new rows are added so it never
                            // ends up in the middle of the list.
                            removeLoadingItem();
                            items.addAll(result);
                            adapter.notifyDataSetChanged();
                            if (loadingView.getVisibility() == View.VISIBLE) {
                                loadingView.setVisibility(View.GONE);
                            }
                            loading = false;
                        }
                    });
                }
            } else {
                showToast(errMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeLoadingItem();
                        // A failed next page is asked for again on the next scroll.
                        if (loading) {
                            pageIndex = pageIndex - 1;
                        }
                        loading = false;
                    }
                });
            }
        }
    };

    /**
     * Receives the [roleId, orderId] list that submitExchange attached to the scene, and uses it
     * to find the row the response belongs to.
     */
    private NetEndListener actionCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseObject, Object object) {
            if (flag == 0 && errCode == 0) {
                final List<String> list = (List<String>) object;
                final long roleId = Long.valueOf(list.get(0));
                final String orderId = list.get(1);

                JSONObject data = responseObject.optJSONObject("data");
                final int status = data.optInt("status");
                final Activity activity = PkgPickDetailActivity.this;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first row matching both role id and order id is updated.
                            for (RoleInfo pw : items) {
                                if (pw.roleId == roleId && TextUtils.equals(pw.label,
                                        orderId)) {
                                    // The new status decides, on redraw, whether the handle button
                                    // is still shown and which status text appears.
                                    pw.extraFlag = status;
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    });
                }
            } else {
                showToast(errMsg);
            }
        }
    };

    /**
     * Drives paging: the placeholder is shown while more pages exist and the next page is
     * requested once the last adapter position is visible.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // 是否有手指触摸滑动
        private boolean userScrolling = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // Once set this stays true, so onScroll calls made before the user first drags the
                // list, such as those fired during layout, are ignored.
                userScrolling = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!userScrolling) {
                return;
            }
            // Paging only applies when the list does not fit on screen and the server reported
            // more pages.
            if (visibleItemCount < totalItemCount && pageIndex != 0) {
                if (items != null && items.size() > 0) {
                    addLoadingItem();
                }
                // Compares against the adapter count, which includes the placeholder just added,
                // so the request fires when the placeholder row scrolls into view.
                if (mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1) {
                    // 载入下一页数据
                    if (!loading) {
                        loading = true;
                        pageIndex = pageIndex+1;
                        requestList(pageIndex);
                    }
                }
            } else if (pageIndex == 0) {
                removeLoadingItem();
            }
        }
    };

    /**
     * The tip string takes three arguments: the currency name, the given max value, then the
     * currency name again.
     */
    private void showMaxExchange(String max){
        TextView maxExchangeTV = (TextView) findViewById(IdRes4.max_exchange_text);
        maxExchangeTV.setText(getResources().getString(ResourceIds2.max_exchange_tip, RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId), max, RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
    }

    /**
     * The game id comes from user config, not from the current account's game info.
     */
    private void requestList(int page) {
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        LegacyNetScene scene = new ExchangeListScene(gameId, page);
        scene.setCallback(listCallback);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Must run after initViews, because it relies on the adapter and emptyView existing.
     */
    private void resetAndLoad(){
        items.clear();
        pageIndex = 0;
        String max = getIntent().getStringExtra("maxExchange");
        adapter.notifyDataSetChanged();
        // The empty view is hidden until a response arrives; the ListView itself switches it back
        // on when the adapter is empty.
        emptyView.setVisibility(View.GONE);
        showMaxExchange(max);
        requestList(pageIndex);
    }

    private void initViews() {
        getSupportActionBar().setCustomView(ResourceIds4.action_bar_title);
        // Binding fills mListView, which the lines below use, so it has to come before them.
        ButterKnife.bind(this);
        TextView titleTV = (TextView)findViewById(IdRes4.title_text);
        titleTV.setText(ResourceIds2.pick_detail_title);
        View backButton = findViewById(IdRes4.back_button);
        backButton.setOnClickListener(this);

        loadingView = findViewById(IdRes4.loading_view);
        emptyView =findViewById(IdRes4.empty_view);
        mListView.setEmptyView(emptyView);
        adapter = new PickDetailAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(scrollListener);
    }

    /**
     * Rows pass their [roleId, orderId] list through the view's tag; a view with a missing or
     * wrong tag throws inside the try and is only logged.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes4.handle_button ||
                id == IdRes4.check_result_text) {
            try {
                List<String> list = (List<String>)v.getTag();
                submitExchange(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == IdRes4.back_button) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(ResourceIds4.activity_pkg_pick_detail);
        initViews();
        resetAndLoad();

        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        if(currentRole!=null){
            ChatEventReporter.reportRoleEvent21829(currentRole.f_gameId,currentRole.f_roleId);
        }
    }

    /**
     * Appends the placeholder only if the last entry is not one already, so the repeated onScroll
     * calls add at most one.
     */
    public void addLoadingItem() {
        if (items == null) {
            items = new ArrayList<>();
        }
        // 检查是否有了 Loading
        boolean hasLoading = false;
        if (items.size() > 0) {
            RoleInfo pw = items.get(items.size() - 1);
            if (pw.roleId == -1) {
                hasLoading = true;
            }
        }
        if (!hasLoading) {
            RoleInfo pw = new RoleInfo();
            pw.roleId = -1;
            items.add(pw);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only looks at the last entry, which is the only place the placeholder is added.
     */
    public void removeLoadingItem() {
        if (items == null || items.size() == 0) {
            return;
        }
        RoleInfo pw = items.get(items.size() - 1);
        if (pw.roleId == -1) {
            items.remove(pw);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects list to be [roleId as a decimal string, orderId]; the list is stored on the scene so
     * actionCallback can match the response to its row.
     */
    public void submitExchange(List<String> list) {
        long roleId = Long.valueOf(list.get(0));
        String orderId = list.get(1);
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");

        LegacyNetScene scene = new RetryExchangeScene(gameId, roleId, orderId);
        scene.setCallback(actionCallback);
        scene.setObject(list);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Renders items with two row layouts: record rows and the fixed-height loading placeholder.
     */
    private class PickDetailAdapter extends BaseAdapter {
        /**
         * Maps status 0 to refused (grey), 1 to passed (green), 2 to manual handling (grey) and 3
         * to failed (red); any other code gives empty text.
         */
        private SpannableString buildStatusText(int status) {
            String word = "";
            int color = Color.parseColor("#000000");
            Resources resources = getResources();
            if (status == 0) {
                word = resources.getString(ResourceIds2.status_refused);
                color = Color.parseColor("#a5a5a5");
            } else if (status == 1) {
                word = resources.getString(ResourceIds2.status_passed);
                color = Color.parseColor("#67d645");
            } else if (status == 2) {
                word = resources.getString(ResourceIds2.status_manual);
                color = Color.parseColor("#a5a5a5");
            }else if (status == 3) {
                word = resources.getString(ResourceIds2.status_failed);
                color = Color.parseColor("#d65645");
            }
            SpannableString spannableString = new SpannableString(word);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        @Override
        public int getViewTypeCount() {
            // Two types keep recycled views within their own layout, so a record row is never
            // given a placeholder view to reuse.
            return 2;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids shift whenever the placeholder is added or removed.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            RoleInfo pw = (RoleInfo)getItem(position);
            int type = 0;
            if (pw.roleId == -1) {
                type = 1;
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RoleInfo pw = items.get(position);
            int type = getItemViewType(position);
            View root = convertView;
            if (root == null) {
                if (type == 0) {
                    root = LayoutInflater.from(PkgPickDetailActivity.this).inflate(ResourceIds4.item_pkg_pick_detail, null);
                } else if (type == 1) {
                    root = LayoutInflater.from(PkgPickDetailActivity.this).inflate(ResourceIds4.item_loading, null);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(PkgPickDetailActivity.this, 80.0F));
                    root.setLayoutParams(params);
                }
            }
            if (type == 0) {
                TextView nameTV = (TextView) ViewFinder.findView(root, IdRes4.name_text);
                TextView titleTV = (TextView) ViewFinder.findView(root, IdRes4.role_title_text);
                TextView timeTV = (TextView) ViewFinder.findView(root, IdRes4.time_text);
                TextView countTV = (TextView) ViewFinder.findView(root, IdRes4.count_text);
                TextView handleBtn = (TextView) ViewFinder.findView(root, IdRes4.handle_button);
                TextView checkResultTV = (TextView) ViewFinder.findView(root, IdRes4.check_result_text);

                nameTV.setText(pw.roleName);
                titleTV.setText(pw.getDisplayTitle());
                timeTV.setText(DateUtil.formatTime(pw.lastLoginTime, "MM-dd HH:mm"));
                countTV.setText(String.format(getResources().getString(ResourceIds2.exchange_count_format), pw.flags, RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));

                // Only records in manual handling (status 2) get a handle button; its tag carries
                // the ids that onClick passes to submitExchange.
                if (pw.extraFlag == 2) {
                    handleBtn.setVisibility(View.VISIBLE);
                    handleBtn.setOnClickListener(PkgPickDetailActivity.this);
                    List<String> list = Arrays.asList(String.valueOf(pw.roleId), pw.label);
                    handleBtn.setTag(list);
                } else {
                    // Hiding the button matters because recycled rows may still show it from an
                    // earlier status-2 record.
                    handleBtn.setVisibility(View.GONE);
                }
                checkResultTV.setText(buildStatusText(pw.extraFlag));
            }
            return root;
        }
    }
}
