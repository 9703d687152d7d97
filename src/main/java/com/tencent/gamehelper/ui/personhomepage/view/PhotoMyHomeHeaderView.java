/*
 * Builds the header of the user's own home page that sits over a sliding-up panel and reacts as
 * the panel moves. initViews must run first, because it sets the fields that the panel callbacks
 * use without null checks (panelHeader, shadowView, menuButton, headerContainer). initData then
 * chooses between the title nav menu and the back button. onSlide fades the panel header with the
 * slide offset, and onPanelStateChanged switches title, info row, skin icons and touch
 * interception between the expanded and other states. Clicks are sent on by view id: the settings
 * icon opens a Flutter settings page on DNF builds and PrivateInfoActivity elsewhere.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ClickReporter;
import bili.DrawableIds3;
import bili.FlutterHost;
import bili.HeaderItemFactory;
import bili.LayoutIds;
import bili.ResourcesHelper;
import bili.RouteUriBuilder;
import bili.Router;
import bili.SplashAdCache;
import bili.StatusBarUtil;
import bili.StyleableAttrs;
import bili.ViewIds3;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.view.RedPointImageView;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.skin.SkinThemeManager;

public class PhotoMyHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {

    /**
     * Shown in place of menuButton when the fragment's activity is valid, as decided in initData.
     */
    private TitleNavMenu navMenu;
    private ImageView menuButton;
    private TextView nameText;
    private ImageView settingIcon;
    private ImageView extraIcon;
    private ImageView bgIcon;
    private View infoContainer;
    private ImageView sexIcon;
    private ImageView levelIcon;
    private ImageView vipIcon;
    private View headerContainer;
    private View shadowView;

    /**
     * The view returned by getContentView. It starts GONE in initViews and is later shown or faded
     * by onSlide and onPanelStateChanged.
     */
    private View panelHeader;

    public PhotoMyHomeHeaderView(Context context, int type, long userId, long roleId, boolean isSelf) {
        super(context, type, userId, roleId, isSelf);
    }

    /**
     * Acts only on DNF builds and only when the layout gives a RedPointImageView. State 1 shows
     * the dot and 0 hides it, following isSet on the same SplashAdCache key that the settings
     * click writes.
     */
    private void updateRedPoint() {
        if (GameManager.isDNFIP() && (settingIcon instanceof RedPointImageView)) {
            if (SplashAdCache.getInstance().isSet("HOME_PAGE_SETTING_RED_POINT_IS_SHOW")) {
                ((RedPointImageView) settingIcon).setRedPointState(1);
            } else {
                ((RedPointImageView) settingIcon).setRedPointState(0);
            }
        }
    }

    /**
     * A null item leaves the sex, level and VIP icons as they were. The sex value goes through
     * setSexIcon, so the tag rule there still applies.
     */
    private void bindHeaderItem(CommonHeaderItem commonHeaderItem) {
        if (commonHeaderItem == null) {
            return;
        }
        setSexIcon(commonHeaderItem.sex);
        ComNickNameGroup.bindLevelIconForNzip(getContext(), levelIcon, commonHeaderItem.userLevel, commonHeaderItem.avatar, null);
        ComNickNameGroup.bindVipTip(getContext(), vipIcon, commonHeaderItem.vipTip, commonHeaderItem.avatar, false);
    }

    /**
     * Only View.VISIBLE shows the row; any other value hides it. DNF and CF builds always hide
     * it, whatever is passed.
     */
    public void setInfoVisible(int visibility) {
        if (!GameManager.isDNFIP() && !GameManager.isCFIP()) {
            if (visibility == View.VISIBLE) {
                infoContainer.setVisibility(View.VISIBLE);
            } else {
                infoContainer.setVisibility(View.GONE);
            }
        } else {
            infoContainer.setVisibility(View.GONE);
        }
    }

    public void setSexIcon(int sex) {
        if (sexIcon == null) {
            return;
        }
        // A Boolean false tag on the icon hides it whatever sex is passed. Any other tag, or no
        // tag, falls through to the sex value.
        Object tag = sexIcon.getTag();
        if (tag != null && tag instanceof Boolean && !((Boolean)tag)) {
            sexIcon.setVisibility(View.GONE);
            return;
        } else {
            // Only 1 and 2 map to icons. Any other value, such as 0 for unknown, hides the icon.
            if (sex == 1) {
                //男
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setBackgroundResource(DrawableIds3.icon_sex_male);
                return;
            } else if (sex == 2) {
                //女
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setBackgroundResource(DrawableIds3.icon_sex_female);
                return;
            } else {
                sexIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSlide(View view, float slideOffset) {
        // The alpha follows the offset directly; for example, 0.5 makes both the shadow and the
        // header half opaque.
        Log.d("updatePanelSlide", "updatePanelSlide111 slideOffset=" + slideOffset);
        shadowView.setAlpha(slideOffset);
        panelHeader.setAlpha(slideOffset);
        // Below 0.02 (for example 0.01) the header is made GONE rather than left nearly
        // transparent, so it drops out of layout and touch handling. From 0.02 upward it is
        // VISIBLE again.
        if (slideOffset < 0.02F) {
            panelHeader.setVisibility(View.GONE);
        } else {
            panelHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPanelEnabled(boolean enabled) {
        if (settingIcon != null) {
            // The enabled flag is not read here; the settings icon is made visible on every call.
            settingIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState state) {
        // Expanded: full alpha, title from the page's scene name, header item from the owner's
        // cached contact, info row shown (still hidden on DNF and CF builds) and the expanded skin
        // icons. Touch interception is turned off.
        if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
            panelHeader.setAlpha(1.0F);
            // Both the fragment and its page info can be null here; then only the title and header
            // item are skipped.
            if (fragment != null) {
                if (fragment.getHomePageInfo() != null) {
                    // 标题
                    nameText.setText(fragment.getHomePageInfo().sceneName);

                    AppContactManager appContactManager = AppContactManager.getInstance();
                    AppContact appContact = appContactManager.getAppContact(fragment.getHomePageInfo().ownerId);

                    // The header item is bound only when the contact is found. The rest of the
                    // expanded setup runs either way.
                    if (appContact != null) {
                        bindHeaderItem(HeaderItemFactory.fromAppContact(appContact));
                    }
                }
            }
            panelHeader.setVisibility(View.VISIBLE);
            // 性别等信息
            setInfoVisible(View.VISIBLE);

            // The skin manager turns the theme attribute into a drawable id for the current theme,
            // so the icon follows skin changes.
            int iconRes = SkinThemeManager.getInstance().getResourceId(StyleableAttrs.back_icon_expanded);
            menuButton.setImageResource(iconRes);

            setInterceptTouch(false);

            if(bgIcon != null) {
                iconRes = SkinThemeManager.getInstance().getResourceId(StyleableAttrs.bg_icon_expanded);
                bgIcon.setImageResource(iconRes);
            }
        } else {
            // Every state other than EXPANDED takes this branch: the header is hidden, the
            // container background and shadow are cleared, the collapsed icons are used and touch
            // interception is turned back on.
            panelHeader.setVisibility(View.GONE);

            headerContainer.setBackground(null);

            shadowView.setAlpha(0.0F);
            // 性别等信息
            setInfoVisible(View.GONE);
            int iconRes = SkinThemeManager.getInstance().getResourceId(StyleableAttrs.back_icon_collapsed);
            menuButton.setImageResource(iconRes);
            setInterceptTouch(true);

            if(bgIcon != null) {
                iconRes = SkinThemeManager.getInstance().getResourceId(StyleableAttrs.bg_icon_collapsed);
                bgIcon.setImageResource(iconRes);
            }
        }
    }

    @Override
    public View getContentView() {
        return panelHeader;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.photo_my_home_header;
    }

    @Override
    public void onClick(View view) {
        // Dispatch depends on the layout ids. Ids that match no branch do nothing.
        int id = view.getId();
        if (id == ViewIds3.title_nav_menu) {
            fragment.onPageVisibleLater();
        } else if (id == ViewIds3.setting_icon) {
            // The click is reported before the target page is opened, on both builds.
            ClickReporter.instance.report();
            if (GameManager.isDNFIP()) {
                // DNF builds route to the Flutter page "dnf_home_page_setting". They then store
                // false under the key updateRedPoint reads and clear the dot at once, without
                // waiting for the next initViews.
                RouteUriBuilder routeBuilder = (new FlutterHost(context)).setPage("dnf_home_page_setting");
                Router.open(context, routeBuilder.build());
                SplashAdCache.getInstance().putBoolean("HOME_PAGE_SETTING_RED_POINT_IS_SHOW", false);
                if (settingIcon instanceof RedPointImageView) {
                    ((RedPointImageView) settingIcon).setRedPointState(0);
                }
            } else {
                PrivateInfoActivity.start(context);
            }
        } else {
            if (id == ViewIds3.extra_icon) {
                // The extra icon acts only on DNF builds, and only if the fragment implements
                // Refreshable; any other case returns without action.
                if (GameManager.isDNFIP()) {
                    // “额外”按钮
                    HomePageBaseFragment homeFragment = fragment;
                    if (homeFragment instanceof HomePageBaseFragment.Refreshable) {
                        ((HomePageBaseFragment.Refreshable) homeFragment).refresh();
                    }
                }
                return;
            }

            if (id == ViewIds3.back_button) {
                // 返回
                fragment.finishActivity();
                return;
            }
        }
    }

    @Override
    public void initViews(View view) {
        // The casts below assume the layout's view types; a layout with other types would throw
        // ClassCastException here.
        headerContainer = findViewById(ViewIds3.header_container);
        shadowView = findViewById(ViewIds3.shadow_view);
        // 标题导航栏
        navMenu = (TitleNavMenu) findViewById(ViewIds3.title_nav_menu);
        navMenu.attachActivity(null);
        menuButton = (ImageView) findViewById(ViewIds3.back_button);
        nameText = (TextView) findViewById(ViewIds3.title_text);
        nameText.getPaint().setFakeBoldText(true);
        settingIcon = (ImageView) findViewById(ViewIds3.setting_icon);
        extraIcon = (ImageView) findViewById(ViewIds3.extra_icon);
        infoContainer = findViewById(ViewIds3.info_container);
        sexIcon = (ImageView) findViewById(ViewIds3.sex_icon);
        levelIcon = (ImageView) findViewById(ViewIds3.level_icon);
        vipIcon = (ImageView) findViewById(ViewIds3.vip_icon);
        panelHeader = findViewById(ViewIds3.panel_header);

        // The panel header stays hidden until onSlide or an expanded state shows it.
        panelHeader.setVisibility(View.GONE);

        // navMenu gets no listener here; initData attaches it only when the nav menu is the
        // visible control.
        menuButton.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        extraIcon.setOnClickListener(this);

        // 设置图标
        settingIcon.setVisibility(View.VISIBLE);
        // CF-type gather games use their own settings drawable; the visibility above applies to
        // every build.
        if (GameManager.isCFTypeGatherGame()) {
            settingIcon.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.icon_setting_cf));
        } else {
            settingIcon.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.icon_setting));
        }
        updateRedPoint();
        // Matches onClick, which acts on the extra icon only on DNF builds.
        if (GameManager.isDNFIP()) {
            // 额外的图标
            extraIcon.setVisibility(View.VISIBLE);
        } else {
            // 额外的图标
            extraIcon.setVisibility(View.GONE);
        }

        // 背景
        bgIcon = (ImageView)findViewById(ViewIds3.bg_icon);
        // The background icon is optional in the layout, so it is null-checked here and in
        // onPanelStateChanged.
        if(bgIcon != null) {
            int iconRes = SkinThemeManager.getInstance().getResourceId(StyleableAttrs.bg_icon_collapsed);
            bgIcon.setImageResource(iconRes);
        }
        // 透白 状态栏兼容
        StatusBarUtil.applyStatusBarPadding(getContext(), findViewById(ViewIds3.status_bar_holder), findViewById(ViewIds3.header_container));
    }

    @Override
    public void initData() {
        // A valid fragment activity shows the nav menu with this view as its listener. Otherwise
        // the back button is shown and the nav menu listener is cleared, so a hidden menu cannot
        // fire onPageVisibleLater.
        if(fragment.isActivityValid()){
            // 标题导航栏
            menuButton.setVisibility(View.GONE);
            navMenu.setVisibility(View.VISIBLE);
            navMenu.setOnClickListener(this);
        }else{
            menuButton.setVisibility(View.VISIBLE);
            navMenu.setVisibility(View.GONE);
            navMenu.setOnClickListener(null);
        }
    }
}
