/*
 * Shows an honor section with two tiles, a tool warehouse and an achievement overview. initViews
 * looks up the shared child views inside each tile, and the title changes depending on whether the
 * page owner is the current user. It then copies the role model's counts in through bindRole. A
 * click on either tile parses the role card JSON and passes RoleMessageHelper the field key
 * "toolUrl" or "achUrl". The owner's own page uses sendRoleFieldMessage, and other pages use
 * sendRoleFieldWithJob with an empty string.
 */
package com.tencent.gamehelper.ui.personhomepage.nzip.nzview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bili.DrawableIds3;
import bili.LayoutIds;
import bili.RoleMessageHelper;
import bili.ViewFinder;
import bili.ViewIds3;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHonorView;

import org.json.JSONException;
import org.json.JSONObject;

public class NZHonorView extends BaseHonorView implements View.OnClickListener {
    /**
     * Assigned in initViews; bindRole guards most of them with null checks.
     */
    private TextView achCountView;
    private TextView achTotalView;
    private TextView toolBadgeView;
    private TextView toolCountView;
    private View achSeparatorView;
    private View toolContainer;

    public NZHonorView(Context context, int type, ViewGroup parent) {
        super(context, type, parent);
    }

    /**
     * An empty toolCount makes the tool container INVISIBLE (4), which keeps its space. If either
     * achCnt or achTotal is empty, both fields show "?" and the separator is hidden, overwriting
     * any value set just above. For example, achCnt "12" with achTotal "" ends as "?" and "?",
     * while "12" with "30" shows both and the separator.
     */
    private void bindRole(RoleModel roleModel) {
        if (!TextUtils.isEmpty(roleModel.toolCount) && this.toolCountView != null) {
            this.toolContainer.setVisibility(0);
            this.toolCountView.setText(roleModel.toolCount);
        } else {
            this.toolContainer.setVisibility(4);
        }
        if (!TextUtils.isEmpty(roleModel.achCnt)) {
            TextView textView = this.achCountView;
            if (textView != null) {
                textView.setText(roleModel.achCnt);
            }
        }
        if (!TextUtils.isEmpty(roleModel.achTotal)) {
            TextView textView2 = this.achTotalView;
            if (textView2 != null) {
                textView2.setText(roleModel.achTotal);
            }
        }
        if (TextUtils.isEmpty(roleModel.achCnt) || TextUtils.isEmpty(roleModel.achTotal)) {
            View view = this.achSeparatorView;
            if (view != null) {
                view.setVisibility(4);
            }
            TextView textView3 = this.achCountView;
            if (textView3 != null) {
                textView3.setText("?");
            }
            TextView textView4 = this.achTotalView;
            if (textView4 != null) {
                textView4.setText("?");
                return;
            }
            return;
        }
        View view2 = this.achSeparatorView;
        if (view2 != null) {
            view2.setVisibility(0);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.nz_honor;
    }

    @Override
    public void initViews(View rootView) {
        View toolLl = ViewFinder.find(rootView, ViewIds3.tool_layout);
        View achLl = ViewFinder.find(rootView, ViewIds3.achievement_layout);
        // Both tiles use the same child ids, so every lookup is scoped to its own tile root.
        ViewFinder.find(toolLl, ViewIds3.item_icon).setBackgroundResource(DrawableIds3.ic_tool);
        TextView toolName = (TextView) ViewFinder.find(toolLl, ViewIds3.item_title);
        this.toolContainer = ViewFinder.find(toolLl, ViewIds3.item_count_layout);
        HomePageInfo homePageInfo = this.presenter.getHomePageInfo();
        // Comparing the owner id with the current user id picks the "my" or "Ta" wording.
        if (homePageInfo.ownerId == homePageInfo.getCurrentUserId()) {
            toolName.setText("我的仓库");
        } else {
            toolName.setText("Ta的仓库");
        }
        this.toolCountView = (TextView) ViewFinder.find(toolLl, ViewIds3.item_count);
        // The tool tile hides its tip and badge; in the achievement tile the same sub-count id
        // holds the total.
        ViewFinder.find(toolLl, ViewIds3.item_tip).setVisibility(8);
        this.toolBadgeView = (TextView) ViewFinder.find(toolLl, ViewIds3.item_sub_count);
        this.toolBadgeView.setVisibility(8);
        // This view handles both tiles' clicks, and onClick tells them apart by the tile root id.
        toolLl.setOnClickListener(this);
        toolLl.setFocusable(false);
        ViewFinder.find(achLl, ViewIds3.item_icon).setBackgroundResource(DrawableIds3.ic_achievement);
        ((TextView) ViewFinder.find(achLl, ViewIds3.item_title)).setText("成就总览");
        this.achCountView = (TextView) ViewFinder.find(achLl, ViewIds3.item_count);
        this.achTotalView = (TextView) ViewFinder.find(achLl, ViewIds3.item_sub_count);
        // item_count_layout is the count container in the tool tile and the separator in the
        // achievement tile.
        this.achSeparatorView = ViewFinder.find(achLl, ViewIds3.item_count_layout);
        achLl.setFocusable(false);
        achLl.setOnClickListener(this);
        // Without a role model, the counts keep the values from the layout.
        RoleModel roleModel = this.presenter.getRoleModel();
        if (roleModel != null) {
            bindRole(roleModel);
        }
    }

    @Override
    public void onClick(View view) {
        JSONObject jsonObject;
        RoleModel roleModel;
        // Matches against the tile root ids given setOnClickListener in initViews.
        int id = view.getId();
        if (id == ViewIds3.tool_layout) {
            roleModel = this.presenter.getRoleModel();
            if (roleModel != null) {
                try {
                    // If the role card JSON fails to parse, the error is logged and nothing is
                    // sent.
                    jsonObject = new JSONObject(roleModel.roleCardJSon);
                    HomePageInfo homePageInfo = this.presenter.getHomePageInfo();
                    if (homePageInfo.ownerId == homePageInfo.getCurrentUserId()) {
                        RoleMessageHelper.sendRoleFieldMessage(this.context, jsonObject, "toolUrl");
                    } else {
                        RoleMessageHelper.sendRoleFieldWithJob(this.context, jsonObject, "", "toolUrl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (id == ViewIds3.achievement_layout) {
            roleModel = this.presenter.getRoleModel();
            if (roleModel != null) {
                try {
                    jsonObject = new JSONObject(roleModel.roleCardJSon);
                    HomePageInfo homePageInfo = this.presenter.getHomePageInfo();
                    if (homePageInfo.ownerId == homePageInfo.getCurrentUserId()) {
                        RoleMessageHelper.sendRoleFieldMessage(this.context, jsonObject, "achUrl");
                    } else {
                        RoleMessageHelper.sendRoleFieldWithJob(this.context, jsonObject, "", "achUrl");
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
