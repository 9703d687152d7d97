/*
 * Lists the roles that a RemoveRolesScene request returns for one game, grouped under their
 * accounts, and lets the user restore each one. onCreate reads the game id, builds the list and
 * state view, then calls loadRoles. loadRoles sends a background request, and roleListCallback
 * parses, de-duplicates and groups the result into the shared roles list that roleAdapter draws. A
 * row's restore button reaches onClick with its Role in the view tag; restoreRole asks for
 * confirmation, sends a RoleAddScene and, on success, calls loadRoles again. Network callbacks are
 * moved to the UI thread before they touch views or roles.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bili.ColorRes4;
import bili.ConfigHolder;
import bili.CollectionUtils;
import bili.GameToolsManager;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.StateViewHelper;
import bili.NetEndListener;
import bili.RemoveRolesScene;
import bili.RoleAddScene;
import bili.RoleJsonParser;
import bili.SceneCenter;
import bili.ViewFinder;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.main.SlideMenuFirstFragment;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemovedRoleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts the screen for gameId and does nothing for a null context. A context that is not an
     * Activity has no task to join, so the intent gets FLAG_ACTIVITY_NEW_TASK, as Android requires
     * for such starts.
     */
    public static void launch(Context context, int gameId) {
        if (context == null) return;
        Intent intent = new Intent(context, RemovedRoleActivity.class);
        intent.putExtra("KEY_GAME_ID", gameId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Set once in onCreate; every request on this screen sends it.
     */
    private int gameId;
    private ListView listView;
    private StateViewHelper stateView;
    /**
     * Rows drawn by roleAdapter and rebuilt by updateRoles: an account entry, which may be null,
     * heads each uin group and is followed by that uin's roles. It is only changed on the UI
     * thread.
     */
    private List<Role> roles = new ArrayList<Role>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.d0);
        setTitle("角色恢复");

        if (getIntent() == null) {
            finish();
            return;
        }
        // -1 is the default when KEY_GAME_ID is absent, so a launch without a game closes the
        // screen before any request is sent.
        gameId = getIntent().getIntExtra("KEY_GAME_ID", -1);
        if (gameId == -1) {
            finish();
            return;
        }
        // initViews must run first, because loadRoles calls stateView.showLoading and its callback
        // notifies roleAdapter.
        initViews();
        loadRoles();
    }

    /**
     * Re-adds removedRole with the uin, name, area, server and level taken from the row. On
     * success the list is fetched again; on failure the server's errMsg is shown as a toast. The
     * progress indicator is hidden in both cases.
     */
    private void restoreRole(final Role removedRole) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContent("提示");
        dialog.setRichContent("确定恢复角色吗？");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showProgress("恢复常用角色...");

                RoleAddScene scene = new RoleAddScene(gameId, removedRole.f_roleId, removedRole.f_uin, removedRole.f_roleName, 1, removedRole.f_areaId, removedRole.f_serverId, removedRole.f_stringLevel);
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, JSONObject jsonObject, Object data) {
                        final Activity activity = RemovedRoleActivity.this;
                        if (activity != null) {
                            // hideProgress, loadRoles and showToast all touch views, so the result
                            // is posted to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    if (errCode == 0 && errSubCode == 0) {
                                        loadRoles();
                                    } else {
                                        showToast(errMsg);
                                    }
                                }
                            });
                        }
                    }
                });

                SceneCenter.getInstance().sendInBackground(scene);
            }
        });

        dialog.show(getSupportFragmentManager(), "change_common_role");
    }

    private void initViews() {
        listView = (ListView)findViewById(ViewIds3.qh);
        stateView = new StateViewHelper(getApplicationContext(), (LinearLayout)findViewById(ViewIds3.om), listView);
        // The adapter is bound while roles is still empty; later loads change the same list and
        // call notifyDataSetChanged.
        listView.setAdapter(roleAdapter);
    }

    private void loadRoles() {
        // Every load shows the loading state, and roleListCallback later replaces it with the list
        // or a message.
        stateView.showLoading();
        RemoveRolesScene scene = new RemoveRolesScene(gameId);
        scene.setCallback(roleListCallback);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds3.bo) {
            // The tag is the Role that getView stored on this restore button.
            restoreRole((Role)v.getTag());
        }
    }

    // 删除角色回调
    private NetEndListener roleListCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, JSONObject jsonObject, Object data) {
            // On success the data array is parsed into roles; any error code replaces the list
            // with the server's message.
            if (errCode == 0 && errSubCode == 0) {
                // 这里处理roles列表
                final List<Role> list = new ArrayList<Role>();
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Role item = RoleJsonParser.parseRole(jsonArray.getJSONObject(i));
                        // Keeps only the first role for each (f_roleId, f_gameId) pair and drops
                        // null roles and roles with f_roleId 0. For example, entries (5, g1), (5,
                        // g1) and (0, g1) yield a single role.
                        boolean contain = false;
                        for (Role object : list) {
                            if (item != null && object.f_roleId == item.f_roleId && object.f_gameId == item.f_gameId) {
                                contain = true;
                                break;
                            }
                        }

                        if (!contain && item != null && item.f_roleId != 0) {
                            list.add(item);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry ends parsing, but the roles parsed before it are still
                    // shown.
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // updateRoles rebuilds roles before the adapter is told; an empty result
                        // shows the no-content message instead of the list.
                        updateRoles(list);
                        roleAdapter.notifyDataSetChanged();
                        if (roles.size() == 0) {
                            stateView.showMessage("该列表没有可显示的内容");
                        } else {
                            stateView.showContent();
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateView.showMessage(errMsg);
                    }
                });
            }
        }
    };

    /**
     * Rebuilds roles as header, then roles. The first role of each uin is preceded by that uin's
     * account from RoleManager, which may be null. For example, uins [a, a, b] give [acc(a), r1,
     * r2, acc(b), r3]. A later role of an already-seen uin is placed after that uin's last role.
     * Empty input leaves roles empty.
     */
    private void updateRoles(List<Role> roleList) {
        roles.clear();
        if (CollectionUtils.isEmpty(roleList)) {
            return;
        } else {
            List<String> uinStrs = new ArrayList<String>();
            for (int index = 0; index < roleList.size(); index++) {
                // containsUin is false for a null or empty uin, so such a role always starts its
                // own group with its own header.
                if (containsUin(roleList.get(index).f_uin, uinStrs)) {
                    // pos ends one past the last row whose f_uin matches, and null headers are
                    // skipped. With [acc(a), r1, acc(b), r3] and another role of a, r1 at index 1
                    // is the last match, so the new role is inserted at 2, before acc(b).
                    int pos = roles.size();
                    for (int i = 0; i < roles.size(); i++) {
                        if (roles.get(i) != null && roleList.get(index).f_uin.equals(roles.get(i).f_uin)) {
                            pos = i + 1;
                        }
                    }
                    roles.add(pos, roleList.get(index));
                } else {
                    uinStrs.add(roleList.get(index).f_uin);
                    // Null when RoleManager has no account for this uin; the null still takes a
                    // row and is drawn as a header.
                    Role acc = RoleManager.getInstance().getAccountByGameIdAndUin(gameId, roleList.get(index).f_uin);
                    roles.add(acc);
                    roles.add(roleList.get(index));
                }
            }
        }
    }

    /**
     * 判断uin是否在集合中存在
     */
    private boolean containsUin(String uin, List<String> list) {

        // A null or empty uin is reported as absent, so such uins are never grouped with each
        // other.
        if (TextUtils.isEmpty(uin)) {
            return false;
        }

        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (uin.equals(list.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws roles with two row layouts: header rows for null entries and for roles with a negative
     * f_roleId, and role rows for the rest.
     */
    private BaseAdapter roleAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Role role = roles.get(position);
            // Uses the same test as getView's layout choice, so a recycled convertView always has
            // the layout its row needs.
            if (role != null && role.f_roleId >= 0){
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Role role = roles.get(position);
            if (null == role) {
                // A null header becomes an empty Role with f_roleId -1, so it takes the header
                // layout below.
                role = new Role();
                role.f_roleId = -1;
            }
            if (null == convertView) {
                // Rows are inflated only when no recycled view is given; getItemViewType keeps
                // recycled views matched to the right layout.
                if (null != role && role.f_roleId < 0) {
                    convertView = LayoutInflater.from(RemovedRoleActivity.this).inflate(LayoutIds.e, null);
                } else {
                    convertView = LayoutInflater.from(RemovedRoleActivity.this).inflate(LayoutIds.h, null);
                }
            }

            if (null != role && role.f_roleId >= 0) {
                TextView nameView = (TextView) ViewFinder.find(convertView, ViewIds3.ho);
                if (nameView != null) {
                    nameView.setText(role.f_roleName);
                }

                LinearLayout desc_storage = (LinearLayout) convertView.findViewById(ViewIds3.rj);
                // Clears tags left by a recycled row before this role's tags are added.
                desc_storage.removeAllViews();
                try {
                    // f_roleText is read as a JSON array of tags; text that does not parse leaves
                    // the container empty.
                    if (!TextUtils.isEmpty(role.f_roleText)) {
                        JSONArray tags = new JSONArray(role.f_roleText);
                        SlideMenuFirstFragment.addRoleTags(RemovedRoleActivity.this, tags, desc_storage, 12, false, GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.z),
                                GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.z));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TextView mRemoveButton = (TextView) ViewFinder.find(convertView, ViewIds3.yi);
                TextView mThumbsDownButton = (TextView) ViewFinder.find(convertView, ViewIds3.xi);
                TextView mRestoreButton = (TextView) ViewFinder.find(convertView, ViewIds3.bo);
                // Only restore is offered here, and the role is kept in the button's tag for
                // onClick.
                mRemoveButton.setVisibility(View.GONE);
                mThumbsDownButton.setVisibility(View.GONE);
                mRestoreButton.setVisibility(View.VISIBLE);
                mRestoreButton.setTag(role);
                mRestoreButton.setOnClickListener(RemovedRoleActivity.this);
            } else {
                ImageView roleIcon = (ImageView) ViewFinder.find(convertView, ViewIds3.hh);
                if (role != null) {
                    ImageViewLoader.loadWithOptions(role.f_roleIcon, roleIcon, ConfigHolder.secondaryConfig);

                    TextView uin = (TextView) ViewFinder.find(convertView, ViewIds3.xh);
                    uin.setText(role.f_uin);

                    TextView accountType = (TextView) ViewFinder.find(convertView, ViewIds3.Bh);
                    // f_accountType 2 shows the role name in the uin field with the WeChat label;
                    // any other type keeps the uin with the QQ label.
                    if (role.f_accountType == 2) {
                        uin.setText(role.f_roleName);
                        accountType.setText("(微信账号)");
                    } else {
                        accountType.setText("(QQ账号)");
                    }
                }

                //choose button
                LinearLayout mChoose = (LinearLayout) ViewFinder.find(convertView, ViewIds3.Qg);
                // INVISIBLE hides the choose control but keeps its space in the row.
                mChoose.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    };
}
