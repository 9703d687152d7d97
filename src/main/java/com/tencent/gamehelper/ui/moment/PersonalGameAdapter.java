/*
 * Backs a ListView of game cards on a personal page, using a GameInfoItem list kept in the
 * inherited items field. createRequest builds a RoleCardNetScene for the viewed user. parseItems
 * and onReset both go through resolveDataList, which turns the gameList array into rows and adds
 * synthetic head, add-game and bottom rows. onExtraData writes the response's "data" object to a
 * cache keyed by viewer and viewed user; onReset rebuilds rows from that cache, and isCachedResult
 * compares it with a new response by MD5. getView maps each row's type field to one of seven view
 * types, each with its own holder.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bili.ButtonRegistry;
import bili.ColorRes4;
import bili.FloatDensityUtil;
import bili.CommonDialogHelper;
import bili.DrawableIds3;
import bili.EventCenter;
import bili.AccountStatisticsReporter;
import bili.GameDownloadManager;
import bili.GameIdMapping;
import bili.GameToolsManager;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.InformationItem2;
import bili.LayoutIds;
import bili.Md5Util;
import bili.StateViewHelper;
import bili.RoleCardNetScene;
import bili.SafeClickListener;
import bili.SimpleCacheUtils;
import bili.SplashAdCache;
import bili.ViewIds3;
import bili.ViewWrapper2;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.account.MyAccountManageActivity;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.ui.game.GameCardSortActivity;
import com.tencent.gamehelper.ui.moment.feed.FeedPageAdapter;
import com.tencent.gamehelper.ui.moment.model.GameBtnInfo;
import com.tencent.gamehelper.ui.moment.model.GameInfoItem;
import com.tencent.wegame.common.ui.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row's type field chooses its layout: -1 loading footer, -2 account summary, 3 add-game row,
 * 4 game item, 6 bottom row, and any other value a game card. Rows are appended by addItems and
 * updateHeader and removed by finishLoading and clearItems.
 */
public class PersonalGameAdapter extends FeedPageAdapter<GameInfoItem> {
    /**
     * The activity passed to the constructor, used for holders, dialogs, statistics and function
     * jumps.
     */
    private Context context;

    /**
     * A value of 0 means unset. createRequest then copies wrapper.roleId in, and setRoleId can
     * override it.
     */
    private long cachedRoleId;
    private List<InformationItem2> pendingItems = new ArrayList<>();
    private ListView listView4;
    /**
     * Assigned from outside; onReset calls showContent on it only when it is non-null.
     */
    public StateViewHelper refreshHelper;

    public PersonalGameAdapter(Activity activity, ListView list, ContextWrapper contextWrapper) {
        super(activity, list, contextWrapper);
        context = activity;
        listView4 = list;
    }

    @NonNull
    private String getCacheKey() {
        // Joins the class's simple name, the viewer id and the viewed id, for example userId 10
        // and friendUserId 20 give "PersonalGameAdapter10_20". Each viewer/viewed pair therefore
        // has its own cache entry. onExtraData, onReset, isCachedResult and the long-click sort
        // all use this key.
        return getClass().getSimpleName() + wrapper.userId + "_" + wrapper.friendUserId;
    }

    /**
     * Reports a click event with the viewed user and game id, then rewrites the item's jumpUrl for
     * that user and dispatches it. The event is reported even when there is no jumpUrl to follow.
     */
    private void openGameJump(GameInfoItem gameInfoItem) {
        Properties props = new Properties();
        if (wrapper != null) {
            props.put("userId", wrapper.friendUserId);
        }
        props.put("gameId", gameInfoItem.gameId);
        // Viewing your own page (viewer equals viewed user) reports under a different event id
        // than viewing someone else's.
        if (wrapper.friendUserId == wrapper.userId) {
            AccountStatisticsReporter.forwardToIgWithProps("550","22704",props);
        } else {
            AccountStatisticsReporter.forwardToIgWithProps("550","22795",props);
        }
        // An empty jumpUrl stops here, so the row only reports and does not navigate.
        if (!TextUtils.isEmpty(gameInfoItem.jumpUrl)) {
            HomePageFunction homePageFunction = new HomePageFunction(gameInfoItem.jumpUrl);
            Uri uri = Uri.parse(homePageFunction.uri);
            Uri.Builder builder = new Uri.Builder();
            builder = builder.scheme(uri.getScheme())
                    .authority(uri.getAuthority())
                    .path(uri.getPath())
                    .appendQueryParameter("userId", String.valueOf(wrapper.friendUserId));
            if (!TextUtils.equals(uri.getScheme(), "http") && !TextUtils.equals(uri.getScheme(), "https")) {
                builder.appendQueryParameter("toUserId", String.valueOf(wrapper.friendUserId));
            }
            homePageFunction.uri = builder.build().toString();
            GameItem gameItem = new GameItem();
            gameItem.f_gameId = (int) gameInfoItem.gameId;
            // Hands the rewritten function JSON to ButtonRegistry, which performs the jump.
            ButtonRegistry.handleFunction(context, homePageFunction.createJson());
        }
    }


    @Override
    public void finishLoading() {
        // Removes the trailing type -1 footer that updateHeader adds. An empty list, or a last row
        // of any other type, is left as is and not redrawn.
        int size = this.items.size();
        if (size == 0) return;
        GameInfoItem lastItem = this.items.get(size - 1);
        if (lastItem.type == -1) {
            this.items.remove(lastItem);
            notifyDataSetChanged();
        }
    }

    @Override
    public List<GameInfoItem> parseItems(JSONObject json) {
        // The network path: fromCache is false, so the channel-refresh event and the show report
        // go out with isFromCache "0".
        return resolveDataList(json, false);
    }

    @Override
    public void onExtraData(final JSONObject json, Object extra) {
        // The cache write is deferred 1000 ms onto ThreadPool. It stores only the "data" object's
        // text, and it is skipped when the response or that object is missing.
        super.onExtraData(json, extra);
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                String cacheKey = PersonalGameAdapter.this.getCacheKey();
                if (json == null) {
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    return;
                }
                String dataText = data.toString();
                if (!TextUtils.isEmpty(dataText)) {
                    // onReset later parses this same text and isCachedResult hashes it, so the
                    // stored form must stay data.toString().
                    SimpleCacheUtils.writeObject(activity, dataText, cacheKey);
                    // After writing, any string kept in SplashAdCache under the same key is
                    // cleared, so that store no longer holds a value for this key.
                    if (!TextUtils.isEmpty(SplashAdCache.getInstance().getString(cacheKey))) {
                        SplashAdCache.getInstance().clearKey(cacheKey);
                    }
                }
            }
        }, 1000L);
    }

    @Override
    public void onDataLoaded() {
        this.items.size();
        // Resets the inherited paging cursor to 0 once a load completes.
        this.cursor = 0;
    }

    public List<GameInfoItem> getItems() {
        // Returns the adapter's own list rather than a copy, so changes made by the caller show up
        // in the rows.
        return this.items;
    }

    /**
     * Builds rows in this order: an optional head item at index 0, then one item per gameList
     * entry in array order, then a type 3 add-game row or a type 6 bottom row. An empty or missing
     * gameList returns an empty list with no synthetic rows. Example: two games, your own page,
     * platformId not 1002, isNewCommon true gives [head, g1, g2, add(3)].
     */
    public List<GameInfoItem> resolveDataList(JSONObject json, final boolean fromCache) {
        Log.d("HIDE_TEST", "--------------->>>>>>>resolveDataList isFromeCache:" + fromCache);

        List<GameInfoItem> gameItems = new ArrayList<>();
        int refreshChannels = 1;
        try {
            // refreshChannels stays 1 only when isRefreshChan is exactly 1; a missing key counts
            // as 0.
            if (json.optInt("isRefreshChan", 0) != 1) {
                refreshChannels = 0;
            }
            // Only live data posts ON_REFRESH_CHANNELS; replaying the cache in onReset never does.
            if (!fromCache && refreshChannels != 0) {
                EventCenter.getInstance().postEventId(EventId.ON_REFRESH_CHANNELS);
            }
            JSONArray gameList = json.optJSONArray("gameList");
            if (gameList != null && gameList.length() > 0) {
                for (int index = 0; index < gameList.length(); index++) {
                    // A JSONException on one element skips that element and keeps the rest. Any
                    // other exception reaches the outer catch, which stops the loop but keeps the
                    // items already parsed.
                    try {
                        GameInfoItem gameInfo = GameInfoItem.initGameInfoFromJson(gameList.getJSONObject(index));
                        gameItems.add(gameInfo);
                        // For this one game id, a show event is reported with isFromCache "1" for
                        // cached data and "0" for live data.
                        if (gameInfo.gameId == 20003) {
                            GameDownloadManager.reportSceneShowEvent("501", null, new HashMap<String, String>() {
                                {
                                    put("isFromCache", fromCache ? "1" : "0");
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }


        // The add-game row appears only on your own page and only when platformId is not 1002. The
        // check at 218 covers the opposite platform case, so the two synthetic trailing rows never
        // both appear.
        if (!gameItems.isEmpty() && (wrapper.friendUserId == AccountMgr.getInstance().getMyselfUserId()) && GameIdMapping.platformId != 1002) {
            GameInfoItem gameInfoItem = new GameInfoItem();
            gameInfoItem.type = 3;
            gameItems.add(gameInfoItem);
        }

        if (!gameItems.isEmpty()) {
            if (GameManager.isNewCommon()) {
                // The head item is parsed from the top-level JSON passed in, not from a gameList
                // element, and goes in front of all games.
                final GameInfoItem headItem = GameInfoItem.initGameInfoFromHeadJson(json);
                gameItems.add(0, headItem);
            }

            if (GameIdMapping.platformId == 1002 && wrapper != null && wrapper.friendUserId == AccountMgr.getInstance().getMyselfUserId()) {
                GameInfoItem addButtonGameInfoItem = new GameInfoItem();
                addButtonGameInfoItem.type = 6;
                gameItems.add(addButtonGameInfoItem);
            }

        }
        return gameItems;
    }

    @Override
    public void addItems(List<GameInfoItem> list) {
        // Appends without clearing or checking for duplicates, so adding the same parse twice
        // shows every row twice.
        this.items.addAll(list);
    }

    public void setRoleId(long roleId) {
        // A nonzero value takes priority over wrapper.roleId in createRequest. Passing 0 makes
        // createRequest fall back to wrapper.roleId again.
        this.cachedRoleId = roleId;
    }

    @Override
    public void updateHeader() {
        int size = this.items.size();
        // At most one loading footer: if the last row already has type -1, nothing is added.
        if (size > 0 && this.items.get(size - 1).type == -1) {
            return;
        }
        GameInfoItem gameInfoItem = new GameInfoItem();
        gameInfoItem.type = -1;
        this.items.add(gameInfoItem);
        notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        // Empties the list without calling notifyDataSetChanged; redrawing is left to the caller.
        items.clear();
    }

    @Override
    public LegacyNetScene createRequest() {
        // Lazily copies wrapper.roleId the first time. Once the value is nonzero it is kept across
        // requests until setRoleId changes it.
        if (this.cachedRoleId == 0) {
            this.cachedRoleId = wrapper.roleId;
        }
        return new RoleCardNetScene(this.cachedRoleId, wrapper.userId, wrapper.friendUserId, GameToolsManager.getInstance().getGameId(), 1);
    }

    @Override
    public void onReset() {
        // After the base reset, rows are replayed from the cached "data" text with fromCache true.
        // With no cache this returns early, and a JSONException from the cached text leaves the
        // list as super.onReset left it.
        super.onReset();
        List<GameInfoItem> cachedItems;
        String cacheKey = getCacheKey();
        String cachedJson = (String) SimpleCacheUtils.readObject(this.activity, cacheKey);
        if (TextUtils.isEmpty(cachedJson)) return;
        try {
            cachedItems = resolveDataList(new JSONObject(cachedJson), true);
            addItems(cachedItems);
            if (refreshHelper != null) {
                // The content view is shown as soon as cached rows exist, before any network
                // result.
                refreshHelper.showContent();
            }
            Log.e("HIDE_TEST", "initData from cache");

        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public boolean isCachedResult(JSONObject result) {
        // Returns true only when the MD5 of the cached text equals the MD5 of the new response's
        // "data" object text. It returns false when the cached digest is null, when "data" is
        // missing, or when either digest is empty.
        String cacheKey = getCacheKey();
        String readObject = (String) SimpleCacheUtils.readObject(this.activity, cacheKey);
        boolean isEqual = false;
        String oldDataMd5 = Md5Util.md5(readObject);
        if (oldDataMd5 == null) {
            return isEqual;
        }

        JSONObject newData = result.optJSONObject("data");
        if (newData == null) {
            return isEqual;
        }
        String newDataMd5 = Md5Util.md5(newData.toString());
        if (!TextUtils.isEmpty(newDataMd5) && !TextUtils.isEmpty(oldDataMd5) && oldDataMd5.equals(newDataMd5)) {
            isEqual = true;
        }
        return isEqual;
    }

    @Override
    public void attachTo(ListView listView) {

    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which are 0 through 6.
        return 7;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    // Type -1 is the loading footer, -2 the account summary; unknown types show as game cards
    @Override
    public int getItemViewType(int position) {
        // Type 3, 4, 5 and 6 rows map to the same number as their view type; every other type
        // falls through to 1. For example, a row with type 7 is drawn as a game card.
        int type = this.items.get(position).type;
        if (type == -1) {
            return 0;
        }
        if (type == -2) {
            return 2;
        }
        if (type == 3) {
            return 3;
        }
        if (type == 4) {
            return 4;
        }
        if (type == 5) {
            return 5;
        }
        return type != 6 ? 1 : 6;
    }

    @Override
    public boolean checkReachedEnd(List<GameInfoItem> list, JSONObject json) {
        // Paging ends when currPage is at least totalPages. A response missing both keys gives 0
        // >= 0, so it counts as the last page.
        return json.optInt("currPage", 0) >= json.optInt("totalPages", 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycles or inflates a row by view type, then binds game cards (1), account summaries
        // (2) and game items (4) on every call. Loading footers, add-game and bottom rows are not
        // rebound once created.
        View rowView;
        AccountViewHolder accountHolder = null;
        ItemViewHolder itemHolder = null;
        GameCardHolder cardHolder = null;

        final GameInfoItem item = this.items.get(position);
        int itemViewType = getItemViewType(position);
        // ListView only hands back a convertView made for the same view type, so the tag cast in
        // each branch matches the holder that branch created.
        if (convertView != null) {
            if (itemViewType != 0) {
                if (itemViewType != 1) {
                    if (itemViewType != 2) {
                        if (itemViewType != 3) {
                            if (itemViewType != 4) {
                                rowView = convertView;
                            } else {
                                itemHolder = (ItemViewHolder) convertView.getTag();
                                rowView = convertView;
                            }
                        } else {
                            EmptyViewHolder tag = (EmptyViewHolder) convertView.getTag();
                            rowView = convertView;
                        }

                    } else {
                        accountHolder = (AccountViewHolder) convertView.getTag();
                        rowView = convertView;
                    }
                } else {
                    cardHolder = (GameCardHolder) convertView.getTag();
                    rowView = convertView;
                }
            } else {
                ViewWrapper2 tag2 = (ViewWrapper2) convertView.getTag();
                rowView = convertView;
            }
        } else if (itemViewType == 0) {
            rowView = LayoutInflater.from(this.activity).inflate(LayoutIds.itemLoadMore, null);
            rowView.setTag(new ViewWrapper2(rowView));
        } else if (itemViewType == 1) {
            rowView = LayoutInflater.from(this.activity).inflate(LayoutIds.itemPersonalGameCard, null);
            cardHolder = new GameCardHolder(rowView, wrapper.friendUserId, wrapper, context);
            rowView.setTag(cardHolder);
        } else if (itemViewType == 2) {
            // Inflating against the parent with attachToRoot false keeps the layout parameters
            // from the XML without adding the row to the list itself.
            rowView = LayoutInflater.from(this.activity).inflate(LayoutIds.itemPersonalAccount, parent, false);
            accountHolder = new AccountViewHolder(this.context, rowView, wrapper.friendUserId);
            accountHolder.bind(item);
            rowView.setTag(accountHolder);
        } else if (itemViewType == 3) {
            rowView = LayoutInflater.from(this.activity).inflate(LayoutIds.itemPersonalAddGame, null);
            // The click sends the gameId of every row in items, including synthetic rows, to
            // AddGameActivity.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PersonalGameAdapter.this.items.isEmpty()) return;
                    List<String> gameIds = new ArrayList<>();
                    for (int index = 0; index < PersonalGameAdapter.this.items.size(); index++) {
                        gameIds.add(String.valueOf(PersonalGameAdapter.this.items.get(index).gameId));
                    }
                    AddGameActivity.start(PersonalGameAdapter.this.context, gameIds);
                }
            });
            rowView.setTag(new EmptyViewHolder(this.context, rowView));
            // The alternate styling (background, 172dp height, extra view, text color) is applied
            // only at inflation. A recycled add-game row keeps whatever styling it got when it was
            // created.
            if (GameManager.isCFIP()) {
                View addGameBackground = rowView.findViewById(ViewIds3.addGameBackground);
                addGameBackground.setBackgroundResource(DrawableIds3.addGameCfBackground);
                addGameBackground.getLayoutParams().height = FloatDensityUtil.dip2px(this.context, 172.0f);
                rowView.findViewById(ViewIds3.addGameCfView).setVisibility(View.VISIBLE);
                ((TextView) rowView.findViewById(ViewIds3.addGameText)).setTextColor(this.context.getResources().getColor(ColorRes4.addGameCfTextColor));
            }
        } else if (itemViewType == 4) {
            rowView = LayoutInflater.from(this.activity).inflate(LayoutIds.itemPersonalGame, null);
            itemHolder = new ItemViewHolder(this.activity, rowView);
            rowView.setTag(itemHolder);
        } else if (itemViewType != 6) {
            rowView = convertView;
        } else {
            rowView = LayoutInflater.from(this.activity).inflate(LayoutIds.itemPersonalGameBottom, null);
        }

        if (itemViewType == 1) {
            // A new click listener is set on each bind and replaces the one from the row's earlier
            // item, so clicks always use the current item.
            cardHolder.setGuideCount(position);
            cardHolder.bind(item);
            cardHolder.bgView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    if (!TextUtils.isEmpty(item.jumpUrl)) {
                        HomePageFunction homePageFunction = new HomePageFunction(item.jumpUrl);
                        Uri uri = Uri.parse(homePageFunction.uri);
                        List<GameBtnInfo> btnList = GameBtnInfo.parseList(item.btnList);
                        GameBtnInfo targetBtnInfo = null;
                        if (!btnList.isEmpty()) {
                            targetBtnInfo = btnList.get(0);
                        }

                        homePageFunction.uri = new Uri.Builder().scheme(uri.getScheme())
                                .authority(uri.getAuthority())
                                .path(uri.getPath())
                                .encodedQuery(uri.getEncodedQuery())
                                .appendQueryParameter("userId", String.valueOf(wrapper.friendUserId))
                                .appendQueryParameter("hasBattle", "1")
                                .appendQueryParameter("whoHide", String.valueOf(item.whoHide))
                                .build().toString();
                        // The current game info from AccountMgr is dispatched along with the
                        // function JSON.
                        ButtonRegistry.handleFunctionWithGame(context, homePageFunction.createJson(), AccountMgr.getInstance().getCurrentGameInfo());

                        Properties props = new Properties();
                        props.put("tabGameId", item.gameId);
                        AccountStatisticsReporter.forwardToIgWithProps("7400", "73000", props);
                    }
                }
            });

            View rootLayout = cardHolder.rootLayout;
            if (rootLayout != null) {
                // The cast assumes rootLayout sits in a FrameLayout; any other parent type throws
                // ClassCastException. The margin is set on every bind because recycled rows keep
                // old params: 12dp for position 0, 2dp otherwise.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                if (position == 0) {
                    layoutParams.topMargin = FloatDensityUtil.dp2px(context, 12.0f);
                } else {
                    layoutParams.topMargin = FloatDensityUtil.dp2px(context, 2.0f);
                }
                cardHolder.rootLayout.setLayoutParams(layoutParams);
            }
        } else if (itemViewType == 2) {
            // A recycled account row is rebound with the current item.
            accountHolder.bind(item);
        } else if (itemViewType == 4) {
            itemHolder.bind(item);
            itemHolder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    // The click goes through openGameJump, which reports the event and follows the
                    // jumpUrl if present.
                    openGameJump(item);
                }
            });
            itemHolder.setLongClickListener(new ItemViewHolder.OnLongClickListener() {
                @Override
                public void onLongClick(View view) {
                    // Sorting is offered only on your own page. It passes the cached "data" text
                    // exactly as stored under this page's cache key.
                    if (wrapper.userId == wrapper.friendUserId) {
                        String cacheKey = getCacheKey();
                        String cachedJson = (String) SimpleCacheUtils.readObject(activity, cacheKey);
                        GameCardSortActivity.start(context, wrapper.roleId, wrapper.friendUserId, cachedJson);
                        AccountStatisticsReporter.forwardToIg("550","22794");
                    }
                }
            });
        }

        return rowView;
    }

    /**
     * Binds the account summary row, with four key/value pairs and a manage button. ownerUserId
     * decides whether the button is shown.
     */
    public static class AccountViewHolder {
        LinearLayout layout1;
        LinearLayout key4Layout;
        View key4Divider;
        View hiddenView;
        LinearLayout accountButton;
        TextView key1View;
        TextView value1View;
        TextView key2View;
        TextView value2View;
        TextView key3View;
        TextView value3View;
        TextView key4View;
        TextView value4View;
        /**
         * The viewed user's id, captured when the holder is created. bind compares it with the
         * logged-in user.
         */
        long ownerUserId;

        AccountViewHolder(final Context context, View view, long userId) {
            this.key1View = (TextView) view.findViewById(ViewIds3.accountKey1);
            this.value1View = (TextView) view.findViewById(ViewIds3.accountValue1);
            this.key2View = (TextView) view.findViewById(ViewIds3.accountKey2);
            this.value2View = (TextView) view.findViewById(ViewIds3.accountValue2);
            this.key3View = (TextView) view.findViewById(ViewIds3.accountKey3);
            this.value3View = (TextView) view.findViewById(ViewIds3.accountValue3);
            this.key4View = (TextView) view.findViewById(ViewIds3.accountKey4);
            this.value4View = (TextView) view.findViewById(ViewIds3.accountValue4);
            this.layout1 = (LinearLayout) view.findViewById(ViewIds3.accountLayout);
            this.key4Layout = (LinearLayout) view.findViewById(ViewIds3.accountKey4Layout);
            this.hiddenView = view.findViewById(ViewIds3.accountHiddenDivider);
            this.key4Divider = view.findViewById(ViewIds3.accountKey4Divider);
            this.ownerUserId = userId;
            LinearLayout linearLayout = (LinearLayout) view.findViewById(ViewIds3.accountManageButton);
            this.accountButton = linearLayout;
            // The listener is set once per holder and opens account management with argument 1.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAccountManageActivity.launch(context, 1);
                    AccountStatisticsReporter.forwardToIg("550","22799");
                }
            });
        }

        public void bind(Object obj) {
            // Keys are written only when non-empty, so a recycled row keeps its old key text.
            // Values fall back to "--" when empty.
            if (obj instanceof GameInfoItem) {
                GameInfoItem item = (GameInfoItem) obj;
                if (!TextUtils.isEmpty(item.key1)) {
                    this.key1View.setText(item.key1);
                }
                if (!TextUtils.isEmpty(item.key2)) {
                    this.key2View.setText(item.key2);
                }
                if (!TextUtils.isEmpty(item.key3)) {
                    this.key3View.setText(item.key3);
                }
                // This visibility is overwritten at 584, so in the end key4Layout depends only on
                // keyValue4. For example, key4 "A" with an empty keyValue4 ends with key4Layout
                // GONE and key4Divider VISIBLE, unless the rule at 593 then hides the divider.
                if (!TextUtils.isEmpty(item.key4)) {
                    this.key4View.setText(item.key4);
                    this.key4Layout.setVisibility(View.VISIBLE);
                    this.key4Divider.setVisibility(View.VISIBLE);
                } else {
                    this.key4Layout.setVisibility(View.GONE);
                    this.key4Divider.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.keyValue1)) {
                    this.value1View.setText(item.keyValue1);
                } else {
                    this.value1View.setText("--");
                }
                if (!TextUtils.isEmpty(item.keyValue2)) {
                    this.value2View.setText(item.keyValue2);
                } else {
                    this.value2View.setText("--");
                }
                if (!TextUtils.isEmpty(item.keyValue3)) {
                    this.value3View.setText(item.keyValue3);
                } else {
                    this.value3View.setText("--");
                }
                if (!TextUtils.isEmpty(item.keyValue4)) {
                    this.value4View.setText(item.keyValue4);
                    this.key4Layout.setVisibility(View.VISIBLE);
                    // hiddenView ends GONE on both branches.
                    this.hiddenView.setVisibility(View.GONE);
                } else {
                    this.value4View.setText("--");
                    this.hiddenView.setVisibility(View.GONE);
                    this.key4Layout.setVisibility(View.GONE);
                }
                // On someone else's page the manage button and the fourth divider are hidden.
                // Nothing here sets them visible again, which holds because ownerUserId is fixed
                // for the holder.
                if (this.ownerUserId != AccountMgr.getInstance().getMyselfUserId()) {
                    this.accountButton.setVisibility(View.GONE);
                    this.key4Divider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds a game item row. Long presses are detected by a touch listener rather than the
     * platform's long click, and one honor dialog per holder shows the tapped item's descriptions.
     */
    public static class ItemViewHolder {
        View itemView;
        Context context;
        TextView titleView;
        TextView descView;
        ImageView iconView;
        ImageView bgView;

        LinearLayout layout1;
        TextView key1View;
        TextView value1View;

        LinearLayout layout2;
        TextView key2View;
        TextView value2View;

        LinearLayout layout3;
        TextView key3View;
        TextView value3View;

        TextView roleCountView;
        TextView onlineView;
        TextView roleAgeView;
        ImageView jumpIconView;
        LinearLayout extraLayout;
        ImageView levelIconView;
        /**
         * The item whose level icon was tapped last. The dialog's button reads it when clicked, so
         * a reused dialog acts on the latest item.
         */
        GameInfoItem selectedItem;
        /**
         * Three description slots, filled once when honorView is first inflated.
         */
        ArrayList<TextView> honorTextViews = new ArrayList<>();
        /**
         * Created on the first tap and reused afterwards; it always holds the same honorView.
         */
        CommonDialog honorDialog;
        View honorView;


        private View.OnClickListener honorClickListener = new View.OnClickListener() {

            // Fills at most three slots. For example, two descriptions show slots 0 and 1 and make
            // slot 2 INVISIBLE, so it keeps its space. A null honorDescs list leaves the previous
            // texts in place.
            private void showHonorDescs(GameInfoItem item) {
                if (honorView == null) {
                    honorView = View.inflate(context, LayoutIds.layoutHonorDesc, null);
                    honorTextViews.add((TextView) honorView.findViewById(ViewIds3.honorDesc1));
                    honorTextViews.add((TextView) honorView.findViewById(ViewIds3.honorDesc2));
                    honorTextViews.add((TextView) honorView.findViewById(ViewIds3.honorDesc3));
                }

                if (item.honorDescs != null) {
                    int i = 0;
                    for (i = 0; i < item.honorDescs.size() && i < honorTextViews.size(); ++i) {
                        honorTextViews.get(i).setText(item.honorDescs.get(i));
                        honorTextViews.get(i).setVisibility(View.VISIBLE);
                    }
                    for (; i < honorTextViews.size(); i++) {
                        honorTextViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onClick(View view) {
                // bind sets the bound item as the level icon's tag, so other tags or a missing tag
                // are ignored.
                if (view.getTag() == null || !(view.getTag() instanceof GameInfoItem)) {
                    return;
                }
                selectedItem = (GameInfoItem) view.getTag();

                showHonorDescs(selectedItem);

                // The first tap builds the dialog with the game name as title. Later taps only
                // change the title and show the dialog again; the description changes already
                // reached the shared honorView through showHonorDescs.
                if (honorDialog == null) {
                    honorDialog = CommonDialogHelper.showCustomViewDialog(
                            context,
                            selectedItem.gameName + "勋章",
                            honorView,
                            "勋章介绍",
                            "知道了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Parses the item's function string and dispatches it. Any
                                    // parse or dispatch failure is silently ignored.
                                    try {
                                        JSONObject functionJson = new JSONObject(selectedItem.homePageFunctionStr);
                                        ButtonRegistry.handleFunction(context, functionJson);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                    );
                } else {
                    TextView titleView = (TextView) honorDialog.findViewById(ViewIds3.dialogTitle);
                    // If no title view with that id exists, the old title stays.
                    if (titleView != null) {
                        titleView.setText(selectedItem.gameName + "勋章");
                    }
                    honorDialog.show();

                }
            }
        };

        /**
         * Touch coordinates at ACTION_DOWN, used to measure movement.
         */
        float downX;
        float downY;

        interface OnLongClickListener {
            void onLongClick(View view);
        }

        OnLongClickListener longClickListener;

        /**
         * Set once movement passes the threshold, and reset on each ACTION_DOWN.
         */
        boolean moved = false;

        Runnable longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Fires only if the finger stayed put and a listener has been set.
                if (!moved && longClickListener != null) {
                    longClickListener.onLongClick(itemView);
                }
            }
        };

        /**
         * A null view leaves every view field null and installs no touch listener. touchListener
         * is declared below, but field initializers run before the constructor body, so it is
         * already set here.
         */
        ItemViewHolder(Context context, View view) {
            this.context = context;

            if (view != null) {
                titleView = (TextView) view.findViewById(ViewIds3.gameName);
                descView = (TextView) view.findViewById(ViewIds3.gameDesc);

                iconView = (ImageView) view.findViewById(ViewIds3.gameIcon);
                bgView = (ImageView) view.findViewById(ViewIds3.gameBg);

                key1View = (TextView) view.findViewById(ViewIds3.gameKey1);
                value1View = (TextView) view.findViewById(ViewIds3.gameValue1);

                key2View = (TextView) view.findViewById(ViewIds3.gameKey2);
                value2View = (TextView) view.findViewById(ViewIds3.gameValue2);

                key3View = (TextView) view.findViewById(ViewIds3.gameKey3);
                value3View = (TextView) view.findViewById(ViewIds3.gameValue3);

                layout1 = (LinearLayout) view.findViewById(ViewIds3.gameKeyLayout1);
                layout2 = (LinearLayout) view.findViewById(ViewIds3.gameKeyLayout2);
                layout3 = (LinearLayout) view.findViewById(ViewIds3.gameKeyLayout3);

                roleCountView = (TextView) view.findViewById(ViewIds3.gameRoleCount);

                extraLayout = (LinearLayout) view.findViewById(ViewIds3.gameExtraLayout);
                levelIconView = (ImageView) view.findViewById(ViewIds3.gameLevelIcon);
                onlineView = (TextView) view.findViewById(ViewIds3.gameOnlineState);
                roleAgeView = (TextView) view.findViewById(ViewIds3.gameRoleAge);
                jumpIconView = (ImageView) view.findViewById(ViewIds3.gameJumpIcon);

                view.setOnTouchListener(touchListener);
                itemView = view;
            }
        }

        public void setLongClickListener(OnLongClickListener listener) {
            // getView sets a new listener on every bind, so the long press acts on the current
            // item.
            this.longClickListener = listener;
        }

        // Fires the long click after 1s unless the finger moved more than 20px
        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x2 = event.getX();
                float y2 = event.getY();
                // Always returns false, so events still reach the view's own handling and the
                // click listener set in getView keeps working.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    moved = false;
                    downX = x2;
                    downY = y2;
                    // Removing first keeps repeated downs from stacking pending runnables.
                    v.removeCallbacks(longPressRunnable);
                    v.postDelayed(longPressRunnable, 1000L);
                } else if (action == MotionEvent.ACTION_UP) {
                    v.removeCallbacks(longPressRunnable);
                } else if (action != MotionEvent.ACTION_MOVE) {
                    if (action != MotionEvent.ACTION_CANCEL) {
                        // Actions other than down, up, move and cancel return early with no effect
                        // on the pending runnable.
                        return false;
                    }
                    v.removeCallbacks(longPressRunnable);
                } else if (!moved && (Math.abs((int) (downX - x2)) > 20 || Math.abs((int) (downY - y2)) > 20)) {
                    moved = true;
                    v.removeCallbacks(longPressRunnable);
                }

                return false;
            }
        };

        public void bind(Object obj) {
            if (obj instanceof GameInfoItem) {
                final GameInfoItem item = (GameInfoItem) obj;
                // Name and description are written only when non-empty, so a recycled row can keep
                // the previous game's text.
                if (!TextUtils.isEmpty(item.gameName)) {
                    titleView.setText(item.gameName);
                }

                if (!TextUtils.isEmpty(item.gameDesc)) {
                    descView.setText(item.gameDesc);
                }

                // A missing icon, or the literal string "null", loads an empty URL instead, so the
                // recycled image is replaced.
                if (!TextUtils.isEmpty(item.gameIcon) && !item.gameIcon.equals("null")) {
                    ImageViewLoader.loadImage(item.gameIcon, iconView);
                } else {
                    ImageViewLoader.loadImage("", iconView);
                }

                if (!TextUtils.isEmpty(item.gameBgUrl) && !item.gameBgUrl.equals("null")) {
                    ImageViewLoader.loadImage(item.gameBgUrl, bgView);
                } else {
                    ImageViewLoader.loadImage("", bgView);
                }

                // The tag is set in both branches because honorClickListener reads the item from
                // it.
                if (TextUtils.isEmpty(item.gameLevelIcon)) {
                    levelIconView.setVisibility(View.INVISIBLE);
                    levelIconView.setTag(obj);
                } else {
                    levelIconView.setVisibility(View.VISIBLE);
                    levelIconView.setTag(obj);
                    ImageViewLoader.loadImage(item.gameLevelIcon, levelIconView);
                }

                levelIconView.setOnClickListener(honorClickListener);

                // Missing keys make their layouts INVISIBLE, which keeps their space, whereas the
                // account row uses GONE.
                if (!TextUtils.isEmpty(item.key1)) {
                    key1View.setText(item.key1);

                    if (layout1 != null) {
                        layout1.setVisibility(View.VISIBLE);
                    }
                } else if (layout1 != null) {
                    layout1.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(item.key2)) {
                    key2View.setText(item.key2);

                    if (layout2 != null) {
                        layout2.setVisibility(View.VISIBLE);
                    }
                } else if (layout2 != null) {
                    layout2.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(item.key3)) {
                    key3View.setText(item.key3);

                    if (layout3 != null) {
                        layout3.setVisibility(View.VISIBLE);
                    }
                } else if (layout3 != null) {
                    layout3.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(item.keyValue1)) {
                    value1View.setText(item.keyValue1);
                } else {
                    value1View.setText("--");
                }

                if (!TextUtils.isEmpty(item.keyValue2)) {
                    value2View.setText(item.keyValue2);
                } else {
                    value2View.setText("--");
                }

                if (!TextUtils.isEmpty(item.keyValue3)) {
                    value3View.setText(item.keyValue3);
                } else {
                    value3View.setText("--");
                }

                if (!TextUtils.isEmpty(item.roleCount)) {
                    roleCountView.setText(item.roleCount);
                } else {
                    // An empty roleCount is shown as "0".
                    roleCountView.setText("0");
                }

                if (item.gameOnline == 1) {
                    onlineView.setText("在线");
                    Drawable drawable = context.getResources().getDrawable(DrawableIds3.iconOnline);
                    // setCompoundDrawables draws with the drawable's existing bounds, so the
                    // bounds are set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    onlineView.setCompoundDrawables(drawable, null, null, null);
                    onlineView.setVisibility(View.VISIBLE);
                } else if (item.gameOnline == 0) {
                    onlineView.setText("离线");
                    Drawable drawable = context.getResources().getDrawable(DrawableIds3.iconOffline);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    onlineView.setCompoundDrawables(drawable, null, null, null);
                    onlineView.setVisibility(View.VISIBLE);
                } else {
                    // Any gameOnline value other than 1 or 0 hides the status.
                    onlineView.setVisibility(View.GONE);
                }


                if (TextUtils.isEmpty(item.roleAge)) {
                    roleAgeView.setVisibility(View.GONE);
                } else {
                    roleAgeView.setText(item.roleAge);
                    roleAgeView.setVisibility(View.VISIBLE);
                }

                // The jump icon shows only when jumpUrl is set, matching openGameJump, which
                // navigates only then.
                if (!TextUtils.isEmpty(item.jumpUrl)) {
                    jumpIconView.setVisibility(View.VISIBLE);
                } else {
                    jumpIconView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds nothing; it is only set as the tag on add-game rows.
     */
    public static class EmptyViewHolder {

        EmptyViewHolder(Context context, View view) {
        }
    }
}
