/*
 * Turns one club-page JSON response into list rows and displays them in a ListView. parseItems
 * builds ClubItemData rows from the "momentInfos", "cleMomentInfos" and "article" sections, in
 * that order, adding a circle header and "more" rows where they apply. setData copies rows into
 * items2, which backs getCount, getItem and getItemViewType. getView then builds a holder for the
 * row's type and binds it. Feed events registered in the constructor reach eventProc, which
 * refreshes or removes matching rows on the activity's UI thread, while the listener callbacks
 * wired onto wrapper2 send requests through SceneCenter or open pages.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.personcenter.club.BaseClubViewHolder;
import com.tencent.gamehelper.personcenter.club.ClubCircleTopView;
import com.tencent.gamehelper.personcenter.club.ClubCircleTopViewHolder;
import com.tencent.gamehelper.personcenter.club.ClubFeedViewHolder;
import com.tencent.gamehelper.personcenter.club.ClubMoreView;
import com.tencent.gamehelper.personcenter.club.ClubMoreViewHolder;
import com.tencent.gamehelper.personcenter.club.ClubScheduleView;
import com.tencent.gamehelper.personcenter.club.ClubScheduleViewHolder;
import com.tencent.gamehelper.personcenter.club.ClubTopView;
import com.tencent.gamehelper.personcenter.club.ClubTopViewHolder;
import com.tencent.gamehelper.personcenter.club.ClubWorkViewHolder;
import com.tencent.gamehelper.personcenter.club.data.ClubCircleInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubMainMoreInfo;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageAdapter;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.ui.search.SearchHistoryExAdapter;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own event listener and as the adapter and comment listener of wrapper2, so every
 * callback below runs against this adapter's items2 and context.
 */
public class ClubFeedAdapter extends FeedPageAdapter<IMomentFeedItem> implements
        EventListener {
    private static final String TAG = "clubdev|" + ClubFeedAdapter.class.getSimpleName();
    /**
     * Rows currently shown. setData replaces them all, and every position-based method indexes
     * into this list.
     */
    private List<IMomentFeedItem> items2 = new ArrayList<>();
    private Context context;
    private EventRegistry eventBus;
    private ContextWrapper wrapper2;
    private SearchHistoryExAdapter.HistoryType historyType;
    private ListView listView3;
    private String keyword;
    private FeedMoreMenu actionHelper;
    private SearchListener listener;

    /**
     * Returns early when activity is null, leaving context, the event registrations, wrapper2 and
     * the menu helper unset.
     */
    public ClubFeedAdapter(Activity activity, ListView listView,
                           ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);

        if (activity == null) {
            TLog.e(TAG, "context is null");
            return;
        }
        historyType = SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_ALL;
        this.context = activity;
        eventBus = new EventRegistry();
        //注册事件
        eventBus.register(EventId.ON_STG_INFO_CLICKED, this);
        eventBus.register(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventBus.register(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventBus.register(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventBus.register(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventBus.register(EventId.ON_STG_FEED_COMMENT_DEL, this);
        // Must be assigned before initListeners, which substitutes a new ContextWrapper only when
        // this is still null.
        wrapper2 = contextWrapper;
        initListeners();
    }

    /**
     * Reads the base class's wrapper, not wrapper2. It returns a type-4 header row only when the
     * contact for friendUserId exists and has a non-empty f_clubinfo, and the header's circle info
     * is parsed from f_circleinfo. Otherwise it returns null and no header is shown.
     */
    private ClubItemData buildCircleHeader() {
        AppContact appContact;
        if (this.wrapper != null && (appContact = AppContactManager.getInstance().getAppContact(this.wrapper.friendUserId)) != null && !TextUtils.isEmpty(appContact.f_clubinfo)) {
            ClubItemData circleIt = new ClubItemData();
            circleIt.circleInfo = ClubCircleInfo.parseCircleInfo(appContact.f_circleinfo, appContact.f_userId, appContact.f_avatar);
            circleIt.itemType = 4;
            return circleIt;
        }
        return null;
    }

    /**
     * Builds a type-8 "more" row whose label depends on the section type it follows: 6 for
     * articles, 3 for moments, 5 for circle moments with the name inserted. Example: (5, "A",
     * "12") gives a label containing "A", moreid "12" and moretype 5. Any other type leaves
     * moreStr unset.
     */
    private ClubItemData buildMoreItem(int viewType, String circleName, String moreId) {
        ClubItemData fLMomentData = new ClubItemData();
        ClubMainMoreInfo clubMainMoreInfo = new ClubMainMoreInfo();
        if (viewType == 6) {
            clubMainMoreInfo.moreStr = "更多TA的作品";
        } else if (viewType == 3) {
            clubMainMoreInfo.moreStr = "更多TA的动态";
        } else if (viewType == 5) {
            clubMainMoreInfo.moreStr = "更多" + circleName + "的动态";
        }
        clubMainMoreInfo.moreid = moreId;
        clubMainMoreInfo.moretype = viewType;
        fLMomentData.itemType = 8;
        fLMomentData.moreInfo = clubMainMoreInfo;
        return fLMomentData;
    }

    /**
     * Casts context to Activity, so it relies on the constructor having stored a non-null
     * activity.
     */
    private void initListeners() {
        if (wrapper2 == null) {
            wrapper2 = new ContextWrapper();
        }
        wrapper2.adapterListener = this;
        wrapper2.commentListener = this;

        // Created after the listeners are set, so the menu's wrapper already points back at this
        // adapter.
        actionHelper = new FeedMoreMenu((Activity) context, wrapper2);
    }


    /**
     * 俱乐部圈子片子
     */
    private ArrayList<ClubItemData> parseCircleMoments(JSONObject jSONObject) {
        // Returns null when the response or its "cleMomentInfos" object is absent. Otherwise it
        // returns a list, which is empty if "list" is missing.
        JSONObject optJSONObject;
        if (!(jSONObject == null || (optJSONObject = jSONObject.optJSONObject("cleMomentInfos")) == null)) {
            ArrayList<ClubItemData> arrayList = new ArrayList<>();
            try {
                // getJSONArray throws when "list" is absent or not an array. The catch below then
                // returns the still-empty list.
                JSONArray jSONArray = optJSONObject.getJSONArray("list");
                int optInt = optJSONObject.optInt("hasMore");
                // The circle header goes in only when there is at least one circle moment, so an
                // empty section shows no header.
                if (jSONArray.length() > 0) {
                    ClubItemData buildCircleHeader = buildCircleHeader();
                    if (buildCircleHeader != null) {
                        arrayList.add(buildCircleHeader);
                    }
                }
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    FeedItem initFromJson = FeedItem.initFromJson(jSONArray.getJSONObject(i2));
                    initFromJson.parseFeedData();
                    ClubItemData fLMomentData = new ClubItemData();
                    fLMomentData.itemType = 5;
                    // Every row in the section carries the same hasMore flag taken from the
                    // section object.
                    fLMomentData.hasMore = optInt;
                    fLMomentData.feedItem = initFromJson;
                    arrayList.add(fLMomentData);
                }
                // When more circle moments exist, a type-5 more row is appended. It takes the
                // circle id and name from the friend's contact, or empty strings when the contact,
                // its club info or the parsed circle info is missing.
                if (optInt > 0) {
                    String str = "";
                    ClubCircleInfo parseCircleInfo;
                    String valueOf;
                    AppContact appContact = AppContactManager.getInstance().getAppContact(this.wrapper.friendUserId);
                    if (appContact == null || TextUtils.isEmpty(appContact.f_clubinfo) || (parseCircleInfo = ClubCircleInfo.parseCircleInfo(appContact.f_circleinfo, appContact.f_userId, appContact.f_avatar)) == null) {
                        valueOf = "";
                    } else {
                        valueOf = String.valueOf(parseCircleInfo.circleid);
                        str = parseCircleInfo.circlename;

                    }
                    arrayList.add(buildMoreItem(5, str, valueOf));
                }
            } catch (Exception unused) {
            }
            return arrayList;
        }
        return null;
    }

    /**
     * 解析俱乐部动态
     *
     * @param jSONObject 接口返回json
     */
    private ArrayList<ClubItemData> parseMoments(JSONObject jSONObject) {
        // Same contract as the circle parser: null without "momentInfos", and otherwise a possibly
        // empty list of type-3 rows.
        JSONObject optJSONObject;
        if (!(jSONObject == null || (optJSONObject = jSONObject.optJSONObject("momentInfos")) == null)) {
            ArrayList<ClubItemData> arrayList = new ArrayList<>();
            try {
                JSONArray jSONArray = optJSONObject.getJSONArray("list");
                int optInt = optJSONObject.optInt("hasMore");
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    JSONObject jObj = jSONArray.getJSONObject(i2);
                    FeedItem initFromJson = FeedItem.initFromJson(jObj);
                    initFromJson.parseFeedData();
                    ClubItemData fLMomentData = new ClubItemData();
                    fLMomentData.itemType = 3;
                    fLMomentData.hasMore = optInt;
                    fLMomentData.feedItem = initFromJson;
                    arrayList.add(fLMomentData);
                }
                // The moments more row always uses an empty name and more id "0".
                if (optInt > 0) {
                    arrayList.add(this.buildMoreItem(3, "", "0"));
                }
            } catch (Exception unused) {
            }
            return arrayList;
        }
        return null;
    }

    /**
     * 解析文章
     */
    private ArrayList<ClubItemData> parseArticles(JSONObject jSONObject) {
        // Unlike the other two parsers, this also returns null when "list" is missing or empty.
        // Null array entries are skipped instead of failing. Example: isFinish 1 gives hasMore 0
        // and no more row, while a missing isFinish (optInt gives 0) gives hasMore 1 and a type-6
        // more row.
        JSONObject optJSONObject;
        if (!(jSONObject == null || (optJSONObject = jSONObject.optJSONObject("article")) == null)) {
            // The inverse of "isFinish" is stored as hasMore; an unfinished section appends the
            // type-6 more row.
            int optInt = optJSONObject.optInt("isFinish") > 0 ? 0 : 1;
            JSONArray optJSONArray = optJSONObject.optJSONArray("list");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                ArrayList<ClubItemData> arrayList = new ArrayList<>(0);
                for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                    JSONObject optJSONObject2 = optJSONArray.optJSONObject(i2);
                    if (optJSONObject2 != null) {
                        InformationBean informationBean = new InformationBean(optJSONObject2);
                        ClubItemData fLMomentData = new ClubItemData();
                        fLMomentData.itemType = 6;
                        fLMomentData.infoBean = informationBean;
                        fLMomentData.hasMore = optInt;
                        arrayList.add(fLMomentData);
                    }
                }
                if (optInt > 0) {
                    arrayList.add(this.buildMoreItem(6, "", "0"));
                }
                return arrayList;
            }
        }
        return null;
    }

    @Override
    public List<IMomentFeedItem> parseItems(JSONObject JSONObject) {
        ArrayList<IMomentFeedItem> arrayList = new ArrayList<>();
        if (JSONObject != null) {
            ArrayList<ClubItemData> parseMoments;
            ArrayList<ClubItemData> parseCircleMoments;
            ArrayList<ClubItemData> parseArticles;
            if (!(
                    (parseMoments = this.parseMoments(JSONObject)) == null)) {
                arrayList.addAll(parseMoments);
            }
            if (!((parseCircleMoments = this.parseCircleMoments(JSONObject)) == null)) {
                arrayList.addAll(parseCircleMoments);
            }
            if (!((parseArticles = this.parseArticles(JSONObject)) == null)) {
                arrayList.addAll(parseArticles);
            }
        }
        return arrayList;
    }

    @Override
    public boolean checkReachedEnd(List<IMomentFeedItem> list, JSONObject JSONObject) {
        return true;
    }

    /**
     * Feed ids of 0 or less are rejected. Only rows that are MomentItemData with a matching feed
     * id are considered, and the first match returns true at once, even though the removal itself
     * is posted to the UI thread and is skipped when context is null.
     */
    public boolean removeItemById(final long j) {
        if (j <= 0) {
            return false;
        }
        for (int i2 = 0; i2 < this.items2.size(); i2++) {
            final int i3 = i2;
            Object fLMomentData = this.items2.get(i2);
            FeedItem fLMomentData1 = null;
            if (fLMomentData instanceof MomentItemData) {
                fLMomentData1 = ((MomentItemData) fLMomentData).feed;
            }
            if (fLMomentData1 != null && fLMomentData1.f_feedId == j) {
                Context activity = this.context;
                if (activity != null) {
                    ((Activity) activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The index is checked again because items2 may have shrunk, for
                            // example through setData, before the posted runnable runs.
                            if (i3 < items2.size()) {
                                items2.remove(i3);
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Maps an adapter index to a visible child. Example: with 1 header view and itemIndex 4, the
     * list position is 5, and with first visible position 3 the child at index 2 is returned. Rows
     * scrolled off screen give null.
     */
    public View getChildViewAt(int itemIndex) {
        // Without an attached list view the result is null, so refreshItem skips the in-place
        // rebind.
        if (listView3 == null) {
            return null;
        }
        int realIndex = itemIndex + listView3.getHeaderViewsCount();
        int firstVisiblePosition = listView3.getFirstVisiblePosition();
        int lastVisiblePosition = listView3.getLastVisiblePosition();
        if (realIndex < firstVisiblePosition || realIndex > lastVisiblePosition) {
            return null;
        }
        return listView3.getChildAt(realIndex - firstVisiblePosition);
    }

    /**
     * Only ClubItemData rows are bound. Any other row leaves the holder as it was created.
     */
    public void bindViewHolder(BaseClubViewHolder viewHolder, int i) {
        IMomentFeedItem data = items2.get(i);
        if ((viewHolder instanceof BaseClubViewHolder) && (data instanceof ClubItemData)) {
            viewHolder.bindData((ClubItemData) data);
        }
    }

    /**
     * Chooses a holder by view type. Types 0, 3 and 5 use feed layouts, where 3 and 5 pick between
     * two layouts by wrapper2.momentUIType. Types 1, 2, 4 and 8 use club views, 100 and above use
     * information views, and anything else gets an empty TextView.
     */
    public BaseClubViewHolder createViewHolder(ViewGroup viewGroup, int i) {

        BaseClubViewHolder holder = null;
        View inflate;
        if (i == 0 || i == 3 || i == 5) {

            if (i == 0) {
                inflate = LayoutInflater.from(context).inflate(LayoutIds.defaultFeedItem, viewGroup, false);
            } else if (wrapper2.momentUIType == 1) {
                inflate = LayoutInflater.from(context).inflate(LayoutIds.momentFeedItem, viewGroup, false);
                ((FeedItemView) inflate).bindHost((Activity) context, wrapper2);
            } else {
                inflate = LayoutInflater.from(context).inflate(LayoutIds.feedItem, viewGroup, false);
                ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) inflate).bindHost((Activity) context, wrapper2);
            }
            holder =new ClubFeedViewHolder(inflate);
        } else if (i == 1) { //俱乐部头部
            inflate = new ClubTopView(context);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the view fills the row
            // and sizes to its content.
            inflate.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            holder =new ClubTopViewHolder(inflate);
        } else if (i == 2) { //赛事关注
            inflate = new ClubScheduleView(context);
            inflate.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            holder =new ClubScheduleViewHolder(inflate);
        } else if (i == 4) {
            inflate = new ClubCircleTopView(context);
            inflate.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            holder =new ClubCircleTopViewHolder(inflate);
        } else if (i == 8) {
            inflate = new ClubMoreView(context);
            inflate.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            holder =new ClubMoreViewHolder(inflate);
        } else if (i >= 100) {
            InformationItem informationItem = new InformationItem();
            informationItem.viewType = i - 100;
            InformationItemView createView = InformationItem.createView(context, informationItem);
            View view = (View) createView;
            // Every information view gets the same params: source "userhome", the current game, an
            // empty item list and a text channel with an empty name.
            ItemParams feedData = new ItemParams();
            feedData.source = "userhome";
            feedData.gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            feedData.items = new ArrayList<>();
            Channel hermesChannel = new Channel();
            hermesChannel.type = "text";
            hermesChannel.channelName = "";
            feedData.channel = hermesChannel;
            createView.setParams(feedData);
            holder =new ClubWorkViewHolder(view);
        } else {
            holder = new BaseClubViewHolder(new TextView(context));
        }

        return holder;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new holder is built and bound on every call. The recycled view argument is never
        // reused.
        BaseClubViewHolder vh = createViewHolder(viewGroup, getItemViewType(i));
        bindViewHolder(vh, i);
        return vh.rootView;
    }

    public void setData(String str, List<IMomentFeedItem> items) {
        // Stored so the information-click event can pass the current keyword to the search
        // listener.
        keyword = str;
        items2.clear();
        items2.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Fetches the latest copy of the feed from FeedManager and stops if none is found. For the
     * first MomentItemData row with the same id, it parses the latest copy with the given part
     * code, then on the UI thread copies it into the listed feed with setAlter. If that row is on
     * screen as a FeedItemView, it rebinds the comments. eventProc passes 2 for likes, 3 for
     * comments and 1 for feed changes.
     */
    public void refreshItem(final FeedItem item, final int i) {
        if (item == null) {
            return;
        }
        final FeedItem itemById = FeedManager.getInstance().getItemById(item.f_feedId);
        if (itemById == null) {
            return;
        }
        for (int i2 = 0; i2 < this.items2.size(); i2++) {
            final int i3 = i2;
            Object fLMomentData = this.items2.get(i2);
            FeedItem fLMomentData1 = null;
            if (fLMomentData instanceof MomentItemData) {
                fLMomentData1 = ((MomentItemData) fLMomentData).feed;
            }
            if (fLMomentData1 != null && itemById.f_feedId == fLMomentData1.f_feedId) {
                itemById.parseFeedData(i);
                Context m_weakTarget = this.context;
                if (m_weakTarget != null) {
                    final FeedItem listFeed = fLMomentData1;
                    ((Activity) m_weakTarget).runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    View childViewAt = getChildViewAt(i3);
                                    listFeed.setAlter(itemById, i);
                                    if (
                                            childViewAt != null && (childViewAt instanceof FeedItemView)) {
                                        ((FeedItemView) childViewAt).bindComments(listFeed, i);
                                    }
                                }
                            }
                    );
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onFeedLike(final FeedItem item) {
        // Opens the moment or the poster's homepage for the item's user, as chosen by the item's
        // jump type.
        MomentRequestHelper.openMomentOrHomepageForWrapper((Activity) context, this.wrapper2, item.f_userId, item.f_jumpType);
    }

    @Override
    public void onFeedClick(final FeedItem item) {
        LikeScene likeScene;
        // Toggles the like state: an f_isLike of 0 sends 1, and any other value sends 0.
        int i = item.f_isLike == 0 ? 1 : 0;
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // The role id stays 0 when there is no current role.
        long j = 0;
        if (currentRole != null) {
            j = currentRole.f_roleId;
        }

        likeScene = new LikeScene(item.f_gameId, this.wrapper2.userId, this.wrapper2.nickName, j, item.f_feedId, i);
        SceneCenter.getInstance().sendInBackground(likeScene);
    }

    @Override
    public void onCommentStateChanged(long userId, int jumpType) {
        // Opens the same moment-or-homepage target as onFeedLike for the given user and jump type.
        MomentRequestHelper.openMomentOrHomepageForWrapper((Activity) context, this.wrapper2, userId, jumpType);
    }

    @Override
    public void onCommentCountChanged(long j) {
    }

    @Override
    public void onFeedOpen(FeedItem item) {
    }

    @Override
    public void onFeedShareMenu(final FeedItem item, View view) {
        // Shows the feed's more menu anchored at the tapped view.
        actionHelper.showFeedMenu(item, view);
    }

    @Override
    public void onFeedDelete(FeedItem item) {
    }

    @Override
    public void onFeedOperate(final ContextWrapper contextWrapper, final FeedItem item) {
    }

    @Override
    public void onCommentSelected(CommentItem commentItem) {
    }

    @Override
    public void onCommentDelete(final long feedId, final CommentItem commentItem) {
    }

    @Override
    public void onCommentLiked(long feedId, CommentItem commentItem) {
        DeleteCommentRequest deleteCommentRequest;
        // Sends a DeleteCommentRequest for the comment, using wrapper2's game and user ids and the
        // given feed id.
        deleteCommentRequest = new DeleteCommentRequest(this.wrapper2.gameId, this.wrapper2.userId, feedId, commentItem);
        SceneCenter.getInstance().sendInBackground(deleteCommentRequest);

    }

    @Override
    public void onCommentShare(final FeedCommentConfig linkData, CommentItem commentItem) {

    }

    @Override
    public void onCommentReplied(final long feedId, final CommentItem commentItem) {

        // Sends an AddCommentScene built from the comment, wrapper2's game id and the feed id, in
        // the background.
        AddCommentScene addCommentScene = new AddCommentScene(commentItem, this.wrapper2.gameId, feedId);

        SceneCenter.getInstance().sendInBackground(addCommentScene);

    }

    @Override
    public void onCommentReported(int gameId, long feedId) {
        // Opens the single-moment page for the game and feed id. ClubLinkSpan calls this with its
        // startTime as the feed id. Does nothing when context is null.
        Context activity = this.context;
        if (activity != null) {
            SingleMomentActivity.start(activity, this.wrapper2.scene, gameId, feedId);
        }
    }

    @Override
    public void onCommentHidden(final long userId) {
        // Shows a confirmation dialog with only the rich tip text. Confirming dismisses it and
        // then sends the request for the user. Requires context to be a BaseActivity because of
        // the cast when showing.
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(Color3.dialogConfirm);
        dialog.setRichContent(context.getResources().getString(StringRes.addBlackTip));
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MomentRequestHelper.sendWithToast(userId);
            }
        });
        dialog.show(((BaseActivity) context).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void eventProc(EventId eventId, Object obj) {
        // Events are ignored unless context is an Activity that is neither finishing nor
        // destroyed, so no list or dialog work reaches a dead activity.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            if (!((Activity) context).isDestroyed()) {
                switch (eventId) {
                    case ON_STG_INFO_CLICKED://资讯
                        // Runs the search callback on the UI thread with type "news" and the
                        // keyword stored by setData. It is skipped when no listener is set.
                        UiThreadExecutor.get().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSearch("news", keyword);
                                }
                            }
                        });
                        break;
                    case ON_STG_FEED_LIKE_MOD://帖子点赞通知
                        // For this event the payload is the FeedItem itself.
                        FeedItem item = (FeedItem) obj;
                        refreshItem(item, 2);
                        break;
                    case ON_STG_FEED_COMMENT_ADD://帖子添加评论
                    case ON_STG_FEED_COMMENT_DEL://帖子删除评论
                        // Comment events carry a map whose "feed" entry holds the feed. A missing
                        // entry is ignored.
                        HashMap<String, Object> map = (HashMap<String, Object>) obj;
                        FeedItem nfeedItem = (FeedItem) map.get("feed");
                        if (nfeedItem != null) {
                            refreshItem(nfeedItem, 3);
                        }
                        break;
                    case ON_STG_FEED_ITEM_ADD:
                    case ON_STG_FEED_ITEM_MOD:
                        FeedItem tmpitem = (FeedItem) obj;
                        // Only feeds posted by the friend whose page is shown are refreshed.
                        if (tmpitem.f_userId == wrapper2.friendUserId) {
                            refreshItem(tmpitem, 1);
                        }
                        break;
                    case ON_STG_FEED_ITEM_DEL:
                        // For deletions the payload is the feed id as a Long.
                        removeItemById((Long) obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public LegacyNetScene createRequest() {

        // Builds the page request from the base wrapper's friendUserId and clubid.
        return new ClubMainPageScene(wrapper.friendUserId, wrapper.clubid, "0");

    }

    @Override
    public void attachTo(ListView listView) {

    }

    @Override
    public void finishLoading() {
    }

    @Override
    public int getCount() {
        return items2.size();
    }

    @Override
    public Object getItem(int position) {
        return items2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setData.
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // ListView's recycler indexes by type, so this covers every type up to 100 + the highest
        // information style (25).
        return 126;
    }

    @Override
    public int getItemViewType(int position) {
        IMomentFeedItem data = items2.get(position);
        int type = 0;
        if (data instanceof ClubItemData) {
            ClubItemData data2 = (ClubItemData) data;
            type = data2.getItemType();
            if (type != 0) {
                if (data2.infoBean != null) {
                    type = data2.infoBean.f_type + 100;
                } else {
                    type = data2.getItemType();
                }
            }

        }

        return type;

    }


    @Override
    public void initView() {

    }

    @Override
    public void updateHeader() {
    }

    /**
     * Receives the search type and keyword from the information-click event.
     */
    interface SearchListener {
        void onSearch(String type, String keyword);
    }
}
