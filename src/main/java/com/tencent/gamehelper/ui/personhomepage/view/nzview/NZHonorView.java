/*
 * Fills and wires the tool row and the achievement row of an honor panel in the layout that
 * getLayoutId returns. initViews finds both rows, sets their icons and titles, keeps the text
 * views that show counts, registers this view as their click listener, and then fills the counts
 * from the fragment's role model if one is loaded. onClick parses the role model's roleCardJSon
 * and passes it to RoleCardReporter with a "toolUrl" or "achUrl" key, picking the call by whether
 * the page owner is the current user.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nzview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bili.DrawableIds3;
import bili.LayoutIds;
import bili.RoleCardReporter;
import bili.ViewFinder;
import bili.ViewIds3;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHonorView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fragment and honorType fields inherited from BaseHonorView in both initViews and
 * onClick.
 */
public class NZHonorView extends BaseHonorView implements View.OnClickListener {
    /**
     * Wraps the tool row's badge. It is hidden with INVISIBLE rather than GONE, so the row keeps
     * its layout when there is no count.
     */
    private View toolCountBar;
    private TextView toolBadge;
    private TextView titleView;
    private View achCountBar;
    private TextView achCountText;
    private TextView achTotalText;

    /**
     * Instantiates a new NZ honor view.
     *
     * @param context        the context
     * @param honorType      the type
     * @param honorsRootView the root view
     */
    public NZHonorView(Context context, int honorType, ViewGroup honorsRootView) {
        super(context, honorType, honorsRootView);
    }

    /**
     * Needs initViews to have stored the row views first. The achievement texts become "?" and
     * their bar is hidden unless both achCnt and achTotal are non-empty. So with achCnt "12" and
     * an empty achTotal, the count is set to "12" and then overwritten with "?".
     */
    private void updateCounts(RoleModel roleModel) {
        if (!TextUtils.isEmpty(roleModel.toolCount) && toolBadge != null) {
            toolCountBar.setVisibility(View.VISIBLE);
            toolBadge.setText(roleModel.toolCount);
        } else {
            toolCountBar.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(roleModel.achCnt) && achCountText != null) {
            achCountText.setText(roleModel.achCnt);
        }
        if (!TextUtils.isEmpty(roleModel.achTotal) && achTotalText != null) {
            achTotalText.setText(roleModel.achTotal);
        }

        if (!TextUtils.isEmpty(roleModel.achCnt) && !TextUtils.isEmpty(roleModel.achTotal)) {
            if (achCountBar != null) {
                achCountBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (achCountBar != null) {
                achCountBar.setVisibility(View.INVISIBLE);
            }
            if (achCountText != null) {
                achCountText.setText("?");
            }
            if (achTotalText != null) {
                achTotalText.setText("?");
            }
        }
    }

    /**
     * 模版id
     */
    @Override
    public int getLayoutId() {
        return LayoutIds.nzHonorView;
    }

    /**
     * 绑定view的操作
     *
     * @param rootView view
     */
    @Override
    public void initViews(View rootView) {
        View tool = ViewFinder.findView(rootView, ViewIds3.honorToolItem);
        View ach = ViewFinder.findView(rootView, ViewIds3.honorAchItem);

        ViewFinder.findView(tool, ViewIds3.honorIcon).setBackgroundResource(DrawableIds3.honorToolIcon);
        TextView toolTitle = (TextView) ViewFinder.findView(tool, ViewIds3.honorTitle);
        toolCountBar = ViewFinder.findView(tool, ViewIds3.honorCountLayout);
        // The tool title is one of two fixed strings, chosen by comparing the owner id with the
        // current user id. onClick uses the same test to choose the reporter call.
        HomePageInfo bean = fragment.getHomePageInfo();
        if (bean.ownerId == bean.getCurrentUserId()) {
            toolTitle.setText("我的仓库");
        } else {
            toolTitle.setText("Ta的仓库");
        }
        toolBadge = (TextView) ViewFinder.findView(tool, ViewIds3.honorCount);
        // The tool row hides its separator and total text and shows only the badge. The
        // achievement row keeps both count and total.
        ViewFinder.findView(tool, ViewIds3.honorSeparator).setVisibility(View.GONE);
        titleView = (TextView) ViewFinder.findView(tool, ViewIds3.honorTotal);
        titleView.setVisibility(View.GONE);
        tool.setOnClickListener(this);
        tool.setFocusable(false);

        ViewFinder.findView(ach, ViewIds3.honorIcon).setBackgroundResource(DrawableIds3.honorAchIcon);
        TextView achTitle = (TextView) ViewFinder.findView(ach, ViewIds3.honorTitle);
        achTitle.setText("成就总览");
        achCountText = (TextView) ViewFinder.findView(ach, ViewIds3.honorCount);
        achTotalText = (TextView) ViewFinder.findView(ach, ViewIds3.honorTotal);
        achCountBar = ViewFinder.findView(ach, ViewIds3.honorCountLayout);
        ach.setFocusable(false);
        ach.setOnClickListener(this);

        // Runs last because updateCounts reads the count fields assigned above. With no role model
        // loaded, the layout's own texts stay.
        RoleModel roleModel = fragment.getRoleModel();
        if (roleModel != null) {
            updateCounts(roleModel);
        }
    }

    /**
     * Compares the clicked view's id with the two row ids registered in initViews. If there is no
     * role model it returns at once. If the JSON is invalid, the exception is printed and nothing
     * is sent. The two branches differ only in the "toolUrl" or "achUrl" key.
     */
    @Override
    public void onClick(View v) {
        RoleModel curRoleModel;
        int id = v.getId();
        if (id == ViewIds3.honorToolItem) {
            curRoleModel = fragment.getRoleModel();
            if (curRoleModel == null) return;
            String json = curRoleModel.roleCardJSon;
            try {
                JSONObject jsonObject = new JSONObject(json);
                HomePageInfo bean = fragment.getHomePageInfo();
                if (bean.ownerId == bean.getCurrentUserId()) {
                    RoleCardReporter.sendRoleFieldMessage(honorType, jsonObject, "toolUrl");
                } else {
                    RoleCardReporter.sendRoleFieldWithJob(honorType, jsonObject, "", "toolUrl");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == ViewIds3.honorAchItem) {
            curRoleModel = fragment.getRoleModel();
            if (curRoleModel == null) return;
            String json = curRoleModel.roleCardJSon;
            try {
                JSONObject jsonObject = new JSONObject(json);
                HomePageInfo bean = fragment.getHomePageInfo();
                if (bean.ownerId == bean.getCurrentUserId()) {
                    RoleCardReporter.sendRoleFieldMessage(honorType, jsonObject, "achUrl");
                } else {
                    RoleCardReporter.sendRoleFieldWithJob(honorType, jsonObject, "", "achUrl");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
