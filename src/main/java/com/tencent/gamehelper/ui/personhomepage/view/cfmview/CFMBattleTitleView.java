/*
 * Shows a win or loss streak badge in the battle list header. The data comes from the role model's
 * extraData JSON and is read only once the fragment reports its data as ready.
 */
package com.tencent.gamehelper.ui.personhomepage.view.cfmview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bili.DrawableIds3;
import bili.LayoutIds;
import bili.ViewFinder;
import bili.ViewIds3;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleTitleView;

import org.json.JSONObject;

public class CFMBattleTitleView extends BaseBattleTitleView {

    /**
     * 连胜/连败
     */
    private TextView straightTitleView;

    public CFMBattleTitleView(Context context, int viewType, ViewGroup content) {
        super(context, viewType, content);
    }

    @Override
    public int getLayoutResId() {
        return LayoutIds.cfm_battle_title_view;
    }

    @Override
    public void onContentBound(View contentView) {

        // When data is not ready the badge is hidden; when data is ready but the role model is
        // null, the badge keeps whatever visibility the layout gave it.
        straightTitleView = (TextView) ViewFinder.find(contentView, ViewIds3.straight_title);
        boolean isUploadingRole = fragment.isDataReady();
        if (!isUploadingRole) {
            straightTitleView.setVisibility(View.GONE);
        }

        RoleModel roleModel = fragment.getRoleModel();
        if (roleModel != null && isUploadingRole) {
            showStraightStreak(roleModel.extraData);
        }
    }


    private void showStraightStreak(String extraData) {
        if (straightTitleView == null) {
            return;
        }
        try {
            // Expects extraData shaped like {"data":{"straightWin":3}}. getJSONObject throws if
            // "data" is absent or the string is not JSON, and the catch then leaves the badge as
            // it was.
            JSONObject jsonObject = new JSONObject(extraData);
            JSONObject data = jsonObject.getJSONObject("data");
            int straightWin = data.optInt("straightWin");
            int straightLose = data.optInt("straightLose");
            // optInt yields 0 for a missing key, so a win streak takes priority over a loss
            // streak, and both at 0 hide the badge. For example, straightWin 3 shows "3连胜".
            if (straightWin > 0) {
                straightTitleView.setText(straightWin + "连胜");
                straightTitleView.setVisibility(View.VISIBLE);
                straightTitleView.setBackgroundResource(DrawableIds3.straight_win_bg);
            } else if (straightLose > 0) {
                straightTitleView.setText(straightLose + "连败");
                straightTitleView.setVisibility(View.VISIBLE);
                straightTitleView.setBackgroundResource(DrawableIds3.straight_lose_bg);
            } else {
                straightTitleView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
