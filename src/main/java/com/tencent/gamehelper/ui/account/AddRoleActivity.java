/*
 * Shows the roles one account has on one area and server of a game, and lets the user mark each
 * role as added or not. onCreate picks the game id and reads the account, area, server and display
 * name from the intent. It builds the list and then calls loadRoles, which sends an AreaRolesScene
 * in the background. The scene's callback parses the returned "data" array into Role objects and
 * registers any role marked added that RoleManager lacks. RoleAdapter draws roles and tags each
 * row with its Role, and RoleClickListener reads that tag; the package-visible fields are shared
 * with the listener and the result runnables.
 */
package com.tencent.gamehelper.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bili.AreaRolesScene;
import bili.RoleAddScene;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.MiscUtils;
import bili.ViewIds3;
import bili.SceneCenter;
import bili.DrawableIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddRoleActivity extends BaseActivity {

    /**
     * gameId, account, areaId, serverId and adapter are package-visible because RoleClickListener
     * and the add and delete runnables read them directly.
     */
    int gameId;
    String account;
    int areaId;
    int serverId;
    private String areaServerName;

    private ListView listView;
    /**
     * Only the loadRoles callback appends here, on the UI thread; the adapter reads this list
     * directly, so every change needs notifyDataSetChanged.
     */
    private List<Role> roles = new ArrayList<Role>();
    private LayoutInflater inflater;
    RoleAdapter adapter;

    /**
     * Fetches roles with a background scene. The callback does all view and list work on the UI
     * thread.
     */
    private void loadRoles() {
        // Both branches of the callback hide this progress before doing anything else.
        showProgress("加载中...");
        LegacyNetScene scene = new AreaRolesScene(gameId, account,
                areaId, serverId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int retCode, int subCode, String message, JSONObject data, Object extra) {
                // The callback builds views and changes roles and the adapter, so all of that runs
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // A nonzero value in either code counts as failure: no roles are parsed,
                        // roles stays empty and the list shows the tip view with the server
                        // message.
                        if (retCode != 0 || subCode != 0) {
                            View emptyView = inflater.inflate(LayoutIds.sgame_pic_list_empty, null);
                            ((ViewGroup)listView.getParent()).addView(emptyView);
                            // The view starts hidden; setEmptyView then shows it only while the
                            // adapter reports no items.
                            emptyView.setVisibility(View.GONE);
                            TextView tv = (TextView) emptyView.findViewById(ViewIds3.tip_textview);
                            tv.setText("获取角色信息失败，请稍后重试：" + message);
                            listView.setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // If "data" is missing or is not an array, nothing is done: no empty view
                        // and no refresh.
                        JSONArray rolesInfo = data.optJSONArray("data");
                        if (rolesInfo != null) {
                            for (int i = 0; i < rolesInfo.length(); ++i) {
                                JSONObject roleInfo = rolesInfo.optJSONObject(i);
                                if (roleInfo == null) {
                                    continue;
                                }
                                // A missing roleName or add, or a non-numeric add, throws here and
                                // drops only that entry; roles.add is last, so no half-filled role
                                // is listed.
                                try {
                                    Role role = new Role();
                                    role.f_roleId = MiscUtils.getLong(roleInfo, "roleId");
                                    role.f_roleName = roleInfo.getString("roleName");
                                    role.f_stringLevel = roleInfo.optString("level");

                                    // Only the value 1 means added; for example 0 or 2 both give
                                    // f_main false and the add icon.
                                    int isAdd = roleInfo.getInt("add");
                                    role.f_main = isAdd == 1 ? true : false;

                                    //如果角色不存在，则添加之。
                                    if (role.f_main) {
                                        Role localRole = RoleManager.getInstance().getRoleByRoleId(
                                            role.f_roleId);
                                        // The server says the role is added but the local store
                                        // lacks it, so flag 1 registers it again. No callback is
                                        // set, so the result is ignored and the row shows the
                                        // checked icon either way.
                                        if (localRole == null) {
                                            RoleAddScene request = new RoleAddScene(
                                                    gameId,
                                                    role.f_roleId,
                                                    account,
                                                    role.f_roleName,
                                                    1,
                                                    areaId,
                                                    serverId,
                                                    role.f_stringLevel);
                                            SceneCenter.getInstance().sendInBackground(
                                                request);
                                        }
                                    }
                                    roles.add(role);
                                } catch (Exception e) {
                                }
                            }
                            // This view is inflated and attached to the list's parent on each
                            // successful load; if no entry parsed, it is what the user sees.
                            View emptyView = inflater.inflate(LayoutIds.sgame_pic_list_empty, null);
                            ((ViewGroup)listView.getParent()).addView(emptyView);
                            emptyView.setVisibility(View.GONE);
                            listView.setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private void initViews() {
        setTitle("添加角色");
        listView = (ListView) findViewById(ViewIds3.role_list);
        adapter = new RoleAdapter();
        listView.setAdapter(adapter);
        // The listener gets the Role from the row tag set in getView, because getItem returns
        // null.
        listView.setOnItemClickListener(new RoleClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_account_regionlist);
        // The game RoleServerActivity hands on ("game_ID"), else a positive
        // AccountManageActivity2.currentGameId, takes priority over the current game. Otherwise, if
        // there is no current game, the activity closes before any view or request is set up.
        int jump = getIntent().getIntExtra("game_ID", AccountManageActivity2.currentGameId);
        if (jump <= 0) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem == null) {
                finish();
                return;
            }
            gameId = gameItem.f_gameId;
        } else {
            gameId = jump;
        }
        // The inflater must be set before initViews and loadRoles, because the adapter and the
        // callback both use it.
        inflater = LayoutInflater.from(this);
        account = getIntent().getStringExtra("com/tencent/gamehelper/account");
        // Area and server default to -1 when absent; they are passed unchanged into every
        // RoleAddScene.
        areaId = getIntent().getIntExtra("KEY_AREA_ID", -1);
        serverId = getIntent().getIntExtra("KEY_SERVER_ID", -1);
        areaServerName = getIntent().getStringExtra("KEY_AREASERVER_NAME");

        initViews();
        // Views and the adapter exist before the request goes out, because the callback touches
        // listView and adapter.
        loadRoles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class RoleAdapter extends BaseAdapter {

        private RoleAdapter() {}

        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int position) {
            // No item or id is exposed; callers take the Role from the row view's tag instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as-is; this is safe because every widget below is set again
            // on each call.
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.account_role_list_item, null);
            }
            Role role = roles.get(position);
            TextView roleTitle = (TextView) convertView.findViewById(ViewIds3.role_name);
            TextView roleArea = (TextView) convertView.findViewById(ViewIds3.area_server_name);
            ImageView roleIcon = (ImageView) convertView.findViewById(ViewIds3.role_icon);
            roleTitle.setText(role.f_roleName);
            // Every row shows the same area and server name taken from the intent.
            roleArea.setText(areaServerName);
            if (role.f_main) {
                //添加过的icon
                roleIcon.setImageResource(DrawableIds3.setting_tab_line_checked);
            } else {
                //未添加过的icon。
                roleIcon.setImageResource(DrawableIds3.add_icon);
            }
            // The tag is the same Role instance held in roles, so changing its f_main after a
            // click changes the list entry too.
            convertView.setTag(role);
            return convertView;
        }
    }
}
