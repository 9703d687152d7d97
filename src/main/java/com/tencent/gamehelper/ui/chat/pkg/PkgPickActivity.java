/*
 * Lists the user's roles with how much packet money each has left, lets the user exchange a role's
 * money, and opens the send screen. onCreate binds views, then loadRoles clears the list and
 * requests role data in the background. roleListCallback parses the reply and posts the list
 * update, the max exchange tip and the adapter refresh to the UI thread. An exchange tap sends a
 * request with value 0; the exchange callback either reloads roles and opens the detail screen, or
 * for one error code shows a NoteDialog whose confirm resends with value 1. maxExchange is shared
 * between the role load and the detail screen launch.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import bili.IdRes4;
import bili.ViewFinder;
import bili.ChatEventReporter;
import bili.GetRoleMoneyScene;
import bili.ResourceIds4;
import bili.NetEndListener;
import bili.RoleInfo;
import bili.PkgExchangeScene;
import bili.MiscUtils;
import bili.SceneCenter;
import bili.CommonHeaderFactory;
import bili.ResIds3;
import bili.ResourceIds2;
import bili.RedPacketUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PkgPickActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list for RoleAdapter; changed only by the clear in loadRoles and the addAll inside a
     * UI-thread runnable.
     */
    private List<RoleInfo> roleList = new ArrayList<RoleInfo>();
    private RoleAdapter roleAdapter;
    /**
     * Set on each successful role load and passed to PkgPickDetailActivity; null until the first
     * such reply arrives.
     */
    private String maxExchange;

    @BindView(IdRes4.listView)
    ListView mListView;

    private NetEndListener roleListCallback = new NetEndListener() {
        public void onNetEnd(int tag, int errCode, String errMsg, JSONObject retJson, Object object) {
            // Only tag 0 with error code 0 counts as success; anything else shows errMsg as a
            // toast.
            if (tag == 0 && errCode == 0) {
                // The list array may be missing, in which case nothing is added but the tip still
                // updates.
                JSONObject data = retJson.optJSONObject("data");
                JSONArray array = data.optJSONArray("list");
                final List<RoleInfo> loaded = new ArrayList<RoleInfo>();
                maxExchange = data.optString("maxExchange");
                if (array != null) {
                    JSONObject item;
                    RoleInfo role;
                    // Each element becomes a RoleInfo; an element that throws while being read,
                    // such as a non-object entry, is skipped without a message.
                    for (int i = 0; i < array.length(); ++i) {
                        try {
                            item = array.getJSONObject(i);
                            role = new RoleInfo();
                            // gameType holds the remaining amount; the adapter enables the
                            // exchange button only when it is above 0.
                            role.gameType = item.optInt("remain");
                            // A missing or unparsable role id becomes 0, and requestExchange
                            // ignores role ids that are not positive, so such a row can never send
                            // an exchange.
                            role.roleId = MiscUtils.parseLongOrZero(item.optString("roleId"));
                            role.roleName = item.optString("roleIcon");
                            role.iconUrl = item.optString("roleName");
                            role.titleSuffix = item.optString("roleJob");
                            role.level = item.optInt("level");
                            role.titlePrefix = item.optString("areaName");
                            role.titleMiddle = item.optString("serverName");
                            role.updateTime = MiscUtils.getLong(item, "userId");
                            role.description = item.optString("avatar");
                            role.extra = item.optString("nickname");
                            role.note = item.optString("roleDesc");
                            role.tag = item.optString("v");
                            role.rank = item.optInt("sex");
                            role.imageUrl = item.optString("color");
                            role.jumpUrl = item.optString("border");
                            role.status = item.optInt("vest");
                            role.subtitle = item.optString("userLevel");
                            role.sortOrder = item.optInt("online");
                            role.shown = item.optInt("jumpType");
                            loaded.add(role);
                        } catch (Exception e) {
                        }
                    }
                }
                // Results are collected in a local list and appended on the UI thread, so roleList
                // and the views change only there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roleList.addAll(loaded);
                        showMaxExchange(maxExchange);
                        roleAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                showToast(errMsg);
            }
        }
    };

    private void loadRoles() {
        // Clears first and refreshes at once, so the list shows empty until the reply appends
        // fresh roles; without the clear a reload would duplicate rows.
        roleList.clear();
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");

        // The request uses the game id saved in user config, not the account's current game.
        LegacyNetScene getRoleMoneyScene = new GetRoleMoneyScene(gameId);
        getRoleMoneyScene.setCallback(roleListCallback);
        SceneCenter.getInstance().sendInBackground(getRoleMoneyScene);
        roleAdapter.notifyDataSetChanged();
    }

    private NetEndListener exchangeCallback = new NetEndListener() {

        @Override
        public void onNetEnd(int tag, int errCode, String errMsg, JSONObject retJson, Object object) {
            // Success reloads the role list to show the new remaining amounts, then opens the
            // detail screen.
            if (tag == 0 && errCode == 0) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadRoles();
                        openDetail();
                    }
                });
            } else if (tag == 1 && errCode == -30116) { // 弹框
                // The object argument is the role id stored by requestExchange, so the dialog can
                // resend for the same role; max and remain from the reply are passed to it.
                JSONObject data = retJson.optJSONObject("data");
                final long roleId = (Long) object;
                final String max = data.optString("max");
                final int remain = data.optInt("remain");
                if (PkgPickActivity.this != null) {
                    PkgPickActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            NoteDialog noteDialog = new NoteDialog();
                            noteDialog.setParams(noteDialogListener, roleId, remain, max);
                            noteDialog.show(getSupportFragmentManager(), "note_dialog");
                        }
                    });
                }
            } else {
                showToast(errMsg);
            }
        }
    };

    /**
     * Confirm resends the exchange for the same role with value 1, but only when the dialog
     * reports a value above 0; otherwise nothing is sent.
     */
    private NoteDialog.OnConfirmListener noteDialogListener = new NoteDialog.OnConfirmListener() {

        @Override
        public void onConfirm(DialogFragment dialogFragment, long roleId, int value) {
            if (value > 0)
                requestExchange(roleId, 1);
        }
    };

    /**
     * Must run before loadRoles, which notifies the adapter created here; ButterKnife.bind fills
     * mListView, so the adapter is attached after it.
     */
    private void initViews() {
        getSupportActionBar().setCustomView(ResourceIds4.actionBarCustom);
        ButterKnife.bind(this);
        ((TextView) PkgPickActivity.this.findViewById(IdRes4.titleView)).setText(ResourceIds2.pkgPickTitle);
        TextView sendButton = findViewById(IdRes4.sendButton);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(ResourceIds2.pkgPickSend);
        // The max exchange tip stays hidden until showMaxExchange shows it after a successful
        // load.
        PkgPickActivity.this.findViewById(IdRes4.maxExchangeView).setVisibility(View.GONE);
        PkgPickActivity.this.findViewById(IdRes4.sendButton).setOnClickListener(this);
        PkgPickActivity.this.findViewById(IdRes4.backButton).setOnClickListener(this);

        roleAdapter = new RoleAdapter();
        mListView.setAdapter(roleAdapter);
    }

    /**
     * Opened both by the send button and after a successful exchange.
     */
    private void openDetail() {
        Intent intent = new Intent(this, PkgPickDetailActivity.class);
        intent.putExtra("maxExchange", maxExchange);
        this.startActivity(intent);
    }

    /**
     * value is 0 for a first attempt from the exchange button and 1 after the user confirms the
     * note dialog; role ids that are not positive send nothing.
     */
    private void requestExchange(long roleId, int value) {
        if (roleId > 0) {

            int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
            LegacyNetScene exchangeScene = new PkgExchangeScene(gameId, roleId, value);
            exchangeScene.setCallback(exchangeCallback);
            // Stores the role id on the scene so exchangeCallback receives it back as the object
            // argument and casts it to Long.
            exchangeScene.setObject(roleId);
            SceneCenter.getInstance().sendInBackground(exchangeScene);
        }
    }

    private void showMaxExchange(String max) {
        TextView maxExchangeView = findViewById(IdRes4.maxExchangeView);
        maxExchangeView.setVisibility(View.VISIBLE);
        // The tip string takes three arguments: the currency name, the max value, then the
        // currency name again.
        maxExchangeView.setText(getResources().getString(ResourceIds2.pkgMaxExchangeTip, RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId), max, RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
    }

    @Override
    public void onClick(View v) {
        // The current role is read once per click and used only for event reports, which are
        // skipped when no role is selected.
        Role role = AccountMgr.getInstance().getCurrentRole();

        int id = v.getId();
        if (id == IdRes4.sendButton) {
            openDetail();
            if (role != null) {
                ChatEventReporter.reportRoleEvent21828(role.f_gameId, role.f_roleId);
            }
        } else if (id == IdRes4.backButton) {
            finish();
        } else if (id == IdRes4.exchangeButton) {
            // The tag is the Long role id set by the adapter; the cast is guarded so a missing or
            // wrong tag only logs a stack trace, and the report below still runs.
            try {
                requestExchange((Long) v.getTag(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 兑换点击事件上报
            if (role != null) {
                ChatEventReporter.reportRoleEvent21827(role.f_gameId, role.f_roleId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.activityPkgPick);

        initViews();
        loadRoles();

        // 页面露出上报
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            ChatEventReporter.reportRoleEvent21826(role.f_gameId, role.f_roleId);
        }
    }

    /**
     * Shows one row per roleList entry; the row position doubles as the item id.
     */
    private class RoleAdapter extends BaseAdapter {
        public int getCount() {
            return roleList.size();
        }

        public Object getItem(int paramInt) {
            return roleList.get(paramInt);
        }

        public long getItemId(int paramInt) {
            return paramInt;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup paramViewGroup) {
            View result;
            // Rows are reused when a convertView is passed in; every field is rebound below so a
            // reused row shows the new role.
            if (convertView == null) {
                result = LayoutInflater.from(
                        PkgPickActivity.this).inflate(ResourceIds4.itemPkgPick, null);
            } else {
                result = convertView;
            }

            RoleInfo role = roleList.get(position);
            CommonLeftView itemView = ViewFinder.find(result, IdRes4.itemView);
            TextView remainText = ViewFinder.find(result, IdRes4.remainText);
            View exchangeButton = ViewFinder.find(result, IdRes4.exchangeButton);
            itemView.bindData(PkgPickActivity.this, CommonHeaderFactory.fromMemberInfo(role));
            // The remaining-amount text takes the remaining value and the currency name as its two
            // format arguments.
            remainText.setText(String.format(getResources().getString(ResourceIds2.pkgRemainFormat), role
                    .gameType, RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
            // Both branches set the listener and background, so a reused row never keeps an
            // enabled button from an earlier role; a remain of 0 gives the disabled background and
            // no click handler.
            if (role.gameType > 0) {
                exchangeButton.setTag(role.roleId);
                exchangeButton.setOnClickListener(PkgPickActivity.this);
                exchangeButton.setBackgroundResource(ResIds3.exchangeEnabledBg);
            } else {
                exchangeButton.setOnClickListener(null);
                exchangeButton.setBackgroundResource(ResIds3.exchangeDisabledBg);
            }

            return result;
        }
    }
}
