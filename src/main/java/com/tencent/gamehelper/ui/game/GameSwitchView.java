/*
 * Renders the game-switch panel: a grid of the gathered sub-games from GameManager with the
 * current one highlighted, plus a mask and a dismiss control. The current game is kept in
 * currentGame and reaches the grid only when refresh rebuilds the SwitchItem list, so callers set
 * it and then refresh. Taps on the mask or the dismiss control go to clickListener. A tap on a
 * grid item moves the highlight at once and, 100 ms later, tells switchListener about a new choice
 * and then calls clickListener. animateShow and animateHide run the show and hide animations on
 * the panel and mask and switch visibility around them.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.AnimRes;
import bili.BaseListAdapter;
import bili.DensityUtil;
import bili.DrawableIds4;
import bili.GameToolsManager;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.ItemViewHolder;
import bili.LayoutRes;
import bili.ThemeColorIds;
import bili.ViewIds;
import bili.ViewTagUtil;

import butterknife.BindView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;

import java.util.ArrayList;
import java.util.List;

public class GameSwitchView extends FrameLayout implements View.OnClickListener {
    /**
     * Rounded-corner load options, used for grid icons only when GameManager.isDNFIP() is true.
     */
    private ImageLoadOptions roundedTransform;
    private View backgroundView;
    private View maskView;
    private GridView gameGrid;
    private ImageView iconView;
    private GameItemAdapter adapter;
    private View rootView;
    private GameItem currentGame;
    private OnClickListener clickListener;
    /**
     * Receives onGameSelected only for an item that was not selected when it was tapped.
     */
    GameSwitchDialog.OnGameSwitchListener switchListener;

    public GameSwitchView(Context context) {
        super(context);
        init();
    }

    public GameSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @NonNull
    private List<SwitchItem> buildItems() {
        List<GameItem> subGameItems = GameManager.getInstance().getGatherSubGameItems();
        List<SwitchItem> itemList = new ArrayList<>();
        if (subGameItems != null) {
            for (GameItem item : subGameItems) {
                SwitchItem switchItem = new SwitchItem();
                switchItem.item = item;
                if (currentGame != null) {
                    switchItem.selected = item.f_gameId == currentGame.f_gameId;
                }
                itemList.add(switchItem);
            }
        }
        return itemList;
    }

    private void init() {
        // Inflates with attachToRoot true, so rootView is this FrameLayout and every later
        // findViewById searches the inflated layout.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutRes.switchLayoutId, this, true);

        // The corner radius is 16 dp converted to pixels, using GameToolsManager's context rather
        // than this view's.
        int padding =  DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 16f);
        roundedTransform = new ImageLoadOptions().roundedCorners(padding);

        bindViews(rootView);
    }

    private void bindViews(View view) {
        backgroundView = view.findViewById(ViewIds.backgroundViewId);
        maskView = view.findViewById(ViewIds.maskViewId);
        // Both the mask and the dismiss control go to onClick below, which forwards them to
        // clickListener.
        maskView.setOnClickListener(this);
        view.findViewById(ViewIds.dismissViewId).setOnClickListener(this);
        gameGrid = view.findViewById(ViewIds.gameGridId);
        adapter = new GameItemAdapter();
        gameGrid.setAdapter(adapter);
        iconView = view.findViewById(ViewIds.iconViewId);
        // The background is chosen only here; refresh does not call it, so switching sub-game
        // later does not change it while this view lives.
        updateBackground();
        iconView.setImageResource(CFGameSwitchIconView.getIconResId());
    }

    private void updateBackground() {
        // When GameManager.isDNFIP() is false, or when the view or the current sub-game is
        // missing, the layout's own background is left as it is.
        if (GameManager.isDNFIP()) {
            GameItem game = AccountMgr.getInstance().getCurrentSubGame();
            if (backgroundView != null &&game != null) {
                if (game.f_gameId == 10014) {
                    backgroundView.setBackgroundResource(DrawableIds4.dnfBackground);
                } else {
                    backgroundView.setBackgroundResource(DrawableIds4.defaultBackground);
                }
            }
        }
    }

    public void refresh() {
        // Nothing in this class sets adapter data before this call, so the grid stays empty until
        // it runs. It reads currentGame, so call setCurrentGame first.
        adapter.setData(buildItems());
    }

    public void setCurrentGame(GameItem item) {
        // Only stores the value; the grid changes on the next refresh.
        currentGame = item;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setSwitchListener(GameSwitchDialog.OnGameSwitchListener listener) {
        switchListener = listener;
    }

    public void animateHide() {
        View panelView = findViewById(ViewIds.panelViewId);
        Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.hideAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the whole view only after the panel animation ends, so the animation stays
                // visible; the mask animation runs alongside it.
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        panelView.startAnimation(animation);
        Animation maskAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.hideMaskAnim);
        maskView.startAnimation(maskAnimation);
    }

    public void animateShow() {
        // Made visible first so the panel and mask animations can be seen; this undoes the
        // INVISIBLE set by animateHide.
        setVisibility(View.VISIBLE);
        View panelView = findViewById(ViewIds.panelViewId);
        Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.showAnim);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        panelView.startAnimation(animation);
        Animation maskAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.showMaskAnim);
        maskView.startAnimation(maskAnimation);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the mask and dismiss ids are forwarded; clicks from any other view that uses this
        // listener are ignored.
        if (id == ViewIds.maskViewId || id == ViewIds.dismissViewId) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    public static class SwitchItem {
        private boolean selected;
        private GameItem item;
    }

    private class GameItemAdapter extends BaseListAdapter<GameItemHoder, SwitchItem> {

        @Override
        public void bindItem(GameItemHoder holder, final SwitchItem data, int position) {
            if (GameManager.isDNFIP()) {
                ImageViewLoader.loadWithOptions(data.item.f_gameLogo, holder.avatar, roundedTransform);
            } else {
                ImageViewLoader.loadInto(data.item.f_gameLogo, holder.avatar);
            }
            String gameName = data.item.f_nickName;
            holder.accountName.setText(gameName);
            holder.accountName.setTextColor(getResources().getColor(data.selected ? ThemeColorIds.primaryColorId : ThemeColorIds.secondaryColorId));

            holder.selector.setVisibility(data.selected ? View.VISIBLE : View.INVISIBLE);

            if (GameManager.isDNFIP()) {
                holder.avatarBg.setBackgroundResource(ThemeColorIds.textColorId);
            } else {
                holder.avatarBg.setBackgroundResource(data.selected ? DrawableIds4.selectedAvatarBg : ThemeColorIds.textColorId);
            }
            holder.accountName.setSelected(data.selected);
            holder.avatar.setSelected(data.selected);
            // Stores this row's SwitchItem under tag key 1, so the click handler reads the item
            // bound to this view.
            ViewTagUtil.setTag(holder.itemView, 1, data);

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final SwitchItem tagged = (SwitchItem) ViewTagUtil.getTag(v, 1);
                    // Tapping the row that is already selected skips the refresh and the switch
                    // callback but still reaches clickListener, so the popup closes with no
                    // change.
                    if (!tagged.selected) {
                        currentGame = tagged.item;
                        refresh();
                    }
                    // tagged belongs to the old list. refresh builds new SwitchItems, so
                    // tagged.selected still holds its value from the moment of the tap when this
                    // runs 100 ms later. The refreshed data is in the adapter for that delay
                    // before the listeners run.
                    ThreadPool.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!tagged.selected && switchListener != null) {
                                switchListener.onGameSelected(tagged.item);
                            }
                            if (clickListener != null) {
                                clickListener.onClick(v);
                            }
                        }
                    }, 100);
                }
            });
        }
    }

    /**
     * Row view holder; ButterKnife binds its fields from itemLayoutId.
     */
    public static class GameItemHoder extends ItemViewHolder {
        @BindView(ViewIds.avatarId)
        ImageView avatar;
        @BindView(ViewIds.avatarBgId)
        View avatarBg;
        @BindView(ViewIds.accountNameId)
        TextView accountName;
        @BindView(ViewIds.selectorId)
        ImageView selector;
        @BindView(ViewIds.itemViewId)
        View itemView;

        @Override
        public int getLayoutId() {
            return LayoutRes.itemLayoutId;
        }
    }
}
