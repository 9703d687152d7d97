/*
 * Shows the current role's red packet records in a paged list. The first page loads once the
 * fragment is both visible and has a view, and further pages load when the user scrolls down to
 * the list footer. onViewCreated and setUserVisibleHint share the isViewReady and hasRequested
 * flags, so whichever of them runs last starts the single first request. requestRecords sends a
 * background net scene. Its callback runs on the UI thread, appends rows to the records list that
 * the adapter reads, stores the next page offset in lastIndex, and switches between the list and
 * the empty view.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bili.PkgReceiveAdapter;
import bili.PkgReceiveItem;
import bili.PkgRecordNetScene;
import bili.RedPacketUtil;
import bili.StringIds;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.ViewIds;
import bili.StateViewHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包记录界面
 */
@SuppressLint("InflateParams")
public class PkgSentRecordFrament extends BaseFragment implements View.OnClickListener
{
    @BindView(ViewIds.list_view)
    ListView mLvRecord; // 红包记录ListView

    @BindView(ViewIds.no_data_layout)
    View mNoRecordView; // 无记录时的占位界面

    @BindView(ViewIds.pkg_expiretips)
    TextView mTvExpireTips; // 有效期提示

    @BindView(ViewIds.pkg_withdraw)
    TextView mTvWithdraw; // 提现按钮

    private LoadingFooterView footerView; // 底部加载更多控件

    private PkgReceiveAdapter adapter; // adapter

    private List<PkgReceiveItem> records; // 数据列表

    private Activity hostActivity;

    private Role currentRole;

    private int lastIndex; // 下一页请求的起始位置

    private boolean isViewReady; // 视图是否已创建

    private boolean hasRequested; // 是否已经请求过红包记录数据，防止重复刷新

    private boolean isLoading; // 是否处于加载记录状态

    private StateViewHelper loadingStateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutIds.pkg_sent_records, null);
        // Both flags are reset each time the view is created, so a recreated view loads its
        // records again.
        hasRequested = false;
        isViewReady = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        hostActivity = getActivity();
        records = new ArrayList<>();
        // The adapter holds this same records list, so the callback's add calls followed by
        // notifyDataSetChanged are how new rows appear.
        adapter = new PkgReceiveAdapter(hostActivity.getApplicationContext(), records);
        adapter.setFromRecord(true);
        footerView = new LoadingFooterView(hostActivity.getApplicationContext());
        footerView.setVisibility(View.GONE);
        // With no header, the footer sits at position adapter.getCount(), which the scroll
        // listener uses to detect the end of the list.
        mLvRecord.addFooterView(footerView);
        mLvRecord.setOnScrollListener(scrollListener);
        mLvRecord.setAdapter(adapter);

        // The state view is built from views looked up in the host activity, not in this
        // fragment's layout.
        loadingStateView = new StateViewHelper(hostActivity.getApplicationContext(), (LinearLayout) hostActivity.findViewById(ViewIds.contact_more_bottom_layout), (View) hostActivity.findViewById(ViewIds.loading_tips_layout));
        mTvExpireTips.setText(getString(StringIds.pkg_guild_expired, RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
        mTvWithdraw.setOnClickListener(this);
        lastIndex = 0;
        currentRole = AccountMgr.getInstance().getCurrentRole();
        // This is set before the checks below, so a later setUserVisibleHint(true) can start the
        // load if this method does not.
        isViewReady = true;
        if (!hasRequested)
        {
            loadingStateView.showLoading();
        }
        // If the fragment is already visible when its view is created, the first request starts
        // here; otherwise setUserVisibleHint starts it later.
        if (getUserVisibleHint() && !hasRequested)
        {
            hasRequested = true;
            requestRecords();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // A call that arrives before onViewCreated is ignored because isViewReady is false;
        // onViewCreated then checks getUserVisibleHint itself.
        if (isVisibleToUser && !hasRequested && isViewReady)
        {
            hasRequested = true;
            loadingStateView.showLoading();
            requestRecords();
        }
        else if (isVisibleToUser && hasRequested && isViewReady)
        {
            // Returning to a page that has already loaded only reapplies the list or empty-view
            // visibility.
            refreshEmptyState();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ViewIds.pkg_withdraw) // 点击提现按钮跳转到提现界面
        {
            Intent intent = new Intent(hostActivity, PkgPickActivity.class);
            startActivity(intent);
        }
    }

    // 请求我的红包记录
    private void requestRecords()
    {
        // Without a current role nothing is sent and isLoading is left unchanged, so any loading
        // state the caller showed stays on screen.
        if (currentRole == null)
        {
            return;
        }
        // isLoading stops the scroll listener from sending another page request until the callback
        // clears it.
        isLoading = true;
        LegacyNetScene netScene = new PkgRecordNetScene(currentRole.f_roleId, currentRole.f_gameId, 2, lastIndex);
        netScene.setCallback(netCallback);
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    // 请求数据的回调
    private NetEndListener netCallback = new NetEndListener()
    {
        @Override
        public void onNetEnd(int flag, int errCode, String msg, JSONObject response, Object data)
        {
            // All list and view changes are posted to the UI thread, whichever thread delivers
            // this callback.
            hostActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    isLoading = false;
                    footerView.setVisibility(View.GONE);
                    // Success needs both flag and errCode to be zero; only then are rows appended
                    // and the empty state refreshed.
                    if (errCode == 0 && flag == 0)
                    {
                        if (response != null)
                        {
                            JSONObject jsonData = response.optJSONObject("data");
                            if (jsonData != null)
                            {
                                // optInt yields 0 when the key is missing, and the scroll listener
                                // reads 0 as meaning there is no further page.
                                lastIndex = jsonData.optInt("lastIndex");
                                JSONArray jsonArray = jsonData.optJSONArray("list");
                                if (jsonArray != null && jsonArray.length() > 0)
                                {
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        JSONObject object = jsonArray.optJSONObject(i);
                                        PkgReceiveItem record = new PkgReceiveItem(object);
                                        records.add(record);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            refreshEmptyState();
                        }
                    }
                    else
                    {
                        // The state view's retry is wired to request the same offset again only
                        // when nothing has loaded yet; if rows are already shown, a failed later
                        // page just shows the toast.
                        if (records.size() == 0)
                        {
                            loadingStateView.setRetryListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    requestRecords();
                                }
                            });
                        }
                        showToast(msg + "\n" + (response != null ? response.toString() : ""));
                    }
                }
            });
        }
    };

    // 滚动分页加载监听器
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // Because the footer is at position getCount(), its being the last visible item means
            // the end was reached; for example, with 20 rows the footer is at position 20. A page
            // loads only if the last offset was nonzero and no request is in flight.
            if (lastIndex > 0 && view.getLastVisiblePosition() == adapter.getCount() && !isLoading)
            {
                footerView.setVisibility(View.VISIBLE);
                requestRecords();
            }
            else if (lastIndex == 0)
            {
                // With no further page, the footer's loading indicator is hidden.
                footerView.setLoadingVisibility(View.GONE);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {

        }
    };

    // 根据记录数量切换列表和无记录界面
    private void refreshEmptyState()
    {
        // The loading state is hidden first, then the placeholder or the list is shown depending
        // on whether any records are held.
        loadingStateView.showContent();
        if (records.size() == 0)
        {
            mNoRecordView.setVisibility(View.VISIBLE);
            mLvRecord.setVisibility(View.GONE);
        }
        else
        {
            mNoRecordView.setVisibility(View.GONE);
            mLvRecord.setVisibility(View.VISIBLE);
        }
    }
}
