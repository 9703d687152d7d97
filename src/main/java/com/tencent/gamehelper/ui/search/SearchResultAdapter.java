/*
 * Shows a mixed list of search results in a ListView, picking one of twelve row layouts for each
 * item from its class and, for most result classes, from a kind string. getView runs two switches
 * on the row type: the first inflates a row or reuses convertView when its tag holds the right
 * holder, and the second fills the row and attaches click handlers. Those handlers report the
 * click to a SearchActionListener and open chats, circles, moments or other pages. updateData
 * replaces both the list and the keyword that every row highlights. The adapter also subscribes to
 * feed storage events and serves as the feed and comment callback of a shared ContextWrapper, so
 * like, comment, edit and delete events refresh or remove moment rows in place, with the view work
 * posted to the UI thread.
 */
package com.tencent.gamehelper.ui.search;

import bili.CircleRouter;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bili.ButtonRegistry;
import bili.FeedCommentListener;
import bili.DeleteCommentRequest;
import bili.AddCommentScene;
import bili.UiThreadExecutor;
import bili.DensityUtil;
import bili.DimenRes;
import bili.DrawableIds3;
import bili.EventSubscriptions;
import bili.FeedItemListener;
import bili.FeedMoreMenu;
import bili.GameEventListener;
import bili.FeedCommentConfig;
import bili.GameToolsManager;
import bili.HeaderItemFactory;
import bili.HomeEntry;
import bili.ImageLoadHelper;
import bili.ImageViewLoader;
import bili.InformationItemView;
import bili.InformationHolder;
import bili.InformationItem;
import bili.LayoutIds;
import bili.LikeScene;
import bili.MiscUtils;
import bili.MomentRequestHelper;
import bili.NetSceneQueue;
import bili.SearchColumnBean;
import bili.SearchResultContent;
import bili.StringRes;
import bili.StyleableAttrs;
import bili.ColorRes4;
import bili.ViewFinder;
import bili.ViewIds3;
import bili.SearchGridAdapter;
import bili.SearchGridResult;
import bili.SearchStrangerResult;
import bili.GroupAvatarLoader;
import bili.ItemParams;
import bili.SearchButtonResult;
import bili.SearchCircleResult;
import bili.AvatarRes;
import bili.SearchMoreResult;
import bili.SearchMomentResult;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.personcenter.battle.common.roleswitch.FullDisplayGridView;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.information.view.InfoItemView;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComExtraDescGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host Context is cast to Activity on many paths (feed menu, chat launch, UI-thread posts,
 * moment pages), so it must be an Activity. onCommentHidden further needs it to be a BaseActivity
 * for its fragment manager.
 */
public class SearchResultAdapter extends BaseAdapter implements GameEventListener, FeedItemListener, FeedCommentListener {
    private static final String TAG = "userdemo|" + SearchResultAdapter.class.getSimpleName();

    /**
     * Callbacks into the search screen. In every onItemClicked call made here, the first argument
     * is a literal kind label such as "news", "friend" or "circle", whatever the parameter is
     * named. The two open methods receive a column's type, hint and jumpUrl when its more label is
     * tapped.
     */
    public interface SearchActionListener {
        void openWithParams(String keyword, String title, JSONObject jumpUrl);

        void onItemClicked(String keyword, String title, String jumpUrl);

        /**
         * Used instead of openWithParams when the column carries a nonzero gameId; that gameId is
         * passed as the index argument.
         */
        void openWithIndex(String keyword, String title, int index, JSONObject jumpUrl);
    }

    private Context context;
    /**
     * Rows in display order, in any mix of the classes getItemViewType recognises. updateData
     * replaces the whole list and removeFeedItem's posted task shortens it; getView reads it by
     * position.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Search term set by updateData. Click handlers read this field when they run, so a click
     * reports the keyword current at click time rather than the one present at bind time.
     */
    private String keyword;
    private SearchActionListener listener;
    /**
     * Together with sourceTab, decides whether a column header row shows its more label.
     */
    private SearchHistoryExAdapter.HistoryType historyType;
    private String sourceTab;
    /**
     * Holds the six subscriptions made in the constructor; unregisterEvents drops all of them at
     * once.
     */
    private EventSubscriptions eventManager;
    /**
     * Shared with every FeedItemView row. It carries the user and game ids used by like and
     * comment requests, and its adapter and comment listeners point back at this adapter.
     */
    private ContextWrapper momentContext;
    /**
     * Shows the share menu for a feed row. It is built once against the host Activity and the
     * finished moment context.
     */
    private FeedMoreMenu feedHelper;

    /**
     * Optional. Without it, getVisibleItemView returns null, and refreshFeedItem updates data but
     * rebinds no visible row.
     */
    private ListView listView;

    /**
     * With a null context the constructor only logs and returns, leaving events, the moment
     * context and the feed menu unset. Otherwise it subscribes to the six info and feed events
     * handled by eventProc, then builds the moment context.
     */
    public SearchResultAdapter(Context context, SearchHistoryExAdapter.HistoryType type) {
        if (context == null) {
            TLog.e(TAG, "context is null");
            return;
        }
        this.historyType = type;
        this.context = context;
        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_STG_INFO_CLICKED, this);
        eventManager.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventManager.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventManager.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventManager.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventManager.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);

        initContext();
    }


    /**
     * Sets up the ContextWrapper shared with feed rows: the current user id, the current game id,
     * and this adapter as both its adapter listener and its comment listener. The FeedMoreMenu is
     * created last because it takes the finished wrapper.
     */
    private void initContext() {
        momentContext = new ContextWrapper();
        momentContext.init(AccountMgr.getInstance().getMyselfUserId(), 0, 0);
        // The moment context routes feed-row and comment callbacks back into this adapter, so the
        // FeedItemListener and FeedCommentListener methods below are what the feed rows
        // actually trigger.
        momentContext.momentIncomeType = 10;

        // The game id is read once here and is not updated anywhere else in this class.
        momentContext.gameId = AccountMgr.getInstance().getCurrentGameId();
        momentContext.adapterListener = this;
        momentContext.commentListener = this;
        // The cast throws ClassCastException if the adapter was built with a context that is not
        // an Activity.
        feedHelper = new FeedMoreMenu((Activity) this.context, momentContext);
    }

    /**
     * Colours only the first, case-sensitive match of keyword in completion with the skin's T3
     * colour. It returns null for an empty completion, and an unstyled copy when the keyword is
     * empty or not found. Example: completion "abcab" with keyword "ab" gives index 0, so
     * characters 0 to 2 are coloured and the second "ab" stays plain.
     */
    private SpannableStringBuilder highlightKeyword(String completion, String keyword) {
        if (TextUtils.isEmpty(completion)) {
            return null;
        }

        if (TextUtils.isEmpty(keyword)) {
            return new SpannableStringBuilder(completion);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(completion);
        int index = completion.indexOf(keyword);
        if (index == -1) {
            return new SpannableStringBuilder(completion);
        }

        builder.setSpan(new ForegroundColorSpan(SkinThemeManager.getInstance().getColor(context, StyleableAttrs.T3)), index, index + keyword.length(), 0x21);
        return builder;
    }

    /**
     * Maps a result kind string to a row type; a null or unlisted kind falls to 0, the column
     * header layout. Example: a SearchCircleResult with kind "circle" yields 7, so getView
     * inflates the circle layout and binds it through CircleHolder. Every value returned must stay
     * below getViewTypeCount.
     */
    private int getViewTypeForKind(String kind) {
        if ("group".equals(kind)) {
            return 3;
        } else if ("button".equals(kind)) {
            return 5;
        } else if ("news".equals(kind)) {
            return 4;
        } else if ("stranger".equals(kind)) {
            return 6;
        } else if ("circle".equals(kind)) {
            return 7;
        } else if ("live".equals(kind)) {
            return 8;
        } else if ("moment".equals(kind)) {
            return 9;
        } else {
            return 0;
        }
    }

    public void setListener(SearchActionListener listener2) {
        this.listener = listener2;
    }

    public void setListView(final ListView listView2) {
        this.listView = listView2;
    }

    /**
     * Read only by the column header's more-label rule, where the values "news" and "moment"
     * matter.
     */
    public void setSourceTab(String tab) {
        this.sourceTab = tab;
    }

    /**
     * Drops every subscription made in the constructor. Call it once the host is done, so storage
     * events stop reaching this adapter and its Activity.
     */
    public void unregisterEvents() {
        eventManager.unsubscribeAll();
    }

    /**
     * Copies the given list instead of keeping it, so later changes to the caller's list do not
     * reach the adapter until the next call. The keyword is set before notifyDataSetChanged so the
     * redraw highlights the new term.
     */
    public void updateData(String keyword2, List<Object> list) {
        this.keyword = keyword2;
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Works from the stored FeedManager copy of the feed, looked up by feedRef's id, and returns
     * without change when no such copy exists. flag says what changed: eventProc passes 1 for item
     * edits, 2 for likes and 3 for comment adds and deletes.
     */
    public void refreshFeedItem(final FeedItem feedRef, int flag) {
        if (feedRef == null) {
            return;
        }
        final FeedItem refreshFeed = FeedManager.getInstance().getItemById(feedRef.f_feedId);
        if (refreshFeed == null) {
            return;
        }
        // Scans rows in order and stops at the first match, so a feed listed twice only has its
        // first row refreshed.
        int index = 0;
        while (true) {
            if (index >= items.size()) {
                break;
            }

            Object itemData = items.get(index);
            FeedItem feedcurrent = null;
            if (itemData instanceof SearchMomentResult) {
                feedcurrent = ((SearchMomentResult) itemData).feed;
            }

            // Rows that are not SearchMomentResult, or that hold a null feed, never match and are
            // skipped.
            if (feedcurrent == null || refreshFeed.f_feedId != feedcurrent.f_feedId) {
                index++;
            } else {
                // Parsing runs on the calling thread. Only applying the result to the listed
                // FeedItem and rebinding the row are posted to the UI thread, since both touch
                // state that getView reads.
                refreshFeed.parseFeedData(flag);
                if (context != null) {
                    final int tempPos = index;
                    final FeedItem tempItem = feedcurrent;
                    final int type = flag;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public  void run() {
                            // Null when the row is scrolled off screen or no ListView is set. The
                            // listed item is still updated, so the next getView for that position
                            // shows the change.
                            View viewVisible = getVisibleItemView(tempPos);
                            // Applies the refreshed feed to the FeedItem object held by the list,
                            // with the same flag, because that object is what getView binds later.
                            tempItem.setAlter(refreshFeed, type);
                            if (viewVisible != null && viewVisible instanceof FeedItemView) {
                                ((FeedItemView) viewVisible).bindComments(tempItem, type);
                            }
                        }
                    });
                }
                break;
            }
        }
    }

    //朋友圈点赞
    @Override
    public void onFeedClick(FeedItem feed) {
        // Toggles the like: a feed with f_isLike 0 sends type 1, and any other value sends type 0.
        int type = feed.f_isLike == 0 ? 1 : 0;
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // When GameManager.isDNFIP() is true and a sub game is selected, the like is attributed to
        // that sub game's main role instead of the current role. With no role at all, the request
        // carries role id 0.
        if (GameManager.isDNFIP()){
            int currentSubGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (currentSubGameId > 0) {
                currentRole = RoleManager.getInstance().getMainRoleByGameId(currentSubGameId);
            }
        }
        LikeScene likeScene = new LikeScene(feed.f_gameId,momentContext.userId,momentContext.nickName,currentRole == null ? 0 : currentRole.f_roleId, feed.f_feedId, type);
        // Nothing in the list changes here; a like row is refreshed only when eventProc later
        // receives ON_STG_FEED_LIKE_MOD.
        NetSceneQueue.getInstance().sendInBackground(likeScene);
    }

    @Override
    public void onFeedShareMenu(FeedItem feed, View shareMenuView) {
        // Delegates to the FeedMoreMenu built in initContext, anchored at the tapped view.
        feedHelper.showFeedMenu(feed, shareMenuView);
    }

    @Override
    public void onFeedDelete(FeedItem feed) {

    }

    @Override
    public void onFeedOpen(FeedItem feed) {

    }

    /**
     * Ignores events when the context is not an Activity or the Activity is finishing or
     * destroyed, since every branch ends in UI work on it. The payload type depends on the event:
     * a String for info clicks, a FeedItem for item and like changes, a Long feed id for
     * deletions, and a HashMap holding the FeedItem under "feed" for comment changes.
     */
    @Override
    public void eventProc(EventId id, Object data) {
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        if (((Activity) context).isDestroyed()) {
            return;
        }

        switch (id) {
            case ON_STG_INFO_CLICKED:
                // Posted to the main-thread handler because the listener drives UI. A payload that
                // is not a String is reported as an empty string.
                UiThreadExecutor.getHandler().post(new Runnable() {
                    public void run() {
                        if (SearchResultAdapter.this.listener != null) {
                            String val = "";
                            String info = (data instanceof String) ? (String) data : val;
                             SearchResultAdapter.this.listener.onItemClicked("news", keyword, info);
                        }
                    }
                });
                return;
            case ON_STG_FEED_ITEM_ADD:
            case ON_STG_FEED_ITEM_MOD:
                FeedItem item = (FeedItem) data;
                // Refreshes only when the changed feed belongs to the user in
                // momentContext.friendUserId.
                if(item.f_userId == momentContext.friendUserId) {
                    refreshFeedItem(item, 1);
                }
                break;
            case ON_STG_FEED_ITEM_DEL:
                // The payload must be a non-null Long holding the feed id, since it is unboxed
                // here.
                removeFeedItem(((Long) data));
                break;
            case ON_STG_FEED_LIKE_MOD:
                refreshFeedItem((FeedItem) data, 2);
                break;
            case ON_STG_FEED_COMMENT_ADD:
                // Comment events carry a map, and a missing "feed" entry skips the refresh. Adds
                // and deletes both refresh with flag 3.
                FeedItem feedItem = (FeedItem) ((HashMap) data).get("feed");
                if (feedItem != null) {
                    refreshFeedItem(feedItem, 3);
                }

                break;
            case ON_STG_FEED_COMMENT_DEL:
                FeedItem feedItem2 = (FeedItem) ((HashMap) data).get("feed");
                if (feedItem2 != null) {
                    refreshFeedItem(feedItem2, 3);
                }
                break;
        }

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
        // Ids are positions, so an id does not stay with its item when rows before it are removed.
        return (long) position;
    }

    /**
     * Classifies a row by its class first: column headers give 0, contacts 1 or 2, more rows 10
     * and grids 11. Other result classes defer to their kind string through getViewTypeForKind.
     * Example: a Contact with f_groupType 2 gives 2, the group contact layout, while f_groupType 0
     * gives 1, the friend layout. Unknown classes log and fall back to 0.
     */
    @Override
    public int getItemViewType(int position) {
        Object data = items.get(position);
        if (data instanceof SearchColumnBean) {
            return 0;
        } else if (data instanceof AppContact) {
            return 1;
        } else if (data instanceof Contact) {
            if (((Contact) data).f_groupType > 0) {
                return 2;
            }
            return 1;
        } else if (data instanceof SearchResultContent) {
            // SearchResultContent is keyed on its keyword field and InformationHolder on its id,
            // not on a kind field.
            int viewType = getViewTypeForKind(((SearchResultContent) data).keyword);
            return viewType;
        } else if (data instanceof InformationHolder) {
            int viewType = getViewTypeForKind(((InformationHolder) data).id);
            return viewType;
        } else if (data instanceof SearchButtonResult) {
            return getViewTypeForKind(((SearchButtonResult) data).kind);
        } else if (data instanceof SearchStrangerResult) {
            return getViewTypeForKind(((SearchStrangerResult) data).kind);
        } else if (data instanceof SearchCircleResult) {
            return getViewTypeForKind(((SearchCircleResult) data).kind);
        } else if (data instanceof HomeEntry) {
            return getViewTypeForKind(((HomeEntry) data).type);
        } else if (data instanceof SearchMomentResult) {
            return getViewTypeForKind(((SearchMomentResult) data).kind);
        } else if (data instanceof SearchMoreResult) {
            return 10;
        } else if (data instanceof SearchGridResult) {
            return 11;
        } else {
            TLog.e(TAG, "wrong instanceof of data");
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 12;
    }

    /**
     * Two switches run on the same view type: the first makes sure view has the right layout and
     * fills exactly one holder local, and the second binds data through that holder. Reuse checks
     * the class of the tag rather than only a non-null convertView, so a recycled row from another
     * layout is inflated afresh.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        View view = convertView;
        // Named constants for types 5 to 7 so they can serve as case labels. They equal
        // getViewTypeForKind's values for "button", "stranger" and "circle".
        final int buttonItem = 5;
        final int friendItem = 6;
        final int circleItem = 7;
        final int viewTypeForPosition = getItemViewType(position);
            // Only the holder for this row's type is assigned in the first switch. The rest stay
            // null, and the second switch touches only the matching one.
            SearchHistoryHolder searchHistoryHolder = null;
            FriendHolder friendHolder = null;
            GroupHolder groupHolder = null;
            ButtonHolder buttonHolder = null;
            StrangerHolder strangerHolder = null;
            CircleHolder circleHolder = null;
            LiveHolder liveHolder = null;
            SearchKeyHolder recommendHolder = null;
            ImageGridHolder imageHolder = null;
            FeedItemView feedItemView = null;

            // 创建或复用行视图
            switch (viewTypeForPosition) {
                case 0:
                    if (convertView == null || !(convertView.getTag() instanceof SearchHistoryHolder)) {
                        // Inflated against the container for layout params but not attached, as
                        // ListView expects of getView.
                        view = LayoutInflater.from(this.context).inflate(LayoutIds.search_column_item, container, false);
                        searchHistoryHolder = new SearchHistoryHolder();
                        searchHistoryHolder.titleView = view.findViewById(ViewIds3.column_title);
                        searchHistoryHolder.subtitleView = view.findViewById(ViewIds3.column_more);
                        searchHistoryHolder.iconView = view.findViewById(ViewIds3.column_icon);
                        searchHistoryHolder.divider = view.findViewById(ViewIds3.column_divider);
                        view.setTag(searchHistoryHolder);
                    } else {
                        searchHistoryHolder = (SearchHistoryHolder) convertView.getTag();
                    }
                    break;

                case 1:
                    if (convertView == null || !(convertView.getTag() instanceof FriendHolder)) {
                        view = LayoutInflater.from(this.context).inflate(LayoutIds.search_friend_item, container, false);
                        friendHolder = new FriendHolder();
                        friendHolder.leftView = view.findViewById(ViewIds3.common_left_view);
                        friendHolder.actionButton = view.findViewById(ViewIds3.btn_action);
                        view.setTag(friendHolder);
                    } else {
                        friendHolder = (FriendHolder) convertView.getTag();
                    }
                    break;
                case 2:
                    // Group contact rows inflate a new layout on every call and find their
                    // sub-views during binding, so convertView is not reused for type 2.
                    view = LayoutInflater.from(this.context).inflate(LayoutIds.search_group_contact_item, container, false);
                    break;

                case 3:
                    if (convertView == null || !(convertView.getTag() instanceof GroupHolder)) {
                        view = LayoutInflater.from(this.context).inflate(LayoutIds.search_group_item, container, false);
                        groupHolder = new GroupHolder();
                        groupHolder.iconView = view.findViewById(ViewIds3.group_icon);
                        groupHolder.titleView = view.findViewById(ViewIds3.group_title);
                        groupHolder.subtitleView = view.findViewById(ViewIds3.group_desc);
                        view.setTag(groupHolder);
                    } else {
                        groupHolder = (GroupHolder) convertView.getTag();
                    }
                    break;

                case 4:
                    // News rows need a layout chosen from the item's f_infoType. A recycled
                    // InfoItemView is kept only when the InformationBean tagged on it under
                    // info_bean_tag has the same info type.
                    InformationHolder infoHolder = (InformationHolder) items.get(position);
                    InformationItem infoItem = new InformationItem();
                    infoItem.viewType = InformationItem.getItemType("", infoHolder.info.f_infoType);
                    infoItem.information = infoHolder.info;
                    infoItem.index = position;
                    InformationItemView itemView;
                    // equals is called on the new item's f_infoType, which must be non-null. The
                    // tagged bean is read with getTag(ViewIds3.info_bean_tag).
                    if (convertView != null && (convertView instanceof InfoItemView) && infoItem.information.f_infoType.equals(((InformationBean) convertView.getTag(ViewIds3.info_bean_tag)).f_infoType)) {
                        itemView = (InfoItemView) convertView;
                    } else {
                        itemView = InformationItem.createView(this.context, infoItem);
                        view = (View) itemView;
                        Channel channel = new Channel();
                        // The channel type is the holder's nickname when present, otherwise
                        // "text". setParams runs only on a newly created view, so a reused view
                        // keeps the params from its first bind.
                        if (TextUtils.isEmpty(infoHolder.nickname)) {
                            channel.type = "text";
                        } else {
                            channel.type = infoHolder.nickname;
                        }

                        channel.channelName = "";
                        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                        ItemParams infoParam = new ItemParams();
                        infoParam.gameItem = gameItem;
                        List<InformationBean> infoList = new ArrayList<>();
                        infoList.add(infoHolder.info);
                        infoParam.items = infoList;
                        infoParam.channel = channel;
                        infoParam.channelType = 0;
                        infoParam.subChannel = 0;
                        infoParam.fromSearch = true;
                        infoParam.source  = "search";
                        ((InfoItemView) view).setParams(infoParam);
                    }

                    // bindItemTag receives this row's bean and position after binding, and the
                    // reuse test above reads an InformationBean from the row's info_bean_tag.
                    itemView.bind(infoItem);
                    if (itemView instanceof InfoItemView) {
                        InfoItemView infoView = (InfoItemView) itemView;
                        infoView.highlightText(SkinThemeManager.getInstance().getColor(this.context, StyleableAttrs.T3), this.keyword);
                        InfoItemView.bindItemTag(view, infoHolder.info, position);
                    }
                    break;

                case buttonItem:
                    if (convertView == null || !(convertView.getTag() instanceof ButtonHolder)) {
                        view = LayoutInflater.from(this.context).inflate(LayoutIds.search_button_item, container, false);
                        buttonHolder = new ButtonHolder();
                        buttonHolder.clickArea = view.findViewById(ViewIds3.button_area);
                        buttonHolder.iconView = view.findViewById(ViewIds3.button_icon);
                        buttonHolder.titleView = view.findViewById(ViewIds3.button_title);
                        buttonHolder.actionArea = view.findViewById(ViewIds3.sub_button_area);
                        buttonHolder.actionIcon = view.findViewById(ViewIds3.sub_button_icon);
                        buttonHolder.actionTitle = view.findViewById(ViewIds3.sub_button_title);
                        view.setTag(buttonHolder);
                    } else {
                        buttonHolder = (ButtonHolder) convertView.getTag();
                    }
                    break;

                case friendItem:
                    if (convertView == null || !(convertView.getTag() instanceof StrangerHolder)) {
                        view = LayoutInflater.from(this.context).inflate(LayoutIds.search_stranger_item, container, false);
                        strangerHolder = new StrangerHolder();
                        strangerHolder.leftView = view.findViewById(ViewIds3.common_left_view);
                        view.setTag(strangerHolder);
                    } else {
                        strangerHolder = (StrangerHolder) convertView.getTag();
                    }
                    break;

                case circleItem:
                    if (convertView == null || !(convertView.getTag() instanceof CircleHolder)) {
                        view = LayoutInflater.from(this.context).inflate(LayoutIds.search_circle_item, container, false);
                        circleHolder = new CircleHolder();
                        circleHolder.container = view.findViewById(ViewIds3.item_container);
                        circleHolder.avatar = view.findViewById(ViewIds3.circle_avatar);
                        circleHolder.nameView = view.findViewById(ViewIds3.circle_name);
                        circleHolder.countView = view.findViewById(ViewIds3.circle_count);
                        circleHolder.descView = view.findViewById(ViewIds3.circle_desc);
                        circleHolder.iconView = view.findViewById(ViewIds3.item_icon);
                    } else {
                        circleHolder = (CircleHolder) convertView.getTag();
                    }
                    break;

                case 8:
                    if (convertView == null || !(convertView.getTag() instanceof LiveHolder)) {
                        view = LayoutInflater.from(this.context).inflate(LayoutIds.search_live_item, container, false);
                        liveHolder = new LiveHolder();
                        liveHolder.container = view.findViewById(ViewIds3.item_container);
                        liveHolder.nameView = view.findViewById(ViewIds3.live_name);
                        liveHolder.avatar = view.findViewById(ViewIds3.live_avatar);
                        liveHolder.descView = view.findViewById(ViewIds3.live_desc);
                        liveHolder.iconView = view.findViewById(ViewIds3.item_icon);
                    } else {
                        liveHolder = (LiveHolder) convertView.getTag();
                    }
                    break;

                case 9:
                    // The FeedItemView is stored as its own tag, which is how a recycled feed row
                    // is recognised. The 0.5 dp divider, converted to pixels by DensityUtil, is
                    // appended only on creation, so reuse does not stack more lines.
                    if (convertView == null || !(convertView.getTag() instanceof FeedItemView)) {
                        view = LayoutInflater.from(this.context).inflate(LayoutIds.feed_item_view, container, false);
                        feedItemView = (FeedItemView) view;
                        feedItemView.bindHost((Activity) this.context, momentContext);
                        View lineView = new View(context);
                        int height = DensityUtil.dp2px(context, 0.5f);
                        lineView.setBackgroundColor(context.getResources().getColor(ColorRes4.divider_line));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                        feedItemView.addView(lineView, params);
                        view.setTag(feedItemView);
                    } else {
                        feedItemView = (FeedItemView) convertView.getTag();
                    }
                    // Set on every bind, replacing the previous listener. A content tap reports
                    // "moment" with the keyword current at click time.
                    feedItemView.setContentListener(new ContentBaseView.ContentClickListener() {
                        @Override
                        public void onContentClick() {
                            if (listener != null) {
                                listener.onItemClicked("moment", keyword, keyword);
                            }
                        }
                    });
                    break;

                case 10:
                    if (convertView == null || !(convertView.getTag() instanceof SearchKeyHolder)) {
                        view = LayoutInflater.from(this.context).inflate(LayoutIds.search_more_item, container, false);
                        recommendHolder = new SearchKeyHolder();
                        recommendHolder.titleView = view.findViewById(ViewIds3.more_title);
                        recommendHolder.moreButton = view.findViewById(ViewIds3.more_button);
                    } else {
                        recommendHolder = (SearchKeyHolder) convertView.getTag();
                    }
                    break;

                case 11:
                    if (convertView == null || !(convertView.getTag() instanceof ImageGridHolder)) {
                        view = LayoutInflater.from(this.context).inflate(LayoutIds.search_grid_item, container, false);
                        // The holder finds its sub-views and attaches its grid adapter once, when
                        // the row is created.
                        imageHolder = new ImageGridHolder(view);
                        view.setTag(imageHolder);
                    } else {
                        imageHolder = (ImageGridHolder) convertView.getTag();
                    }
                    break;
                default:
                    break;
            }

        // 绑定数据
        switch (viewTypeForPosition) {
            case 0:
                SearchColumnBean searchColumnBean = (SearchColumnBean) items.get(position);
                // The first row hides its divider so the list does not open with a line.
                searchHistoryHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                searchHistoryHolder.titleView.setText(highlightKeyword(searchColumnBean.getDisplayName(), this.keyword));
                String icon = searchColumnBean.icon;
                WGImageLoader.displayUrl(icon, searchHistoryHolder.iconView);
                // When GameManager.isCFIP() is true, the more label gets a different trailing
                // arrow drawable; otherwise the layout's drawable is left as it is.
                if (GameManager.isCFIP()) {
                    searchHistoryHolder.subtitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds3.cf_more_arrow, 0);
                }
                // The icon is shown only when GameManager.isCFTypeGatherGame() is true and the
                // column has a non-empty icon URL.
                searchHistoryHolder.iconView.setVisibility((!GameManager.isCFTypeGatherGame() || TextUtils.isEmpty(icon)) ? View.GONE : View.VISIBLE);
                // The more label can appear only when historyType is HISTORY_TYPE_ALL, or
                // HISTORY_TYPE_CHILD with sourceTab "news", or when sourceTab is "moment"; even
                // then the column must have hasMore set. Example: CHILD with "news" and hasMore
                // true shows it, while CHILD with "friend" hides it. INVISIBLE keeps the label's
                // space in the layout.
                if (!SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_ALL.equals(historyType) && (!SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_CHILD.equals(historyType) || !"news".equals(sourceTab)) && !"moment".equals(sourceTab)) {
                    searchHistoryHolder.subtitleView.setVisibility(View.INVISIBLE);
                } else if (searchColumnBean.hasMore) {
                    searchHistoryHolder.subtitleView.setVisibility(View.VISIBLE);
                } else {
                    searchHistoryHolder.subtitleView.setVisibility(View.INVISIBLE);
                }

                // Opens the column's full result list. A nonzero gameId goes to openWithIndex as
                // the index; otherwise openWithParams is called with the type, hint and jumpUrl.
                searchHistoryHolder.subtitleView.setOnClickListener(new View.OnClickListener() {
                    public  void onClick(View view) {
                        if (listener == null) {
                            return;
                        }
                        if (searchColumnBean.gameId != 0) {
                            listener.openWithIndex(searchColumnBean.type, searchColumnBean.hint, searchColumnBean.gameId, searchColumnBean.jumpUrl);
                        } else {
                            listener.openWithParams(searchColumnBean.type, searchColumnBean.hint, searchColumnBean.jumpUrl);
                        }
                    }
                });
                break;

            // The data is either a Contact with f_groupType 0 or less, or an AppContact. Each is
            // mapped to a CommonHeaderItem and gets its own chat action on the button; any other
            // class logs and leaves item null.
            case 1:
                Object data = items.get(position);
                CommonHeaderItem item = null;
                if (data instanceof Contact) {
                    item = HeaderItemFactory.fromContact((Contact) data);
                    friendHolder.leftView.bindItem(context, item);
                    friendHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                        public  void onClick(View view) {
                            ChatActivity.openChatWithContact((Activity) context, (Contact) data);
                        }
                    });
                } else if (data instanceof AppContact) {
                    item = HeaderItemFactory.fromAppContact((AppContact) data);
                    friendHolder.leftView.bindItem(context, item);
                    friendHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                        public  void onClick(View view) {
                            ChatActivity.openChatWithAppContact((Activity) context, (AppContact) data);
                        }
                    });
                } else {
                    TLog.e(TAG, "frienditem is wrong class type");
                }
                friendHolder.leftView.setNickNameTextColor(ContextCompat.getColor(this.context, ColorRes4.nickname_text));
                // Colour and highlight are applied on every bind because the row may be recycled
                // from another contact.
                friendHolder.leftView.highlightNickName(SkinThemeManager.getInstance().getColor(this.context, StyleableAttrs.T3), this.keyword);
                final CommonHeaderItem item2 = item;
                // Tapping the header opens the item's target through
                // ComAvatarViewGroup.jumpToItem, then reports a "friend" click.
                friendHolder.leftView.setOnClickListener(new View.OnClickListener() {
                    public  void onClick(View view) {
                        ComAvatarViewGroup.jumpToItem(context, item2);
                        if (listener != null) {
                            listener.onItemClicked("friend", keyword, keyword);
                        }
                    }
                });
                break;

            case 2:
                final Object groupData = items.get(position);
                if (groupData == null) {
                    return view;
                }
                ComAvatarViewGroup avatarViewGroup = (ComAvatarViewGroup) ViewFinder.find(view, ViewIds3.avatar_group);
                ComLeftNickNameGroup nickNameGroup = (ComLeftNickNameGroup) ViewFinder.find(view, ViewIds3.nickname_group);
                ComRoleDescGroup roleDescGroup = (ComRoleDescGroup) ViewFinder.find(view, ViewIds3.role_desc_group);
                ComExtraDescGroup extraDescGroup = (ComExtraDescGroup) ViewFinder.find(view, ViewIds3.extra_desc_group);
                final ImageView avater = (ImageView) ViewFinder.find(view, ViewIds3.avatar);
                View avater_route = view.findViewById(ViewIds3.avatar_route);
                ImageView sex_icon = (ImageView) ViewFinder.find(view, ViewIds3.sex_icon);
                TextView txtLevel = (TextView) ViewFinder.find(view, ViewIds3.level_text);
                TextView txtName = (TextView) ViewFinder.find(view, ViewIds3.name_text);
                Button btnAddFriend = (Button) ViewFinder.find(view, ViewIds3.btn_action);
                Button btnJmp = (Button) ViewFinder.find(view, ViewIds3.btn_jump);
                ImageView callingImg = (ImageView) ViewFinder.find(view, ViewIds3.calling_icon);
                ImageView tip = (ImageView) ViewFinder.find(view, ViewIds3.tip_icon);
                TextView txtJmp = (TextView) ViewFinder.find(view, ViewIds3.jump_text);

                // Every sub-view visibility is first reset to a baseline, then the Contact branch
                // turns the group parts back on. In that branch the plain avatar is INVISIBLE and
                // the group avatar, loaded into avatar_route, is shown instead.
                avater.setVisibility(View.VISIBLE);
                avater_route.setVisibility(View.GONE);
                avatarViewGroup.setVisibility(View.GONE);
                avatarViewGroup.setSexIconVisibility(View.VISIBLE);
                avatarViewGroup.setBadgeVisibility(View.VISIBLE);
                nickNameGroup.setFirstTagVisibility(View.VISIBLE);
                nickNameGroup.setSecondTagVisibility(View.VISIBLE);
                nickNameGroup.setVisibility(View.GONE);
                nickNameGroup.setNickNameTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.nickname_text_size));
                roleDescGroup.setVisibility(View.GONE);
                extraDescGroup.setVisibility(View.GONE);
                txtLevel.setVisibility(View.GONE);
                callingImg.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                btnJmp.setVisibility(View.GONE);
                txtJmp.setVisibility(View.GONE);
                btnAddFriend.setVisibility(View.GONE);
                txtName.setVisibility(View.GONE);
                if (groupData instanceof Contact) {
                    final Contact contact = (Contact) groupData;
                    sex_icon.setVisibility(View.GONE);
                    avatarViewGroup.setVisibility(View.VISIBLE);
                    avater.setVisibility(View.INVISIBLE);
                    avatarViewGroup.setSexIconVisibility(View.GONE);
                    avatarViewGroup.setBadgeVisibility(View.GONE);
                    avater_route.setVisibility(View.VISIBLE);
                    GroupAvatarLoader.load(contact, avater_route, AvatarRes.group_avatar);
                    txtName.setVisibility(View.VISIBLE);
                    // Shows the group name followed by the member count in grey parentheses, for
                    // example the name then "(12)" for a count of 12.
                    txtName.setText(Html.fromHtml("<html>" + contact.f_roleName + "<font color='#9a9a9a'>(" + contact.f_friendGroupCount + ")</font></html>"));
                    sex_icon.setVisibility(View.GONE);
                    btnAddFriend.setVisibility(View.GONE);
                    nickNameGroup.setNickNameTextColor(ContextCompat.getColor(context, ColorRes4.nickname_text));
                    nickNameGroup.highlightNickName(SkinThemeManager.getInstance().getColor(this.context,StyleableAttrs.T3),keyword);
                }

                // The click acts only on group contacts (f_groupType above 0). It reuses the
                // stored friendship between the current role (id 0 with no role) and the group, or
                // creates one marked f_belongToType 1 and stores it. It then saves the contact and
                // starts the group chat with that friendship.
                view.setOnClickListener(new View.OnClickListener() {
                    public  void onClick(View view) {
                        Object data = groupData;
                        Contact contact = (Contact) data;
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        long roleId = 0;
                        if (currentRole != null) {
                            roleId = currentRole.f_roleId;
                        }

                        if (contact.f_groupType > 0) {
                            RoleFriendShip groupShip = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, contact.f_roleId);
                            if (groupShip == null) {
                                groupShip = RoleFriendShip.getGroupShip(contact, roleId, true);
                                groupShip.f_belongToType = 1;
                                RoleFriendShipStorage.getInstance().addOrUpdate(groupShip);
                            }

                            ContactStorage.getInstance().addOrUpdate(contact);
                            ChatActivity.startChatByShip((Activity) context, roleId, contact.f_roleId, contact.f_friendGroupCountStr, groupShip, null);
                        }
                    }
                });
                break;

            case 3:
                SearchResultContent searchResultContent = (SearchResultContent) items.get(position);
                ImageLoadHelper.loadWithPlaceholder(searchResultContent.icon, groupHolder.iconView, DrawableIds3.default_icon);
                groupHolder.titleView.setText(highlightKeyword(searchResultContent.name, this.keyword));
                groupHolder.subtitleView.setText(searchResultContent.desc);
                // groupId and groupType default to 0 and stay 0 when param is empty or is not
                // valid JSON. The fields are read as strings and converted by
                // MiscUtils.parseLongIfDigits; groupType is narrowed to int.
                long groupId = 0;
                int groupType = 0;
                if (TextUtils.isEmpty(searchResultContent.param)) {
                    TLog.e(TAG, "group param is empty");
                } else {
                    try {
                        JSONObject paramJson = new JSONObject(searchResultContent.param);
                        groupId = MiscUtils.parseLongIfDigits(paramJson.optString("groupId"));
                        groupType = (int) MiscUtils.parseLongIfDigits(paramJson.optString("groupType"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final long finalGroupId = groupId;
                final int finalGroupType = groupType;
                view.setOnClickListener(new View.OnClickListener() {
                    public  void onClick(View view) {
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        // A group chat opens when GameManager.isNewCommon() is true even without a
                        // role, and role id 0 is passed in that case. Otherwise a missing role
                        // makes the click only log.
                        if (GameManager.isNewCommon() || currentRole != null) {
                            ChatActivity.openGroupChat((Activity) context, currentRole != null ? currentRole.f_roleId : 0, finalGroupId, finalGroupType);
                            if (listener != null) {
                                listener.onItemClicked("group", keyword, keyword);
                                return;
                            }
                            return;
                        }
                         TLog.e(TAG, "role is null");
                    }
                });
                break;

            case buttonItem:
                SearchButtonResult jumpItem = (SearchButtonResult) items.get(position);
                ImageLoadHelper.loadWithPlaceholder(jumpItem.iconUrl, buttonHolder.iconView, DrawableIds3.default_icon);
                buttonHolder.titleView.setText(highlightKeyword(jumpItem.title, this.keyword));
                final SearchButtonResult jumpItem2 = jumpItem;
                buttonHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                    public  void onClick(View view) {
                        ButtonRegistry.dispatchButton(context, jumpItem2.button);
                        if (listener != null) {
                            listener.onItemClicked("button", keyword, keyword);
                        }
                    }
                });
                // With no subtitle, the sub-action area is INVISIBLE and its click handler is
                // cleared, so a recycled row does not keep a previous item's sub-button action.
                if (TextUtils.isEmpty(jumpItem.subTitle)) {
                    buttonHolder.actionArea.setVisibility(View.INVISIBLE);
                    buttonHolder.actionArea.setOnClickListener(null);
                } else {
                    buttonHolder.actionArea.setVisibility(View.VISIBLE);
                    ImageLoadHelper.loadWithPlaceholder(jumpItem.subIconUrl, buttonHolder.actionIcon, DrawableIds3.default_icon);
                    buttonHolder.actionTitle.setText(highlightKeyword(jumpItem.subTitle, this.keyword));
                    final SearchButtonResult jumpItem3 = jumpItem;
                    buttonHolder.actionArea.setOnClickListener(new View.OnClickListener() {
                        public  void onClick(View view) {
                            ButtonRegistry.dispatchButton(context, jumpItem3.subButton);
                            if (listener != null) {
                                listener.onItemClicked("button", keyword, keyword);
                            }
                        }
                    });
                }
                break;

            case friendItem:
                // Stranger rows wrap a Contact and highlight both the nickname and the role name.
                // A click reports the nickname, not the keyword, as the third argument.
                Contact stranger = ((SearchStrangerResult) items.get(position)).contact;
                CommonHeaderItem item3 = HeaderItemFactory.fromContact(stranger);
                strangerHolder.leftView.bindItem(context, item3);
                strangerHolder.leftView.highlightNickName(SkinThemeManager.getInstance().getColor(this.context, StyleableAttrs.T3), this.keyword);
                strangerHolder.leftView.highlightRoleName(SkinThemeManager.getInstance().getColor(this.context, StyleableAttrs.T3), this.keyword);
                final CommonHeaderItem item4 = item3;
                strangerHolder.leftView.setOnClickListener(new View.OnClickListener() {
                    public  void onClick(View view) {
                        ComAvatarViewGroup.jumpToItem(context, item4);
                        if (listener != null) {
                            listener.onItemClicked("stranger", keyword, item4.nickName);
                        }
                    }
                });
                break;

            case circleItem:
                SearchCircleResult circle = (SearchCircleResult) items.get(position);
                ImageViewLoader.loadInto(circle.iconUrl, circleHolder.avatar);
                circleHolder.nameView.setText(highlightKeyword(circle.name, this.keyword));
                circleHolder.countView.setText(highlightKeyword(circle.count, this.keyword));
                circleHolder.descView.setText(highlightKeyword(circle.desc, this.keyword));
                final SearchCircleResult jumpItem4 = circle;
                circleHolder.container.setOnClickListener(new View.OnClickListener() {
                    public  void onClick(View view) {
                        // A null param stops the click before anything is reported. Otherwise the
                        // circle id is read from param's "cleId" entry through MiscUtils.getLong,
                        // and the circle is opened.
                        long param;
                        if (jumpItem4.param == null) {
                            TLog.i(TAG, "param is null");
                            return;
                        }
                        if (listener != null) {
                            listener.onItemClicked("circle", keyword, keyword);
                        }
                        param = MiscUtils.getLong(jumpItem4.param, "cleId");
                        CircleRouter.openCircle(context, param);
                    }
                });
                break;

            case 8:
                final HomeEntry entry = (HomeEntry) items.get(position);
                // A click passes the entry's function JSON to ButtonRegistry.dispatchFunction;
                // nothing is reported to the listener for this row type.
                if (entry != null) {
                    liveHolder.nameView.setText(highlightKeyword(entry.name, this.keyword));
                    liveHolder.descView.setText(highlightKeyword(entry.desc, this.keyword));
                    ImageViewLoader.loadInto(entry.icon, liveHolder.avatar);
                    liveHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public  void onClick(View view) {
                            ButtonRegistry.dispatchFunction(context, entry.function.getJson());
                        }
                    });
                }
                break;

            case 9:
                SearchMomentResult stgfeedItem = (SearchMomentResult) items.get(position);
                // Rebinds the feed, then highlights the keyword in its content. A result without a
                // feed skips both steps.
                if (stgfeedItem != null) {
                    if (stgfeedItem.feed != null) {
                        feedItemView.refreshFeed(stgfeedItem.feed);
                        feedItemView.updateContentState(SkinThemeManager.getInstance().getColor(this.context, StyleableAttrs.T3), this.keyword);
                    }
                }
                break;

            case 10:
                final SearchMoreResult recommendItem = (SearchMoreResult) items.get(position);
                // Returns the row unbound when either the item or the holder is null.
                if (recommendItem == null) {
                    return view;
                }
                SearchKeyHolder searchKeyHolder3 = recommendHolder;
                if (searchKeyHolder3 == null) {
                    return view;
                }
                searchKeyHolder3.titleView.setText(recommendItem.getTitle());
                searchKeyHolder3.moreButton.setOnClickListener(new View.OnClickListener() {
                    public  void onClick(View view) {
                        // Starts SearchActivity for this column's type, narrowed to int, with the
                        // current keyword.
                        SearchActivity.start(context, 1, (int) recommendItem.columnType, keyword);
                    }
                });

               break;

            case  11:
                 Object itemGrid = items.get(position);
                // Data that is not a SearchGridResult is bound as null, which hides the whole grid
                // row.
                if(itemGrid instanceof SearchGridResult){
                    imageHolder.bind((SearchGridResult)itemGrid);
                } else {
                    imageHolder.bind(null);
                }
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public void onCommentCountChanged(long feedId) {

    }

    @Override
    public void onCommentClicked(FeedCommentConfig gameRoleInfo, CommentItem comment) {

    }

    @Override
    public void onCommentDelete(long feedId, CommentItem comment) {

    }

    @Override
    public void onCommentStateChanged(long commentId, int commentState) {
        // Passes the comment id and state, with the shared moment context, to
        // MomentRequestHelper.openMomentOrHomepageForWrapper.
        MomentRequestHelper.openMomentOrHomepageForWrapper((Activity) context, momentContext, commentId, commentState);
    }

    @Override
    public void onCommentLiked(long pcommentId, CommentItem comment) {
        // Queues a DeleteCommentRequest in the background, built from the moment context's game
        // and user ids, the given pcommentId and the comment.
        DeleteCommentRequest deleteCommentRequest = new DeleteCommentRequest(momentContext.gameId, momentContext.userId, pcommentId, comment);
        NetSceneQueue.getInstance().sendInBackground(deleteCommentRequest);
    }

    @Override
    public void onCommentReplied(long plikeId, CommentItem comment) {
        // Queues an AddCommentScene for the comment in the moment context's game, passing plikeId
        // through.
        AddCommentScene addCommentScene = new AddCommentScene(comment, momentContext.gameId, plikeId);
        NetSceneQueue.getInstance().sendInBackground(addCommentScene);
    }

    @Override
    public void onCommentReported(int commentType, long commentId) {
        // Opens a single moment page using the moment context's scene, the comment type and the
        // comment id; skipped when the adapter has no context.
        if (context != null) {
            SingleMomentActivity.start(context, momentContext.scene, commentType, commentId);
        }

    }

    @Override
    public void onFeedLike(FeedItem feedItem) {
        // Forwards the feed author's f_userId and the feed's f_jumpType to
        // openMomentOrHomepageForWrapper.
        MomentRequestHelper.openMomentOrHomepageForWrapper((Activity) context, momentContext, feedItem.f_userId, feedItem.f_jumpType);

    }

    @Override
    public void onFeedOperate(ContextWrapper wrapper, FeedItem feedItem) {

    }

    @Override
    public void onCommentHidden(long commentId) {
        // Asks for confirmation first, in a dialog whose content part is hidden and whose rich
        // text is add_black_tip. Only on confirm is the dialog dismissed and
        // MomentRequestHelper.sendWithToast called with the comment id.
        final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setContentVisibility(View.GONE);
        customDialogFragment.setConfirmTextColor(ColorRes4.dialog_confirm_text);
        customDialogFragment.setRichContent(context.getResources().getString(StringRes.add_black_tip));
        customDialogFragment.setConfirmListener(new View.OnClickListener() {
            @Override
            public  void onClick(View view) {
                customDialogFragment.dismiss();
                MomentRequestHelper.sendWithToast(commentId);
            }
        });

        // Shown through the BaseActivity's support fragment manager under the tag "addblack".
        customDialogFragment.show(((BaseActivity) context).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void onCommentShare(FeedCommentConfig gameRoleInfo, CommentItem comment) {

    }

    @Override
    public void onCommentSelected(CommentItem comment) {

    }

    /**
     * Returns true as soon as a moment row with this feed id is found; the removal itself runs
     * later on the UI thread. Returns false for ids of 0 or less, or when no row matches. With a
     * null context it still returns true, but nothing is removed.
     */
    public boolean removeFeedItem(long feedId) {
        int pos;
        if (feedId <= 0) {
            return false;
        }
        for (pos = 0; pos < items.size(); ++pos) {
            Object itemData = items.get(pos);
            final FeedItem feedCurrent = itemData instanceof SearchMomentResult ? ((SearchMomentResult) itemData).feed : null;
            if ((feedCurrent == null) || (feedCurrent.f_feedId != feedId)) {
                continue;
            }
            if (context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public  void run() {
                        // The list may have changed between posting and running, so the feed is
                        // looked up again by id before removing.
                        for (int index = 0; index < items.size(); index++) {
                            Object data = items.get(index);
                            if (data instanceof SearchMomentResult && ((SearchMomentResult) data).feed != null
                                    && ((SearchMomentResult) data).feed.f_feedId == feedId) {
                                items.remove(index);
                                break;
                            }
                        }
                        // Called whether or not the second lookup removed a row, and on the UI
                        // thread as ListView needs for adapter changes.
                        notifyDataSetChanged();
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Maps an adapter position to its on-screen child: header views shift list positions, and
     * child indexes start at the first visible position. Example: pos 3 with one header is list
     * position 4, so with positions 2 to 8 visible it returns child 2. Positions outside that
     * range, or calls with no ListView set, return null.
     */
    public View getVisibleItemView(final int pos) {
        if (listView == null) {
            return null;
        }

        final int visiblePos = pos + listView.getHeaderViewsCount();
        final int visiblePosFrist = listView.getFirstVisiblePosition();
        final int visiblePosLast = listView.getLastVisiblePosition();
        if (visiblePos < visiblePosFrist || visiblePos > visiblePosLast) {
            return null;
        }

        return listView.getChildAt(visiblePos - visiblePosFrist);
    }


    /**
     * Column header row: the title with keyword highlight, the more label that opens the full
     * column, an optional icon and the top divider.
     */
    static class SearchHistoryHolder {
        public View divider;
        public ImageView iconView;
        public TextView subtitleView;
        public TextView titleView;
    }

    /**
     * Friend row: the shared header view, which opens the contact's target, and the button that
     * opens a chat.
     */
    static class FriendHolder {
        public Button actionButton;
        public CommonLeftView leftView;
    }

    /**
     * Group search row bound from SearchResultContent; the whole row view takes the click.
     */
    static class GroupHolder {
        public ImageView iconView;
        public TextView subtitleView;
        public TextView titleView;
    }


    /**
     * Button row: a main click area and an optional sub-action area, each with its own icon and
     * title and each dispatching its own button.
     */
    static class ButtonHolder {
        View actionArea;
        TextView actionTitle;
        ImageView actionIcon;
        View clickArea;
        ImageView iconView;
        TextView titleView;
    }


    /**
     * Stranger row, bound through the same CommonLeftView as friend rows.
     */
    static class StrangerHolder {
        public CommonLeftView leftView;
    }

    /**
     * Circle row views; the container takes the click, and the three text views all get keyword
     * highlighting.
     */
    static class CircleHolder {
        RelativeLayout container;
        CircleImageView avatar;
        TextView nameView;
        TextView countView;
        TextView descView;
        ImageView iconView;
    }

    /**
     * Live row bound from a HomeEntry; the container takes the click.
     */
    static class LiveHolder {
        RelativeLayout container;
        CircleImageView avatar;
        TextView nameView;
        TextView descView;
        ImageView iconView;
    }

    /**
     * Grid row that owns one SearchGridAdapter for the life of the row view, so rebinding only
     * swaps its items.
     */
    static class ImageGridHolder {
        ImageView imageView;
        TextView titleView;
        FullDisplayGridView gridView;
        SearchGridAdapter gridAdapter;

        public ImageGridHolder(View view) {
            imageView = view.findViewById(ViewIds3.grid_image);
            titleView = view.findViewById(ViewIds3.grid_title);
            gridView = view.findViewById(ViewIds3.grid_view);
            gridAdapter = new SearchGridAdapter();
            gridView.setAdapter(gridAdapter);
        }

        /**
         * Hides all three parts first so a recycled row shows nothing stale, then shows only the
         * grid, and only when the model has at least one item. bind never makes the image or the
         * title visible.
         */
        public void bind(SearchGridResult model) {
            imageView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            if (model == null || model.getItems() == null || model.getItems().size() <= 0) {
                return;
            }
            gridView.setVisibility(View.VISIBLE);
            gridAdapter.setItems(model.getItems());
        }
    }
}
