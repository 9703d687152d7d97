/*
 * An activity that hosts two red-packet pages in a pager and keeps a pair of radio buttons in step
 * with the selected page. onCreate sets the layout, initialises the pay manager, binds views and
 * listeners, then loads the game's packet config and attaches the adapter; initData must come
 * after binding because it uses the pager. A local resend-success broadcast closes the screen, and
 * the more button opens the menu dialog.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import bili.AnimRes;
import bili.ChatEventReporter;
import bili.IdRes4;
import bili.MidasPayManager;
import bili.RedPacketConfig;
import bili.RedPacketUtil;
import bili.ResourceIds4;
import bili.UiStringIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

public class PkgGroupActivity extends BaseActivity implements View.OnClickListener {

    @BindView(IdRes4.rbPkgNormal) RadioButton mRbPkgNormal;

    @BindView(IdRes4.rbPkgRandom) RadioButton mRbPkgRandom;

    @BindView(IdRes4.vpPkg) ViewPager mVpPkg;

    @SuppressLint("UseSparseArrays")
    class PkgPagerAdapter extends FragmentPagerAdapter {
        private Map<Integer, Fragment> fragments = new HashMap<>();

        public PkgPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Position 0 is the random page and position 1 the normal page; getCount is 2, so only
         * these two positions are requested, and FragmentPagerAdapter only calls this when the
         * fragment manager has no fragment for that position yet.
         */
        @Override
        public Fragment getItem(int position) {
            if (fragments.containsKey(position)) {
                return fragments.get(position);
            }

            Fragment fragment = null;
            if (position == 0) {
                fragment = new PkgRandomFragment();
            } else if(position == 1) {
                fragment = new PkgNormalFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private PkgPagerAdapter pagerAdapter;

    private RedPacketConfig groupInfo;

    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private PkgResendReceiver resendReceiver = new PkgResendReceiver() {
        @Override public void onResend(Intent intent) {
            finish();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {

                }

                // Mirrors the page index onto the buttons: page 0 checks the random button and
                // page 1 the normal button, the reverse of the mapping in onClick.
                @Override public void onPageSelected(int position) {
                    if (position == 0) {
                        mRbPkgRandom.setChecked(true);
                    } else if(position == 1) {
                        mRbPkgNormal.setChecked(true);
                    }
                }

                @Override public void onPageScrollStateChanged(int state) {

                }
            };

    private void initData() {
        Intent intent = getIntent();
        // A missing extra, or any id of 0 or below, falls back to the account's current game;
        // otherwise the game is looked up by id.
        int gameId = -1;
        if (intent != null) {
            gameId = intent.getIntExtra("PKG_SEND_GAME_ID", -1);
        }

        GameItem item;
        if (gameId <= 0) {
            item = AccountMgr.getInstance().getCurrentGameInfo();
        } else {
            item = GameManager.getInstance().getGameItemById(gameId);
        }

        // With no game item the activity stays open but no adapter is set, so the pager stays
        // empty; with no packet config for the game the activity closes.
        if (item == null) return;

        groupInfo = RedPacketUtil.loadPackageMoneyConfig(item.f_gameId);
        if (groupInfo == null) {
            finish();
            return;
        }

        TextView title = (TextView) findViewById(IdRes4.tvTitle);
        title.setText(getString(UiStringIds.pkgGroupTitle, groupInfo.currencyName));

        pagerAdapter = new PkgPagerAdapter(getSupportFragmentManager());
        mVpPkg.setOnPageChangeListener(pageChangeListener);
        mVpPkg.setAdapter(pagerAdapter);
    }

    private void initViews() {
        // ButterKnife.bind must run before the radio buttons are used below and before initData
        // touches the pager.
        getSupportActionBar().setCustomView(ResourceIds4.actionBarPkgGroup);
        ButterKnife.bind(this);

        findViewById(IdRes4.ivMore).setVisibility(View.VISIBLE);
        findViewById(IdRes4.ivMore).setOnClickListener(this);

        findViewById(IdRes4.btnBack).setOnClickListener(this);
        mRbPkgNormal.setOnClickListener(this);
        mRbPkgRandom.setOnClickListener(this);

        // 收到重发成功的广播立马关闭自身
        IntentFilter filter = new IntentFilter("ACTION_PKG_RESEND_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(resendReceiver, filter);
    }

    @Override public void finish() {
        super.finish();
        // Applies this screen's own enter and exit animations on every close path, including the
        // resend broadcast and the back button.
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    @Override public void onBackPressed() {
        // Reports cancellation to the caller; if the default back handling throws, finish is
        // called directly instead.
        setResult(RESULT_CANCELED);
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes4.rbPkgNormal) {
            mVpPkg.setCurrentItem(1);
        } else if (id == IdRes4.rbPkgRandom) {
            mVpPkg.setCurrentItem(0);
        } else if (id == IdRes4.ivMore) {
            // The menu opens even with no current role; only the event report needs one.
            PkgMoreDialog dlg = new PkgMoreDialog(this);
            dlg.show();
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role == null) return;
            ChatEventReporter.reportRoleEvent21807(role.f_gameId, role.f_roleId);
        } else if (id == IdRes4.btnBack) {
            finish();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.activityPkgGroup);
        MidasPayManager.getInstance().init(this);
        initViews();
        initData();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resendReceiver);
    }
}
