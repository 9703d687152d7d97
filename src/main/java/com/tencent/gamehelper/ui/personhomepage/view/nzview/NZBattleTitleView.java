/*
 * Shows a win-streak or lose-streak badge on the battle title, using the role card JSON held by
 * the fragment. onContentBound finds the badge, hides it until the fragment reports its data
 * ready, and then passes roleModel.roleCardJSon to showStreak. showStreak reads data.straightWin
 * and data.straightLose and styles the badge from them. A parse error is caught and logged, and
 * the badge keeps its prior state.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nzview;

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

public class NZBattleTitleView extends BaseBattleTitleView
{
    private TextView winStreakView;

    public NZBattleTitleView(Context context, int viewType, ViewGroup parent)
    {
        super(context, viewType, parent);
    }

    private void showStreak(String json)
    {
        // Returns early when onContentBound has not found the badge yet.
        if (winStreakView == null)
        {
            return;
        }

        try
        {
            JSONObject rootData = new JSONObject(json);
            JSONObject data = rootData.getJSONObject("data");
            int winCount = data.optInt("straightWin");
            int loseCount = data.optInt("straightLose");
            // Right padding shrinks as the count gains digits so the number stays placed on the
            // background: 7 gets 8dp, 42 gets 3dp and 150 gets none. The top padding is always
            // 16dp.
            int paddingTop = DensityUtil.dp2px(context, 16);
            int paddingOther = DensityUtil.dp2px(context, 8);
            int paddingleft = DensityUtil.dp2px(context, 3);
            //胜利连
            if (winCount > 0)
            {
                winStreakView.setTextColor(Color.parseColor("#f95a08"));
                winStreakView.setText("" + winCount);
                if (winCount < 10)
                {
                    winStreakView.setPadding(0, paddingTop, paddingOther, 0);
                }
                else if (winCount < 100)
                {
                    winStreakView.setPadding(0, paddingTop, paddingleft, 0);
                }
                else
                {
                    winStreakView.setPadding(0, paddingTop, 0, 0);
                }

                winStreakView.setVisibility(View.VISIBLE);
                winStreakView.setBackgroundResource(DrawableIds3.nz_win_streak_bg);
            }
            //失败连
            else if (loseCount > 0)
            {
                winStreakView.setTextColor(Color.parseColor("#353329"));
                winStreakView.setText("" + loseCount);
                if (loseCount < 10)
                {
                    winStreakView.setPadding(0, paddingTop, paddingOther, 0);
                }
                else if (loseCount < 100)
                {
                    winStreakView.setPadding(0, paddingTop, paddingleft, 0);
                }
                else
                {
                    winStreakView.setPadding(0, paddingTop, 0, 0);
                }

                winStreakView.setVisibility(View.VISIBLE);
                winStreakView.setBackgroundResource(DrawableIds3.nz_lose_streak_bg);
            }
            else
            {
                // Both counts at zero or missing hide the badge.
                winStreakView.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResId()
    {
        return LayoutIds.nz_battle_title_view;
    }

    @Override
    public void onContentBound(View view)
    {
        winStreakView = (TextView) ViewFinder.find(view, ViewIds3.streak_count);

        // When data is not ready the badge is hidden and showStreak is skipped, even if a role
        // model exists.
        boolean bDataReady = fragment.isDataReady();
        if (!bDataReady)
        {
            winStreakView.setVisibility(View.GONE);
        }

        RoleModel roleModel = fragment.getRoleModel();
        if (roleModel != null && bDataReady) {
            showStreak(roleModel.roleCardJSon);
        }
    }
}
