/*
 * Lists the current role's received red packets in a paged ListView and loads the first page only
 * when the page is both created and visible. viewCreated and dataLoaded gate that first request
 * between onViewCreated and setUserVisibleHint. requestRecords sends a PkgRecordNetScene with the
 * paging cursor lastIndex. netCallback switches to the UI thread, appends parsed items to the
 * records list the adapter shares, stores the next cursor and updates the empty or list state.
 * Scrolling to the footer fetches further pages, and the loading flag blocks overlapping requests.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import bili.PkgReceiveItem;
import bili.IdRes4;
import bili.NetEndListener;
import bili.PkgRecordNetScene;
import bili.PkgReceiveAdapter;
import bili.ResourceIds4;
import bili.SceneCenter;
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
 * 收到的红包
 */
@SuppressLint("InflateParams")
public class PkgReceivedRecordFrament extends BaseFragment {

    /**
     * Shown in place of the list when no records came back.
     */
    @BindView(IdRes4.no_record_view)
    View mNoRecordView;
    @BindView(IdRes4.lv_record)
    ListView mLvRecord;

    /**
     * Extra row after the last record; made visible while a next page is requested and hidden when
     * any response arrives.
     */
    private LoadingFooterView footerView;
    private StateViewHelper statusView;
    private PkgReceiveAdapter adapter;
    /**
     * Same list instance the adapter was built with, so appending and calling notifyDataSetChanged
     * is enough to show new rows.
     */
    private List<PkgReceiveItem> records;
    private Role role;
    /**
     * Set by requestRecords and cleared by netCallback; the scroll listener will not start a
     * request while it is true.
     */
    private boolean loading;
    /**
     * Cursor sent with each request and replaced from the response's "lastIndex"; starts at 0, and
     * the scroll listener fetches more only while it is above 0.
     */
    private int lastIndex;

    /**
     * viewCreated says the views and helpers exist; dataLoaded says the first request has been
     * issued. Both are reset in onCreateView, so a recreated view loads again.
     */
    private boolean viewCreated;
    private boolean dataLoaded;
    private Activity activity;

    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject jsonObj, Object netSceneObj) {
            // The network callback may arrive off the main thread, so all state and view changes
            // go through the activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared on success and on failure alike, so a later scroll can request
                    // again.
                    loading = false;
                    footerView.setVisibility(View.GONE);

                    if (errCode == 0 && errType == 0) {
                        if (jsonObj != null) {
                            JSONObject data = jsonObj.optJSONObject("data");
                            if (data != null) {
                                // optInt returns 0 when the key is missing, which ends scroll
                                // paging.
                                lastIndex = data.optInt("lastIndex");
                                JSONArray array = data.optJSONArray("list");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.optJSONObject(i);
                                        PkgReceiveItem record = new PkgReceiveItem(object);
                                        // Items are appended in response order after the ones
                                        // already held; nothing is de-duplicated.
                                        records.add(record);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Runs even when "data" or "list" is absent or empty, so an empty
                            // first page replaces the loading state with the no-record view.
                            refreshEmptyState();
                        }
                    } else {
                        // A retry handler is attached only while nothing has loaded; tapping it
                        // repeats the request with the current cursor.
                        if (records.size() == 0) {
                            statusView.setRetryListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestRecords();
                                }
                            });
                        }
                        showToast(errMsg + "");
                    }
                }
            });
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            // The footer is added after the adapter's rows, so its position equals
            // adapter.getCount(): with 20 records, rows are positions 0 to 19 and the footer is
            // 20. When the footer is the last visible row, a cursor remains and no request is
            // running, the next page is fetched.
            if (lastIndex > 0 && absListView.getLastVisiblePosition() == adapter.getCount() && !loading) {
                footerView.setVisibility(View.VISIBLE);
                requestRecords();
            } else if (lastIndex == 0) {
                // With no further page, the footer's loading indicator is hidden.
                footerView.setLoadingVisibility(View.GONE);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the gate flags are reset so this view loads its data once.
        View contentView = inflater.inflate(ResourceIds4.frag_pkg_receive_record, null);
        viewCreated = false;
        dataLoaded = false;
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields must be bound before mLvRecord is configured below.
        ButterKnife.bind(this, view);
        activity = getActivity();
        // Each new view gets a fresh list and adapter, so records from an earlier view are not
        // carried over.
        records = new ArrayList<>();
        adapter = new PkgReceiveAdapter(activity.getApplicationContext(), records);
        adapter.setFromRecord(true);
        footerView = new LoadingFooterView(activity.getApplicationContext());
        footerView.setVisibility(View.GONE);
        // The footer is added before setAdapter, which ListView on older platform versions
        // requires.
        mLvRecord.addFooterView(footerView);
        mLvRecord.setOnScrollListener(scrollListener);
        mLvRecord.setAdapter(adapter);
        // The status layout and content views are looked up in the activity, not in this
        // fragment's view.
        statusView = new StateViewHelper(activity.getApplicationContext(), (LinearLayout) activity.findViewById(IdRes4.status_layout), (View) activity.findViewById(IdRes4.status_content));
        lastIndex = 0;
        // Read once per view; if it is null, requestRecords does nothing and the loading state set
        // below stays on screen.
        role = AccountMgr.getInstance().getCurrentRole();
        viewCreated = true;
        if (!dataLoaded) {
            statusView.showLoading();
        }

        // If the page is not visible yet, setUserVisibleHint issues the first request later.
        if (getUserVisibleHint() && !dataLoaded) {
            dataLoaded = true;
            requestRecords();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before the view exists; the viewCreated check keeps it from
        // using statusView and the list before onViewCreated sets them.
        if (isVisibleToUser && !dataLoaded && viewCreated) {
            dataLoaded = true;
            statusView.showLoading();
            requestRecords();
        } else if (isVisibleToUser && dataLoaded && viewCreated) {
            refreshEmptyState();
        }
    }

    private void requestRecords() {
        if (role == null) {
            return;
        }
        loading = true;
        // Arguments are the role id, the game id, the constant 1 and the current cursor; the reply
        // goes to netCallback.
        LegacyNetScene netScene = new PkgRecordNetScene(role.f_roleId, role.f_gameId, 1, lastIndex);
        netScene.setCallback(netCallback);
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    private void refreshEmptyState() {
        // Leaves the loading or retry state first, then shows either the no-record view or the
        // list, never both.
        statusView.showContent();
        if (records.size() == 0) {
            mNoRecordView.setVisibility(View.VISIBLE);
            mLvRecord.setVisibility(View.GONE);
        } else {
            mNoRecordView.setVisibility(View.GONE);
            mLvRecord.setVisibility(View.VISIBLE);
        }
    }
}
