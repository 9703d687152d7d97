/*
 * Shows the viewer's roles in a list panel, so a tap can switch to another role or lead on to
 * account management. The fragment feeds RoleItems through setRoleList; the inner adapter copies
 * them and draws the current role and the other roles with two row layouts. Tapping a row, either
 * through the list's item click or a non-current row's container click, calls
 * fragment.notifyTabChanged with the row's index and then onPageDestroy to close the panel.
 * initViews must run before setRoleList, because until the adapter exists the roles are ignored.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bili.ColorRes4;
import bili.ConfigHolder;
import bili.AccountStatisticsReporter;
import bili.GameToolsManager;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.RoleItem;
import bili.RoleLevelHelper;
import bili.ViewFinder;
import bili.ViewIds3;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.skin.SkinThemeManager;
import com.tencent.skin.ThemeCenterManager;

import java.util.ArrayList;
import java.util.List;

public class RoleManageView extends BaseRoleManageView implements View.OnClickListener {
    private ListView listView;
    private RoleAdapter adapter;
    /**
     * Title text that setRoleList fills with the area name of the fragment's current role.
     */
    private TextView areaText;
    public RoleManageView(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
    }

    /**
     * Passes the page count from the page info to the account screen, then closes this panel
     * through onPageDestroy.
     */
    private void openAccountManage() {
        HomePageInfo pageInfo = fragment.getHomePageInfo();
        AccountManageActivity2.launch(context,pageInfo.pageCount );

        //页面关闭
        fragment.onPageDestroy();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.role_manage_view;
    }

    @Override
    public void initViews(View view) {
        View addAccountButton = view.findViewById(ViewIds3.add_account_button);
        // The add-account button is shown only on the viewer's own page. Its listener is attached
        // either way, but it cannot be tapped while GONE.
        if (fragment.getHomePageInfo().isSelf()) {
            addAccountButton.setVisibility(View.VISIBLE);
        } else {
            addAccountButton.setVisibility(View.GONE);
        }
        addAccountButton.setOnClickListener(this);
        listView = view.findViewById(ViewIds3.role_list);
        adapter = new RoleAdapter();
        listView.setAdapter(adapter);

        areaText = view.findViewById(ViewIds3.title_text);

        // The list position is used directly as the tab index; for example, tapping the third row
        // calls notifyTabChanged(2).
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fragment.notifyTabChanged(position);
                fragment.onPageDestroy();
            }
        });
        View backButton = view.findViewById(ViewIds3.back_button);
        // The layout may have no back button, hence the null check.
        if (backButton != null) {
            // 返回按钮面板关面板
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onPageDestroy();
                }
            });
        }
    }

    @Override
    public void setRoleList(List<RoleItem> roles) {
        // Roles arriving before initViews are dropped. A null list leaves the current rows
        // unchanged, because setRoles ignores it.
        if (adapter != null) {
            adapter.setRoles(roles);
        }
        if (areaText != null && fragment != null) {
            Role role = fragment.getRoleModel();
            if (role != null) {
                areaText.setText(role.f_areaName);
            }
        }
    }

    @Override
    public void onThemeChanged(Context context, int f_skinId) {
        // Maps the skin id to a theme style and applies it to the given context.
        int styleId = ThemeCenterManager.getThemeByGameId(f_skinId);
        SkinThemeManager.getInstance().setContextTheme(context, styleId);
    }

    /**
     * Shared by the add-account button and by every non-current row container; rows are told apart
     * by the RoleItem tag set in getView.
     */
    @Override
    public void onClick(View v) {
        Object object = v.getTag(ViewIds3.role_item_tag);
        if (object instanceof RoleItem) {
            RoleItem roleViewBean = (RoleItem) object;
            // 不是正在使用的角色时切换
            if (!roleViewBean.current) {
                if (this.adapter != null) {
                    List<RoleItem> appRoles = adapter.getRoles();
                    for (int i = 0; i < appRoles.size(); i++) {
                        if (appRoles.get(i).roleId == roleViewBean.roleId) {
                            fragment.notifyTabChanged(i);

                            fragment.onPageDestroy();

                            return;
                        }
                    }
                }
            }
        }
        // Rows whose roleId is not found fall through to this id check.
        if (v.getId() == ViewIds3.add_account_button) {
            openAccountManage();
            AccountStatisticsReporter.reportRoleIdEvent("23001", -1L);
        }
    }

    /**
     * Keeps its own list: setRoles copies the caller's elements in, so later changes to the
     * caller's list do not affect the rows, while getRoles hands back the internal list itself.
     */
    private class RoleAdapter extends BaseAdapter {

        private List<RoleItem> roles = new ArrayList<>();

        public List<RoleItem> getRoles() {
            return roles;
        }

        public void setRoles(List<RoleItem> roles) {
            if (roles != null) {
                this.roles.clear();
                this.roles.addAll(roles);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return this.roles.size();
        }

        @Override
        public Object getItem(int position) {
            return this.roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two row types, so ListView only recycles a convertView into a row of the same type
            // and the inflated layout always matches the branch in getView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 is the current role and 1 is every other role.
            Object object = getItem(position);
            if (object instanceof RoleItem) {
                if (((RoleItem)object).current) {
                    return 0;
                } else {
                    return 1;
                }
            }
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            // Views are inflated only when there is no recycled view. A recycled view already has
            // the layout for this type.
            if (convertView == null) {
                if (itemViewType == 0) {
                    convertView = LayoutInflater.from(context).inflate(LayoutIds.role_manage_current_item, parent, false);
                } else {
                    convertView = LayoutInflater.from(context).inflate(LayoutIds.role_manage_item, parent, false);
                }
            }
            // 角色筛选列表
            RoleItem model = roles.get(position);
            Role role = fragment.getRoleModel();
            if (itemViewType == 0) {
                ImageView roleIcon = ViewFinder.find(convertView, ViewIds3.role_icon);
                TextView roleName = ViewFinder.find(convertView, ViewIds3.role_name);
                TextView serverName = ViewFinder.find(convertView, ViewIds3.server_name);

                ImageViewLoader.loadWithOptions(model.icon, roleIcon, ConfigHolder.primaryConfig);
                roleName.setText(model.name);
                serverName.setText(model.serverName);
            } else {
                View accountItemContainerView = ViewFinder.find(convertView, ViewIds3.account_item_container);
                TextView roleName = ViewFinder.find(convertView, ViewIds3.account_role_name);
                ImageView clickIcon = ViewFinder.find(convertView, ViewIds3.click_icon);
                ImageView levelView = ViewFinder.find(convertView, ViewIds3.role_level);
                LinearLayout categoryContainer = ViewFinder.find(convertView, ViewIds3.category_container);
                // Recycled rows still hold the previous role's category labels, so the container
                // is emptied before new labels are added.
                categoryContainer.removeAllViews();

                ImageView selectedIcon = ViewFinder.find(convertView, ViewIds3.selected_icon);
                roleName.setText(model.name);

                if (fragment.getHomePageInfo().level == 20001) {
                    levelView.setVisibility(View.GONE);
                    RoleLevelHelper.setLevelIcon(levelView, 2, model.level);
                } else {
                    levelView.setVisibility(View.GONE);
                }
                if (model.showClickIcon) {
                    clickIcon.setVisibility(View.VISIBLE);
                } else {
                    clickIcon.setVisibility(View.GONE);
                }
                // A separator follows each non-empty label except the last; for example, ["A", "",
                // "B"] shows "A | B", because the empty label gets no separator.
                if (model.categories != null && model.categories.length > 0) {
                    for (int i=0; i<model.categories.length; i++) {
                        TextView categoryNameView = new TextView(context);
                        categoryNameView.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.category_text));
                        categoryNameView.setTextSize(12);
                        categoryNameView.setText(model.categories[i]);
                        categoryContainer.addView(categoryNameView);
                        if (i < model.categories.length - 1 && !TextUtils.isEmpty(model.categories[i])) {
                            TextView separatorView = new TextView(context);
                            separatorView.setText(" | ");
                            separatorView.setTextSize(12);
                            separatorView.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.category_separator));
                            categoryContainer.addView(separatorView);
                        }
                    }
                }

                // The tick follows the fragment's current role model, not the item's current flag.
                // A null model leaves every row unselected.
                if (role != null && role.f_roleId == model.roleId) {
                    selectedIcon.setSelected(true);
                } else {
                    selectedIcon.setSelected(false);
                }
                // The container's listener is this view, which reads the RoleItem back from the
                // role_item_tag key in onClick.
                accountItemContainerView.setOnClickListener(RoleManageView.this);
                accountItemContainerView.setTag(ViewIds3.role_item_tag, model);
            }
            return convertView;
        }
    }
}
