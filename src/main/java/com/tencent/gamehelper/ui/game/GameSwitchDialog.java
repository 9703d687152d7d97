/*
 * Wraps a GameSwitchView in a full-width PopupWindow that lists the user's sub-games and lets them
 * switch between them. The constructor builds the view once and wires two callbacks. Choosing a
 * game that was not selected saves it through AccountMgr, passes it to the caller's listener and
 * reports it in the background. A tap on the mask, on the dismiss control or on any grid item
 * closes the popup. Each showAtAnchor call creates a new PopupWindow, sized from the anchor's
 * screen position down to the bottom of the screen.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import bili.ResourceStyles;
import com.tencent.bible.utils.DeviceUtils;
import bili.SceneCenter;
import bili.SetLastSelectGameScene;
import bili.StatReporter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

public class GameSwitchDialog {
    private static final String TAG = "a";
    public GameSwitchView switchView;
    private Context context;
    private int measuredHeight;
    private OnGameSwitchListener listener;
    private PopupWindow popupWindow;

    public GameSwitchDialog(Context context, OnGameSwitchListener listener) {
        this.context = context;
        this.listener = listener;
        initSwitchView();
    }

    private void initSwitchView() {
        switchView = new GameSwitchView(context);
        GameItem item = AccountMgr.getInstance().getCurrentSubGame();

        switchView.setCurrentGame(item);

        switchView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The view calls this only for a game that was not selected when tapped. The sub-game is
        // saved first, so the caller's listener and getCurrentGameId() below both run after
        // AccountMgr holds the new choice.
        switchView.setSwitchListener(new OnGameSwitchListener() {
            @Override
            public void onGameSelected(GameItem item) {
                AccountMgr.getInstance().setCurrentSubGame(item, true);
                if (listener != null) {
                    listener.onGameSelected(item);
                }
                SetLastSelectGameScene scene = new SetLastSelectGameScene(
                        AccountMgr.getInstance().getCurrentGameId(), item.f_gameId);
                SceneCenter.getInstance().sendInBackground(scene);
                StatReporter.report("540", "22626");
            }
        });
        // The view forwards taps on the mask and the dismiss control here, and each grid tap after
        // its delay. popupWindow is assigned only by createPopup from showAtAnchor, so this
        // dismisses the window from the latest show.
        switchView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Each show builds a new popup that is focusable. The transparent ColorDrawable background
     * lets outside touches dismiss it.
     */
    private void createPopup(int height) {
        popupWindow = new PopupWindow(switchView, FrameLayout.LayoutParams.MATCH_PARENT,
                height, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(ResourceStyles.popupAnimStyle);
    }

    public void refresh() {
        switchView.refresh();
    }

    public void setCurrentGame(GameItem item) {
        switchView.setCurrentGame(item);
    }

    public interface OnGameSwitchListener {
        void onGameSelected(GameItem item);
    }

    public void showAtAnchor(View anchor) {
        if (anchor != null) {
            measuredHeight = anchor.getMeasuredHeight();
            int[] locations = new int[2];
            // The height runs from the anchor's top edge to the screen bottom: with a 1920 px
            // screen and an anchor whose top is at y = 300, the popup is 1620 px tall.
            anchor.getLocationOnScreen(locations);
            int screenHeight = DeviceUtils.getScreenHeight(context);
            createPopup(screenHeight - locations[1]);
            // Replaces the animation style set in createPopup, so a shown popup always uses
            // popupShowStyle.
            popupWindow.setAnimationStyle(ResourceStyles.popupShowStyle);
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
            TLog.d(TAG, "GameSwitchDialog.show: " + screenHeight);
        }
    }
}
