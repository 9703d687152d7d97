/*
 * Turns a club main page JSON response into a flat list of ClubItem rows, then creates, binds and
 * refreshes the matching view holders for the inherited items list. parseList builds the rows in a
 * fixed order: top info, schedule, the user's moments, circle moments with their header, and works
 * with their header. A section with more data appends a "more" row of type 8. getItemKind turns
 * each row into a view type, adding 100 to the information type for works, and createItem builds
 * the view for that number. Like taps send a background request whose callback looks the feed up
 * by id and pushes the change through refreshFeedItem onto the UI thread.
 */
package com.tencent.gamehelper.personcenter.club;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bili.ClubItem;
import bili.ClubMainPageScene;
import bili.InformationItemView;
import bili.ItemParams;
import bili.InformationItem;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.StatReporter;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.personcenter.club.data.ClubCircleInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubMainMoreInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubTopinfo;
import com.tencent.gamehelper.ui.information.view.InfoItemView;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment2.BaseFeedViewHolder;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubMainMomentRecyclerAdapter extends FocusMomentRecyclerAdapter {

    public ClubMainMomentRecyclerAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper contextWrapper) {
        super(activity, recyclerView, contextWrapper);
    }

    /**
     * The body is empty, so calling load on this adapter starts no work of its own.
     */
    @Override
    public void load() {
    }

    @Override
    public List<IMomentFeedItem> parseList(JSONObject jsonObject, boolean isFriend) {
        // Null comes back only for a friend request when there is no wrapper or its club id is
        // below 1. Any other call returns a list, which is empty when jsonObject is null.
        if ((contextWrapper == null || contextWrapper.clubid < 1) && isFriend) {
            //clubid 未设置时返回 null
            return null;
        }
        List<IMomentFeedItem> items = new ArrayList<>();
        if (jsonObject != null) {
            ClubItem topInfoItem = parseTopInfo(jsonObject);
            if (topInfoItem != null) {
                items.add(topInfoItem);
            }
            ClubItem scheduleItem = parseSchedule(jsonObject);
            // parseSchedule only creates chartItems for a non-empty "list", so an empty schedule
            // adds no row.
            if (scheduleItem != null && scheduleItem.chartItems != null) {
                items.add(scheduleItem);
            }
            ArrayList<ClubItem> moments = parseMoments(jsonObject);
            if (moments != null) {
                items.addAll(moments);
            }
            ArrayList<ClubItem> momentsTa = parseCircleMoments(jsonObject);
            if (momentsTa != null) {
                items.addAll(momentsTa);

            }
            ArrayList<ClubItem> articles = parseArticles(jsonObject);
            if (articles != null) {
                items.addAll(articles);
            }
        }
        return items;
    }


    /**
     * The superclass finishes first, then loadedCount is set back to 0.
     */
    @Override
    public void finishLoad() {
        super.finishLoad();
        loadedCount = 0;
    }

    @Override
    public void onFeedClick(FeedItem feed) {
        // This toggles the like state. For example, f_isLike 0 sends type 1 (like), and any other
        // value sends 0.
        int likeType = feed.f_isLike == 0 ? 1 : 0;
        Role role = AccountMgr.getInstance().getCurrentRole();
        // With no current role, the request and the params map carry role id 0.
        long roleId = role == null ? 0 : role.f_roleId;
        LegacyNetScene scene = createLikeRequest(feed, likeType, roleId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errorCode, int errorType, String errorMsg, JSONObject clientParam, Object sceneData) {
                // A like counts as successful only when both errorCode and errorType are 0. Any
                // failure leaves the feed unchanged.
                if (errorCode == 0 && errorType == 0) {
                    // The callback reads the same three keys that paramsMap stores below through
                    // setObject. The ids are unboxed from the Long and Integer values put there.
                    Map<String, Object> map = (Map<String, Object>) sceneData;
                    if (map == null) {
                        return;
                    }
                    // 赞Feed对应的的roleId
                    long roleId = (Long) map.get("roleId");
                    long momentId = (Long) map.get("momentId");
                    int likeType = (Integer) map.get("type");
                    // The feed is looked up again by id instead of reusing the clicked object, so
                    // the row that is in the list now gets updated. Update type 2 is passed on to
                    // parseFeedData, setAlter and bindComments.
                    FeedItem feedItem = findFeedItem(momentId);
                    if (feedItem == null) {
                        return;
                    }
                    feedItem.addOrRemoveLike(likeType, contextWrapper.userId, roleId, contextWrapper.nickName);
                    refreshFeedItem(feedItem, 2);
                }
            }
        });
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("roleId", roleId);
        paramsMap.put("momentId", feed.getFeedId());
        paramsMap.put("type", likeType);
        // The callback and the params map are attached before sendInBackground, so the response
        // handler can find them.
        scene.setObject(paramsMap);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    protected FeedItem findFeedItem(long momentId) {
        // This is a linear scan that returns the first ClubItem whose feedItem has a matching id.
        // Rows without a feed are skipped, and null comes back when nothing matches.
        for (IMomentFeedItem item : items) {
            if (item instanceof ClubItem) {
                ClubItem clubItem = (ClubItem) item;
                if (clubItem.feedItem != null && clubItem.feedItem.getFeedId() == momentId) {
                    return clubItem.feedItem;
                }
            }
        }
        return null;
    }

    @Override
    public void bindItem(BaseFeedViewHolder holder, int position) {
        IMomentFeedItem item = items.get(position);
        // Work holders also get the position. Any other holder or row combination is left unbound.
        if (holder instanceof BaseClubViewHolder && item instanceof ClubItem) {
            if (holder instanceof ClubWorkViewHolder) {
                ((ClubWorkViewHolder) holder).bindWork((ClubItem)item, position);
            } else {
                ((BaseClubViewHolder) holder).bindData((ClubItem)item);
            }
        }
    }

    @Override
    public void refreshFeedItem(IMomentFeedItem refreshFeed, int updateType) {
        // Only FeedItem refreshes are handled. Any other IMomentFeedItem is ignored.
        if (!(refreshFeed instanceof FeedItem)) return;

        FeedItem feedItemFefresh = (FeedItem) refreshFeed;

        for (int position = 0; position < items.size(); position++) {
            IMomentFeedItem iMomentFeedItem = items.get(position);
            if (!(iMomentFeedItem instanceof ClubItem)) continue;
            ClubItem item = (ClubItem) iMomentFeedItem;
            FeedItem feedItem = item.feedItem;
            if (feedItem == null) continue;
            if (feedItemFefresh.getFeedId() == feedItem.getFeedId()) {
                // The incoming feed is parsed on the calling thread. Copying it into the stored
                // feed and rebinding then happen on the UI thread.
                feedItemFefresh.parseFeedData(updateType);
                // Without an activity, no UI update is made, including the setAlter copy.
                if (activity == null) return;
                final int index = position;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        feedItem.setAlter(feedItemFefresh, updateType);
                        View view = findViewAt(index);
                        // When findViewAt finds no view for the row, only the data copy is made
                        // and nothing is rebound.
                        if (view == null) return;
                        if (view instanceof FeedItemView) {
                            ((FeedItemView) view).bindComments(feedItem, updateType);
                        } else if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                            ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).bindComments(feedItem, updateType);

                        }

                    }
                });
                // Only the first row with a matching feed id is refreshed.
                break;
            }
        }
    }

    @Override
    public BaseClubViewHolder createItem(ViewGroup parent, int viewType) {
        BaseClubViewHolder holder;
        // Types 3 (moments) and 5 (circle moments) share one layout, chosen by momentUIType. With
        // type 1, k2 is used and content clicks are reported, with a different stat id for each of
        // the two types. Any other value uses j2. Type 0 inflates M4 without bindHost.
        if (viewType == 0 || viewType == 3 || viewType == 5) { //朋友圈动态
            View view;
            if (viewType == 0) { //朋友圈
                view = LayoutInflater.from(activity).inflate(LayoutIds.M4, parent, false);
            } else if (contextWrapper.momentUIType == 1) {
                view = LayoutInflater.from(activity).inflate(LayoutIds.k2, parent, false);
                com.tencent.gamehelper.ui.moment2.feed.FeedItemView feedItemView = (com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view;
                feedItemView.bindHost(activity, contextWrapper);
                feedItemView.setContentListener(new ContentBaseView.ContentClickListener() {
                    @Override
                    public void onContentClick() {
                        if (viewType == 5) { //圈子动态
                            StatReporter.report("700", "25007");
                        } else {
                            StatReporter.report("700", "25003");
                        }
                    }
                });
            } else {
                view = LayoutInflater.from(activity).inflate(LayoutIds.j2, parent, false);
                ((FeedItemView) view).bindHost(activity, contextWrapper);
            }
            holder = new ClubFeedViewHolder(view);
        } else {
            if (viewType == 1) {
                ClubTopView topView = new ClubTopView(activity);
                topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ClubTopViewHolder(topView);
            } else if (viewType == 2) {
                ClubScheduleView clubUpcomingView = new ClubScheduleView(activity);
                clubUpcomingView.bindData(contextWrapper, activity);
                clubUpcomingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ClubScheduleViewHolder(clubUpcomingView);
            } else if (viewType == 4) {
                ClubCircleTopView clubCircleTopView = new ClubCircleTopView(activity);
                clubCircleTopView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ClubCircleTopViewHolder(clubCircleTopView);
            } else if (viewType == 8) {
                ClubMoreView clubMoreView = new ClubMoreView(activity);
                clubMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ClubMoreViewHolder(clubMoreView);
            } else if (viewType == 7) {
                ClubworkTopView clubworkTopView = new ClubworkTopView(activity);
                clubworkTopView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ClubWorkTopViewHolder(clubworkTopView);
            } else if (viewType >= 100) { //作品
                InformationItem informationItem = new InformationItem();
                informationItem.viewType = viewType - 100;
                InformationItemView infoItemView = InformationItem.createView(activity, informationItem);
                View view = (View) infoItemView;
                ItemParams params = new ItemParams();
                params.gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                params.items = new ArrayList<>();
                Channel channel = new Channel();
                channel.type = "text";
                channel.channelName = "";
                params.channel = channel;
                params.source = "userhome";
                infoItemView.setParams(params);

                infoItemView.setActionListener(new InfoItemView.InfoActionListener() {
                    @Override
                    public void onClicked() {
                        StatReporter.report("700", "25010");
                    }
                });
                holder = new ClubWorkViewHolder(view);
            } else {
                // Any unknown type gets a placeholder TextView holder. For example, a type 6 row
                // without an informationBean reports kind 6 and lands here.
                holder = new BaseClubViewHolder(new TextView(activity));
            }
        }
        // Each holder is given the adapter's context wrapper before it is returned.
        holder.setContextWrapper(contextWrapper);
        return holder;
    }

    @Override
    public int getItemKind(int position) {
        // Rows that are not ClubItem get view type 0.
        IMomentFeedItem data = items.get(position);
        int viewType = 0;
        if (data instanceof ClubItem) {
            ClubItem feedItem = (ClubItem) data;
            viewType = feedItem.getItemType();
            // A non-zero type with an informationBean becomes 100 + f_type. Only work rows built
            // in parseArticles carry an informationBean.
            if (feedItem.getItemType() != 0) { //作品
                if (feedItem.informationBean != null) {
                    viewType = 100 + feedItem.informationBean.f_type;
                }
            }
        }
        return viewType;
    }

    @Override
    public LegacyNetScene createRequest() {
        // Without a club id of at least 1 there is no request, which matches the null that
        // parseList returns for friend requests.
        if (contextWrapper == null || contextWrapper.clubid < 1) {
            return null;
        }
        return new ClubMainPageScene(contextWrapper.friendUserId, contextWrapper.clubid, "0");
    }

    private ClubItem parseTopInfo(JSONObject jsonObject) {
        JSONObject topInfoObj = jsonObject.optJSONObject("topInfo");
        if (topInfoObj != null) {
            // The club id from the wrapper is passed in along with the "topInfo" object. The row
            // is type 1, which createItem maps to ClubTopView.
            ClubTopinfo topinfo = ClubTopinfo.parseInfo(topInfoObj, contextWrapper.clubid);

            ClubItem clubItem = new ClubItem();
            clubItem.type = 1;
            clubItem.topInfo = topinfo;
            return clubItem;

        }
        return null;
    }

    private ClubItem parseSchedule(JSONObject jsonObject) {
        ClubItem clubItem = null;
        JSONObject scheduleObj = jsonObject.optJSONObject("schedule");
        if (scheduleObj != null) {
            try {
                // getJSONArray throws when "list" is missing, and the catch below then returns
                // null. If an entry fails partway through, the item returns with the chart items
                // parsed so far.
                JSONArray scheduleArray = scheduleObj.getJSONArray("list");
                if (scheduleArray.length() > 0) {
                    clubItem = new ClubItem();
                    clubItem.chartItems = new ArrayList<>(0);
                    clubItem.type = 2;
                    for (int i = 0; i < scheduleArray.length(); i ++) {
                        JSONObject oneObj = scheduleArray.getJSONObject(i);
                        ChartItem chartItem = new ChartItem(oneObj, "1");
                        clubItem.chartItems.add(chartItem);
                    }
                }

            } catch (Exception e) {

            }

        }
        return clubItem;
    }

    private ArrayList<ClubItem> parseArticles(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject article = json.optJSONObject("article");
        if (article == null) {
            return null;
        }
        // A missing "isFinish" reads as 0, which counts as unfinished. Rows then get state 1, and
        // a "more" row is appended.
        int isFinished = article.optInt("isFinish");
        JSONArray listJsonArray = article.optJSONArray("list");
        if (listJsonArray == null || listJsonArray.length() <= 0) {
            return null;
        }
        ArrayList<ClubItem> articles = new ArrayList<>(0);
        if (listJsonArray.length() > 0) {
            // The works header (type 7) goes first. It is left out when there is no context
            // wrapper.
            ClubItem clubItem = makeClubWorkTopItem();
            if (clubItem != null) {
                clubItem.state = isFinished > 0 ? 0 : 1;
                articles.add(clubItem);
            }
        }
        for (int i = 0; i < listJsonArray.length(); i++) {
            JSONObject itemObj = listJsonArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped without breaking the loop.
            if (itemObj == null) {
                continue;
            }
            InformationBean informationBean = new InformationBean(itemObj);

            ClubItem clubItem = new ClubItem();
            clubItem.type = 6;
            clubItem.informationBean = informationBean;
            clubItem.state = isFinished > 0 ? 0 : 1;
            articles.add(clubItem);
        }
        // For example, isFinish 0 with three entries gives a header, three works and a "more" row:
        // five rows in all.
        if (isFinished < 1) { //展示更多
            ClubItem clubItem = makeMoreItem(6, "", "0");
            articles.add(clubItem);
        }
        return articles;
    }


    private ArrayList<ClubItem> parseMoments(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject momentInfos = json.optJSONObject("momentInfos");
        if (momentInfos == null) {
            return null;
        }

        ArrayList<ClubItem> moments = new ArrayList<>();
        try {
            int state;
            // A missing "list" or a parse failure is caught, and the rows built so far come back
            // without the "more" row.
            JSONArray listJsonArray = momentInfos.getJSONArray("list");
            state = momentInfos.optInt("hasMore");
            String moretype = "0";
            for (int i = 0; i < listJsonArray.length(); i++) {
                FeedItem feedItem = FeedItem.initFromJson(listJsonArray.getJSONObject(i));
                feedItem.parseFeedData();

                ClubItem clubItem = new ClubItem();
                clubItem.type = 3;
                clubItem.state = state;
                clubItem.feedItem = feedItem;
                moments.add(clubItem);
            }
            // A positive hasMore adds a "more" row of moment type 3. Its moreid "0" is not used by
            // the moments click path in ClubMoreView.
            if (state > 0) { //展示更多
                ClubItem clubItem = makeMoreItem(3, "", moretype);
                moments.add(clubItem);
            }

        } catch (Exception e) {

        }
        return moments;
    }


    private ArrayList<ClubItem> parseCircleMoments(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject momentInfos = json.optJSONObject("cleMomentInfos");
        if (momentInfos == null) {
            return null;
        }

        ArrayList<ClubItem> moments = new ArrayList<>();
        try {
            int state;
            JSONArray listJsonArray = momentInfos.getJSONArray("list");
            state = momentInfos.optInt("hasMore");
            String circleName = "";
            int circleId = 0;
            if (listJsonArray.length() > 0) {
                // The circle header (type 4) is only added when the list has entries. Its circle
                // name and id label the "more" row and point it at the circle.
                ClubItem clubItem = getCircleTopItem();
                if (clubItem != null) {
                    circleName = clubItem.circleInfo.circlename;
                    circleId = clubItem.circleInfo.circleid;
                    clubItem.state = state;
                    moments.add(clubItem);
                }
            }
            for (int i = 0; i < listJsonArray.length(); i++) {
                FeedItem feedItem = FeedItem.initFromJson(listJsonArray.getJSONObject(i));
                feedItem.parseFeedData();

                ClubItem clubItem = new ClubItem();
                clubItem.type = 5;
                clubItem.state = state;
                clubItem.feedItem = feedItem;
                moments.add(clubItem);
            }
            if (state > 0) { //展示更多
                // For example, circle id 42 gives moreid "42", which ClubMoreView parses back to
                // open that circle. Without a header, the name is empty and the id is "0".
                ClubItem clubItem = makeMoreItem(5, circleName != null ? circleName : "", String.valueOf(circleId));
                moments.add(clubItem);
            }

        } catch (Exception e) {

        }
        return moments;
    }

    private ClubItem makeClubWorkTopItem() {
        if (contextWrapper != null) {
            ClubItem clubItem = new ClubItem();
            clubItem.type = 7;
            return clubItem;
        } else {
            return null;
        }
    }

    private ClubItem getCircleTopItem() {
        if (contextWrapper != null) {
            // A header is only built when the friend's contact is cached with a non-empty
            // f_clubinfo. The circle info is parsed from f_circleinfo together with the contact's
            // user id and avatar.
            AppContact appContact = AppContactManager.getInstance().getAppContact(contextWrapper.friendUserId);
            if (appContact != null && !TextUtils.isEmpty(appContact.f_clubinfo)) {
                ClubItem clubItem = new ClubItem();
                clubItem.circleInfo = ClubCircleInfo.parseCircleInfo(appContact.f_circleinfo, appContact.f_userId, appContact.f_avatar);
                clubItem.type = 4;
                return clubItem;
            }
        }
        return null;
    }

    private ClubItem makeMoreItem(int type, String moreName, String moreId) {
        ClubItem clubItem = new ClubItem();
        ClubMainMoreInfo moreInfo = new ClubMainMoreInfo();
        // The label depends on the section type. For any other type, moreStr stays unset and
        // ClubMoreView falls back to its default text.
        if (type == 6) {
            moreInfo.moreStr = "更多TA的作品";
        } else if (type == 3) {
            moreInfo.moreStr = "更多TA的动态";
        } else if (type == 5) {
            moreInfo.moreStr = "更多" + moreName + "圈子的动态";
        }
        moreInfo.moreid = moreId;
        // moretype tells ClubMoreView what a click does: 3 switches to the moments tab, 5 opens
        // the circle and 6 switches to the works tab.
        moreInfo.moretype = type;
        clubItem.type = 8;
        clubItem.moreInfo = moreInfo;
        clubItem.state = 1;
        return clubItem;
    }

}
