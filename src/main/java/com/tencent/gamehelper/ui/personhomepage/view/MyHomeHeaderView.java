/*
 * Builds the header for the user's own home page. It binds its views once in initViews and then
 * toggles their visibility and content from callbacks on the shared fragment. updateStatus either
 * hides the header bar or runs initData, which chooses between the nav menu and the menu button
 * based on the fragment's activity state. Role callbacks fill the area line and the role line, and
 * onTouchEnabled reloads the avatar. initViews must run before the other callbacks, because they
 * dereference the views it assigns.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.AccountHelper;
import bili.ConfigHolder;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.skin.ThemeCenterManager;
import com.tencent.skin.SkinThemeManager;

public class MyHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {

    private View menuButton;
    private View headerBar;
    private TitleNavMenu navMenu;
    private ImageView avatarImage;
    private View extraView;
    private View avatarFrame;
    private TextView roleNameText;
    private View areaContainer;
    private View addFriendButton;
    private View placeholderView;
    private TextView areaText;

    public MyHomeHeaderView(Context context, int gameId, long ownerUserId, long roleId, boolean isSelf) {
        super(context, gameId, ownerUserId, roleId, isSelf);
    }

    @Override
    public void applySkin(Context context, int resourceId) {
        // resourceId is passed through as a game id to look up a theme, which is then applied to
        // the given context.
        int themeId = ThemeCenterManager.getThemeByGameId(resourceId);
        SkinThemeManager.getInstance().setContextTheme(context, themeId);
    }

    @Override
    public void onRoleChanged(RoleModel role, boolean needOverride) {
        HomePageInfo homePageInfo = fragment.getHomePageInfo();
        // When override is requested and the page shows web content, the scene name is shown even
        // if role is null; otherwise a null role leaves the area line unchanged.
        if (needOverride && homePageInfo.showWeb) {
            areaContainer.setVisibility(View.VISIBLE);
            areaText.setText(homePageInfo.sceneName);
        } else if (role == null) {
            return;
        } else {
            areaContainer.setVisibility(View.VISIBLE);
            areaText.setText(role.areaServer);
        }
    }

    @Override
    public void onRoleTabChanged(RoleModel role, int type) {
        if (role == null) {
            return;
        }
        // Type 8 hides the role line, and type 0 shows it as "name | job"; any other type leaves
        // it as it was.
        if (type == 8) {
            roleNameText.setVisibility(View.GONE);
        } else if (type == 0) {
            roleNameText.setVisibility(View.VISIBLE);
            roleNameText.setText(role.f_roleName + " | " + role.f_roleJob);
        }
    }

    @Override
    public void onTouchEnabled(boolean enable) {
        // Before initViews, avatarImage is null and nothing is loaded.
        if (avatarImage == null) {
            return;
        }
        HomePageInfo homePageInfo = fragment.getHomePageInfo();
        AppContact contact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);
        // The contact's avatar is preferred when it is non-empty. The logged-in account's avatar
        // is used only on one's own page; otherwise the image is not changed.
        if (contact != null && !TextUtils.isEmpty(contact.f_avatar)) {
            ImageViewLoader.loadWithOptions(contact.f_avatar, avatarImage, ConfigHolder.primaryConfig);
        } else if (homePageInfo.isSelf()) {
            ImageViewLoader.loadWithOptions(AccountHelper.getAvatarUrl(), avatarImage, ConfigHolder.primaryConfig);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.my_home_header_view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Click routing: the nav menu calls onPageVisibleLater, the add-friend button calls
        // onTitleChanged(null), and the menu button finishes the activity.
        if (id == ViewIds3.nav_menu) {
            fragment.onPageVisibleLater();
        } else if (id == ViewIds3.add_friend_button) {
            fragment.onTitleChanged(null);
        } else if (id == ViewIds3.menu_button) {
            fragment.finishActivity();
        }
    }

    @Override
    public void initViews(View root) {
        menuButton = root.findViewById(ViewIds3.menu_button);
        avatarFrame = root.findViewById(ViewIds3.avatar_frame);
        // INVISIBLE rather than GONE keeps the frame's space in the layout when there is no back
        // action.
        if (showBack) {
            avatarFrame.setVisibility(View.VISIBLE);
        } else {
            avatarFrame.setVisibility(View.INVISIBLE);
        }
        extraView = root.findViewById(ViewIds3.extra_view);
        headerBar = root.findViewById(ViewIds3.header_bar);
        headerBar.setVisibility(View.VISIBLE);
        navMenu = (TitleNavMenu) root.findViewById(ViewIds3.nav_menu);
        navMenu.attachActivity(null);
        areaContainer = root.findViewById(ViewIds3.area_container);
        areaText = (TextView) root.findViewById(ViewIds3.title_text);
        roleNameText = (TextView) root.findViewById(ViewIds3.role_name_text);
        // The area, role and add-friend views start hidden until the role and status callbacks
        // decide what to show.
        roleNameText.setVisibility(View.GONE);
        areaContainer.setVisibility(View.GONE);
        addFriendButton = root.findViewById(ViewIds3.add_friend_button);
        addFriendButton.setVisibility(View.INVISIBLE);
        addFriendButton.setOnClickListener(this);
        placeholderView = root.findViewById(ViewIds3.placeholder_view);
        placeholderView.setVisibility(View.GONE);
        // The avatar is looked up inside the nav menu, not the root.
        avatarImage = (ImageView) navMenu.findViewById(ViewIds3.avatar_image);
    }

    @Override
    public void updateStatus(int status) {
        // Status 0 hides the bar and the add-friend button; any other status rebuilds the bar
        // through initData.
        if (status == 0) {
            headerBar.setVisibility(View.INVISIBLE);
            addFriendButton.setVisibility(View.INVISIBLE);
        } else {
            initData();
            // The add-friend button shows only when gameId is 20001.
            if (gameId == 20001) {
                addFriendButton.setVisibility(View.VISIBLE);
            } else {
                addFriendButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void initData() {
        headerBar.setVisibility(View.VISIBLE);
        // The nav menu is hidden in both branches; only the branch where the activity is not valid
        // shows the menu button and wires its click.
        if (fragment.isActivityValid()) {
            menuButton.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
            navMenu.setVisibility(View.GONE);
            navMenu.setOnClickListener(this);
        } else {
            navMenu.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener(this);
        }
    }
}
