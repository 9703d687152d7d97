/*
 * Drives the visitor-facing header of a photo-friend home page from a sliding-up panel. Slide
 * offsets fade the background and content in and out. Panel state changes switch between an
 * expanded look and a collapsed look. The expanded look fills the name, sex, level and VIP icons
 * from the owner's contact, swaps the back and share icons, and stops intercepting touches. The
 * collapsed look hides the content and intercepts again. onInfoUpdated decides whether sharing is
 * offered, and initViews must run before any of these callbacks.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.DrawableIds3;
import bili.HeaderItemFactory;
import bili.LayoutIds;
import bili.ResourcesHelper;
import bili.StyleableAttrs;
import bili.ViewIds3;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.skin.SkinThemeManager;

public class PhotoFriendHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {

    private TextView nameText;
    private ImageView sexIcon;
    private View contentView;
    private ImageView shareButton;
    private ImageView backButton;
    private ImageView levelIcon;
    private ImageView vipIcon;

    private View tipView;
    private View backgroundView;
    private View rootView;

    public PhotoFriendHomeHeaderView(Context context, int gameId, long ownerUserId, long roleId, boolean isSelf) {
        super(context, gameId, ownerUserId, roleId, isSelf);
    }

    /**
     * A null item leaves the sex, level and VIP icons as they were.
     */
    private void bindHeaderItem(CommonHeaderItem item) {
        if (item == null) {
            return;
        }
        updateSexIcon(item.sex);
        ComNickNameGroup.bindLevelIconForNzip(getContext(), levelIcon, item.userLevel, item.avatar, null);
        ComNickNameGroup.bindVipTip(getContext(), vipIcon, item.vipTip, item.avatar, false);
    }

    /**
     * Only an offset of 0 shows the tip, and it is always hidden when GameManager.isDNFIP() is
     * true.
     */
    public void updateTipVisibility(int offset) {
        if (GameManager.isDNFIP()) {
            tipView.setVisibility(View.GONE);
            return;
        }
        if (offset == 0) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    public void updateSexIcon(int sex) {
        if (sexIcon == null) {
            return;
        }
        // A Boolean false tag hides the icon regardless of sex.
        Object sexVisible = sexIcon.getTag();
        if (sexVisible != null && sexVisible instanceof Boolean) {
            if ((boolean) sexVisible == false) {
                sexIcon.setVisibility(View.GONE);
                return;
            }
        }
        // Sex code 1 shows the male icon and 2 the female icon; any other code hides the icon.
        if (sex == 1) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setBackgroundResource(DrawableIds3.icon_male);
        } else if (sex == 2) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setBackgroundResource(DrawableIds3.icon_female);
        } else {
            sexIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSlide(View bottomView, float slideOffset) {
        backgroundView.setAlpha(slideOffset);
        contentView.setAlpha(slideOffset);
        // The content is dropped from layout once it is nearly transparent: at an offset of 0.01
        // it is GONE, and at 0.5 it is visible at half alpha.
        if (slideOffset < 0.02f) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInfoUpdated(HomePageInfo pageInfo) {
        if (pageInfo == null) {
            return;
        }
        // INVISIBLE keeps the button's space, so the title layout does not shift when sharing is
        // unavailable.
        if (pageInfo.showClub) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState state) {
        // Expanded: fill the content, show it fully opaque and use the expanded icons.
        if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (!GameManager.isDNFIP()) {
                int styleId = SkinThemeManager.getInstance().getResourceId(StyleableAttrs.header_background);
                backgroundView.setBackgroundResource(styleId);
                backgroundView.setAlpha(1.0f);
            }
            contentView.setAlpha(1.0f);
            HomePageBaseFragment fragment = this.fragment;
            if (fragment != null && fragment.getHomePageInfo() != null) {
                nameText.setText(this.fragment.getHomePageInfo().sceneName);
                AppContact contact = AppContactManager.getInstance().getAppContact(this.fragment.getHomePageInfo().ownerId);
                // With no stored contact and a zero last visit time, the scene name is replaced by
                // the fixed guest label.
                if (contact == null && this.fragment.getHomePageInfo().lastVisitTime == 0) {
                    nameText.setText("游客");
                }
                CommonHeaderItem headerItem = HeaderItemFactory.fromAppContact(contact);
                bindHeaderItem(headerItem);
            }
            contentView.setVisibility(View.VISIBLE);
            updateTipVisibility(0);
            backButton.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.back_icon_expanded));
            // The expanded share icon is skipped when GameManager.isCFIP() is true; the collapsed
            // branch always sets it.
            if (!GameManager.isCFIP()) {
                shareButton.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.share_icon_expanded));
            }
            // Passes false when expanded and true when collapsed.
            setInterceptTouch(false);
        } else {
            rootView.setBackground(null);
            backgroundView.setAlpha(0.0f);
            contentView.setVisibility(View.GONE);
            // View.GONE is 8, a nonzero offset, so the tip is hidden.
            updateTipVisibility(View.GONE);
            backButton.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.back_icon_collapsed));
            shareButton.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.share_icon_collapsed));
            setInterceptTouch(true);
        }
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.photo_friend_home_header_view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds3.back_button) {
            fragment.finishActivity();
        } else if (id == ViewIds3.share_button) {
            showOperateMenu();
        }
    }

    @Override
    public void initViews(View root) {
        // Views are looked up on this header itself rather than on root.
        rootView = findViewById(ViewIds3.root_view);
        backgroundView = findViewById(ViewIds3.background_view);
        backButton = (ImageView) findViewById(ViewIds3.back_button);
        nameText = (TextView) findViewById(ViewIds3.title_text);
        nameText.getPaint().setFakeBoldText(true);
        sexIcon = (ImageView) findViewById(ViewIds3.sex_icon);
        levelIcon = (ImageView) findViewById(ViewIds3.level_icon);
        vipIcon = (ImageView) findViewById(ViewIds3.vip_icon);
        contentView = findViewById(ViewIds3.content_view);
        contentView.setVisibility(View.GONE);
        tipView = findViewById(ViewIds3.tip_view);
        shareButton = (ImageView) findViewById(ViewIds3.share_button);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
}
