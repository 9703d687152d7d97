/*
 * Shows the roles bound to one game account and lets the user add or remove each one. onCreate
 * reads the launch extras, and loadRoles sends a BindRoleScene in the background. Its callback
 * parses the "data" array into the shared roles list on the UI thread, builds a RoleAdapter over
 * that same list and switches between the list and the empty view. Tapping a row's action icon
 * goes to RoleToggleListener, which sends the change to the server; its callbacks then update
 * f_add and redraw through adapter. The empty view's button either opens RoleServerActivity or
 * fetches roles again, depending on the game id range.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bili.BindRoleScene;
import bili.DrawableIds3;
import bili.EventCenter;
import bili.EventSubscriptions;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.RoleJsonParser;
import bili.SceneCenter;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.account.RoleServerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRoleListActivity extends BaseActivity {
    /**
     * Account id sent with every role request. It is package-visible because RoleToggleListener
     * reads it.
     */
    String account;
    private String gameName;
    private int areaId;
    private int serverId;
    private String areaServerName;
    /**
     * Stays 0 when the extra is absent. It is package-visible so the role callbacks can pass it to
     * the statistics reporter.
     */
    int gameId = 0;
    private ListView listView;
    /**
     * One list shared by the load callback, RoleAdapter and the empty-state check. Loaded roles
     * are appended to it; it is never replaced.
     */
    private List<Role> roles = new ArrayList<>();
    /**
     * Null until the first successful load. The role callbacks call notifyDataSetChanged on it.
     */
    RoleAdapter adapter;

    private EventSubscriptions pendingRequest;

    /**
     * Area and server ids fall back to -1 when not supplied. account is read twice; the second
     * read, under the key that launch() writes, is the value kept, and it is null if that extra is
     * absent.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        gameId = intent.getIntExtra("gameId", 0);
        gameName = intent.getStringExtra("gameName");
        account = intent.getStringExtra("param_uin");
        account = intent.getStringExtra("com/tencent/gamehelper/account");
        areaId = intent.getIntExtra("KEY_AREA_ID", -1);
        serverId = intent.getIntExtra("KEY_SERVER_ID", -1);
        areaServerName = intent.getStringExtra("KEY_AREASERVER_NAME");
    }

    /**
     * Does nothing for a null context. gameId is narrowed to int with a cast, and no area-server
     * name is put, so that extra reads back as null.
     */
    public static void launch(Context context, long gameId, String gameName, String userId, int areaId, int serverId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GameRoleListActivity.class);
        intent.putExtra("gameId", (int) gameId);
        intent.putExtra("gameName", gameName);
        intent.putExtra("KEY_AREA_ID", areaId);
        intent.putExtra("KEY_SERVER_ID", serverId);
        intent.putExtra("com/tencent/gamehelper/account", userId);
        context.startActivity(intent);
    }

    /**
     * One listener instance is shared by every row's action icon. It finds the Role through the
     * clicked view's tag.
     */
    private View.OnClickListener roleToggleListener = new RoleToggleListener(this);

    /**
     * 更新空状态下内容
     */
    private void updateEmptyState(List<Role> roles) {
        // The button is set up again on every call. The empty view shows only for a non-null empty
        // list; a null list takes the else branch and shows the list view instead.
        View emptyView = findViewById(ViewIds3.Oe);
        Button okButton = emptyView.findViewById(ViewIds3.o0);
        okButton.setText("手动添加角色");
        okButton.setOnClickListener(addRoleClickListener);
        okButton.setVisibility(View.VISIBLE);
        if (roles != null && roles.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void setupTitleBar() {
        TextView functionView = getFunctionView();
        functionView.setVisibility(View.VISIBLE);
        functionView.setText("完成");
        functionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts gameId as the event data every time Done is tapped, whether or not any
                // role was toggled.
                EventCenter.getInstance().postEventWithData(EventId.ON_COMMON_TWO_ROLE_CHANGE, gameId);
                finish();
            }
        });

        setTitle("添加角色");
    }

    private void loadRoles() {
        // The callback calls hideProgress first, on both success and failure, to close this
        // dialog.
        showProgress("加载中...");
        LegacyNetScene scene = new BindRoleScene(gameId, gameName, account);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errCode, final int subCode, String errMsg, final JSONObject response, Object userData) {
                hideProgress();

                // A nonzero value in either code counts as failure. On a first load roles is still
                // empty, so updateEmptyState shows the manual-add button.
                if (errCode != 0 || subCode != 0) {
                    // Concatenating with an empty string turns a null message into the text "null"
                    // instead of passing null to showToast.
                    showToast("" + errMsg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateEmptyState(roles);
                        }
                    });
                    return;
                }

                // Parsing runs on the UI thread because it appends to roles, which the adapter
                // reads while drawing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray rolesJsonArray = response.getJSONArray("data");
                            int length = rolesJsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject roleJson = rolesJsonArray.getJSONObject(i);
                                Role role = RoleJsonParser.parseRole(roleJson);
                                // Entries the parser rejects are skipped, but f_order still takes
                                // the array index. For example, if entry 1 is rejected, the kept
                                // roles get orders 0 and 2.
                                if (role == null) {
                                    continue;
                                }
                                role.f_order = i;
                                role.f_gameId = gameId;
                                role.f_gameName = gameName;
                                roles.add(role);
                            }
                        } catch (JSONException e) {
                            // A JSON error stops the loop but keeps the roles already added. The
                            // adapter is still built below from whatever was parsed.
                            e.printStackTrace();
                        }

                        //初始化适配器
                        adapter = new RoleAdapter(GameRoleListActivity.this, roles);
                        // Each successful load builds a new adapter, and that adapter is the one
                        // the toggle callbacks later notify.
                        listView.setAdapter(adapter);
                        updateEmptyState(roles);
                    }
                });

            }
        });
        // The request is sent asynchronously, so the list fills only when the callback runs.
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Branches on the game id range. Games in the first range go straight to RoleServerActivity
     * with the account and game id. Games in the second range fetch roles again. Ids in neither
     * range do nothing.
     */
    private View.OnClickListener addRoleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (GameToolsManager.getInstance().isGameIdInRange1(gameId)) {
                //跳转到添加玩家服务器
                Intent intent = new Intent(GameRoleListActivity.this, RoleServerActivity.class);
                intent.putExtra("com/tencent/gamehelper/account", account);
                intent.putExtra("game_ID", gameId);
                startActivity(intent);
            } else if (GameToolsManager.getInstance().isGameIdInRange2(gameId)) {
                // 拉取角色，失败时跳转到手动添加页面
                showProgress("加载中...");
                // Unlike loadRoles, a success here only shows a toast; the fetched roles are not
                // added to the list.
                LegacyNetScene scene = new BindRoleScene(gameId, gameName, account);
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(final int errCode, final int subCode, String errMsg, final JSONObject response, Object userData) {

                        hideProgress();

                        if(errCode != 0 || subCode != 0) {
                            GameRoleListActivity.this.showToast("" + errMsg);
                            //跳转到手动添加页面
                            if(!isDestroyed_()){
                                Intent intent = new Intent(GameRoleListActivity.this, RoleServerActivity.class);
                                intent.putExtra("com/tencent/gamehelper/account", account);
                                startActivity(intent);
                            }
                        } else {
                            GameRoleListActivity.this.showToast("加载角色完毕");
                        }
                    }
                });
                SceneCenter.getInstance().sendInBackground(scene);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupTitleBar runs before readIntentExtras. This works because the Done handler reads
        // gameId only when clicked, by which time the extras have been read.
        super.onCreate(savedInstanceState);
        setupTitleBar();
        setContentView(LayoutIds.s1);
        readIntentExtras();
        // listView must be found before loadRoles runs, because its callback sets the adapter and
        // the visibility on it.
        listView = findViewById(ViewIds3.I);
        loadRoles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null) {
            pendingRequest.unsubscribeAll();
        }
    }

    /**
     * Holds the activity's roles list by reference, so roles appended to that list appear after
     * notifyDataSetChanged.
     */
    class RoleAdapter extends BaseAdapter {

        private Context context;
        private List<Role> roles = new ArrayList<>();

        public RoleAdapter(Context context, List<Role> roles) {
            this.context = context;
            this.roles = roles;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            if (roles != null) {
                return roles.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RoleViewHolder holder = null;
            // Rows are recycled. A new row is inflated only when none is offered, and its holder
            // travels in the view's tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(LayoutIds.O2, parent, false);
                holder = new RoleViewHolder(context, convertView);
                convertView.setTag(holder);
            } else {
                holder = (RoleViewHolder) convertView.getTag();
            }

            Role role = (Role) getItem(position);
            holder.bind(role);
            // Listener and tag are set again on every bind, so a recycled icon always refers to
            // the Role now shown in that row.
            holder.actionView.setOnClickListener(roleToggleListener);
            holder.actionView.setTag(role);
            return convertView;
        }
    }

    public static class RoleViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;
        ImageView actionView;

        public RoleViewHolder(Context context, View panel) {
            iconView = (ImageView) panel.findViewById(ViewIds3.hh);
            nameView = (TextView) panel.findViewById(ViewIds3.xh);
            descView = (TextView) panel.findViewById(ViewIds3.bh);
            actionView = (ImageView) panel.findViewById(ViewIds3.yh);
        }

        /**
         * Objects that are not a Role are ignored, leaving the previous row content. An f_add of 1
         * picks one icon; any other value, including 0 after a removal, picks the other. iconView
         * is not set here.
         */
        public void bind(Object obj) {
            if (obj instanceof Role) {
                Role role = (Role) obj;
                nameView.setText(role.f_roleName);
                descView.setText(role.f_roleDesc);
                if (role.f_add == 1) {
                    actionView.setImageResource(DrawableIds3.l2);
                } else {
                    actionView.setImageResource(DrawableIds3.i2);
                }
            }
        }
    }
}
