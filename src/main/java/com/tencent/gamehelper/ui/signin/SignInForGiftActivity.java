/*
 * Screen where the current game role claims weekly and monthly sign-in gifts. onCreate binds the
 * views; setupViews then builds the adapters and listeners, reads the current role and makes the
 * first status request through loadSignInData. Every network reply arrives on a listener and is
 * posted to the UI thread. There it edits the weekGifts and monthGifts lists and the hasPrevWeek,
 * hasNextWeek and loadingMore flags, which the helper runnables also reach directly. Scrolling the
 * weekly strip to either end pages in more weeks, tapping a gift claims it, and switching role
 * reloads everything.
 */
package com.tencent.gamehelper.ui.signin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import bili.NetEndListener;
import bili.DensityUtil;
import bili.GameSignInRequest;
import bili.IdRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.MonthGiftAdapter;
import bili.NetSceneQueue;
import bili.ProfileParams;
import bili.SignInStatusRequest;
import bili.StringResources;
import bili.StateViewHelper;
import bili.WeekGiftAdapter;
import bili.AppContext;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GiftBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.ui.role.RoleSwitchDispatcher;
import com.tencent.gamehelper.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInForGiftActivity extends BaseActivity implements View.OnClickListener {

    @BindView(IdRes.week_gift_list)
    HorizontalListView mHlvWeekGift;

    @BindView(IdRes.month_gift_title)
    TextView mTvMonthGift;

    @BindView(IdRes.month_gift_grid)
    MyGridView mGvMonthGift;

    @BindView(IdRes.avatar)
    ImageView mIvAvatar;

    @BindView(IdRes.role_name)
    TextView mTvRoleName;

    @BindView(IdRes.role_switch)
    CheckBox mCbRoleSwitch;

    @BindView(IdRes.job)
    TextView mTvJob;

    @BindView(IdRes.level)
    TextView mTvLevel;

    @BindView(IdRes.server)
    TextView mTvServer;

    @BindView(IdRes.area)
    TextView mTvArea;

    @BindView(IdRes.week_layout)
    View vLlWeek;

    @BindView(IdRes.month_layout)
    View vLlMonth;

    @BindView(IdRes.rule)
    TextView mTvRule;

    @BindView(IdRes.role_view)
    View mRlRoleView;

    @BindView(IdRes.content_view)
    View mContentView;


    @BindView(IdRes.tips_layout)
    LinearLayout mTipsLayout;

    @BindView(IdRes.scroll_view)
    ScrollView mScrollView;

    /**
     * Weekly gifts in display order, created once in setupViews. loadSignInData and
     * GiftLoadRunnable edit it in place, and each batch of additions is followed by
     * weekGiftAdapter.notifyDataSetChanged.
     */
    List<GiftBean> weekGifts;

    private List<GiftBean> monthGifts;

    WeekGiftAdapter weekGiftAdapter;

    MonthGiftAdapter monthGiftAdapter;

    private Role role;

    private StateViewHelper stateView;

    /**
     * 是否还能向前加载更多周礼包
     */
    boolean hasPrevWeek;

    /**
     * 是否还能向后加载更多周礼包
     */
    boolean hasNextWeek;

    /**
     * True while a page request from loadMoreGifts is outstanding. It is set there and cleared by
     * GiftLoadRunnable, and it keeps a second idle scroll from sending a duplicate request.
     */
    boolean loadingMore;

    private RoleSwitchDispatcher roleSwitcher;


    /**
     * Pages in weekly gifts when the strip stops scrolling. Reaching the first item asks for the
     * weeks before weekGifts.get(0).date with tab 0; otherwise, reaching the last item asks for
     * the weeks after the last item's date with tab 1. For example, with 5 items and last visible
     * position 4, the request uses weekGifts.get(4).date. The count > 0 checks keep get from
     * running on an empty list.
     */
    private HorizontalListView.OnScrollStateChangedListener scrollStateListener = new HorizontalListView.OnScrollStateChangedListener() {
        @Override
        public void onScrollStateChanged(ScrollState scrollState) {
            if (scrollState == ScrollState.SCROLL_STATE_IDLE && !loadingMore) {
                int count = weekGifts.size();
                int firstVisiblePosition = mHlvWeekGift.getFirstVisiblePosition();
                int lastVisiblePosition = mHlvWeekGift.getLastVisiblePosition();
                if (firstVisiblePosition == 0 && hasPrevWeek && count > 0) {
                    GiftBean bean = weekGifts.get(0);
                    loadMoreGifts(bean.date, 0);
                } else if (lastVisiblePosition == count - 1 && hasNextWeek && count > 0) {
                    GiftBean bean = weekGifts.get(count - 1);
                    loadMoreGifts(bean.date, 1);
                }
            }
        }
    };

    /**
     * Builds the adapters over two empty lists and wires the list, grid, checkbox and role-view
     * listeners. It then shows the current role and starts loading. It reads stateView, which
     * bindViews creates.
     */
    private void setupViews() {
        weekGifts = new ArrayList<>();
        monthGifts = new ArrayList<>();
        weekGiftAdapter = new WeekGiftAdapter(getApplicationContext(), weekGifts);

        monthGiftAdapter = new MonthGiftAdapter(getApplicationContext(), monthGifts);

        mHlvWeekGift.setDividerWidth(DensityUtil.dipToPx(getApplicationContext(), 10));
        mHlvWeekGift.setAdapter(weekGiftAdapter);
        mGvMonthGift.setAdapter(monthGiftAdapter);
        mHlvWeekGift.setDividerWidth(DensityUtil.dipToPx(getApplicationContext(), 10));
        mHlvWeekGift.setOnScrollStateChangedListener(scrollStateListener);
        mHlvWeekGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is read from the item view's tag rather than by position, and a view
                // without a tagged bean is ignored. Tab 0 marks a weekly claim.
                GiftBean bean = (GiftBean) view.getTag(IdRes.gift_tag);
                if (bean != null ){
                    claimGift(0, bean.date+"", bean);
                }
            }
        });

        mGvMonthGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same tag lookup as the weekly strip, but sent as tab 1 so a successful claim
                // refreshes monthGiftAdapter.
                GiftBean bean = (GiftBean) view.getTag(IdRes.gift_tag);
                if (bean != null) {
                    claimGift(1, bean.date+"", bean);
                }
            }
        });

        // The checkbox state drives the role switcher: checked shows it sliding in from the top,
        // unchecked dismisses it. Clicks on mRlRoleView only toggle the checkbox, and the dismiss
        // listeners uncheck it, so the checkbox and the switcher stay in step.
        mCbRoleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (roleSwitcher != null) {
                    if (isChecked) {
                        roleSwitcher.setAnimationTopIn(true);
                        roleSwitcher.show();
                    } else {
                        roleSwitcher.dismiss();
                    }
                }
            }
        });
        mRlRoleView.setOnClickListener(this);

        role = AccountMgr.getInstance().getCurrentRole();
        // Both paging directions start open. Each closes only when a page load comes back empty or
        // fails.
        hasNextWeek = true;
        hasPrevWeek = true;
        refreshRoleInfo();
        // Loading stays shown until the reply to loadSignInData switches to either the content or
        // the error view.
        stateView.showLoading();
        setupRoleSwitcher();

        loadSignInData();
    }

    /**
     * Unchecks the role checkbox whenever the switcher closes, so the next tap on the role view
     * opens it again.
     */
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            mCbRoleSwitch.setChecked(false);
        }

    };

    /**
     * Handles a role picked in the switcher. A null role, a role id of 0 or less, or the id
     * already shown produces a toast and no reload. Any other role replaces the field, refreshes
     * the header and reloads all gifts.
     */
    private RoleSwitchView.RoleSwitchListener roleSwitchListener = new RoleSwitchView.RoleSwitchListener() {

        @Override
        public void onRoleSwitch(Role currentRole) {
            if (currentRole == null || (role != null && role.f_roleId == currentRole.f_roleId) || currentRole.f_roleId <= 0) {
                showToast("必须绑定角色才能领取礼包哦，请绑定后重试");
                return;
            }
            role = currentRole;
            stateView.showLoading();
            refreshRoleInfo();
            loadSignInData();
        }

    };

    /**
     * Builds the role switcher for the current user. When GameManager.isNewCommon is true, the
     * dispatcher gets dialog-style callbacks instead. Role selection is forwarded to
     * roleSwitchListener, and both dismiss and cancel go to popupDismissListener, so every close
     * path unchecks the checkbox.
     */
    private void setupRoleSwitcher() {
        roleSwitcher = new RoleSwitchDispatcher(getApplicationContext(), roleSwitchListener, popupDismissListener, AccountMgr.getInstance().getMyselfUserId(), 0, null, mRlRoleView);
        if (!GameManager.isNewCommon()) {
            roleSwitcher = new RoleSwitchDispatcher(getApplicationContext(), roleSwitchListener, popupDismissListener, AccountMgr.getInstance().getMyselfUserId(), 0, null, mRlRoleView);
        } else {
            ProfileParams mIRoleCallback = new ProfileParams() {

                @Override
                public void onRoleSelected(Role role) {
                    roleSwitchListener.onRoleSwitch(role);
                }

            };
            DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    popupDismissListener.onDismiss();
                }

            };
            DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    popupDismissListener.onDismiss();
                }
            };
            roleSwitcher = new RoleSwitchDispatcher(getApplicationContext(), AccountMgr.getInstance().getMyselfUserId(), null, null, mIRoleCallback, mOnDismissListener, mOnCancelListener);
        }
        roleSwitcher.showRoleManagerEntrance(true);
    }

    /**
     * ButterKnife.bind has to come first, because StateViewHelper and setupViews both read the bound
     * view fields.
     */
    private void bindViews() {
        ButterKnife.bind(this);
        stateView = new StateViewHelper(getApplicationContext(), mTipsLayout, mContentView);
        setTitle(getString(StringResources.sign_in_gift_title));
    }

    /**
     * Reloads both gift sections from scratch for the current role. It resets the flags, clears
     * the lists, sends one status request and handles the reply on the UI thread. Without a role
     * it returns before clearing anything.
     */
    private void loadSignInData() {
        if (role == null) {
            return;
        }
        hasNextWeek = true;
        hasPrevWeek = true;
        // Clearing happens before the request so the reply's items are not appended after old
        // ones. The adapters are only notified once the reply arrives.
        weekGifts.clear();
        monthGifts.clear();
        LegacyNetScene signInState = new SignInStatusRequest(role.f_roleId, 2);
        signInState.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errorCode, final int subCode, final String errorMsg, final JSONObject resp, final Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The title takes the date of the first series item only. It stays empty
                        // when the series list is missing, so the title format then receives an
                        // empty string.
                        String monthTitle = "";
                        if (errorCode == 0 && subCode == 0) {
                            if (resp != null) {
                                JSONObject data = resp.optJSONObject("data");
                                if (data != null) {
                                    JSONArray weekList = data.optJSONArray("week");
                                    JSONArray monthList = data.optJSONArray("series");
                                    // An empty or missing list hides its whole section instead of
                                    // showing an empty strip or grid.
                                    if (weekList != null && weekList.length() > 0) {
                                        vLlWeek.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < weekList.length(); ++i) {
                                            JSONObject obj = weekList.optJSONObject(i);
                                            GiftBean bean = new GiftBean(obj);
                                            weekGifts.add(bean);
                                        }
                                        weekGiftAdapter.notifyDataSetChanged();
                                    } else {
                                        vLlWeek.setVisibility(View.GONE);
                                    }

                                    if (monthList != null && monthList.length() > 0) {
                                        vLlMonth.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < monthList.length(); ++i) {
                                            JSONObject obj = monthList.optJSONObject(i);
                                            GiftBean bean = new GiftBean(obj);
                                            monthGifts.add(bean);
                                            if (i == 0) {
                                                monthTitle = obj.optString("date");
                                            }
                                        }
                                        monthGiftAdapter.notifyDataSetChanged();
                                    } else {
                                        vLlMonth.setVisibility(View.GONE);
                                    }
                                    mTvMonthGift.setText(getString(StringResources.month_gift_title_format, monthTitle));
                                    mTvRule.setText(data.optString("rule"));
                                }
                            }

                            // Content appears 500 ms after the reply, through the main handler,
                            // even when data was missing and nothing was filled in.
                            AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    stateView.showContent();
                                }
                            },500);
                        } else {
                            // On failure, the retry click on the error view calls loadSignInData
                            // again, which resets and clears as on the first load.
                            stateView.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadSignInData();
                                }
                            });
                            showToast("" + errorMsg);
                        }
                        // Runs after both outcomes. FOCUS_BEFORE_DESCENDANTS lets the scroll view
                        // take focus before any of its children.
                        mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(signInState);
    }

    /**
     * Requests one more page of weeks next to the given date; tab 0 means before and tab 1 means
     * after. It does nothing without a role or while a page is already loading. The reply goes to
     * GiftLoadCallback and then GiftLoadRunnable.
     */
    private void loadMoreGifts(String date, final int tab) {
        if (role != null && !loadingMore) {
            loadingMore = true;
            LegacyNetScene signInState = new SignInStatusRequest(role.f_roleId, 0, date, tab);
            signInState.setCallback(new GiftLoadCallback(this, tab));
            NetSceneQueue.getInstance().sendInBackground(signInState);
        }
    }

    /**
     * Claims one gift by showing a progress indicator and sending the role id, the tab and the
     * gift's date as a string. GiftClaimCallback then hides the progress and shows the result
     * dialog. The bean is passed along so a success can mark it claimed.
     */
    private void claimGift(final int tab, String date, final GiftBean bean) {
        showProgress("正在领取礼包...");

        LegacyNetScene signInReq = new GameSignInRequest(role.f_roleId, tab, date);
        signInReq.setCallback(new GiftClaimCallback(this, bean, tab));
        NetSceneQueue.getInstance().sendInBackground(signInReq);
    }

    /**
     * Fills the role header. Job, area and server are each hidden when empty rather than shown as
     * blank text. Nothing changes when role is null.
     */
    private void refreshRoleInfo() {
        if (role != null) {
            mTvRoleName.setText(role.f_roleName);
            if (!TextUtils.isEmpty(role.f_roleJob)) {
                mTvJob.setVisibility(View.VISIBLE);
                mTvJob.setText(role.f_roleJob);
            } else {
                mTvJob.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(role.f_areaName)) {
                mTvArea.setVisibility(View.VISIBLE);
                mTvArea.setText(role.f_areaName + "");
            } else {
                mTvArea.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(role.f_serverName)) {
                mTvServer.setVisibility(View.VISIBLE);
                mTvServer.setText(role.f_serverName + "");
            } else {
                mTvServer.setVisibility(View.GONE);
            }

            // A purely numeric level gets a prefix, so "35" shows as Lv.35. Any other text is
            // shown as it is.
            if (!TextUtils.isEmpty(role.f_stringLevel) && TextUtils.isDigitsOnly(role.f_stringLevel)) {
                mTvLevel.setText("Lv." + role.f_stringLevel);
            } else {
                mTvLevel.setText(role.f_stringLevel + "");
            }
            ImageViewLoader.loadInto(role.f_roleIcon, mIvAvatar);

        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the role row flips the checkbox, and the checkbox's change listener then opens
        // or closes the switcher.
        if (v.getId() == IdRes.role_view) {
            mCbRoleSwitch.setChecked(!mCbRoleSwitch.isChecked());
        }
    }

    /**
     * Order matters: the layout must be set before binding, and binding must come before
     * setupViews, which reads the bound views and stateView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_sign_in_for_gift);
        bindViews();
        setupViews();
    }
}
