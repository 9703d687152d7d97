/*
 * Loads a league's match results page by page and draws each as a card with the two teams, their
 * scores, a winner mark and a horizontal strip of related info cards. createRequest builds the
 * request for the current page and attaches the selected game id. onFirstPage stores the first
 * page's whole response as type 10 league data, and onAttached replays that cached response
 * through parseItems so rows can show before the network answers. An item whose id is 0 acts as
 * the loading footer: addFooter and removeFooter keep at most one at the end, and getView gives it
 * its own layout. Each strip is driven by the nested InfoItemAdapter, whose cards open either an
 * info detail screen or a web page.
 */
package com.tencent.gamehelper.ui.league;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.BasePageListAdapter;
import bili.CompeteItem;
import bili.DensityUtil;
import bili.DimenRes;
import bili.DrawableRes2;
import bili.EliminationInfoRequest;
import bili.IdRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;
import bili.ItemData;
import bili.ResourceIds5;
import bili.StringIds;
import bili.ViewFinder;
import bili.WebViewLauncher;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.LeagueManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.LeagueStorage;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.league.leagueview.CompeteRecyclerView;
import com.tencent.gamehelper.view.ParentViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueCompeteListAdapter extends BasePageListAdapter<CompeteItem>
{
    private Context context;
    private int leagueId;

    /**
     * Set by the fragment and passed to every row's CompeteRecyclerView. It is null until
     * setPagerList is called.
     */
    List<ParentViewPager> pagerList;

    /**
     * Placeholder shown while an info card's icon loads.
     */
    private ImageLoadOptions imageOptions = new ImageLoadOptions().placeholder(DrawableRes2.info_placeholder);

    protected LeagueCompeteListAdapter(Context context, int leagueId)
    {
        super(context);
        this.context = context;
        this.leagueId = leagueId;
    }

    @Override
    public LegacyNetScene createRequest()
    {
        LegacyNetScene scene = null;
        UserConfigManager userConfigManager = UserConfigManager.getInstance();
        int gameId = userConfigManager.getInt("key_current_selected_game_id");
        // The game id comes from the current selection in user config. It is set as the scene
        // object because onFirstPage casts that object back to Integer.
        scene = new EliminationInfoRequest(gameId, leagueId, page);
        scene.setObject(gameId);

        return scene;
    }

    /**
     * Appends cached rows without clearing items. A missing cache entry, unparsable JSON or an
     * empty list leaves the list unchanged.
     */
    @Override
    public void onAttached() {
        // Uses the same key as createRequest, so the cache is looked up for the currently selected
        // game.
        UserConfigManager userConfigManager = UserConfigManager.getInstance();
        int gameId = userConfigManager.getInt("key_current_selected_game_id");
        // Type 10 must match the type written in onFirstPage.
        League league = LeagueManager.getInstance().getLeagueItem(gameId, leagueId, 10);
        if(league != null){
            String leagueInfo = league.f_leagueInfo;
            try{
                JSONObject object = new JSONObject(leagueInfo);
                List<CompeteItem> newList = parseItems(object);
                if(newList.size() > 0){
                    items.addAll(newList);
                    notifyDataSetChanged();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isLastPage(JSONObject s) {
        // If "data" or "pageCount" is missing, pageNum stays 0 and any page counts as last. With
        // pageCount 3, page 3 is the last page.
        int pageNum = 0;
        try {
            JSONObject data = s.getJSONObject("data");
            pageNum = data
                    .optInt("pageCount");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page >= pageNum;
    }

    @Override
    public void removeFooter()
    {
        // There is nothing to remove from an empty list.
        if (items.size() == 0)
        {
            return;
        }

        CompeteItem last = items.get(items.size() - 1);
        // Only a trailing footer is removed. A last row with a real id stays.
        if (last.id == 0L)
        {
            items.remove(last);
            notifyDataSetChanged();
        }
    }

    @Override
    public List<CompeteItem> parseItems(JSONObject s) {
        // Each element of data.list becomes one CompeteItem. If data or list is missing, or an
        // element fails to parse, the exception is caught and the items parsed so far are
        // returned, which may be none.
        List<CompeteItem> onePage = new ArrayList<CompeteItem>();
        try
        {
            JSONObject data = s.getJSONObject("data");
            JSONArray list = data.getJSONArray("list");
            for (int i = 0; i < list.length(); i++)
            {
                JSONObject item = list.getJSONObject(i);
                CompeteItem obj = new CompeteItem(item);
                onePage.add(obj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return onePage;
    }

    @Override
    public void onFirstPage(JSONObject s, Object object) {
        // object must be the Integer set in createRequest.
        int gameId = (Integer) object;
        try {
            // The game id, league id and type 10 form the key that onAttached reads back through
            // LeagueManager.getLeagueItem.
            League league = new League();
            league.f_gameId = gameId;
            league.f_leagueId = leagueId;
            league.f_type = 10;
            // Stores the whole response, so onAttached can parse it with parseItems.
            league.f_leagueInfo = s.toString();
            LeagueStorage.getInstance().addOrUpdate(league);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setPagerList(List<ParentViewPager> pagerList) {
        this.pagerList = pagerList;
    }

    @Override
    public int getViewTypeCount()
    {
        // Two kinds: footer rows and match rows, matching the 0 and 1 returned by getItemViewType.
        // This way a list only recycles a view into a row of the same kind.
        return 2;
    }

    // An item with id 0 is the loading footer
    @Override
    public int getItemViewType(int position)
    {
        CompeteItem item = items.get(position);
        if (item.id == 0L)
        {
            return 0;
        }

        return 1;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CompeteItem item = items.get(position);
        int type = getItemViewType(position);

        View convertView_1;
        // Inflates only when nothing is recycled. The view type ensures that a recycled view
        // already has the right layout.
        if (convertView == null) {
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(
                        ResourceIds5.m_category_loading, parent,
                        false);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        ResourceIds5.elimination_info_item, parent,
                        false);
            }
        }

        convertView_1 = convertView;

        // Footer rows need no binding and are returned as inflated.
        if (type > 0) {
            // Forces software drawing for the card's layout.
            ViewFinder.find(convertView, IdRes.item_layout).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            TextView mTitle = (TextView) ViewFinder.find(convertView, IdRes.inforamtion_title);

            TextView mDetail = (TextView) ViewFinder.find(convertView, IdRes.inforamtion_detail);

            TextView mRedScore = (TextView) ViewFinder.find(convertView, IdRes.red_score);

            TextView mBlueScore = (TextView) ViewFinder.find(convertView, IdRes.blue_score);

            ImageView mRedChecked = (ImageView) ViewFinder.find(convertView, IdRes.red_checked);

            ImageView mRedIcon = (ImageView) ViewFinder.find(convertView, IdRes.red_icon);

            TextView mRedName = (TextView) ViewFinder.find(convertView, IdRes.red_name);

            ImageView mBlueChecked = (ImageView) ViewFinder.find(convertView, IdRes.blue_checked);

            ImageView mBlueIcon = (ImageView) ViewFinder.find(convertView, IdRes.blue_icon);

            TextView mBlueName = (TextView) ViewFinder.find(convertView, IdRes.blue_name);

            View mInformationCotainer = ViewFinder.find(convertView, IdRes.information_container);

            CompeteRecyclerView mInfoRecyclerView = (CompeteRecyclerView) ViewFinder.find(convertView, IdRes.league_info_recyclerview);
            // Set on every bind, because a recycled card may have served another row.
            mInfoRecyclerView.setParentPagers(pagerList);

            mTitle.setText(item.title);
            mDetail.setText(item.detail);
            mRedScore.setText(item.redScore + "");
            mBlueScore.setText(item.blueScore + "");

            ImageViewLoader.loadInto(item.redIcon,mRedIcon);
            ImageViewLoader.loadInto(item.blueIcon,mBlueIcon);

            mRedName.setText(item.redName);
            mBlueName.setText(item.blueName);

            // Exactly one winner mark is shown. When redWin is false, the blue side is marked.
            if (item.redWin) {
                mRedChecked.setVisibility(View.VISIBLE);
                mBlueChecked.setVisibility(View.GONE);
            } else {
                mBlueChecked.setVisibility(View.VISIBLE);
                mRedChecked.setVisibility(View.GONE);
            }

            // item.infoList is a JSON array string. Each object maps url to tertiary, title to
            // secondary, icon to primary, and iInfoId to timestamp, with -1 when iInfoId is
            // absent. A parse error keeps the cards read before it.
            List<ItemData> itemList = new ArrayList<>();
            try
            {
                JSONArray array = new JSONArray(item.infoList);
                for (int i = 0; i < array.length(); i ++)
                {
                    JSONObject jsonObject = array.getJSONObject(i);
                    ItemData itemData = new ItemData();
                    itemData.tertiary = jsonObject.optString("url");
                    itemData.secondary = jsonObject.optString("title");
                    itemData.primary = jsonObject.optString("icon");
                    itemData.timestamp = jsonObject.optInt("iInfoId", -1);
                    itemList.add(itemData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty strip hides the container. Otherwise a new horizontal layout manager and a
            // new adapter are set on every bind.
            if (itemList.size() <= 0)
            {
                mInformationCotainer.setVisibility(View.GONE);
            } else
            {
                mInformationCotainer.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mInfoRecyclerView.setLayoutManager(layoutManager);
                InfoItemAdapter adapter = new InfoItemAdapter(itemList);
                mInfoRecyclerView.setAdapter(adapter);
            }

        }


        return convertView_1;
    }

    @Override
    public void addFooter()
    {
        // Keeps a single footer by returning when the last item already has id 0.
        if (items.size() > 0)
        {
            CompeteItem last = items.get(items.size() - 1);
            if (last.id == 0L)
            {
                return;
            }
        }
        // Id 0 is what getItemViewType and removeFooter treat as the footer.
        CompeteItem obj = new CompeteItem(0L);
        items.add(obj);
        notifyDataSetChanged();
    }

    /**
     * Adapter for one row's strip of info cards. It keeps the list it is given and pads it with
     * blank cards.
     */
    private class InfoItemAdapter extends RecyclerView.Adapter<MViewHolder>
    {
        private List<ItemData> items = new ArrayList<>();

        public InfoItemAdapter(List<ItemData> list)
        {
            // The list passed in is kept and grown in place, so the caller's list also gains the
            // blank cards. For example, a single info entry gets two blank ItemData added, giving
            // three cards.
            this.items = list;
            // Fill up with empty cards so that at least three are shown
            if (items.size() < 3) {
                int space = 3 - items.size();
                for (int i = 0; i < space; i++) {
                    items.add(new ItemData());
                }
            }
        }

        @Override
        public void onBindViewHolder(MViewHolder holder, int position)
        {
            final ItemData item = items.get(position);

            if (holder.rootView != null){
                // The last card drops its padding. The others get back the padding captured in the
                // holder, since a recycled holder may have been the last card before.
                if (position == getItemCount()-1 ){
                    holder.rootView.setPadding(0,0,0,0);
                } else {
                    holder.rootView.setPadding(holder.padLeft, holder.padTop, holder.padRight, holder.padBottom);
                }
                holder.rootView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A positive timestamp, which holds the iInfoId, opens the info detail
                        // screen with that id inside a JSON parameter string. Otherwise the card
                        // opens its url in a web view, or does nothing when the url is empty.
                        if (item.timestamp > 0){
                            try{
                                JSONObject param = new JSONObject();
                                param.put("iInfoId", item.timestamp);
                                Intent intent = new Intent(context, InformationDetailActivity.class);
                                intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", param.toString());
                                GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
                                // Passes -1 as the game id when there is no current game.
                                intent.putExtra("game_ID", game == null ? -1 : game.f_gameId);
                                intent.putExtra("KEY_HOMEPAGEFUNCTION_NAME",context.getString(StringIds.information_detail_title));
                                context.startActivity(intent);
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            if(TextUtils.isEmpty(item.tertiary)){
                                return;
                            }
                            WebViewLauncher.openUrl(context,item.tertiary);
                        }
                    }
                });
            }

            // Without an icon URL, both the icon container and the corner icon are hidden.
            if (TextUtils.isEmpty(item.primary)){
                holder.iconContainer.setVisibility(View.GONE);
                holder.cornerIcon.setVisibility(View.GONE);
            }else{
                holder.cornerIcon.setVisibility(View.VISIBLE);
                holder.iconContainer.setVisibility(View.VISIBLE);
                ImageViewLoader.loadWithOptions(item.primary,holder.iconImage,imageOptions);
            }

            // A card with an empty title hides its title view instead of showing blank text.
            if (TextUtils.isEmpty(item.secondary)){
                holder.titleView.setVisibility(View.GONE);
            }else{
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(item.secondary);
            }

        }

        @Override
        public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(context).inflate(
                    ResourceIds5.casual_games_defult_itemview, parent,
                    false);

            ViewGroup.LayoutParams layoutParams = null;
            float edgePadding = context.getResources()
                    .getDimension(DimenRes.info_card_edge_padding);
            float interPadding = context.getResources().getDimension(DimenRes.info_card_inner_padding);
            // Three cards fill the screen width minus two edge paddings and two inner gaps. For
            // example, with a 1080 px screen, 30 px edges and 15 px gaps, (1080 - 90) / 3 gives
            // 330 px per card. The height is a fixed 72 dp.
            int cardWidth = (context.getResources().getDisplayMetrics().widthPixels - (int) (edgePadding + edgePadding + interPadding + interPadding)) / 3;
            int cardHeight = DensityUtil.dp2px(context, 72.0F);
            layoutParams = new ViewGroup.LayoutParams(cardWidth, cardHeight);
            view.setLayoutParams(layoutParams);

            return new MViewHolder(view);
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }
    }

    /**
     * Caches a card's child views and the padding the layout was inflated with, so that
     * onBindViewHolder can restore the padding after zeroing it on the last card.
     */
    public static class MViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView iconImage;
        private TextView titleView;
        private ImageView cornerIcon;
        private View iconContainer;
        private int padLeft;
        private int padTop;
        private int padRight;
        private int padBottom;

        public MViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            padLeft = itemView.getPaddingLeft();
            padTop = itemView.getPaddingTop();
            padRight = itemView.getPaddingRight();
            padBottom = itemView.getPaddingBottom();
            iconImage = (ImageView) itemView.findViewById(IdRes.icon_iv);
            titleView = (TextView) itemView.findViewById(IdRes.title_tv);
            cornerIcon = (ImageView) itemView.findViewById(IdRes.come_icon_iv);
            iconContainer = itemView.findViewById(IdRes.news_icon_container_rl);
        }
    }
}
