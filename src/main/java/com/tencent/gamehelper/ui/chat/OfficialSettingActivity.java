package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ImageViewLoader;
import bili.NetEndListener;
import bili.PlatformAccountInfo;
import bili.SceneCenter;
import bili.SetOffAccountFollowScene;
import bili.SyncOfficialAccountSettingScene;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of an official account (extra "accountId"): its icon, name and notice, a follow /
 * unfollow button, and for a followed account the way into its chat. The account's settings are
 * fetched again when the page opens.
 */
public class OfficialSettingActivity extends BaseActivity {

    private int accountId;
    private OfficialAccountsItem account;
    private TextView followButton;
    private TextView chatButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountId = getIntent().getIntExtra("accountId", 0);
        List<OfficialAccountsItem> stored = OfficialAccountsStorage.getInstance().getSelectItemList("f_accountId = ?", new String[]{accountId + ""});
        account = stored != null && stored.size() > 0 ? stored.get(0) : null;
        if (account == null) {
            TGTToast.showToast("公众号信息不存在");
            finish();
            return;
        }
        setTitle(account.f_name);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(this);
        root.addView(icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        ImageViewLoader.loadInto(account.f_icon, icon);
        TextView name = new TextView(this);
        name.setText(account.f_name);
        name.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(name);
        if (!TextUtils.isEmpty(account.f_notice)) {
            TextView notice = new TextView(this);
            notice.setText(account.f_notice);
            root.addView(notice);
        }
        followButton = new TextView(this);
        followButton.setGravity(Gravity.CENTER);
        followButton.setPadding(pad, pad, pad, pad);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFollow(account.f_follow == 1 ? 0 : 1);
            }
        });
        root.addView(followButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        chatButton = new TextView(this);
        chatButton.setGravity(Gravity.CENTER);
        chatButton.setPadding(pad, pad, pad, pad);
        chatButton.setText("进入公众号");
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
        root.addView(chatButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        refreshButtons();

        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (accountInfo != null) {
            SceneCenter.getInstance().sendInBackground(new SyncOfficialAccountSettingScene(accountInfo.userId, accountId));
        }
    }

    private void refreshButtons() {
        boolean followed = account.f_follow == 1;
        followButton.setText(followed ? "不再关注" : "关注");
        chatButton.setVisibility(followed ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the follow state; a reply whose data is true stores it, and a new follow goes on into
     * the chat.
     */
    private void setFollow(final int follow) {
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (accountInfo == null) {
            return;
        }
        showProgress(follow == 1 ? "正在关注..." : "正在取消关注...");
        LegacyNetScene scene = new SetOffAccountFollowScene(accountInfo.userId, accountId, follow);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject data, Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (errType == 0 && errCode == 0 && data != null && data.optBoolean("data")) {
                            account.f_follow = follow;
                            List<OfficialAccountsItem> list = new ArrayList<>();
                            list.add(account);
                            OfficialAccountsStorage.getInstance().updateList(list);
                            refreshButtons();
                            if (follow == 1) {
                                openChat();
                            }
                        } else {
                            TGTToast.showToast("" + errMsg);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private void openChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", accountId);
        startActivity(intent);
        finish();
    }
}
