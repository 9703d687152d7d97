/*
 * Shows the bound accounts passed in the "KEY_RELOGIN_ACCOUNT" extra and lets the user unbind each
 * one. Tapping unbind opens a confirmation dialog whose text depends on whether the account is the
 * current login uin or the registration account. Confirming sends UnbindUinScene in the
 * background. On success, handleUnbindResult brings local role and game storage in line with the
 * server's returned binding list. The activity then calls its own onActivityResult with request
 * 100 to drop that uin's roles from the list. Unbinding the logged-in uin also logs out and closes
 * the screen.
 */
package com.tencent.gamehelper.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bili.ConfigHolder;
import bili.StringRes;
import bili.LoginStateManager;
import bili.ColorRes4;
import bili.RoleJsonParser;
import bili.UnbindUinScene;
import bili.AccountHelper;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.EventCenter;
import bili.ViewIds3;
import bili.SceneCenter;
import bili.DrawableIds3;
import bili.ImageViewLoader;
import bili.AccountStatisticsReporter;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帐号解绑
 */
public class UnBindAccountActivity extends TranslucentBaseActivity {

    /**
     * Backing list for the adapter; it is changed in place, so the adapter must be notified after
     * each change.
     */
    private List<Role> roles = new ArrayList<Role>();
    private ListView listView;
    private UnbindAccountAdapter adapter;
    private TextView confirmView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent rawData) {
        super.onActivityResult(requestCode, resultCode, rawData);
        // Request 100 is used both by the relogin launch and by the direct call after a successful
        // unbind; both carry the unbound uin in the "uin" extra.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && rawData != null) {
                final String uin = rawData.getStringExtra("uin");
                if (!TextUtils.isEmpty(uin)) {
                    List<Role> tempList = new ArrayList<Role>();
                    // Drops every role whose f_uin matches, since one uin can hold several roles.
                    // For example, with [A(uin 1), B(uin 2), C(uin 2)] and uin "2", only A is
                    // left.
                    for(Role role : roles){
                        String ret = "" + uin;
                        if(ret.equals(role.f_uin + "")){
                            continue;
                        }
                        tempList.add(role);
                    }
                    roles.clear();
                    roles.addAll(tempList);

                    // With no accounts left the screen closes and a WeChat token refresh starts.
                    if (roles.size() == 0) {
                        finish();
                        LoginStateManager.startWxTokenRefresh();
                    }else{
                        // If only the login uin's own account remains, there is nothing else to
                        // unbind, so the screen closes.
                        if(roles.size() == 1){
                            if(roles.get(0).f_uin.equals(AccountHelper.getLoginUin())){
                                finish();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Expects "data" to be an array of bound entries with gameId and uin. A null json, or a
     * missing or empty array, changes nothing in storage.
     */
    private void handleUnbindResult(JSONObject json){
        if(json != null) {
            JSONArray dataArray = json.optJSONArray("data");
            List<Role> roleList = new ArrayList<>();
            Set<Integer> gameIdSet = new HashSet<>();
            Map<Integer , Set<String>> uinMap = new HashMap<>();
            if (dataArray != null  && dataArray.length() >0) {
                for(int i=0; i< dataArray.length(); i++) {
                    try {
                        JSONObject obj = dataArray.getJSONObject(i);
                        int gameId = obj.optInt("gameId");
                        String uin = obj.optString("uin");
                        // The gameId is recorded even for entries with an empty uin, so such a
                        // game joins gameIdSet with no uins and all its local accounts are deleted
                        // below.
                        gameIdSet.add(gameId);
                        if(!TextUtils.isEmpty(uin)){
                            Role role = RoleJsonParser.parseAccount(obj);
                            roleList.add(role);
                            if(uinMap.containsKey(gameId)){
                                uinMap.get(gameId).add(uin);
                            }else{
                                Set<String> list = new HashSet<>();
                                list.add(uin);
                                uinMap.put(gameId, list);
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                //进行更新
                if(roleList.size() >0) {
                    RoleStorage.getInstance().addOrUpdateList(roleList);
                }

                //删除无效绑定角色的逻辑
                List<Role> delList = new ArrayList<>();
                // For each game in the response, a local account is deleted if the server sent no
                // uins for that game or if its uin is not among them.
                for(int gameId : gameIdSet){
                    List<Role> list = RoleManager.getInstance().getAccountsByGameId(gameId);
                    for(Role role : list){
                        if(!uinMap.containsKey(gameId)){
                            delList.add(role);
                        }else{
                            if(!uinMap.get(gameId).contains(role.f_uin)){
                                delList.add(role);
                            }
                        }
                    }
                }
                if(delList.size() >0){
                    for(Role role : delList){
                        // Also deletes every stored role under the same game and uin, not only the
                        // account row itself.
                        List<Role> roles = RoleManager.getInstance().getRoleByGameIdAndUin(role.f_gameId, role.f_uin);
                        if(roles != null && roles.size() >0) {
                            RoleStorage.getInstance().delList(roles);
                        }
                    }
                    RoleStorage.getInstance().delList(delList);
                }

                //如果同一个人绑定同一游戏id 有多个相同角色，需要删除任意
                List<Role> delList2 = new ArrayList<>();
                // Keeps the first account met for each uin within a game and deletes any later
                // ones, leaving one entry per uin.
                for(int gameId : gameIdSet){
                    List<Role> list = RoleManager.getInstance().getAccountsByGameId(gameId);
                    Set<String> tempSet = new HashSet<>();
                    for(Role role : list){
                        if(tempSet.contains(role.f_uin)){
                            delList2.add(role);
                            continue;
                        }
                        tempSet.add(role.f_uin);
                    }
                }

                if(delList2.size() >0){
                    RoleStorage.getInstance().delList(delList2);
                }


                //通知游戏列表，这个游戏列表至少有一个绑定账号
                if(gameIdSet.size() > 0) {
                    List<GameItem> gameItems = GameStorage.getInstance().getAllItem();
                    Map<Integer, GameItem> gameMap = new HashMap<>();
                    // Clears every game's selection and then reselects three fixed game ids under
                    // GameManager's conditions, before the response's games are marked.
                    for(GameItem gameItem: gameItems){
                        gameItem.f_isSelected = false;
                        if (GameManager.getInstance().isCFIP() && gameItem.f_gameId == 1001) {
                            gameItem.f_isSelected = true;
                        }else if (GameManager.getInstance().isDNFIP() && gameItem.f_gameId == 1006) {
                            gameItem.f_isSelected = true;
                        }else if (GameManager.getInstance().isGatherGame() && gameItem.f_gameId == 1002) {
                            gameItem.f_isSelected = true;
                        }
                        gameMap.put(gameItem.f_gameId, gameItem);
                    }
                    // Every game named in the response is marked selected, so the game list shows
                    // each game that still has a bound account; ids with no stored GameItem are
                    // skipped.
                    for(Integer itemId : gameIdSet){
                        GameItem item = gameMap.get(itemId);
                        if(item != null){
                            item.f_isSelected = true;
                        }
                    }
                    GameStorage.getInstance().addOrUpdateList(gameItems);
                    GameManager.getInstance().updateGames();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.unbind_account_layout);
        setTitle("解绑账号");
        View backView = findViewById(ViewIds3.png_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // With no accounts passed in, the screen closes before the list and adapter are created.
        List<Role> tempList = (List<Role>)getIntent().getSerializableExtra("KEY_RELOGIN_ACCOUNT");
        if(tempList != null && tempList.size() > 0 ){
            roles.addAll(tempList);
        }else{
            finish();
            return;
        }
        listView = (ListView)findViewById(ViewIds3.listView);
        adapter = new UnbindAccountAdapter();
        listView.setAdapter(adapter);
        confirmView = (TextView)findViewById(ViewIds3.tv_rightbutton);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Reports the page view with the initial account list.
        AccountStatisticsReporter.reportUnbindPageShow(roles);

    }

    public class UnbindAccountAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public UnbindAccountAdapter() {
            inflater = LayoutInflater.from(getApplicationContext());
        }
        @Override
        public int getCount() {
            return roles.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses the recycled row view when there is one; every field is reset below, so old
            // row data does not leak through.
            if (view == null) {
                view = inflater.inflate(LayoutIds.bind_account_item_with_unbind, null);
            }
            CircleImageView avatar = (CircleImageView) view.findViewById(ViewIds3.iv_avatar);
            TextView name = (TextView) view.findViewById(ViewIds3.tv_name);
            final Role account = roles.get(position);
            ImageViewLoader.loadWithOptions(account.f_roleIcon, avatar, ConfigHolder.primaryConfig);
            // Type 1 gets the QQ badge, type 2 the WeChat badge, and any other type gets -1.
            int resId = -1;
            if(account.f_accountType == 1){
                resId = DrawableIds3.wxtable1_qqicon;
            }else if(account.f_accountType == 2){
                resId = DrawableIds3.wxtable1_wxicon;
            }
            avatar.setBadgeResource(resId);
            // QQ accounts show their uin; any other type shows its role name.
            if(account.f_accountType == 1){
                name.setText(account.f_uin+"");
            }else if(account.f_accountType == 2){
                name.setText(account.f_roleName+"");
            }else{
                name.setText(account.f_roleName +"");
            }

            TextView statusView = (TextView)view.findViewById(ViewIds3.tv_status);
            // The status label is visible only on the row whose uin equals the logged-in uin.
            if(AccountHelper.getLoginUin().equals("" + account.f_uin)){
                statusView.setVisibility(View.VISIBLE);
            }else{
                statusView.setVisibility(View.GONE);
            }

            view.setTag(account);
            int viewId = ViewIds3.bt_relogin;
            // The relogin button is hidden. Its listener opens LoginActivity with request 100 and
            // REQUEST_TYPE 6 for QQ or 5 for WeChat, and the result comes back through
            // onActivityResult.
            view.findViewById(viewId).setVisibility(View.GONE);
            view.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(account.f_accountType == 1){
                        Intent intent = new Intent(UnBindAccountActivity.this, LoginActivity.class);
                        intent.putExtra("login_account", ""+account.f_uin);
                        intent.putExtra("key_login_title","验证登录");
                        intent.putExtra("KEY_RELOGIN_ROLE", account);
                        intent.putExtra("REQUEST_TYPE", 6);
                        startActivityForResult(intent, 100);
                    }else if(account.f_accountType == 2){
                        Intent intent = new Intent(UnBindAccountActivity.this, LoginActivity.class);
                        intent.putExtra("key_login_title","验证登录");
                        intent.putExtra("KEY_RELOGIN_ROLE", account);
                        intent.putExtra("REQUEST_TYPE", 5);
                        startActivityForResult(intent, 100);
                    }
                }
            });

            view.findViewById(ViewIds3.bt_unbind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //弹出对话框，解绑这个账号
                    if(account.f_uin.equals(AccountHelper.getLoginUin())) {
                        showUnbindDialog(1, account);//登录账号解绑
                    }else{
                        if(account.f_isLoginUin == 1) {
                            showUnbindDialog(2, account);//注册账号解绑
                        }else {
                            showUnbindDialog(0, account);
                        }

                    }

                }
            });
            return view;
        }

        /**
         * type 1 is the current login account, 2 the registration account, and anything else a
         * plain account. QQ messages show the uin and other types show the role name.
         */
        public void showUnbindDialog(int type, final Role account) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setContent(getString(StringRes.unbind_confirm));
            if(type ==1) {//当前登录账号解绑
                if(account.f_accountType == 1){
                    dialog.setRichContent(String.format("当前为登录QQ号，请确认是否解除当前QQ号%s的绑定关系",account.f_uin));
                }else{
                    dialog.setRichContent(String.format("当前为登录微信号，请确认是否解除当前微信号%s的绑定关系", account.f_roleName));
                }
            }else if(type ==2){//注册账号解绑
                if(account.f_accountType == 1){
                    dialog.setRichContent(String.format("当前为注册QQ号，请确认是否解除当前QQ号%s的绑定关系",account.f_uin));
                }else{
                    dialog.setRichContent(String.format("当前为注册微信号，请确认是否解除当前微信号%s的绑定关系", account.f_roleName));
                }
            }else{
                if(account.f_accountType == 1){
                    dialog.setRichContent(String.format("请确认是否解除当前QQ号%s的绑定关系",account.f_uin));
                }else{
                    dialog.setRichContent(String.format("请确认是否解除当前微信号%s的绑定关系", account.f_roleName));
                }
            }
            final SpannableStringBuilder text = new SpannableStringBuilder("确定");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.game_name_color));
            // Colors the whole "确定" confirm label with the game-name color.
            text.setSpan(foregroundColorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.setConfirmText(text);
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    showProgress(getString(StringRes.account_updating));
                    AccountStatisticsReporter.reportUnbindClick("" + account.f_uin);
                    LegacyNetScene scene = new UnbindUinScene(account.f_uin);
                    // The network callback may come off the UI thread, so the result is handled
                    // inside runOnUiThread, where views and dialogs can be changed.
                    scene.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject json, Object rawData) {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run(){
                                    hideProgress();
                                    // Success needs both the error code and the sub-code to be 0;
                                    // anything else shows errMsg as a toast and is reported as a
                                    // failure.
                                    if(errCode == 0 && errSubCode == 0){
                                        //json解成RoleAccount
                                        handleUnbindResult(json);
                                        Intent intent = new Intent();
                                        intent.putExtra("uin", "" + account.f_uin);
                                        EventCenter.getInstance().postEventWithData(EventId.ON_UNBIND_ACCOUNT, "" + account.f_uin);

                                        // Calls onActivityResult directly so the unbound uin goes
                                        // through the same list-pruning path as a relogin result,
                                        // which may already finish the screen.
                                        onActivityResult(100, Activity.RESULT_OK, intent);
                                        // Unbinding the logged-in uin also logs out, posts a
                                        // separate event and closes the screen.
                                        if(!TextUtils.isEmpty(account.f_uin) && account.f_uin.equals(AccountHelper.getLoginUin())){
                                            LoginStateManager.logout(UnBindAccountActivity.this);
                                            EventCenter.getInstance().postEventWithData(EventId.ON_UNBIND_LOGIN_ACCOUNT,""+account.f_uin);
                                            finish();
                                        }
                                        AccountStatisticsReporter.reportUnbindSuccess("" + account.f_uin);
                                    }else{
                                        showToast(""+errMsg);
                                        AccountStatisticsReporter.reportUnbindFail("" + account.f_uin,errCode, errSubCode, errMsg, json);
                                    }
                                }
                            });

                        }
                    });
                    // Sends the request off the UI thread; the progress dialog shown above is
                    // hidden in the callback whatever the result.
                    SceneCenter.getInstance().sendInBackground(scene);
                }
            });
            dialog.show(getSupportFragmentManager(), "unbind_sub_account");
        }
    }
}
