/*
 * Red-packet record screen with two swipeable pages, received and sent, kept in step with two
 * radio buttons under a header showing the user's name, avatar and totals. onCreate sets the
 * layout, then initViews binds views, wires clicks and registers the resend receiver.
 * initFromIntent then reads the current role, builds the pager, fills the profile header, requests
 * statistics and picks the starting page from the intent. statsCallback fills the totals on the UI
 * thread. A resend-success local broadcast closes the screen, and onDestroy unregisters the
 * receiver.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import bili.AccountHelper;
import bili.ChatEventReporter;
import bili.IdRes4;
import bili.ImageViewLoader;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.PkgStatisticsNetScene;
import bili.RedPacketUtil;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.SceneCenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class PkgRecordActivity extends BaseActivity implements View.OnClickListener {

    @BindView(IdRes4.vp_record)
    ViewPager mVpRecord;
    @BindView(IdRes4.rb_received)
    RadioButton mRbReceived;
    @BindView(IdRes4.rb_given)
    RadioButton mRbGiven;
    @BindView(IdRes4.tv_receive_amount)
    TextView mTvReceiveAmount;
    @BindView(IdRes4.tv_sent_amount)
    TextView mTvSentAmount;
    @BindView(IdRes4.tv_receive_money)
    TextView mTvReceiveMoney;
    @BindView(IdRes4.tv_sent_money)
    TextView mTvSentMoney;
    @BindView(IdRes4.tv_record_name)
    TextView mTvName;
    @BindView(IdRes4.iv_avatar)
    ImageView mIvAvatar;

    /**
     * Set in initFromIntent; while it is null, the statistics request and both event reports are
     * skipped.
     */
    private Role role;
    private RecordPagerAdapter pagerAdapter;
    private NetEndListener statsCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject jsonObj, Object netSceneObj) {
            // The result may arrive off the main thread, so views are updated through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errCode == 0 && errType == 0) {
                        if (jsonObj != null) {
                            JSONObject data = jsonObj.optJSONObject("data");
                            // Zero defaults remain when "data" is missing, so a successful reply
                            // without data shows zero counts and amounts.
                            int sentCount = 0;
                            long sentAmount = 0;
                            int receiveCount = 0;
                            long receiveAmount = 0;
                            if (data != null) {
                                receiveCount = data.optInt("receiveNum");
                                // Amounts are read as long through MiscUtils.getLong, while counts
                                // use optInt.
                                receiveAmount = MiscUtils.getLong(data, "receiveAmount");
                                sentCount = data.optInt("sendNum");
                                sentAmount = MiscUtils.getLong(data, "sendAmount");
                            }
                            // The unit comes from the current game info, not from the role, and is
                            // appended straight after the number: an amount of 150 displays as
                            // "150" followed by the unit.
                            String unit = RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
                            mTvReceiveAmount.setText(getString(ResourceIds2.pkg_receive_record_count, receiveCount));
                            mTvReceiveMoney.setText(receiveAmount + unit);
                            mTvSentAmount.setText(getString(ResourceIds2.pkg_sent_record_count, sentCount));
                            mTvSentMoney.setText(sentAmount + unit);
                        }
                    } else {
                        showToast(errMsg + "");
                    }

                }
            });
        }
    };
    /**
     * Any resend-success broadcast closes this screen.
     */
    private PkgResendReceiver resendReceiver = new PkgResendReceiver() {
        @Override
        public void onResend(Intent intent) {
            finish();
        }
    };

    private void initFromIntent(Intent intent) {
        // The role must be read before requestStatistics below, which returns early without it.
        role = AccountMgr.getInstance().getCurrentRole();
        // A new adapter is built on every call, including from onNewIntent.
        pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager());
        mVpRecord.setAdapter(pagerAdapter);
        // Swipes check the matching radio button; onClick handles the opposite direction.
        mVpRecord.setOnPageChangeListener(pageChangeListener);

        Account account = AccountHelper.getCurrentAccount();
        if (account != null) {
            AppContactManager appContactManager = AppContactManager.getInstance();
            long userId = MiscUtils.parseLongOrZero(account.getUserId());
            AppContact appContact = appContactManager.getAppContact(userId);

            // The contact's nickname and avatar win when present and non-empty; otherwise the
            // account's own name and icon are used, each chosen separately.
            if (appContact != null && !TextUtils.isEmpty(appContact.f_nickname)) {
                mTvName.setText(appContact.f_nickname);
            } else {
                mTvName.setText(account.getUserName());
            }

            if (appContact != null && !TextUtils.isEmpty(appContact.f_avatar)) {
                ImageViewLoader.loadInto(appContact.f_avatar, mIvAvatar);
            } else {
                ImageViewLoader.loadInto(account.getUserIcon(), mIvAvatar);
            }
        }
        requestStatistics();

        // An extra of 2 opens the sent page (index 1); any other value, including the -1 default
        // when the extra is missing, opens the received page.
        int initType = intent.getIntExtra("PKG_RECORD_TYPE", -1);
        if (initType == 2) {
            mVpRecord.setCurrentItem(1);
        } else {
            mVpRecord.setCurrentItem(0);
        }
    }

    private void initViews() {
        //ActionBar
        getSupportActionBar().setCustomView(ResourceIds4.common_actionbar_v549);
        ButterKnife.bind(this);
        mRbGiven.setOnClickListener(this);
        mRbReceived.setOnClickListener(this);

        TextView tvTitle = findViewById(IdRes4.tv_title);
        tvTitle.setText(RedPacketUtil.getRedPacketRecordName());

        TextView tvPick = findViewById(IdRes4.tv_action_menu);
        tvPick.setVisibility(View.VISIBLE);
        tvPick.setText(ResourceIds2.pkg_menu_red_pick);
        tvPick.setOnClickListener(this);

        findViewById(IdRes4.action_menu_layout).setVisibility(View.VISIBLE);
        findViewById(IdRes4.btn_back).setOnClickListener(this);

        //重新投递成功的广播监听
        IntentFilter resendFilter = new IntentFilter("ACTION_PKG_RESEND_SUCCESS");
        // initViews also runs from onNewIntent and registers this receiver again;
        // LocalBroadcastManager's unregisterReceiver in onDestroy removes every filter registered
        // for it.
        LocalBroadcastManager.getInstance(this).registerReceiver(resendReceiver, resendFilter);
    }

    private void requestStatistics() {
        if (role == null) {
            return;
        }
        // Statistics are requested by game id only.
        LegacyNetScene netScene = new PkgStatisticsNetScene(role.f_gameId);
        netScene.setCallback(statsCallback);
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews binds fields and looks up views.
        setContentView(ResourceIds4.activity_pkg_home_v544);
        initViews();
        initFromIntent(getIntent());
        // Reported after initFromIntent, because role is only set there.
        if (role != null) {
            ChatEventReporter.reportRoleEvent21823(role.f_gameId, role.f_roleId);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resendReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent repeats the full setup: views are bound again, the pager adapter is
        // rebuilt, statistics are refetched and the starting page is reselected from the new
        // intent.
        initViews();
        initFromIntent(intent);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Page 0 is the received list and page 1 the sent list, matching the order in
            // RecordPagerAdapter.
            if (i == 0) {
                mRbReceived.setChecked(true);
            } else if (i == 1) {
                mRbGiven.setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public void openPickPage() {
        Intent intent = new Intent(this, PkgPickActivity.class);
        this.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The radio buttons switch pages, the action-menu text opens the pick page and reports an
        // event when a role exists, and the back button closes the screen.
        if (id == IdRes4.rb_received) {
            mVpRecord.setCurrentItem(0);
        } else if (id == IdRes4.rb_given) {
            mVpRecord.setCurrentItem(1);
        } else if (id == IdRes4.tv_action_menu) {
            this.openPickPage();
            if (role != null) {
                ChatEventReporter.reportRoleEvent21825(role.f_gameId, role.f_roleId);
            }
        } else if (id == IdRes4.btn_back) {
            finish();
        }
    }

    /**
     * Two fixed pages; FragmentPagerAdapter calls getItem only when it has no fragment for a
     * position yet, so each call builds a new instance.
     */
    private class RecordPagerAdapter extends FragmentPagerAdapter {
        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new PkgReceivedRecordFrament();
            } else if (position == 1) {
                return new PkgSentRecordFrament();
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            // Bounds the positions the pager asks for to 0 and 1.
            return 2;
        }
    }
}
