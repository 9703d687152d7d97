/*
 * Shows a profile's game or role cards as a paged list, with a sentinel item of type -1 at the
 * tail acting as the loading footer. updateHeader and finishLoading add and remove that sentinel.
 * getView inflates either the footer layout or the card layout, and hands card rows to the
 * subclass's bindItem to fill. A tap on a card goes to openFunction, which adds the profile
 * owner's userId to the jump URI and passes the result to ButtonRegistry. Subclasses supply
 * bindItem, and in practice also createRequest and parseItems.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.ButtonRegistry;
import bili.FloatDensityUtil;
import bili.GameRoleInfo;
import bili.LayoutIds;
import bili.SafeClickListener;
import bili.TooltipPopup;
import bili.ViewIds3;
import bili.ViewWrapper2;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageAdapter;

import java.util.List;

import org.json.JSONObject;

abstract class CardListAdapter extends FeedPageAdapter<GameRoleInfo> {

    /**
     * True only when the list exists, is non-empty and its last item is the type -1 sentinel, so
     * the footer is recognised only at the tail.
     */
    private boolean hasLoadingFooter() {
        return items != null && items.size() != 0 && items.get(items.size()-1).type == -1;
    }
    /**
     * Appends in the given order and does not call notifyDataSetChanged itself.
     */
    @Override
    public void addItems(List<GameRoleInfo> additionalItems) {
        items.addAll(additionalItems);
    }

    /**
     * Adds the footer sentinel at most once: a second call while it is still at the tail returns
     * early, so footers never stack.
     */
    @Override
    public void updateHeader() {
        if (hasLoadingFooter()) {
            return;
        }
        GameRoleInfo loadingItem = new GameRoleInfo(-1);
        items.add(loadingItem);
        notifyDataSetChanged();
    }

    /**
     * Removes the tail item only when it is the sentinel, so calling this with no footer showing
     * leaves real cards alone.
     */
    @Override
    public void finishLoading() {
        if (!hasLoadingFooter()) {
            return;
        }
        items.remove(items.get(items.size() - 1));
        notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        items.clear();
    }

    @Override
    public void attachTo(ListView listView) {
    }

    @Override
    public void initView() {

    }

    /**
     * Resets the paging cursor to 0.
     */
    @Override
    public void onDataLoaded() {
        items.size();
        cursor = 0L;
    }

    /**
     * Ignores the parsed items and decides from page counters alone: currPage 2 of totalPages 3
     * gives false, and 3 of 3 gives true. If both keys are missing they default to 0, and 0 >= 0
     * counts as the end.
     */
    @Override
    public boolean checkReachedEnd(List<GameRoleInfo> additionalItems, JSONObject responseObject) {
        int currPage = responseObject.optInt("currPage", 0);
        int totalPages = responseObject.optInt("totalPages", 0);
        return currPage >= totalPages;
    }

    protected void openFunction(Context context, GameRoleInfo cardItem) {
        if (!TextUtils.isEmpty(cardItem.jumpInfo)) {
            HomePageFunction homePageFunction = new HomePageFunction(cardItem.jumpInfo);
            if (!TextUtils.isEmpty(homePageFunction.uri)) {
                Uri uri = Uri.parse(homePageFunction.uri);
                // 保留原始参数，并追加主页用户的userId
                Uri.Builder builder = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).path(uri.getPath()).encodedQuery(uri.getEncodedQuery());
                builder.appendQueryParameter("userId", String.valueOf(wrapper.friendUserId));
                homePageFunction.uri = builder.build().toString();
            }
            // Receives the function's JSON, which holds the rewritten URI when one was built.
            ButtonRegistry.handleFunction(activity, homePageFunction.getJson());
        } else  {
            onNoFunction();
        }
    }

    /**
     * Called only for card rows (view type 1), with a holder built from the card layout;
     * implementations fill the holder's views from cardItem.
     */
    protected abstract void bindItem(final CardViewHolder cardViewHolder, final GameRoleInfo cardItem);
    /**
     * Hook for a tapped card that has no jumpInfo; it does nothing by default.
     */
    protected void onNoFunction() {

    }

    /**
     * Caches the card layout's child views so each recycled row looks them up only once. A null
     * view leaves every field null.
     */
    public static class CardViewHolder {
        View itemView;

        // Text Views
        TextView titleText;
        TextView subtitleText;
        TextView scoreText;
        TextView levelText;
        TextView rankText;
        TextView statText;
        TextView tagText;
        TextView extraText;
        TextView countBadge;

        // Image Views
        ImageView iconImage;
        ImageView avatarImage;

        // Others
        View linkIcon;
        View topDivider;


        CardViewHolder(View view) {
            if (view != null) {
                titleText = (TextView)view.findViewById(ViewIds3.card_title);
                subtitleText = (TextView)view.findViewById(ViewIds3.card_subtitle);
                iconImage = (ImageView)view.findViewById(ViewIds3.card_icon);
                avatarImage = (ImageView)view.findViewById(ViewIds3.card_avatar);
                levelText = (TextView)view.findViewById(ViewIds3.card_level);
                scoreText = (TextView)view.findViewById(ViewIds3.card_score);
                rankText = (TextView)view.findViewById(ViewIds3.card_rank);
                statText = (TextView)view.findViewById(ViewIds3.card_stat);
                tagText = (TextView)view.findViewById(ViewIds3.card_tag);
                extraText = (TextView)view.findViewById(ViewIds3.card_extra);
                topDivider = view.findViewById(ViewIds3.card_top_divider);
                countBadge = (TextView)view.findViewById(ViewIds3.card_count_badge);
                linkIcon = view.findViewById(ViewIds3.card_link_icon);
                itemView = view;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * getItemViewType only yields 0 and 1, so this count just has to stay above 1 for ListView's
     * type-index rule.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Maps the sentinel (type -1) to view type 0 (footer) and every other item to 1 (card).
     */
    @Override
    public int getItemViewType(int position) {
        final GameRoleInfo item = items.get(position);
        return item.type == -1 ? 0 : 1;
    }

    public CardListAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
    }

    /**
     * Reuses convertView when given, reading back the holder stored in its tag for card rows. A
     * new view is inflated per type, with the footer tagged by a ViewWrapper2 and the card tagged
     * by its CardViewHolder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GameRoleInfo item = items.get(position);
        int viewType = getItemViewType(position);
        CardViewHolder cardViewHolder = null;
        if (convertView == null) {
            if (viewType == 0) { // Loading View
                convertView = LayoutInflater.from(activity).inflate(LayoutIds.item_loading_footer, null);
                convertView.setTag(new ViewWrapper2(convertView));
            } else if (viewType == 1) { // Item View
                convertView = LayoutInflater.from(activity).inflate(LayoutIds.item_role_card, null);
                cardViewHolder = new CardViewHolder(convertView);
                convertView.setTag(cardViewHolder);
            }
        } else {
            if (viewType == 1) {
                cardViewHolder = (CardViewHolder)convertView.getTag();
            }
        }
        if (viewType == 1) {
            bindItem(cardViewHolder, item);
            // Click listeners are set again on every bind because recycled rows must capture the
            // item at the current position, not the one they first showed.
            cardViewHolder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    openFunction(view.getContext(), item);
                }
            });
            // Each tap builds a new popup with the item's guideText and toggles it anchored to the
            // badge.
            cardViewHolder.countBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String guideText = item.guideText;
                    TooltipPopup tooltipPopup = new TooltipPopup(activity, guideText);
                    tooltipPopup.toggle(view);
                }
            });
            // The first row shows the top divider and gets a 12dp top margin on the avatar. Later
            // rows hide the divider and use 8dp. The right margin is 12dp in both cases.
            RelativeLayout.LayoutParams avatarImageParams = (RelativeLayout.LayoutParams)cardViewHolder.avatarImage.getLayoutParams();
            if (position == 0) {
                cardViewHolder.topDivider.setVisibility(View.VISIBLE);
                avatarImageParams.setMargins(0, FloatDensityUtil.dp2px(activity,12f), FloatDensityUtil.dp2px(activity,12f), 0);
            } else {
                cardViewHolder.topDivider.setVisibility(View.GONE);
                avatarImageParams.setMargins(0, FloatDensityUtil.dp2px(activity,8f), FloatDensityUtil.dp2px(activity,12f), 0);
            }
        }
        return convertView;
    }

    /**
     * Default request for game cards, built from the wrapper's role, viewer and profile-owner ids.
     */
    @Override
    public LegacyNetScene createRequest() {
        return new GameCardListScene(wrapper.roleId, wrapper.userId, wrapper.friendUserId);
    }

    /**
     * Base version yields null; both adapters shown here replace it with a real parser.
     */
    @Override
    public List<GameRoleInfo> parseItems(JSONObject responseObject) {
        return null;
    }
}
