/*
 * Builds one tappable text item per game from the presenter, marks the one whose game id equals
 * the user info's level, and pads items to fill the screen when they are narrower than it. refresh
 * rebuilds everything: it clears the container and the presenter's id list, re-adds items and ids
 * in the same order, and picks a selected index. A view's id is its list position, and the click
 * listener maps that id back to the position and to the game id in the presenter's list. The click
 * then restyles old and new items, may write the new game id into the user info as level, and
 * pushes it back to the presenter.
 */
package com.tencent.gamehelper.ui.personhomepage.view.gameselectview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bili.ColorRes4;
import bili.DensityUtil;
import bili.DimenRes;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;

import java.util.List;

/**
 * 通用游戏选择控件
 */
public class CommonGameSelectView extends BaseGameSelectView {

        /**
     * 子项文字宽度之和
     */
    private int totalWidth;
    
    /**
     * The superclass constructor calls getLayoutId and bindViews, so scrollView and gameContainer
     * are bound before this body runs.
     */
    public CommonGameSelectView(Context context) {
        super(context);
    }


    /**
     * 添加控件
     *
     * @param id       子项下标
     * @param gameItem 游戏数据
     * @return 是否为当前选中的游戏
     */
    private boolean addGameItem(int id, GameItem gameItem) {
        // A null item adds no view and never counts as selected.
        if (gameItem == null) {
            return false;
        }
        View view = LayoutInflater.from(context).inflate(LayoutIds.game_select_item, gameContainer, false);
        // The list index doubles as the view id, and itemClickListener relies on this to find the
        // item's position.
        view.setId(id);
        view.setOnClickListener(itemClickListener);
        TextView textView = view.findViewById(ViewIds3.gameName);
        textView.setText(gameItem.f_gameName);
        // The first item gets its own text size, set before measuring so its width reflects that
        // size.
        if (id == 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.game_text_size_first));
        }
        Rect bounds = new Rect();
        Paint paint = textView.getPaint();
        String text = gameItem.f_gameName;
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Each item's width is its text width plus 40dp; refresh compares the sum with the screen
        // width to decide whether to stretch items.
        int width = bounds.width() + DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 40.0F);
        totalWidth += width;
        gameContainer.addView(view);
        //当前选中的游戏为此项时记录下标
        if (presenter.getUserInfo().level == gameItem.f_gameId) {
            selectedIndex = id;
            return true;
        }
        return false;
    }

    /**
     * 生成子游戏
     *
     * @return true:有选中 false:没有选中
     */
    private boolean populateGames() {
        boolean selected = false;
        presenter.clearGameIds();
        List<GameItem> gameItems = presenter.getGameItems();

        List<Integer> gameIds = presenter.getGameIds();

        // Ids are added even for null items, keeping gameIds aligned with gameItems by index.
        for (int i = 0; i < gameItems.size(); i++) {
            gameIds.add(gameItems.get(i).f_gameId);
            // The call comes before the || so every item is added even after a match has been
            // found.
            selected = addGameItem(i, gameItems.get(i)) || selected;
        }
        presenter.setGameIds(gameIds);
        return selected;
    }
    
    /**
     * 获取子控件字体颜色
     *
     * @param selected 是否选中
     * @param gameId   游戏id
     * @return 颜色值
     */
    private int getTextColor(boolean selected, int gameId) {

        // Only the selected flag and the game id pick the colour resource; ids not listed take the
        // default pair.
        switch (gameId) {
            case 10014:
                if (selected) {
                    return GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.game_text_selected_highlight);
                }
                return GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.game_text_normal);
            case 10020:
            case 10021:
                if (selected) {
                    return GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.game_text_normal);
                }
                return GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.game_text_normal_alt);
            case 20001:
                if (selected) {
                    return GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.game_text_selected_special);
                } else {
                    return GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.game_text_normal_special);
                }
            default:
                if (selected) {
                    return GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.game_text_selected);
                }
                return GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.game_text_normal);
        }
    }
    
    @Override
    public void onDone(){
        // Clicking the stored item replays the full click path, restyling it and reloading through
        // the presenter; the null check covers an empty container, where refresh leaves the index
        // at 0.
        if(null != gameContainer.getChildAt(selectedIndex)){
            gameContainer.getChildAt(selectedIndex).performClick();
        }
    }
    
    @Override
    public int getLayoutId(){
        return LayoutIds.game_select_view;
    }
    
    /**
     * 控件添加监听器
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            int count = gameContainer.getChildCount();
            // The loop does anything only when the view id is a valid child position, so views
            // that are not list items are ignored.
            for (int i = 0; i < count; i++) {
                if (id == i) {
                    int smallSize = (int) GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.game_text_size_normal);
                    int largeSize = (int) GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.game_text_size_selected);
                    View oldView = gameContainer.getChildAt(selectedIndex);
                    oldView.setSelected(false);
                    TextView oldViewText = oldView.findViewById(ViewIds3.gameName);
                    oldViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);

                    TextView curText = view.findViewById(ViewIds3.gameName);
                    view.setSelected(true);
                    curText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeSize);
                    curText.setSelected(true);

                    selectedIndex = i;
                    List<Integer> gameIds = presenter.getGameIds();
                    // If gameIds is shorter than the child list, 0 is used as the game id.
                    int gameId = gameIds.size() <= selectedIndex ? 0 : gameIds.get(selectedIndex);
                    HomePageInfo userInfo = presenter.getUserInfo();
                    // pageCount为1002或两者均为CF类聚合游戏时，不改变level
                    if (userInfo.pageCount != 1002 &&
                            (!GameManager.getInstance().isCFTypeGatherGame(userInfo.pageCount) || !GameManager.getInstance().isCFTypeGatherGame(userInfo.level))) {
                        userInfo.level = gameId;
                    }
                    // These colours are provisional: the loop below recolours every child from
                    // userInfo.level.
                    curText.setTextColor(getTextColor(true, gameId));
                    oldViewText.setSelected(false);
                    oldViewText.setTextColor(getTextColor(false, gameId));

                    scrollView.scrollToCenter(view);
                    // The presenter is given the updated info and then onStart, onStop and
                    // setLoadingState(true) are called in this order.
                    presenter.setUserInfo(userInfo);
                    presenter.onStart();
                    presenter.onStop();
                    presenter.setLoadingState(true);
                }
            }

            for (int i = 0; i < count; i++) {
                View childAt = gameContainer.getChildAt(i);
                TextView childText = childAt.findViewById(ViewIds3.gameName);
                HomePageInfo userInfo = presenter.getUserInfo();
                // Colours are chosen with the current level, not the clicked item's id, so all
                // items share one game's colour pair.
                if (id == i) {
                    childText.setTextColor(getTextColor(true, userInfo.level));
                } else {
                    childText.setTextColor(getTextColor(false, userInfo.level));
                }
            }
        }
    };
    
    @Override
    public void refresh() {
        //移除所有子view
        gameContainer.removeAllViews();
        // Reset before populateGames so widths from an earlier refresh do not add up.
        this.totalWidth = 0;
        //载入子game
        boolean t = this.populateGames();
        // Example: screen 1080px, total 600px, 3 items gives itemAddWidth 160, so each item gets
        // 80px plus 20dp padding on each side.
        if (this.totalWidth < GameToolsManager.getInstance().getContext().getResources().getDisplayMetrics().widthPixels
                && !presenter.getGameItems().isEmpty()) {
            //计算当前每个子元素的拉伸值
            int itemAddWidth = (GameToolsManager.getInstance().getContext().getResources().getDisplayMetrics().widthPixels - this.totalWidth) / presenter.getGameItems().size();
            int dp20 = DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 20.0F);
            for (int i = 0; i < gameContainer.getChildCount(); i++) {
                View child = gameContainer.getChildAt(i);
                // The 20dp on each side matches the 40dp margin already counted into each item's
                // width.
                child.setPadding(itemAddWidth / 2 + dp20, 0, itemAddWidth / 2 + dp20, 0);
            }

        }
        //如果列表中没有选中的元素，默认选中第一个
        if (!t) {
            this.selectedIndex = 0;
            HomePageInfo userInfo = presenter.getUserInfo();
            // With no match, level falls back to pageCount, while index 0 stays selected.
            userInfo.level = userInfo.pageCount;
            presenter.setUserInfo(userInfo);
        }
        // Guards onDone and the click listener against a stale index after the list has shrunk.
        if (selectedIndex < 0 || selectedIndex >= gameContainer.getChildCount()) {
            selectedIndex = 0;
        }
    }
    
    @Override
    public void bindViews(View view){
        scrollView = view.findViewById(ViewIds3.gameScrollView);
        gameContainer = view.findViewById(ViewIds3.gameContainer);
    }
}
