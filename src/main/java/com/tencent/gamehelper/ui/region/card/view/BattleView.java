/*
 * Renders a player card section with two horizontal lists, one of hero entries and one of history
 * entries, each filled through its own adapter instance. bindViews must run before bindData: it
 * finds the two title blocks, sets their titles and attaches a new adapter to each list, and
 * bindData later reads those fields. bindData takes the session from the listener, restyles the
 * title blocks for other players and copies the player's hero and history lists into the adapters.
 * Tapping a row opens the JSON target stored in that row's view tag through ButtonRegistry.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bili.ButtonRegistry;
import bili.ColorRes4;
import bili.ConfigHolder;
import bili.DrawableIds3;
import bili.GameToolsManager;
import bili.ImageViewLoader;
import bili.JsonPayload;
import bili.JsonPayload2;
import bili.LayoutIds;
import bili.BattleCardListener;
import bili.BattleCardState;
import bili.ViewIds3;

import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.gamehelper.view.CustomHorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 对战ITEM
 */
public class BattleView extends com.tencent.gamehelper.ui.region.card.view.BaseBattleView {

    private View heroTitleView;
    private CustomHorizontalListView heroListView;
    private BattleAdapter heroAdapter;

    private View hisTitleView;
    private CustomHorizontalListView hisListView;
    private BattleAdapter hisAdapter;

    /**
     * Last listener passed to bindData, kept so its session stays reachable after binding.
     */
    private BattleCardListener item;
    private Context context;

    public BattleView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.layoutBattle;
    }

    @Override
    public void bindData(View view, BattleCardListener listener) {
        // Each null check below returns early, so the title blocks keep whatever visibility and
        // list contents an earlier bind left.
        if (listener == null) {
            return;
        }
        item = listener;
        BattleCardState playerData = item.getSession();
        if (playerData == null) {
            return;
        }
        // Only other players' cards get the panel background; own cards keep the layout's default.
        if (!playerData.isSelf) {
            heroTitleView.setBackgroundResource(DrawableIds3.bgPanelUniverse);
            hisTitleView.setBackgroundResource(DrawableIds3.bgPanelUniverse);
        }

        PlayerItem playerItem = playerData.playerItem;
        if (playerItem == null) {
            return;
        }

        // 擅长
        heroTitleView.setVisibility(View.VISIBLE);
        // The typed list is copied into a List<Object> because the adapter holds mixed element
        // types and picks the row layout per element.
        List<Object> heroList = new ArrayList<Object>();
        heroList.addAll(playerItem.heroList);
        // An empty hero list leaves the adapter's earlier rows in place, since setItems ignores
        // empty input.
        heroAdapter.setItems(heroList);

        // 黑历史
        hisTitleView.setVisibility(View.VISIBLE);
        List<Object> hisList = new ArrayList<Object>();
        hisList.addAll(playerItem.hisList);
        hisAdapter.setItems(hisList);
    }

    @Override
    public void bindViews(View view) {
        if (view == null) {
            return;
        }

        // Both title blocks contain children with the same ids (titleText, listView), so each
        // lookup is scoped to its own block rather than to the root view.
        heroTitleView = view.findViewById(ViewIds3.heroTitle);
        TextView heroTitleText = heroTitleView.findViewById(ViewIds3.titleText);
        heroTitleText.setText("擅长");

        heroListView = heroTitleView.findViewById(ViewIds3.listView);
        heroAdapter = new BattleAdapter();
        heroListView.setAdapter(heroAdapter);

        hisTitleView = view.findViewById(ViewIds3.hisTitle);
        TextView hisTitleText = hisTitleView.findViewById(ViewIds3.titleText);
        hisTitleText.setText("黑历史");

        hisListView = hisTitleView.findViewById(ViewIds3.listView);
        hisAdapter = new BattleAdapter();
        hisListView.setAdapter(hisAdapter);
    }

    /**
     * Adapter used by both lists; the row layout and binding are chosen per element from its
     * runtime class, and every row's clicks go through one listener that reads the row's tags.
     */
    private class BattleAdapter extends BaseAdapter {

        private List<Object> items = new ArrayList<>();

        public void setItems(List<Object> data) {
            // Null or empty input is ignored and the current items stay; otherwise the contents
            // are replaced and the list is told to redraw.
            if (data != null && data.size() > 0) {
                items.clear();
                items.addAll(data);
                notifyDataSetChanged();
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
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Declares three type slots so the type values returned below, 0 and 2, stay inside
            // the range 0 to count minus one that the list expects.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            if (object instanceof JsonPayload) {
                return 0;
            }
            if (object instanceof JsonPayload2) {
                return 2;
            }
            // Any other element falls back to the base adapter's type.
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View v = convertView;
            // Only a missing convertView is inflated; type 0 gets the hero row layout and every
            // other type the history row layout.
            if (convertView == null) {
                if (type == 0) {
                    v = LayoutInflater.from(context).inflate(LayoutIds.layoutHeroItem, parent, false);
                } else {
                    v = LayoutInflater.from(context).inflate(LayoutIds.layoutHisItem, parent, false);
                }
            }
            Object item = getItem(position);

            if (type == 0) {
                JsonPayload heroItem = (JsonPayload) item;
                ImageView heroIcon = v.findViewById(ViewIds3.heroIcon);
                TextView heroName = v.findViewById(ViewIds3.heroName);
                // The payload's title field supplies the icon image and its url field the
                // displayed name; extras becomes the click target.
                ImageViewLoader.loadWithOptions(heroItem.title, heroIcon, ConfigHolder.primaryConfig);
                heroName.setText(heroItem.url);
                v.setTag(ViewIds3.tagTarget, heroItem.extras);
                v.setOnClickListener(itemClickListener);
            } else {
                JsonPayload2 hisItem = (JsonPayload2) item;
                ImageView hisIcon = v.findViewById(ViewIds3.hisIcon);
                ImageView hisResultIcon = v.findViewById(ViewIds3.hisResultIcon);
                TextView hisResultText = v.findViewById(ViewIds3.hisResultText);
                ImageViewLoader.loadWithOptions(hisItem.type, hisIcon, ConfigHolder.primaryConfig);
                // code 1 shows the win icon, 2 the lose icon, and any other value hides the icon
                // so a reused row does not keep an old one.
                if (hisItem.code == 1) {
                    hisResultIcon.setVisibility(View.VISIBLE);
                    hisResultIcon.setImageResource(DrawableIds3.iconWin);
                } else if (hisItem.code == 2) {
                    hisResultIcon.setVisibility(View.VISIBLE);
                    hisResultIcon.setImageResource(DrawableIds3.iconLose);
                } else {
                    hisResultIcon.setVisibility(View.GONE);
                }
                // status 0 selects the loss text and colour; every other value shows the win text
                // and colour.
                if (hisItem.status == 0) {
                    hisResultText.setText("失败");
                    hisResultText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.colorLose));
                } else {
                    hisResultText.setText("胜利");
                    hisResultText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.colorWin));
                }
                v.setTag(ViewIds3.tagDetailTarget, hisItem.json);
                v.setOnClickListener(itemClickListener);
            }

            return v;
        }

        /**
         * Checks both tag keys in turn: a hero row carries its target under tagTarget and a
         * history row under tagDetailTarget, and each is opened only when it is a JSONObject.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tagTarget = v.getTag(ViewIds3.tagTarget);
                if (tagTarget != null && tagTarget instanceof JSONObject) {
                    ButtonRegistry.open(context, (JSONObject) tagTarget);
                }
                Object detailTarget = v.getTag(ViewIds3.tagDetailTarget);
                if (detailTarget != null && detailTarget instanceof JSONObject) {
                    ButtonRegistry.open(context, (JSONObject) detailTarget);
                }
            }
        };
    }
}
