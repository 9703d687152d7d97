/*
 * Shows a club's main page as one list built from a single network response. Setup reads tagId
 * from the arguments, builds a ContextWrapper from it, fills in the club id from the contact's
 * cached club info, and then wires up the recycler, the swipe-refresh layout and the empty view. A
 * pull to refresh sends a ClubMainPageScene in the background. Its callback parses the response
 * into moment rows, club moment rows led by a circle header, and article rows, each section
 * possibly closed by a "more" row. The combined list goes to the adapter on the UI thread. Because
 * loadContent is empty, rows only ever arrive through onRefresh.
 */
package com.tencent.gamehelper.personcenter.club;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.ClubFeedAdapter;
import bili.ClubListItem;
import bili.ClubMainPageScene;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.ViewIds3;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.personcenter.club.data.ClubCircleInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubContactInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubMainMoreInfo;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment2.recycler.CatchExceptionLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubMainContainFragment extends  BaseContentFragment implements SwipeRefreshLayout.OnRefreshListener
{
    private FeedPageListView feedListView;
    private SwipeRefreshLayout refreshLayout;

    private View                  emptyView;

    /**
     * Read from the "tagId" argument in setupFragment and passed as the first argument to
     * ContextWrapper.init; protected so subclasses can read it.
     */
    protected long tagId;
    /**
     * Built in initContextWrapper before initViews runs, since both the adapter and every refresh
     * read friendUserId and clubid from it.
     */
    private ContextWrapper contextWrapper;

    private ClubFeedAdapter adapter;

    /**
     * Club type 1 parses f_clubinfo as owner info and type 2 as member info; any other type, or no
     * cached contact, leaves clubid as it was, so the refresh sends whatever value the wrapper
     * already held.
     */
    private void syncClubId() {
        AppContact appContact = AppContactManager.getInstance().getAppContact(contextWrapper.friendUserId);
        ClubContactInfo clubContactInfo = null;
        if (appContact != null && appContact.f_clubType == 1) {
            clubContactInfo = ClubContactInfo.parseOwerInfo(appContact.f_clubinfo,contextWrapper.friendUserId);
        } else if (appContact != null && appContact.f_clubType == 2) {
            clubContactInfo = ClubContactInfo.parseMemberInfo(appContact.f_clubinfo,contextWrapper.friendUserId);
        }

        if (null != clubContactInfo) {
            this.contextWrapper.clubid = clubContactInfo.cludid;
        }
    }

    /**
     * Returns null when data or its "cleMomentInfos" object is missing, otherwise a list that may
     * be empty. Example: two feeds, hasMore 1 and a contact with club info give a type 4 header,
     * two type 5 rows and a type 8 more row, four items in all.
     */
    private ArrayList<ClubListItem> parseClubMomentList(JSONObject data) {
        if( data != null ) {

            JSONObject cleMomentInfos = data.optJSONObject("cleMomentInfos");
            if (cleMomentInfos != null) {
                ArrayList<ClubListItem> arrayList = new ArrayList<ClubListItem>();
                try {
                    // getJSONArray throws when "list" is absent; the catch then lets the method
                    // return the list built so far, here still empty.
                    JSONArray list = cleMomentInfos.getJSONArray("list");
                    // optInt yields 0 when "hasMore" is missing, so in that case no more row is
                    // appended.
                    int hasMore = cleMomentInfos.optInt("hasMore");
                    if (list.length() > 0) {
                        // The circle header is added only when there is at least one moment, and
                        // is left out when buildCircleItem returns null.
                        ClubListItem listItem = buildCircleItem();
                        if (null != listItem) {
                            arrayList.add(listItem);
                        }
                    }

                    for (int i = 0; i < list.length(); ++i) {
                        FeedItem item1 = FeedItem.initFromJson(list.getJSONObject(i));
                        item1.parseFeedData();
                        ClubListItem listItem = new ClubListItem();
                        listItem.type = 5;
                        listItem.hasMore = hasMore;
                        listItem.feedItem = item1;
                        arrayList.add(listItem);
                    }
                    if( hasMore > 0) {

                        // The user name passed is empty, so the type 5 label is built around an
                        // empty name.
                        ClubListItem clcubListItem = buildMoreItem(5,"","0");
                        arrayList.add(clcubListItem);
                    }

                } catch (Exception e) {

                }

                return arrayList;

            }
        }
        return null;
    }

    /**
     * Same shape as parseClubMomentList but reads "momentInfos", emits type 3 rows and adds no
     * circle header; an empty "list" still returns a non-null list, ending in a more row if
     * hasMore > 0.
     */
    private ArrayList<ClubListItem> parseMomentList(JSONObject data) {
        if( data != null ) {

            JSONObject momentInfos = data.optJSONObject("momentInfos");
            if (momentInfos != null) {
                ArrayList<ClubListItem> arrayList = new ArrayList<ClubListItem>();
                try {
                    JSONArray list = momentInfos.getJSONArray("list");
                    int hasMore = momentInfos.optInt("hasMore");
                    for (int i = 0; i < list.length(); ++i) {
                        FeedItem item1 = FeedItem.initFromJson(list.getJSONObject(i));
                        item1.parseFeedData();
                        ClubListItem listItem = new ClubListItem();
                        listItem.type = 3;
                        listItem.hasMore = hasMore;
                        listItem.feedItem = item1;
                        arrayList.add(listItem);
                    }
                    if( hasMore > 0) {

                        ClubListItem clcubListItem = buildMoreItem(3,"","0");
                        arrayList.add(clcubListItem);
                    }


                } catch (Exception e) {

                }

                return arrayList;

            }
        }
       return null;
    }

    /**
     * Returns null unless "article" holds a non-empty "list"; array entries that are not JSON
     * objects are skipped, so there may be fewer rows than entries.
     */
    private ArrayList<ClubListItem> parseArticleList(JSONObject data) {
        if( data != null ) {

            JSONObject article = data.optJSONObject("article");
            if (article != null) {

                // The "more" flag is the inverse of "isFinish"; an unfinished section appends a
                // type 6 "more" row.
                int hasMore = article.optInt("isFinish") > 0 ? 0 : 1;
                JSONArray artList = article.optJSONArray("list");
                if (artList != null && artList.length() > 0) {

                    ArrayList<ClubListItem> list = new ArrayList<ClubListItem>(0);
                    for (int i = 0; i < artList.length(); ++i) {
                        JSONObject infoObject = artList.optJSONObject(i);
                        if (infoObject != null) {

                            InformationBean informationBean = new InformationBean(infoObject);
                            ClubListItem feedItemData = new ClubListItem();
                            feedItemData.type = 6;
                            feedItemData.article = informationBean;
                            feedItemData.hasMore = hasMore;
                            list.add(feedItemData);

                        }
                    }
                    // Example: isFinish 1 gives hasMore 0 and no more row, while a missing or zero
                    // isFinish gives hasMore 1, so the section ends in a type 6 more row.
                    if( hasMore > 0) {
                        ClubListItem clcubListItem = buildMoreItem(6,"","0");
                        list.add(clcubListItem);
                    }
                    return list;
                }
            }
        }
        return  null;
    }
    /**
     * Returns null when contextWrapper is unset, the contact is not cached, or its f_clubinfo is
     * empty; whether a header exists depends on f_clubinfo, but its data is parsed from
     * f_circleinfo with the contact's user id and avatar.
     */
    private ClubListItem buildCircleItem() {
        ClubListItem clcubListItem = null;
        if (null != contextWrapper) {

            AppContact appContact = AppContactManager.getInstance().getAppContact(contextWrapper.friendUserId);
            if (null != appContact && !TextUtils.isEmpty(appContact.f_clubinfo)) {
                clcubListItem = new ClubListItem();

                clcubListItem.circleInfo = ClubCircleInfo.parseCircleInfo(appContact.f_circleinfo,appContact.f_userId,appContact.f_avatar);
                clcubListItem.type = 4;
            }
        }

        return clcubListItem;
    }

    /**
     * Builds a type 8 row whose moretype records which section it closes (6 articles, 3 moments, 5
     * club moments); any other moretype leaves moreStr unset. Every caller here passes "0" as
     * moreid.
     */
    private ClubListItem buildMoreItem(int moretype,String userName,String moreid) {
        ClubListItem clcubListItem = new ClubListItem();

        ClubMainMoreInfo moreInfo = new ClubMainMoreInfo();

        if (moretype == 6) {
            moreInfo.moreStr = "更多TA的作品";
        }else if (moretype == 3) {
            moreInfo.moreStr = "更多TA的动态";
        } else if (moretype == 5) {
            moreInfo.moreStr = "更多" + userName + "的动态";
        }
        moreInfo.moreid = moreid;
        moreInfo.moretype = moretype;
        clcubListItem.type = 8;
        clcubListItem.moreInfo = moreInfo;
        return clcubListItem;
    }
    /**
     * Needs arguments to be present; Bundle.getLong yields 0 when "tagId" is absent. Data must
     * come before views because createAdapter hands contextWrapper to the adapter.
     */
    private void setupFragment(View contentView) {
        tagId = getArguments().getLong("tagId");
        initData();
        initViews(contentView);
    }

    private void initData() {
        initContextWrapper();
        syncClubId();
    }

    private void initContextWrapper() {
        contextWrapper = new ContextWrapper();
        contextWrapper.init(tagId, 0, 8);
        contextWrapper.momentIncomeType = 8;
        contextWrapper.gameId = AccountMgr.getInstance().getCurrentGameId();
        syncClubId();
    }

    /**
     * The failure state appears only when asked for and the adapter has no rows; every other call
     * hides the whole empty view, including the initial waiting spinner.
     */
    public void updateEmptyState(boolean show) {
        if (show && adapter.getCount()==0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(ViewIds3.wait_loading).setVisibility(View.GONE);
            emptyView.findViewById(ViewIds3.loading_failed).setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the sections in a fixed order: moments, then club moments, then articles, each keeping
     * its own trailing more row. A null section is skipped, and null data yields an empty list
     * rather than null.
     */
    public   ArrayList<IMomentFeedItem> parseAllItems(JSONObject data) {
        ArrayList<IMomentFeedItem> arrayList = new ArrayList<>();

        if( data != null ) {

            ArrayList<ClubListItem> mlist = parseMomentList(data);
            if( null != mlist ) {
                arrayList.addAll(mlist);
            }
            ArrayList<ClubListItem> clist = parseClubMomentList(data);
            if (null != clist) {
                arrayList.addAll(clist);
            }
            ArrayList<ClubListItem> alist = parseArticleList(data);
            if( null != alist ) {
                arrayList.addAll(alist);
            }
        }
        return arrayList;
    }
    @Override
    protected int getLazyLayoutId() {
        return LayoutIds.fragment_club_main;
    }

    @Override
    protected void setupLazyContent(ViewGroup contentView) {
        super.setupLazyContent(contentView);
        setupFragment(contentView);
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onRefresh() {
        // Sends the wrapper's friend id and club id, with "0" as the third argument.
        LegacyNetScene netScene = new ClubMainPageScene(contextWrapper.friendUserId, contextWrapper.clubid, "0");
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int ssoCode, String errMsg, JSONObject data, Object customParam) {
                // The callback may arrive after the screen has gone, so parsing and UI work are
                // skipped when the activity is missing, destroyed or finishing.
                if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    // If the response has no "data" object, parseAllItems returns an empty list
                    // and the failure state is shown.
                    JSONObject body = data.optJSONObject("data");

                    final ArrayList<IMomentFeedItem> items = parseAllItems(body);

                    // Parsing runs on the callback's thread; only the view updates are posted to
                    // the UI thread.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            // Data is set before updateEmptyState so that its getCount check sees
                            // the new rows.
                            adapter.setData("", items);
                            updateEmptyState(items.isEmpty());
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(netScene);
    }



    /**
     * Protected so subclasses can supply another adapter; feedListView must already be found
     * because it is passed in here.
     */
    protected ClubFeedAdapter createAdapter() {
        return new ClubFeedAdapter(getActivity(), feedListView, contextWrapper);
    }

    /**
     * Runs once from setupFragment. While the adapter is empty, the empty view shows its waiting
     * spinner and hides the failure view until a refresh delivers data.
     */
    public void initViews(View parent) {

        feedListView = parent.findViewById(ViewIds3.recycler_view);
        // Created but never attached to the list.
        new CatchExceptionLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);


        adapter = createAdapter();

        feedListView.setFeedAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout)parent.findViewById(ViewIds3.moment_refresh_layout);
        // Pull-to-refresh gestures are the only thing in this class that triggers a load.
        refreshLayout.setOnRefreshListener(this);


        emptyView = parent.findViewById(ViewIds3.empty_view);

        if( adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(ViewIds3.wait_loading).setVisibility(View.VISIBLE);
            emptyView.findViewById(ViewIds3.loading_failed).setVisibility(View.GONE);
        }
    }


}
