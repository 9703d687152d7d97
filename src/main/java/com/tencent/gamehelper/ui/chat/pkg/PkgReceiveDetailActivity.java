/*
 * Shows the detail page for one red packet, picked by the PKG_MONEY_ID intent extra, and offers
 * resend, withdraw and record pages from it. onCreate binds views, then initData starts two
 * background requests at once: one for the packet and sender info, one for the first page of
 * receivers. Both callbacks move to the UI thread and toggle many views. They share the records
 * list and the expired and notSent flags, so the empty-state result depends on which reply lands
 * first. Scrolling to the footer fetches further pages with the server's lastIndex cursor, and a
 * local resend broadcast closes the page.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.RedPacketUtil;
import bili.MoneyInfoScene;
import bili.PlatformAccountInfo;
import bili.MoneyReceiverListScene;
import bili.ResourceIds2;
import bili.CommonHeaderFactory;
import bili.ChatEventReporter;
import bili.ResourceIds4;
import bili.NetEndListener;
import bili.MiscUtils;
import bili.MultiRoleInfoScene;
import bili.HeaderItem;
import bili.NetSceneQueue;
import bili.CommonHeaderAdapter;
import bili.ResId;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.MsgParser;
import bili.ResIds3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import bili.IdRes4;

/**
 * 领红包详情页面
 */
public class PkgReceiveDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All of these fields are filled by ButterKnife.bind in initView and stay null until then, so
     * no code may touch them earlier.
     */
    @BindView(IdRes4.iv_avatar)
    ImageView mIvAvatar;
    @BindView(IdRes4.tv_detail_name)
    TextView mTvName;
    @BindView(IdRes4.tv_distribute)
    TextView mTvDistribute;
    @BindView(IdRes4.tv_msg)
    TextView mTvMsg;
    @BindView(IdRes4.tv_level)
    TextView mTvLevel;
    @BindView(IdRes4.tv_job)
    TextView mTvJob;
    @BindView(IdRes4.tv_server)
    TextView mTvServer;
    @BindView(IdRes4.tv_area)
    TextView mTvArea;
    @BindView(IdRes4.iv_ping)
    ImageView mIvPing;
    @BindView(IdRes4.iv_pkg_state)
    ImageView mIvPkgState;
    @BindView(IdRes4.lv_receive)
    ListView mLvReceive;
    @BindView(IdRes4.empty_view)
    View mEmptyView;
    @BindView(IdRes4.expire_empty_view)
    View mExpireEmptyView;
    @BindView(IdRes4.expire_withdraw_view)
    View mExpireWithdrawView;
    @BindView(IdRes4.tv_tips_sent)
    TextView mTvTipsSent;
    @BindView(IdRes4.tv_use_tips)
    TextView mTvUseTips;
    @BindView(IdRes4.tv_sent_tips)
    TextView mTvSentTips;
    @BindView(IdRes4.tv_tips_resend)
    TextView mTvTipsResend;
    @BindView(IdRes4.tv_tips_append)
    TextView mTvTipsAppend;
    @BindView(IdRes4.tv_title)
    TextView mTvTitle;
    @BindView(IdRes4.tv_resend)
    TextView mTvResend;
    @BindView(IdRes4.tv_withdraw)
    TextView mTvWithdraw;
    @BindView(IdRes4.expire_divider)
    View mExpireDivider;
    @BindView(IdRes4.tv_expire_left)
    TextView mTvExpireLeft;
    @BindView(IdRes4.tv_expire_right)
    TextView mTvExpireRight;

    /**
     * Main-thread handler, used only to hold the resend result back so the loading dialog stays up
     * for about 500 ms.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Packet id read from the PKG_MONEY_ID extra; every request scene is built with it.
     */
    private String pkgMoneyId;
    /**
     * Game and role are captured once in initData; if either is null, requestDetail and
     * requestRecords send nothing.
     */
    private GameItem currentGame;
    private Role currentRole;

    private CommonHeaderAdapter adapter;
    /**
     * Paging cursor from the receivers list. It is 0 before the first reply and also when the
     * server reports no more pages, and the scroll listener treats 0 as the end.
     */
    private int lastIndex;
    /**
     * Backing list shared with the adapter. Only recordsCallback appends to it, on the UI thread,
     * and detailCallback reads its size.
     */
    private List<HeaderItem> records;
    private LoadingFooterView footerView;

    /**
     * Sender identity from senderInfo. roleId drives the resend role lookup, and all four feed the
     * avatar jump; they stay 0 until the detail reply arrives.
     */
    private long roleId;
    private long userId;
    private int vest;
    private int jumpType;

    /**
     * Packet state from the detail reply. sendTime 0 is read as not yet sent, receiverId is the
     * chat a resend goes to, and orderId and message are passed back into the resend call.
     */
    private long sendTime;
    private long receiverId;
    private String message;
    private String orderId;
    /**
     * Set by detailCallback and read by recordsCallback, which keeps the generic empty view hidden
     * for expired or unsent packets.
     */
    private boolean expired;
    private boolean notSent;

    /**
     * Must run after initView, because it sets the adapter and the tips text on bound views.
     */
    private void initData() {
        lastIndex = 0;
        // NZIP mode uses the current sub-game for the requests; the tips text below still uses the
        // main game info's id.
        currentGame = GameManager.isNZIP() ? AccountMgr.getInstance().getCurrentSubGame() : AccountMgr.getInstance().getCurrentGameInfo();
        currentRole = AccountMgr.getInstance().getCurrentRole();

        records = new ArrayList<>();
        adapter = new CommonHeaderAdapter(this, records);
        mLvReceive.setAdapter(adapter);
        // The tips line is built as prefix, clickable link, suffix; the prefix formats in the
        // currency name for the current game.
        mTvUseTips.setText(getString(ResourceIds2.pkgUseTipsPrefix, RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
        // Both spans cover indexes 0 to 2, the two characters of the link word, so the whole word
        // is clickable and colored.
        SpannableString tips2 = new SpannableString("提取");
        tips2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PkgReceiveDetailActivity.this, PkgPickActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tips2.setSpan(new ForegroundColorSpan(Color.parseColor("#d65645")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvUseTips.append(tips2);
        mTvUseTips.append(getString(ResourceIds2.pkgUseTipsSuffix));
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        mTvUseTips.setMovementMethod(LinkMovementMethod.getInstance());

        Intent intent = getIntent();
        // Both requests start together, and their replies can return in either order. Without the
        // extra, the page shows an error toast and closes right away.
        if (intent.hasExtra("PKG_MONEY_ID")) {
            pkgMoneyId = intent.getStringExtra("PKG_MONEY_ID");
            requestDetail();
            requestRecords();
        } else {
            showToast("参数错误");
            finish();
        }
    }

    /**
     * Swaps in a custom action bar, binds views, and hooks up clicks, the paging footer and the
     * resend broadcast receiver.
     */
    private void initView() {
        getSupportActionBar().setCustomView(ResourceIds4.pkgActionBar);
        // Binding runs after setContentView in onCreate, so the annotated fields resolve against
        // the activity layout.
        ButterKnife.bind(this);
        findViewById(ResId.titleRightView).setVisibility(View.VISIBLE);
        findViewById(ResId.back).setOnClickListener(this);
        mTvTipsResend.setOnClickListener(this);
        mTvTipsSent.setOnClickListener(this);
        mTvWithdraw.setOnClickListener(this);
        mTvResend.setOnClickListener(this);
        mIvAvatar.setOnClickListener(this);

        // The footer is added before any adapter is set and stays hidden until a further page is
        // requested.
        footerView = new LoadingFooterView(getApplicationContext());
        footerView.setVisibility(View.GONE);
        mLvReceive.addFooterView(footerView);
        mLvReceive.setOnScrollListener(scrollListener);
        // When opened with FROM_RECORD true, the record entry is hidden instead of getting a click
        // listener.
        if (getIntent().getBooleanExtra("FROM_RECORD", false)) {
            findViewById(ResId.record).setVisibility(View.GONE);
        } else {
            findViewById(ResId.record).setOnClickListener(this);
        }
        IntentFilter filter = new IntentFilter("ACTION_PKG_RESEND_SUCCESS");
        // Undone in onDestroy. While registered, any ACTION_PKG_RESEND_SUCCESS local broadcast
        // closes this page.
        LocalBroadcastManager.getInstance(this).registerReceiver(resendReceiver, filter);
    }

    /**
     * 网络回调的handler，注意回调不在主线程
     */
    private NetEndListener detailCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject resp, Object netSceneObject) {
            // Every view update here has to happen on the main thread, so the whole parse is
            // posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only flag 0 with errCode 0 counts as success. A missing data, info or
                    // senderInfo object just leaves those views untouched.
                    if (flag == 0 && errCode == 0) {
                        if (resp != null) {
                            JSONObject data = resp.optJSONObject("data");
                            if (data != null) {
                                JSONObject info = data.optJSONObject("info");
                                JSONObject senderInfo = data.optJSONObject("senderInfo");
                                int total = 0;
                                int left = 0;
                                if (info != null) {
                                    // Ids go through MiscUtils.getLong. Counts use optInt, which
                                    // yields 0 when a key is missing.
                                    sendTime = MiscUtils.getLong(info, "sendTime");
                                    receiverId = MiscUtils.getLong(info, "receiver");
                                    orderId = info.optString("orderId");
                                    message = info.optString("message");
                                    total = info.optInt("number");
                                    left = info.optInt("leftNum");
                                    int leftCurrency = info.optInt("leftCurrency");
                                    // Shows claimed versus total; for example, number 10 and
                                    // leftNum 3 format as 7 of 10.
                                    mTvDistribute.setText(getString(ResourceIds2.pkgReceivedProgress, total - left, total));
                                    mTvMsg.setText(message);

                                    // receiverType becomes the adapter's filter mode, and the
                                    // value 3 also shows the ping icon.
                                    int receiverType = info.optInt("receiverType");
                                    adapter.setFilterMode(receiverType);
                                    if (receiverType == 3) {
                                        mIvPing.setVisibility(View.VISIBLE);
                                    } else {
                                        mIvPing.setVisibility(View.GONE);
                                    }

                                    PlatformAccountInfo currentAccount = AccountMgr.getInstance().getPlatformAccountInfo();
                                    boolean isMyPkg = false;
                                    // The packet counts as the user's own only when the logged-in
                                    // platform user id equals senderUserId. Then the remaining
                                    // currency is appended; for example, leftCurrency 40 adds 40
                                    // followed by the currency name.
                                    if (currentAccount != null && currentAccount.userId.equals(info.optString("senderUserId"))) {
                                        isMyPkg = true;
                                        mTvDistribute.append("，剩余" + leftCurrency + RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId));
                                    }

                                    expired = info.optBoolean("isExpire");
                                    String gameName = RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
                                    // Expired packets hide the generic empty view. The use tips
                                    // are hidden only if no receiver rows have arrived yet, and
                                    // recordsCallback shows them again once rows exist.
                                    if (expired) {
                                        mTvDistribute.append("，已过期");
                                        mIvPkgState.setImageResource(ResIds3.pkgExpiredStamp);
                                        mIvPkgState.setVisibility(View.VISIBLE);
                                        mTvExpireLeft.setText(getString(ResourceIds2.pkgExpiredLeftTips, gameName, leftCurrency + gameName));
                                        mEmptyView.setVisibility(View.GONE);
                                        if (records.size() == 0) {
                                            mTvUseTips.setVisibility(View.GONE);
                                        }

                                        // If nobody claimed (left equals total), the list gives
                                        // way to the expired-empty view, plus the withdraw area
                                        // for the sender. If it is partly claimed with some left,
                                        // the sender gets a divider and the withdraw area under
                                        // the list.
                                        if (left == total) {
                                            mLvReceive.setVisibility(View.GONE);
                                            mExpireEmptyView.setVisibility(View.VISIBLE);
                                            if (isMyPkg) {
                                                mExpireWithdrawView.setVisibility(View.VISIBLE);
                                            }
                                        } else if (left > 0 && isMyPkg) {
                                            mExpireDivider.setVisibility(View.VISIBLE);
                                            mExpireWithdrawView.setVisibility(View.VISIBLE);
                                        }
                                    } else if (left == 0) {//已领完
                                        mTvDistribute.setText(getString(ResourceIds2.pkgAllReceivedTips, total, total, info.optInt("currency"), gameName, info.optString("duration")));
                                        mIvPkgState.setImageResource(ResIds3.pkgFinishedStamp);
                                        mIvPkgState.setVisibility(View.VISIBLE);
                                    }

                                }
                                if (senderInfo != null) {
                                    String roleName = senderInfo.optString("roleName");
                                    mTvName.setText(roleName);
                                    mTvLevel.setText("Lv" + senderInfo.optString("level"));
                                    mTvJob.setText(senderInfo.optString("roleJob"));
                                    ImageViewLoader.loadInto(senderInfo.optString("roleIcon"), mIvAvatar);

                                    String serverName = senderInfo.optString("serverName", "");//服务区
                                    mTvServer.setText(serverName);
                                    String areaName = senderInfo.optString("areaName", "");//大区
                                    mTvArea.setText(areaName);
                                    // The area label is hidden when it repeats the server name,
                                    // including when both are empty strings.
                                    if (serverName.equals(areaName)) {
                                        mTvArea.setVisibility(View.GONE);
                                    } else {
                                        mTvArea.setVisibility(View.VISIBLE);
                                    }

                                    // Kept for the avatar click and for resend's role lookup.
                                    roleId = MiscUtils.getLong(senderInfo, "roleId");
                                    userId = MiscUtils.getLong(senderInfo, "userId");
                                    vest = senderInfo.optInt("vest");
                                    jumpType = senderInfo.optInt("jumpType");

                                    // Three cases by sender role: the current role, another role
                                    // the account owns, or anyone else. Each case sets the title.
                                    if (currentRole != null && currentRole.f_roleId == roleId) {//我发出的红包
                                        // Resend is offered only while packets remain and the
                                        // packet has not expired.
                                        if (left > 0 && !info.optBoolean("isExpire")) {
                                            mTvResend.setVisibility(View.VISIBLE);
                                        }
                                        mTvTitle.setText(getString(ResourceIds2.pkgSentTitle));
                                    } else if (RoleManager.getInstance().containsRole(roleId)) {//我其他角色的红包
                                        //已过期或已发送
                                        if (expired || sendTime != 0) {
                                            // Sent or expired: if the packet is still active and
                                            // untouched, the resend tip is hidden and an extra tip
                                            // is appended.
                                            if (!expired && left == total) {
                                                mTvTipsResend.setVisibility(View.GONE);
                                                mTvTipsAppend.append(getString(ResourceIds2.pkgTipsAppend));
                                            }
                                        } else {
                                            // Never sent: the withdraw area is reused as a notice
                                            // naming the sender role, with its button and right
                                            // text hidden. The list is made INVISIBLE, so it keeps
                                            // its space, and notSent stops recordsCallback from
                                            // showing the empty view.
                                            mExpireWithdrawView.setVisibility(View.VISIBLE);
                                            mTvExpireLeft.setText(getString(ResourceIds2.pkgNotSentTips, roleName));
                                            mTvWithdraw.setVisibility(View.GONE);
                                            mTvExpireRight.setVisibility(View.GONE);
                                            mEmptyView.setVisibility(View.GONE);
                                            mLvReceive.setVisibility(View.INVISIBLE);
                                            mTvDistribute.append("，未发送");
                                            notSent = true;
                                            mTvTitle.setText(getString(ResourceIds2.pkgDetailTitle));
                                        }
                                    } else {//与当前登录都没关系的人的红包
                                        mTvTitle.setText(getString(ResourceIds2.pkgDetailTitle));
                                        // Packets from roles outside the account keep the resend
                                        // tip visible but disabled.
                                        mTvTipsResend.setEnabled(false);
                                    }
                                }
                            }
                        }
                    } else {
                        // Concatenating with an empty string turns a null errMsg into the text
                        // null instead of throwing.
                        showToast("" + errMsg);
                    }
                }
            });
        }
    };

    /**
     * 网络回调的handler，注意回调不在主线程
     */
    private NetEndListener recordsCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject resp, Object netSceneObject) {
            // Posted to the UI thread because it changes records and views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared on every reply, failures included, so a later scroll can request
                    // again. Only the presence of data is checked here, not flag or errCode.
                    loading = false;
                    footerView.setVisibility(View.GONE);

                    if (resp != null) {
                        JSONObject data = resp.optJSONObject("data");
                        if (data != null) {
                            // Cursor for the next page; a missing key yields 0, which ends paging.
                            lastIndex = data.optInt("lastIndex");

                            JSONArray array = data.optJSONArray("list");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject one = array.optJSONObject(i);
                                    // Each list element becomes one header row. Rows are appended,
                                    // so pages pile up in order.
                                    HeaderItem header = new HeaderItem(one);
                                    records.add(header);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // Visibility is worked out from the whole list, not just this page, so an
                    // empty later page keeps earlier rows shown.
                    if (records.size() > 0) {
                        mLvReceive.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        mTvUseTips.setVisibility(View.VISIBLE);
                    } else {
                        mLvReceive.setVisibility(View.GONE);
                        // With no rows, the generic empty view appears only if the detail reply
                        // has not already marked the packet expired or unsent.
                        if (!expired && !notSent) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mTvSentTips.setText(getString(ResourceIds2.pkgEmptyTips, RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
                        }
                    }
                }
            });
        }
    };

    //分页加载listview
    private boolean loading;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The listview has no headers, so the footer sits at position adapter.getCount(); for
            // example, 20 rows put the footer at position 20. The loading flag blocks a second
            // request while one is pending.
            if (
                    lastIndex > 0 &&
                            //最后的索引等于adapter里的最后一个
                            view.getLastVisiblePosition() == adapter.getCount() &&
                            //没有在加载数据
                            (!loading)
            ) {
                // The footer is shown as the page's loading indicator until recordsCallback hides
                // it again.
                footerView.setVisibility(View.VISIBLE);
                requestRecords();

            } else if (lastIndex == 0) {//!hasMore
                // No more pages: this calls setLoadingVisibility(GONE) on the footer rather than
                // hiding the footer view itself.
                footerView.setLoadingVisibility(View.GONE);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private void requestDetail() {
        if (currentGame != null && currentRole != null) {
            // Asks for packet info for the current role and game; the reply goes to
            // detailCallback.
            LegacyNetScene scene = new MoneyInfoScene(currentRole.f_roleId, currentGame.f_gameId, pkgMoneyId);
            scene.setCallback(detailCallback);
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
    }

    private void requestRecords() {
        if (currentGame != null && currentRole != null) {
            // Set only when a request is actually queued, and it sends the current cursor: 0 on
            // the first call, then the value from the last reply.
            loading = true;
            LegacyNetScene scene = new MoneyReceiverListScene(currentRole.f_roleId, currentGame.f_gameId, pkgMoneyId, lastIndex);
            scene.setCallback(recordsCallback);
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
    }

    //重发红包
    private void resend(boolean refreshContact) {
        // If the contact for receiverId is not cached, role info is fetched once and resend is
        // retried with refreshContact false. A second miss then returns quietly instead of
        // looping.
        Contact contact = ContactManager.getInstance().getContact(receiverId);
        if (contact == null && refreshContact) {
            LegacyNetScene infoScene = new MultiRoleInfoScene(receiverId, null);
            infoScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int flag, int errCode, String errMsg, JSONObject resp, Object netSceneObject) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resend(false);
                        }
                    });
                }
            });
            NetSceneQueue.getInstance().sendInBackground(infoScene);
            return;
        } else if (contact == null) {
            return;
        }
        // A groupType of 0 or below takes the one-to-one route through MsgParser.sendMoneyOrder;
        // any other value takes the role friendship route.
        if (contact.f_groupType <= 0) {//一对一聊天
            Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            AppContact from = AppContactManager.getInstance().getMySelfContact();
            AppContact to = null;
            // Both the sending role and the user's own app contact are needed; otherwise nothing
            // is sent and no dialog is shown.
            if (role == null || from == null) {
                return;
            }
            // The target app contact is looked up only when f_vest is not 1 and f_userId is
            // positive. Otherwise to stays null and is passed on as null.
            if (contact.f_vest != 1 && contact.f_userId > 0) {
                to = AppContactManager.getInstance().getAppContact(contact.f_userId);
                if (to == null) {
                    return;
                }
            }
            // A non-cancelable dialog blocks further taps until the reply is handled.
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.setTips("正在发送，请稍候...");
            dialog.setCancelable(false);
            dialog.show();
            final long stamp = System.currentTimeMillis();
            MsgParser.sendMoneyOrder(from, role, to, contact, role.f_gameId, orderId, message, true, pkgMoneyId, new NetEndListener() {
                @Override
                public void onNetEnd(final int earType, final int errorCode, final String errMsg, JSONObject resp, Object netSceneObject) {
                    // The delay is 500 ms minus the time already spent; a reply after 200 ms waits
                    // 300 ms more. A reply after more than 500 ms gives a negative delay, which
                    // the Handler runs at once. Success closes the page; failure shows the error.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (earType == 0 && errorCode == 0) {
                                showToast("重发成功！");
                                finish();
                            } else {
                                showToast("" + errMsg);
                            }
                        }
                    }, 500 - (System.currentTimeMillis() - stamp));
                }
            });
        } else {
            // The group route needs an existing friendship between the sender role and receiverId;
            // without one it returns before any dialog is shown.
            RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, receiverId);
            if (friendShip == null) {
                return;
            }
            Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.setTips("正在发送，请稍候...");
            dialog.setCancelable(false);
            dialog.show();
            final long stamp = System.currentTimeMillis();
            MsgParser.createMoneyOrderMessage(contact, role, friendShip, orderId, message, true, pkgMoneyId, new NetEndListener() {
                @Override
                public void onNetEnd(int errorType, final int errorCode, final String errMsg, JSONObject resp, Object netSceneObject) {
                    // Same minimum display time and outcome handling as the one-to-one route
                    // above.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (errorType == 0 && errorCode == 0) {
                                showToast("重发成功！");
                                finish();
                            } else {
                                showToast("" + errMsg);
                            }
                        }
                    }, 500 - (System.currentTimeMillis() - stamp));
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id against the ResId constants.
        int id = view.getId();
        if (id == ResId.back) {
            finish();
        } else if (id == ResId.tvTipsSent) {
            Intent intent = new Intent(this, PkgRecordActivity.class);
            // This entry passes PKG_RECORD_TYPE 2 to the record page, while the record button
            // below opens it without that extra.
            intent.putExtra("PKG_RECORD_TYPE", 2);
            startActivity(intent);
        } else if (id == ResId.record) {
            startActivity(new Intent(this, PkgRecordActivity.class));
            if (currentRole != null) {
                // Reporting needs a current role and is skipped when none is set.
                ChatEventReporter.reportRoleEvent21821(currentRole.f_gameId, currentRole.f_roleId);
            }
        } else if (id == ResId.tvTipsResend || id == ResId.tvResend) {
            // refreshContact true allows one contact fetch before giving up. The event is reported
            // on every tap, whatever the resend result.
            resend(true);
            if (currentRole != null) {
                ChatEventReporter.reportRoleEvent21822(currentRole.f_gameId, currentRole.f_roleId);
            }
        } else if (id == ResId.tvWithdraw) {
            startActivity(new Intent(this, PkgPickActivity.class));
        } else if (id == ResId.ivAvatar) {
            // Uses the sender ids stored by detailCallback, which are all 0 before that reply
            // arrives.
            ComAvatarViewGroup.jumpToItem(this, CommonHeaderFactory.createBasic(userId, roleId, vest, jumpType));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView binds views, and initView has to run before
        // initData, which uses those views.
        setContentView(ResourceIds4.activityPkgReceiveDetail);
        initView();
        initData();
        if (currentRole != null) {
            // The page view is reported only when a current role exists.
            ChatEventReporter.reportRoleEvent21820(currentRole.f_gameId, currentRole.f_roleId);
        }
    }

    /**
     * The field initializer runs before onCreate, so the receiver already exists when initView
     * registers it.
     */
    private PkgResendReceiver resendReceiver = new PkgResendReceiver() {
        @Override
        public void onResend(Intent intent) {
            // Any resend success broadcast closes this detail page.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resendReceiver);
    }
}
