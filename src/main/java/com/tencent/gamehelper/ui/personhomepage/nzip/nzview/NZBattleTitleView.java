/*
 * Draws the battle list title and an optional streak badge. When the content view is bound, the
 * presenter's flag decides whether the badge may show. If it may, the role card JSON is read for
 * straightWin and straightLose, and the badge displays the winning count, else the losing count,
 * else it is hidden.
 */
package com.tencent.gamehelper.ui.personhomepage.nzip.nzview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bili.DensityUtil;
import bili.DrawableIds3;
import bili.LayoutIds;
import bili.ViewFinder;
import bili.ViewIds3;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleTitleView;

import org.json.JSONObject;

public class NZBattleTitleView extends BaseBattleTitleView {
    /**
     * Looked up in onContentBound; until then showStreak returns without doing anything.
     */
    private TextView streakView;

    public NZBattleTitleView(Context context, int type, ViewGroup parent) {
        super(context, type, parent);
    }

    /**
     * Expects an object with a "data" object inside; if that key is missing, the parse throws, the
     * error is caught, and the badge keeps its state. A win streak takes priority over a lose
     * streak. The right padding shrinks as the count gains digits so the number stays centred on
     * the background: 7 gets 8dp, 42 gets 3dp, and 150 gets 0.
     */
    private void showStreak(String jsonStr) {
        if (this.streakView == null) {
            return;
        }
        try {
            JSONObject valSession = new JSONObject(jsonStr).getJSONObject("data");
            int win = valSession.optInt("straightWin");
            int lose = valSession.optInt("straightLose");
            int topPadding = DensityUtil.dpToPx(this.context, 16.0f);
            int rightPadding1 = DensityUtil.dpToPx(this.context, 8.0f);
            int rightPadding2 = DensityUtil.dpToPx(this.context, 3.0f);
            if (win > 0) {
                this.streakView.setTextColor(Color.parseColor("#f95a08"));
                this.streakView.setText(win + "");
                if (win < 10) {
                    this.streakView.setPadding(0, topPadding, rightPadding1, 0);
                } else if (win < 100) {
                    this.streakView.setPadding(0, topPadding, rightPadding2, 0);
                } else {
                    this.streakView.setPadding(0, topPadding, 0, 0);
                }
                // 0 is View.VISIBLE and 8 is View.GONE.
                this.streakView.setVisibility(0);
                this.streakView.setBackgroundResource(DrawableIds3.streak_win_bg);
            } else if (lose > 0) {
                this.streakView.setTextColor(Color.parseColor("#353329"));
                this.streakView.setText(lose + "");
                if (lose < 10) {
                    this.streakView.setPadding(0, topPadding, rightPadding1, 0);
                } else if (lose < 100) {
                    this.streakView.setPadding(0, topPadding, rightPadding2, 0);
                } else {
                    this.streakView.setPadding(0, topPadding, 0, 0);
                }
                this.streakView.setVisibility(0);
                this.streakView.setBackgroundResource(DrawableIds3.streak_lose_bg);
            } else {
                this.streakView.setVisibility(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResId() {
        return LayoutIds.nz_battle_title;
    }

    @Override
    public void onContentBound(View view) {
        this.streakView = (TextView) ViewFinder.find(view, ViewIds3.streak_text);
        // When the flag is false the badge is hidden outright; when it is true the badge is shown
        // only if showStreak finds a positive count.
        boolean streakVisible = this.presenter.isShowStreak();
        if (!streakVisible) {
            this.streakView.setVisibility(8);
        }
        RoleModel roleModel = this.presenter.getRoleModel();
        // Without a role model, showStreak is not called and the badge keeps the visibility the
        // layout gives it.
        if (roleModel != null) {
            if (streakVisible) {
                showStreak(roleModel.roleCardJSon);
            }
        }
    }
}
