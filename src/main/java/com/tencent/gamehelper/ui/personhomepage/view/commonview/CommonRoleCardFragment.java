/*
 * Role-card carousel on the personal home page. refreshData decides whether the card is the user's
 * own, builds a ScaleViewPager whose CyclePagerAdapter wraps the inner RoleCardPagerAdapter, and
 * fills it from the role list held by roleManager. prepareRoleList pads that list in place with
 * add-role, decorated or duplicated entries, so that short lists can loop or fill the pager, and
 * writes it back to roleManager. The inner adapter caches page views by position and reuses
 * detached ones. Card touches record the touched card in touchState, and the pager's touchListener
 * turns a short tap on the current page into a card click or opens the account-manage screen.
 */
package com.tencent.gamehelper.ui.personhomepage.view.commonview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import bili.ColorRes4;
import bili.ConfigCardInfo;
import bili.DensityUtil;
import bili.DimenRes;
import bili.DrawableIds3;
import bili.AccountStatisticsReporter;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.RoleCardReporter;
import bili.ValueListener;
import bili.ViewIds3;
import bili.ViewState;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.adapter.CyclePagerAdapter;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageBaseViewPager;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageCirclePageIndicator;
import com.tencent.gamehelper.ui.personhomepage.view.ScaleViewPager;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRoleCardFragment extends BaseRoleCardFragment {

    /**
     * Per-role card config keyed by role id. createRoleCard and instantiateItem prefer its JSON
     * over the role's own, and initViewPager clears it.
     */
    private Map<Long, ConfigCardInfo> roleCardMap = new HashMap<>();
    /**
     * Outer adapter set on the pager. It wraps pagerAdapter, and prepareRoleList decides through
     * setLooping whether its pages repeat.
     */
    private CyclePagerAdapter cyclePagerAdapter;

    // isSelfCard 为 true 时是用户自己的卡片，否则为他人的卡片
    private boolean isSelfCard, singleRole, adapterReady, dataPrepared;
    private RoleCardPagerAdapter pagerAdapter;
    /**
     * Page views keyed by inner-adapter position. The create methods and destroyItem store into
     * it, and instantiateItem reuses an entry only while it has no parent. refreshData clears it.
     */
    private SparseArray<View> cachedViews = new SparseArray<>();
    private ScaleViewPager viewPager;
    private HomePageCirclePageIndicator pageIndicator;

    /**
     * Shared between the card touch listeners and touchListener. It holds the card view last
     * touched, its page position, and whether it is an add-role page (expanded).
     */
    private ViewState touchState = new ViewState();
    /**
     * Last page selected through the indicator's listener; a tap acts only when
     * touchState.position equals it.
     */
    private int currentPage = 0;

    /**
     * Listener handed to every real role card through setListener.
     */
    private ValueListener cardCallback;

    /**
     * Card width in px, computed once by getCardWidth; 0 means it has not been computed yet.
     */
    private float cachedCardWidth = 0;

    /**
     * Inner adapter over its own copy of the role list. Each entry becomes a no-role, add-role,
     * decorated or real role-card page, chosen by the flags on its RoleModel.
     */
    class RoleCardPagerAdapter extends PagerAdapter {

        private List<Role> roles = new ArrayList<>();

        /**
         * Style code passed to BaseRoleCardView.createCardView; every caller in this class passes
         * 5.
         */
        private int cardStyle;

        public RoleCardPagerAdapter() {
        }

        /**
         * Shown for the user's own card when no roles exist; its button opens account management.
         */
        private View createNoRoleView(final ViewGroup container, final int position) {
            View roleView = LayoutInflater.from(context).inflate(LayoutIds.role_card_no_role_item, container, false);
            roleView.findViewById(ViewIds3.add_account_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAccountManage();
                }
            });
            // Adding at index 0 draws this page under the pages already in the container.
            container.addView(roleView, 0);
            cachedViews.put(position, roleView);
            return roleView;
        }

        private View createAddRoleView(final ViewGroup container, final int position) {
            View roleView = LayoutInflater.from(context).inflate(LayoutIds.role_card_add_role_item, container, false);
            viewPager.attachCardView(roleView);

            container.addView(roleView, 0);
            cachedViews.put(position, roleView);
            // Records this add-role page in touchState with expanded set to true, so that a tap
            // ends in openAccountManage. Returning false leaves the event unconsumed.
            roleView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchState.view = v;
                    if (cyclePagerAdapter.isLooping()) {
                        // Looping lists from prepareRoleList repeat every two entries ([role, add,
                        // role, add] or [a, b, a, b]). position % 2 therefore maps the copies at
                        // positions 2 and 3 to the pages at 0 and 1.
                        touchState.position = position % 2;
                    } else {
                        touchState.position = position;
                    }
                    touchState.expanded = true;
                    return false;
                }
            });

            // In read-only mode the add-role page is INVISIBLE, so it still occupies its slot in
            // the pager.
            if (readOnly) {
                roleView.setVisibility(View.INVISIBLE);
            } else {
                roleView.setVisibility(View.VISIBLE);
            }
            View addRoleLayout = roleView.findViewById(ViewIds3.add_role_layout);
            ViewGroup.LayoutParams addRolelayoutParam = addRoleLayout.getLayoutParams();
            if (addRolelayoutParam != null) {
                // Height comes from getCardHeight so that placeholder pages match the size of real
                // cards.
                addRolelayoutParam.height = (int) getCardHeight();
                addRoleLayout.setLayoutParams(addRolelayoutParam);
            }
            return roleView;
        }

        /**
         * Filler pages that prepareRoleList appends when only one role is shown. Read-only mode
         * swaps the decorated background for the plain card color.
         */
        private View createDecoratedView(final ViewGroup container, final int position) {
            View roleView = LayoutInflater.from(context).inflate(LayoutIds.role_card_decorated_item, container, false);
            cachedViews.put(position, roleView);
            viewPager.attachCardView(roleView);
            container.addView(roleView, 0);
            View decoratedView = roleView.findViewById(ViewIds3.decorated_view);
            if (readOnly) {
                decoratedView.setBackgroundResource(ColorRes4.card_normal_bg);
            } else {
                decoratedView.setBackgroundResource(DrawableIds3.decorated_card_bg);
            }
            ViewGroup.LayoutParams addRolelayoutParam = decoratedView.getLayoutParams();
            if (addRolelayoutParam != null) {
                addRolelayoutParam.height = (int) getCardHeight();
                decoratedView.setLayoutParams(addRolelayoutParam);
            }
            return roleView;
        }

        /**
         * Builds a real role card. When createCardView has no view for this game type and style,
         * it returns null and nothing is added or cached.
         */
        private View createRoleCard(final RoleModel role, final ViewGroup container,
                                    final int position) {

            final BaseRoleCardView roleView = BaseRoleCardView.createCardView(gameType,
                    cardStyle, context);
            if (roleView == null) {
                return null;
            }
            roleView.setListener(cardCallback);
            roleView.setRoleModel(role);
            roleView.setHasExtra(readOnly);
            roleView.setRoleId("" + role.f_roleId);
            roleView.setCardHost(roleManager);
            roleView.setHomePageFragment(parentFragment);
            roleView.setTag("" + role.f_roleId);

            String cardJson = null;
            // Card JSON comes from roleCardMap when an entry exists, otherwise from the role. If
            // that JSON is empty, the role's own roleCardJSon is passed instead.
            ConfigCardInfo configCard = roleCardMap.get(role.f_roleId);
            if (configCard == null) {
                configCard = new ConfigCardInfo();
                configCard.roleCardJson = role.roleCardJSon;
            }
            cardJson = configCard.roleCardJson;
            ArrayList<Object> items = new ArrayList<>();
            int roleCount = 0;
            // roleCount is the size of roleManager's list, which at this point may already include
            // padded placeholder entries.
            List<Role> roles = roleManager.getRoles();
            if (roles == null) {
                roleCount = 0;
            } else {
                roleCount = roles.size();
            }
            if (!TextUtils.isEmpty(cardJson)) {
                roleView.setCardDataWithItems(cardJson, gameType, roleCount, position, items);
            } else {
                roleView.setCardDataWithItems(role.roleCardJSon, gameType, roleCount, position,
                        items);
            }
            // Uses the adapter's own copy of the list: more than one page attaches the view as a
            // carousel card, exactly one attaches it as a single card.
            if (this.roles.size() > 1) {
                viewPager.attachCardView(roleView);
            } else if (this.roles.size() == 1) {
                viewPager.attachSingleCardView(roleView);
            }

            // Read-only or single-role cards handle clicks directly. Otherwise the touch listener
            // only records state, and the pager's touchListener decides whether the gesture was a
            // tap.
            if (readOnly || singleRole) {
                roleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCardClick(v);
                    }
                });

            } else {
                roleView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        touchState.view = v;
                        if (cyclePagerAdapter.isLooping()) {
                            touchState.position = position % 2;
                        } else {
                            touchState.position = position;
                        }
                        touchState.expanded = false;
                        return false;
                    }
                });
            }
            container.addView(roleView, 0);
            cachedViews.put(position, roleView);
            return roleView;
        }

        /**
         * A null or empty list is ignored, and the previous pages and style stay.
         */
        private void setRoles(List<Role> roles, int style) {
            if (roles != null && roles.size() > 0) {
                this.roles.clear();
                this.roles.addAll(roles);
                this.cardStyle = style;
                notifyDataSetChanged();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // adapterReady becomes true after the first instantiateItem, so from then on removed
            // pages are kept in cachedViews for reuse.
            if (adapterReady) {
                View view = (View) object;
                cachedViews.put(position, view);
            }

            if (object instanceof LinearLayout) {
                container.removeView((LinearLayout) object);
            } else if (object instanceof BaseRoleCardView) {
                container.removeView((BaseRoleCardView) object);
            } else if (object instanceof RelativeLayout) {
                container.removeView((RelativeLayout) object);
            }

        }

        @Override
        public int getCount() {
            if (roles == null) {
                return 0;
            } else {
                return roles.size();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            adapterReady = true;
            // The cache key wraps the position by list size; for example, with 4 pages, position 6
            // looks up key 2. A cached view is reused only when it is detached.
            View cachedView = cachedViews.get(position % roles.size());
            if (cachedView != null && cachedView.getParent() == null) {
                if (cachedView instanceof BaseRoleCardView) {
                    BaseRoleCardView cachedCardView = (BaseRoleCardView) cachedView;
                    // A reused real card reloads its background and refreshes if empty. When
                    // roleCardMap has non-empty JSON for its role id, it also updates the role
                    // icon.
                    cachedCardView.loadBackground();
                    cachedCardView.refreshIfEmpty();
                    String roleId = cachedCardView.getRoleId();
                    ConfigCardInfo cardInfo =
                            roleCardMap.get(MiscUtils.parseLongOrZero(roleId));
                    if (cardInfo != null && !TextUtils.isEmpty(cardInfo.roleCardJson)) {
                        cachedCardView.updateRoleIcon(cardInfo.roleCardJson);
                    }
                }
                container.addView(cachedView, 0);
                return cachedView;
            }

            // Positions beyond the list return null, and no page is added.
            if (roles.size() > position) {
                final RoleModel roleInfo = (RoleModel) roles.get(position);
                // Flag order decides the page kind: add-role first, then no-role, then decorated,
                // otherwise a real card.
                if (roleInfo.isAddRole) {
                    return createAddRoleView(container, position);
                } else if (roleInfo.isNoRole) {
                    return createNoRoleView(container, position);
                } else if (roleInfo.isDecorcated) {
                    return createDecoratedView(container, position);
                }
                return createRoleCard(roleInfo, container, position);
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public CommonRoleCardFragment(Activity activity, Context context, int viewType, int gameId) {
        super(activity, context, viewType, gameId);
    }

    /**
     * Configures the pager and indicator for three cases. An own card with no roles gets a single
     * no-role page with no loop and no padding. An own card with roles gets looping and add-role
     * padding through refreshWithAddRole. Someone else's card never loops the pager and is locked
     * and single when it has at most one role.
     */
    private void updateRoleList() {

        List<Role> roles = roleManager.getRoles();

        // isSelfCard comes from refreshData comparing myRoleId and otherRoleId. Both start at -1,
        // so they count as equal until one of them is set.
        if (isSelfCard) {
            if (roles.size() <= 0) {
                RoleModel noRole = new RoleModel();
                noRole.isNoRole = true;
                // The manager's list is cleared and reused in place to hold only the placeholder,
                // then written back.
                roles.clear();
                roles.add(noRole);
                roleManager.setRoles(roles);
                viewPager.setLoopEnabled(false);
                viewPager.setPadding(0, 0, 0, 0);
                pagerAdapter.setRoles(roles, 5);
                // Returning here skips notifyAdapterOnUi, so prepareRoleList never receives an
                // empty own-card list.
                cyclePagerAdapter.notifyDataSetChanged();
                pageIndicator.setVisibility(View.GONE);
                return;
            } else {
                viewPager.setLoopEnabled(true);
                pageIndicator.setViewPager(viewPager);
                // A read-only own card shows one card. singleRole gives cards plain click
                // listeners, and the pager is touch-locked with one offscreen page.
                if (readOnly) {
                     viewPager.setBackgroundColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.pager_read_only_bg));
                     singleRole = true;
                     viewPager.setTouchLocked(true);
                     viewPager.setOffscreenPages(1);
                     pageIndicator.setVisibility(View.GONE);
                } else {
                    pageIndicator.setVisibility(View.VISIBLE);
                }
                refreshWithAddRole();
                roleManager.onStop();
                return;
            }

        } else {
            // Someone else's card: looping is disabled on the pager itself, although
            // prepareRoleList may still set the cycle adapter to loop when there are two roles.
            viewPager.setLoopEnabled(false);
            pageIndicator.setViewPager(viewPager);
            // With zero or one role, the indicator is INVISIBLE and singleRole gives cards plain
            // click listeners.
            if (roles.size() <= 1) {
                singleRole = true;
                viewPager.setLoopEnabled(false);
                viewPager.setTouchLocked(true);
                viewPager.setOffscreenPages(1);
                pageIndicator.setVisibility(View.INVISIBLE);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
            }
            refreshWithoutAddRole();
            roleManager.onStop();
        }

    }

    /**
     * Pager height is the card height plus pager_extra_height; for example, a 900 px card and 40
     * px extra give 940 px.
     */
    private void adjustCardHeight() {
        ViewGroup.LayoutParams pre = viewPager.getLayoutParams();
        float offset = GameToolsManager.getInstance().getContext()
                .getResources().getDimension(DimenRes.pager_extra_height);
        pre.height = (int) (getCardHeight() + offset);
        viewPager.setLayoutParams(pre);
    }

    private void refreshWithoutAddRole() {
        // 先设置好父列表
        roleManager.onRelease();
        // 再通知ui更新
        notifyAdapterOnUi();
    }

    private void refreshWithAddRole() {
        // 先设置好父列表
        roleManager.onStart();
        // 再通知ui更新
        notifyAdapterOnUi();
    }

    /**
     * Posts the update to the UI thread and does nothing if pagerAdapter or activity is null. The
     * inner adapter is filled before the cycle adapter is notified, so the wrapper sees the new
     * page count.
     */
    private void notifyAdapterOnUi() {
        if (pagerAdapter != null && activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // dataPrepared limits prepareRoleList to the first notify after each
                    // refreshData.
                    if (!dataPrepared) {
                        // 更新child数据、添加新增项
                        prepareRoleList();
                    }
                    // 通知第一层列表的数据改变
                    List<Role> curRoles = roleManager.getRoles();
                    pagerAdapter.setRoles(curRoles, 5);
                    // 通知第二层列表的数据改变
                    cyclePagerAdapter.notifyDataSetChanged();
                    int realCount = curRoles.size();
                    if (realCount <= 1) {
                        pageIndicator.setVisibility(View.GONE);
                    } else {
                        // The start page is the largest multiple of the count not above 20000, so
                        // it maps to the first role. For example, 3 roles give 6666 * 3 = 19998,
                        // and 19998 % 3 = 0.
                        int ite = 20000 / realCount;
                        int initIndex = ite * realCount;
                        viewPager.scrollToPage(initIndex);
                        pageIndicator.refresh();
                    }
                }
            });
        }
    }

    /**
     * Opens account management for this game type and reports the event. The no-role button and
     * taps on add-role pages both lead here.
     */
    private void openAccountManage() {
        AccountManageActivity2.launch(context, gameType);
        // 上报
        AccountStatisticsReporter.reportGameTokenEvent21519(gameType);
    }

    /**
     * Must run before updateRoleList, which uses the viewPager, pagerAdapter, cyclePagerAdapter
     * and pageIndicator created here.
     */
    private void initViewPager() {

        roleCardMap.clear();
        viewPager = (ScaleViewPager) contentView.findViewById(ViewIds3.role_card_view_pager);

        adjustCardHeight();

        pagerAdapter = new RoleCardPagerAdapter();
        cyclePagerAdapter = new CyclePagerAdapter(pagerAdapter);

        viewPager.setPagerAdapter(cyclePagerAdapter);
        viewPager.setOnTouchListener(touchListener);

        pageIndicator = (HomePageCirclePageIndicator) contentView.findViewById(ViewIds3.role_card_indicator);

        int paddingLeft = DensityUtil.dp2px(context, 10.0F);
        int paddingTop = DensityUtil.dp2px(context, 10.0F);
        int paddingBottom = DensityUtil.dp2px(context, 10.0F);
        pageIndicator.setPadding(paddingLeft, paddingTop, paddingLeft, paddingBottom);
        // Each page selection updates currentPage, which gates taps, and the manager's current
        // role index.
        pageIndicator.setPageChangeListener(new HomePageBaseViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                roleManager.setCurRoleIndex(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pager touch handler. It highlights the touched card's role_card_touch_bg on DOWN and
     * restores it on UP and CANCEL. An UP within 50 px of the DOWN on both axes counts as a tap.
     * It always returns false, so the pager keeps handling scrolls.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        private int downX, downY, upX, upY;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    if (touchState.view != null) {
                        touchState.view.findViewById(ViewIds3.role_card_touch_bg).setBackgroundResource(ColorRes4.card_normal_bg);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (touchState.view != null) {
                        touchState.view.findViewById(ViewIds3.role_card_touch_bg).setBackgroundResource(ColorRes4.card_pressed_bg);
                    }
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:

                    if (touchState.view != null) {
                        touchState.view.findViewById(ViewIds3.role_card_touch_bg).setBackgroundResource(ColorRes4.card_normal_bg);
                    }
                    upX = (int) event.getX();
                    upY = (int) event.getY();

                    // For example, down at (100, 200) and up at (130, 240) moves 30 and 40 px,
                    // which is a tap. Up at (160, 200) moves 60 px and is ignored.
                    if (Math.abs(upX - downX) < 50 && Math.abs(upY - downY) < 50) {
                        // A tap on a side card whose position differs from the selected page does
                        // nothing.
                        if (touchState.position != currentPage) {
                            break;
                        }
                        try {
                            // expanded is true only for add-role pages, so those open account
                            // management while real cards report a click.
                            if (touchState.expanded) {
                                openAccountManage();
                            } else {
                                onCardClick(touchState.view);
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        break;
                    }
            }
            return false;
        }
    };

    /**
     * Width is the screen width minus both paddings, scaled by 424/560 and then cached. For
     * example, a 1080 px screen with paddings totalling 80 px gives 1000 * 424 / 560 ≈ 757 px.
     */
    private float getCardWidth() {
        if (cachedCardWidth > 0) {
            return cachedCardWidth;
        }
        // 单边预留的宽度
        float paddingLeft = context.getResources().getDimension(DimenRes.card_side_padding);
        // 卡片右边的宽度
        float paddingRight = context.getResources().getDimension(DimenRes.card_right_padding);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // 卡片的宽度
        int viewWidth = (int) (screenWidth - paddingLeft - paddingRight);
        cachedCardWidth = viewWidth * 424 * 1.0f / 560;
        return cachedCardWidth;
    }

    /**
     * Card height is the cached card width plus the expand offset and person offset; both offsets
     * are read from resources on every call.
     */
    private float getCardHeight() {
        // 卡片展开时容器占用的高度
        float offset = GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.card_expand_offset);
        // 卡片人物的高度
        float personOffset = GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.card_person_offset);
        return getCardWidth() + offset + personOffset;
    }

    /**
     * Pads roleManager's list in place, then writes it back. Read-only with one role, or someone
     * else's card with one role, gets two decorated fillers and no looping. Someone else's two
     * roles [a, b] become [a, b, a, b] with looping; other counts stay as they are and do not
     * loop. On an own card, one role [r] becomes [r, add, r, add] with looping, more roles get one
     * trailing add-role page with no looping, and a list already ending in add-role is left alone.
     */
    private void prepareRoleList() {
        dataPrepared = true;
        List<Role> roles = roleManager.getRoles();
        if (readOnly && roles.size() == 1) {
            RoleModel roleModel = (RoleModel) roles.get(roles.size() - 1);
            if (!roleModel.isDecorcated) {
                RoleModel spaceModelOne = new RoleModel();
                spaceModelOne.isDecorcated = true;
                roles.add(spaceModelOne);
                RoleModel spaceModelTwo = new RoleModel();
                spaceModelTwo.isDecorcated = true;
                roles.add(spaceModelTwo);
                cyclePagerAdapter.setLooping(false);
            }
            roleManager.setRoles(roles);
            return;
        }
        if (!isSelfCard) {
            if (roles.size() == 2) {
                Role first = roles.get(0);
                Role end = roles.get(1);
                roles.add(first);
                roles.add(end);
                cyclePagerAdapter.setLooping(true);
            } else if (roles.size() == 1) {
                RoleModel roleModel = (RoleModel) roles.get(roles.size() - 1);
                if (!roleModel.isDecorcated) {
                    RoleModel spaceModelOne = new RoleModel();
                    spaceModelOne.isDecorcated = true;
                    roles.add(spaceModelOne);
                    RoleModel spaceModelTwo = new RoleModel();
                    spaceModelTwo.isDecorcated = true;
                    roles.add(spaceModelTwo);
                    cyclePagerAdapter.setLooping(false);
                }
            } else {
                cyclePagerAdapter.setLooping(false);
            }
            roleManager.setRoles(roles);
            return;
        }
        // Own-card lists are never empty here, because updateRoleList returns without notifying
        // when there are no roles.
        RoleModel roleInfo = (RoleModel) roles.get(roles.size() - 1);

        if (roleInfo.isAddRole) {
            return;
        }
        if (roles.size() == 1) {
            Role first = roles.get(0);
            RoleModel addRoleModelOne = new RoleModel();
            addRoleModelOne.isAddRole = true;
            roles.add(addRoleModelOne);
            roles.add(first);
            RoleModel addRoleModelTwo = new RoleModel();
            addRoleModelTwo.isAddRole = true;
            roles.add(addRoleModelTwo);
            cyclePagerAdapter.setLooping(true);
        } else if (roles.size() > 1) {
            RoleModel addRoleModel = new RoleModel();
            addRoleModel.isAddRole = true;
            roles.add(addRoleModel);
            cyclePagerAdapter.setLooping(false);
        }
        roleManager.setRoles(roles);
    }

    /**
     * Reads the clicked card's JSON. For a view that is not a card, data stays empty, the
     * JSONObject constructor throws JSONException, the catch handles it, and nothing is sent.
     */
    private void onCardClick(View view) {
        String data = "";
        if (view instanceof BaseRoleCardView) {
            BaseRoleCardView roleCardView = (BaseRoleCardView) view;
            data = roleCardView.getCardJson();
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            if (isSelfCard) {
                RoleCardReporter.sendRoleUrlMessage(gameType, jsonObject);
            } else {
                String roleName = "";
                // For someone else's card, the name shown in the card's role_name TextView is
                // sent, or an empty string if there is none.
                View wrapperView = view.findViewById(ViewIds3.role_name);
                if (wrapperView != null && wrapperView instanceof TextView) {
                    TextView textView = (TextView) wrapperView;
                    roleName = textView.getText().toString();
                }
                RoleCardReporter.sendRoleCardMessageForGame(jsonObject, roleName, gameType);
            }

            // Statistics are reported only when the JSON has a data object; the role id comes from
            // its roleId field.
            if (jsonObject.optJSONObject("data") != null) {
                long roleId = MiscUtils.getLong(jsonObject.optJSONObject("data"), "roleId");
                if (isSelfCard) {
                    AccountStatisticsReporter.reportRoleEvent21518(gameType, roleId);
                } else {
                    AccountStatisticsReporter.reportRoleTaEvent21605(gameType, roleId, "" + myRoleId);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.common_role_card_fragment;
    }

    /**
     * Acts only until the pager builds its first page; instantiateItem then sets adapterReady, and
     * later calls return at once. Before that, it resets the prepared flag and the page cache,
     * decides own versus other card, builds the pager, and then fills it.
     */
    @Override
    protected void refreshData() {
        if (adapterReady) {
            return;
        }
        adapterReady = false;
        dataPrepared = false;
        cachedViews.clear();
        if (myRoleId == otherRoleId) {
            isSelfCard = true;
        } else {
            isSelfCard = false;
        }
        initViewPager();
        updateRoleList();
    }

    /**
     * Returns the field itself, so entries callers add are read by later page builds.
     */
    @Override
    public Map<Long, ConfigCardInfo> getRoleCardMap() {
        return roleCardMap;
    }
}
