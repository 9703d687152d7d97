/*
 * Shows the roles of one account on one game area and server and lets the user add or remove each
 * one. onCreate reads the launch extras, builds the list and then loads roles from the server in
 * the background. The response is parsed on the UI thread into a roles list that the adapter
 * shares. Tapping a row or its status icon goes to the listener classes, whose callbacks flip a
 * role's added flag and redraw the list. The Done button posts a role-change event with the game
 * id and closes the screen.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bili.AreaRolesScene;
import bili.DrawableIds3;
import bili.EventCenter;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.RoleAddScene;
import bili.SceneCenter;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 增加或删除角色
 */
public class CommonAddRoleActivity extends BaseActivity {
    /**
     * Account, game, area and server ids are package-visible because the listener classes read
     * them when building requests. Area and server ids are -1 when the launch intent lacks them.
     */
    String accountId;
    int gameId;
    int areaId;
    int serverId;
    private String areaServerName;
    private String gameName;
    /**
     * This single list is handed to the adapter as the same instance, so roles appended in
     * loadRoles appear after notifyDataSetChanged.
     */
    private List<Role> roles = new ArrayList<>();
    private ListView listView;
    RoleAdapter adapter;
    private LayoutInflater inflater;
    /**
     * One listener instance serves the status icon of every row; it finds the role through the tag
     * set in getView.
     */
    private View.OnClickListener roleClickListener = new CommonAddRoleActivity$ButtonClickListener(this);
    class RoleAdapter extends BaseAdapter {
        private Context context;
        private List<Role> roles = new ArrayList<>();
        public RoleAdapter(Context context, List<Role> result) {
            this.context = context;
            this.roles = result;
        }

        @Override
        public int getCount() {
            if(roles != null) {
                return roles.size();
            } else {
                return 0;
            }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            RoleViewHolder holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutIds.item_common_add_role,parent,false);
                holder = new RoleViewHolder(context,convertView);
                convertView.setTag(holder);
            } else {
                holder = (RoleViewHolder)convertView.getTag();
            }
            Role item = (Role) getItem(position);
            holder.bind(item);
            // The listener and tag are set on every bind, because a recycled row still carries its
            // previous role; the button listener casts this tag to Role.
            holder.statusView.setOnClickListener(roleClickListener);
            holder.statusView.setTag(item);
            return convertView;
        }
    }

    public static class RoleViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;
        ImageView statusView;

        public RoleViewHolder(Context context,View v) {
            iconView = (ImageView) v.findViewById(ViewIds3.role_icon);
            nameView = (TextView) v.findViewById(ViewIds3.role_name);
            descView = (TextView) v.findViewById(ViewIds3.role_desc);
            statusView = (ImageView) v.findViewById(ViewIds3.role_status);
        }

        public void bind(Object data) {
            if(data instanceof Role) {
                Role role = (Role)data;
                ImageViewLoader.loadInto(role.f_roleIcon,iconView);
                nameView.setText(role.f_roleName);
                descView.setText(role.f_roleDesc);
                // Only an added flag of exactly 1 shows the added icon. The result tasks change
                // this flag and then call notifyDataSetChanged, so bind runs again with the new
                // value.
                if(role.f_add == 1) {
                    statusView.setImageResource(DrawableIds3.role_added);
                } else {
                    statusView.setImageResource(DrawableIds3.role_not_added);
                }
            }
        }
    }

    /**
     * Fetches the roles for the current game, account, area and server. On the UI thread it parses
     * them into the shared list, shows or hides the empty view and refreshes the adapter.
     */
    private void loadRoles() {
        showProgress("加载中...");
        LegacyNetScene getRolesScene = new AreaRolesScene(gameId, accountId, areaId, serverId);
        getRolesScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int status, final int code, final String msg, final JSONObject response, final Object extra) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgress();
                        // Success needs status and code both 0. If the response has no data array,
                        // nothing is added and neither the empty state nor the adapter is updated.
                        if (status == 0 && code == 0) {
                            JSONArray listObj = response.optJSONArray("data");
                            if (listObj != null) {
                                for (int i = 0; i < listObj.length(); i++) {
                                    try {
                                        // Each entry is parsed on its own inside the try. An entry
                                        // lacking roleName, add or roleText throws and is skipped,
                                        // while the remaining entries still load.
                                        JSONObject roleInfo = listObj.optJSONObject(i);
                                        if (roleInfo != null) {
                                            Role role = new Role();
                                            role.f_roleId = MiscUtils.getLong(roleInfo,"roleId");
                                            role.f_roleName = roleInfo.getString("roleName");
                                            role.f_stringLevel = roleInfo.optString("level");
                                            role.f_gameId = roleInfo.optInt("gameId");
                                            // f_main and f_add both come from the add field, so at
                                            // load time f_main is true exactly when f_add is 1.
                                            role.f_main = roleInfo.getInt("add") == 1;
                                            role.f_roleName = roleInfo.optString("roleName");
                                            JSONArray roleObjs = roleInfo.optJSONArray("roleText");
                                            List<String> roleInfos = new ArrayList<>();
                                            for (int index = 0; index < roleObjs.length(); index++) {
                                                roleInfos.add(roleObjs.opt(index).toString());
                                            }
                                            // The roleText entries are joined with a bar, so ["a",
                                            // "b"] becomes "a|b".
                                            role.f_roleText = TextUtils.join("|", roleInfos.toArray());
                                            role.f_areaId = roleInfo.optInt("areaId");
                                            role.f_serverId = roleInfo.optInt("serverId");
                                            role.f_roleIcon = roleInfo.optString("honorIcon");
                                            role.f_add = roleInfo.getInt("add");
                                            // A role the server reports as added but RoleManager
                                            // does not hold gets an add request, operation 1, with
                                            // no callback. That request uses the activity's game,
                                            // area and server ids.
                                            if (role.f_main) {
                                                Role searchRole = RoleManager.getInstance().getRoleByRoleId(role.f_roleId);
                                                if (searchRole == null) {
                                                    RoleAddScene roleAddScene = new RoleAddScene(gameId, role.f_roleId, accountId, role.f_roleName, 1, areaId, serverId, role.f_stringLevel);
                                                    SceneCenter.getInstance().sendInBackground(roleAddScene);
                                                }
                                            }
                                            roles.add(role);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                updateEmptyState(roles);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // This code already runs on the UI thread, so runOnUiThread runs the
                            // task at once, before the notify call below.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateEmptyState(roles);
                                }
                            });

                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(getRolesScene);
    }

    /**
     * Labels the empty view's button for manual adding on every call. The empty view is shown only
     * when the list is non-null and empty; otherwise the list is shown.
     */
    private void updateEmptyState(List<Role> roles) {
        //无数据
        View emptyView = findViewById(ViewIds3.empty_view);
        Button emptyBtn = (Button) emptyView.findViewById(ViewIds3.empty_button);
        emptyBtn.setText("手动添加角色");
        if (roles != null && roles.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        setTitle("添加角色");
        getFunctionView().setText("完成");
        getFunctionView().setVisibility(View.VISIBLE);
        // Done posts the role-change event with the game id, then closes the screen.
        getFunctionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCenter.getInstance().postEventWithData(EventId.ON_COMMON_TWO_ROLE_CHANGE, gameId);
                finish();
            }
        });

        listView = (ListView) findViewById(ViewIds3.role_list);
        adapter = new RoleAdapter(this, roles);
        listView.setAdapter(adapter);
        // Row clicks and taps on the status icon each toggle the role, through two separate
        // listeners.
        listView.setOnItemClickListener(new CommonAddRoleActivity$ItemClickListener(this));
    }

    private void readIntentExtras() {
        // start stores the game id as a long, so it is read as a long and narrowed to int; it is 0
        // when absent.
        gameId = (int) getIntent().getLongExtra("game_ID", 0);
        gameName = getIntent().getStringExtra("gameName");
        accountId = getIntent().getStringExtra("com/tencent/gamehelper/account");
        areaId = getIntent().getIntExtra("KEY_AREA_ID",-1);
        serverId = getIntent().getIntExtra("KEY_SERVER_ID",-1);
        areaServerName = getIntent().getStringExtra("KEY_AREASERVER_NAME");
    }

    /**
     * Does nothing when context is null. It does not put the area-server name, so that field stays
     * null for screens opened this way.
     */
    public static void start(Context context,long gameId,String gameTitle,String accountId,int areaId,int serverId) {
        if (context != null) {
            Intent intent = new Intent(context, CommonAddRoleActivity.class);
            intent.putExtra("game_ID", gameId);
            intent.putExtra("gameName", gameTitle);
            intent.putExtra("KEY_AREA_ID",areaId);
            intent.putExtra("KEY_SERVER_ID",serverId);
            intent.putExtra("com/tencent/gamehelper/account", accountId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The layout must exist before initViews looks up views. The extras
        // and the adapter must be set before loadRoles sends the ids and its callback touches the
        // adapter and list view.
        setContentView(LayoutIds.activity_common_add_role);
        readIntentExtras();
        inflater = LayoutInflater.from(this);
        initViews();
        loadRoles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
