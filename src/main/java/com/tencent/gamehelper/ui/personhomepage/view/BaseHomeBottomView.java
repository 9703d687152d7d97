/*
 * Abstract bottom action bar for a person's home page that shows chat, add-friend,
 * add-game-friend, remove-from-blacklist and invite buttons according to the page type, blacklist
 * state and page info flags. Subclasses supply the layout and bind the button fields in
 * initViews(). The fragment must be set before setActionHandler(), which runs the first
 * updateButtons() pass, and later fragment callbacks rerun the visibility logic. Clicks are routed
 * by view id to handlers that report stats and hand work to the presenter. The invite flow shares
 * QR-code state between prepareQrCode(), the download callback fed by setQrCodeUrl() and the share
 * click.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import bili.ColorRes4;
import bili.DownloadCallback;
import bili.DrawableIds3;
import bili.AccountStatisticsReporter;
import bili.FileUtil;
import bili.GameToolsManager;
import bili.HomePagePresenter;
import bili.ImageViewLoader;
import bili.ImageOptionsHolder;
import bili.LegacyBitmapUtils;
import bili.MiscUtils;
import bili.SplashAdCache;
import bili.StatReporter;
import bili.StringRes;
import bili.ViewIds3;
import bili.AppHelper;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.ShareDialog;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseHomeBottomView extends LinearLayout implements View.OnClickListener,
        HomePageBaseFragment.HomePageInfoListener {
    protected View bottomContainer;
    protected View chatButton;
    protected View blacklistButton;
    protected View addFriendButton;
    protected View addGameFriendButton;
    protected View inviteButton;

    protected HomePageBaseFragment homePageFragment;
    protected HomePagePresenter actionHandler;

    public BaseHomeBottomView(Context context) {
        this(context, null);
    }

    public BaseHomeBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the subclass layout with this as the attached root, then calls initViews(); both
     * run before subclass constructors, so initViews() must assign the container and button fields
     * that the update methods later use without null checks.
     */
    public BaseHomeBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);

        initViews();
    }

    public abstract int getLayoutResId();
    public abstract void initViews();

    /**
     * Derives the flag passed to updateButtonVisibility from the role model's mCanAddGameFriend; a
     * missing role model counts as false.
     */
    private void updateFriendButtons() {
        RoleModel roleModel = homePageFragment.getRoleModel();
        boolean canAdd = false;
        if (roleModel != null && roleModel.mCanAddGameFriend) {
            canAdd = true;
        }
        updateButtonVisibility(canAdd);
    }

    /**
     * isVestRole only decides addFriendButton in the non-VESTROLE branch. Example: an unblocked
     * other user with showRecord false and showGames true, called with true, ends with chat and
     * add-friend visible and add-game-friend and invite gone, so the container shows.
     */
    private void updateButtonVisibility(boolean isVestRole) {
        HomePageInfo info = homePageFragment.getHomePageInfo();
        // On the user's own page every view keeps its current visibility.
        if (info.isSelf()) {
            return;
        }
        // A contact-level blacklist hides the whole bar and skips all per-button logic.
        boolean isInBlackList = AppContactManager.getInstance().isBlack(info.ownerId);
        if (isInBlackList) {
            bottomContainer.setVisibility(View.GONE);
            return;
        }
        // addFriendButton is not touched on this branch, so it keeps whatever visibility it
        // already had.
        if (info.pageType == HomePageBaseFragment.HomePageType.VESTROLE) {
            addGameFriendButton.setVisibility(View.GONE);
            if (AppFriendShipManager.getInstance().isAppBlacklist(info.ownerId, info.getCurrentUserId())) {
                // 当前APP用户在黑名单中
                blacklistButton.setVisibility(View.VISIBLE);
            } else {
                blacklistButton.setVisibility(View.GONE);
                if (info.showGames) {
                    chatButton.setVisibility(View.VISIBLE);
                } else {
                    chatButton.setVisibility(View.GONE);
                }
            }
            inviteButton.setVisibility(View.GONE);
            // Invite shows only when neither chat nor unblock is visible and lastVisitTime is zero
            // or negative; prepareQrCode() runs first so the share click can find a QR image.
            if (chatButton.getVisibility() != View.VISIBLE
                    && blacklistButton.getVisibility() != View.VISIBLE
                    && !info.isSelf()
                    && info.lastVisitTime <= 0) {
                prepareQrCode();
                inviteButton.setVisibility(View.VISIBLE);
            }
        } else {
            inviteButton.setVisibility(View.GONE);
            if (AppFriendShipManager.getInstance().isAppBlacklist(info.ownerId, info.getCurrentUserId())) {
                chatButton.setVisibility(View.GONE);
                addGameFriendButton.setVisibility(View.GONE);
                addFriendButton.setVisibility(View.GONE);
                blacklistButton.setVisibility(View.VISIBLE);
            } else {
                blacklistButton.setVisibility(View.GONE);
                if (info.showRecord) {
                    addGameFriendButton.setVisibility(View.VISIBLE);
                } else {
                    addGameFriendButton.setVisibility(View.GONE);
                }
                if (info.showGames) {
                    chatButton.setVisibility(View.VISIBLE);
                } else {
                    chatButton.setVisibility(View.GONE);
                }
                if (isVestRole && !info.showRecord) {
                    addFriendButton.setVisibility(View.VISIBLE);
                } else {
                    addFriendButton.setVisibility(View.GONE);
                }
            }
        }
        // The container follows its buttons: visible if at least one of the five is visible,
        // otherwise gone.
        if (chatButton.getVisibility() == View.VISIBLE
                || addGameFriendButton.getVisibility() == View.VISIBLE
                || addFriendButton.getVisibility() == View.VISIBLE
                || blacklistButton.getVisibility() == View.VISIBLE
                || inviteButton.getVisibility() == View.VISIBLE) {
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * QR state written by prepareQrCode() and the download callback and read by the share click;
     * qrCodeRoleId holds the game id from GameToolsManager.
     */
    private int qrCodeRoleId;
    private String qrCodeAreaId;
    private String qrCodeFilePath;
    private Uri qrCodeUri;

    /**
     * Builds the cache file name and key from the game id and original channel, e.g. game 5 and
     * channel "x" give "twodimensioncode_5_x.png" and key "two_dimension_code_img_5_x". Stops if
     * the cache path is null. The bundled default image is written first when it converts to a
     * bitmap, and qrCodeUri points at it; the URI moves to the cached file only when a URL is
     * stored under the key and that file decodes. Otherwise actionHandler.releaseModel() is
     * called, so setActionHandler() must have run.
     */
    private void prepareQrCode() {
        qrCodeRoleId = GameToolsManager.getInstance().getGameId();
        qrCodeAreaId = GameToolsManager.getInstance().getOriginalChannel();
        String fileName = "twodimensioncode_" + qrCodeRoleId + "_" + qrCodeAreaId+ ".png";
        String defaultFileName = FileUtil.getCacheFilePath("twodimensioncode_default.png");
        qrCodeFilePath = FileUtil.getCacheFilePath(fileName);
        if (qrCodeFilePath == null) {
            return;
        }

        Drawable defaultQrCodeDrawable = GameToolsManager.getInstance().getContext().getResources().getDrawable(DrawableIds3.img_home_default_code);
        Bitmap defaultQrCodeBitmap = LegacyBitmapUtils.drawableToBitmap(defaultQrCodeDrawable);
        if (defaultQrCodeBitmap != null && !TextUtils.isEmpty(defaultFileName)) {
            FileUtil.saveBitmap(defaultQrCodeBitmap, defaultFileName, Bitmap.CompressFormat.PNG);
            qrCodeUri = Uri.fromFile(new File(defaultFileName));
        }
        String key = "two_dimension_code_img_" + qrCodeRoleId + "_" + qrCodeAreaId;
        String url = SplashAdCache.getInstance().getString(key);
        if (!TextUtils.isEmpty(url)) {
            Bitmap qrCodeBitmap = FileUtil.decodeBitmapFile(qrCodeFilePath);
            if (qrCodeBitmap == null) {
                actionHandler.releaseModel();
            } else {
                qrCodeUri = Uri.fromFile(new File(qrCodeFilePath));
            }
        } else {
            actionHandler.releaseModel();
        }
    }

    private String qrCodeUrl;

    /**
     * Download result for setQrCodeUrl(): saves the image to qrCodeFilePath and stores qrCodeUrl
     * under the same key prepareQrCode() checks, so a later prepareQrCode() can use the cached
     * file. Nothing is saved until prepareQrCode() has set the path; start, progress and failure
     * are ignored.
     */
    private DownloadCallback<Bitmap> qrCodeCallback = new DownloadCallback<Bitmap>() {
        @Override
        public void onSuccess(String url, Bitmap bitmap) {
            if (bitmap != null && qrCodeFilePath != null) {
                FileUtil.saveBitmap(bitmap, qrCodeFilePath, Bitmap.CompressFormat.PNG);
                String key = "two_dimension_code_img_" + qrCodeRoleId + "_" + qrCodeAreaId;
                SplashAdCache.getInstance().putString(key, qrCodeUrl);
                qrCodeUri = Uri.fromFile(new File(qrCodeFilePath));
            }
        }

        @Override
        public void onFailure(String url, Exception e) {

        }

        @Override
        public void onStart(String url) {

        }

        @Override
        public void onProgress(String url, float progress) {

        }
    };

    /**
     * Uses the flag passed by the fragment as is, whereas onInfoLoaded recomputes it from the role
     * model.
     */
    @Override
    public void onInfoChanged(HomePageInfo info, boolean isVestRole) {
        updateButtonVisibility(isVestRole);
    }

    @Override
    public void onInfoLoaded(HomePageInfo info) {
        updateFriendButtons();
    }

    /**
     * Dispatches by view id; chat and add-friend clicks send a stat report before their handler,
     * unblock and add-game-friend do not. The QR branch builds the share title, description and
     * download link from string resources, the game id and the channel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds3.app_chat_layout) {
            StatReporter.report("560", "22820");
            onChatClick();
        } else if (id == ViewIds3.add_friend_layout) { // 添加平台好友
            StatReporter.report("560", "22821");
            onAddFriendClick();
        } else if (id == ViewIds3.remove_black_layout) { // 取消黑名单
            onRemoveBlacklistClick();
        } else if (id == ViewIds3.home_page_bottom_right_button) { // 添加游戏好友
            onAddGameFriendClick();
        } else if (id == ViewIds3.send_qrcode_layout) {
            int[] resArray = new int[]{1, 2, 3, 4};
            String title = GameToolsManager.getInstance().getContext().getString(StringRes.game_widget_network_recommend_share_title);
            String description = GameToolsManager.getInstance().getContext().getString(StringRes.game_widget_network_recommend_share_description, title);
            String channel = GameToolsManager.getInstance().getChannel();
            int gameId = GameToolsManager.getInstance().getGameId();
            String link = GameToolsManager.getInstance().getContext().getString(StringRes.share_download_url, gameId, channel);
            ArrayList<String> list = new ArrayList<>();
            // The QR image is attached only when the file behind qrCodeUri exists; otherwise the
            // share list is empty.
            if (qrCodeUri != null && qrCodeUri.getPath() != null) {
                File file = new File(qrCodeUri.getPath());
                if (file.exists()) {
                    list.add(qrCodeUri.getPath());
                }
            }
            ShareDialog shareDialog = new ShareDialog(AppHelper.findActivity(this), -1L);

            Bundle bundle = new Bundle();

            bundle.putBoolean("isQRCodeShare", true);

            shareDialog.setWebShareParams(resArray, title, description, link, list, bundle);
            shareDialog.show();

            AccountStatisticsReporter.reportShareParams(link, title, description, null);
            AccountStatisticsReporter.reportQrCodeShare();
        }
    }

    // 聊天
    protected void onChatClick() {
        // Does nothing when the fragment is unset or detached from its activity, or when the page
        // info is missing.
        if (homePageFragment == null || homePageFragment.getActivity() == null) {
            return;
        }
        Role role = homePageFragment.getRoleModel();
        HomePageInfo info = homePageFragment.getHomePageInfo();
        if (info == null) {
            return;
        }
        long fuserId = info.ownerId;
        // The friend's role id falls back to info.updateTime when there is no role model, and the
        // game id comes from info.level; id 10014 also requires a bound role, checked by
        // RoleBindAlertActivity.isBindRole.
        long froleId = role != null ? role.f_roleId : info.updateTime;
        int fuserGameId = info.level;
        if (fuserGameId == 10014
                && !RoleBindAlertActivity.isBindRole(fuserGameId, getContext())) {
            return;
        }

        Role currentRole  = AccountMgr.getInstance().getCurrentRole();
        long uuserId = currentRole != null ? currentRole.f_roleId : 0L;
        long ugameId = MiscUtils.parseLongOrZero(AppHelper.getDeviceId());
        // For a gather game, when the current user has no role (uuserId 0) but the other ids are
        // positive, the chat opens without the friend's role id.
        if (GameManager.getInstance().isGatherGame() && ugameId > 0 && fuserId > 0 && uuserId == 0L && froleId > 0) {
            froleId = 0;
        }
        // After the chat opens, the page is finished 500 ms later on the main handler.
        ChatActivity.openSessionChat(homePageFragment.getActivity(), fuserId, froleId,
                ugameId, uuserId, true, null);
        // 延迟关闭个人主页
        GameToolsManager.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the homePageFragment field when the runnable executes, not its value at
                // click time.
                homePageFragment.finishActivity();
            }
        }, 500);
    }

    // 添加游戏好友
    protected void onAddGameFriendClick() {
        // Both ids stay 0 unless the role model allows adding a game friend; the request, with its
        // progress text, goes through actionHandler.deleteFriend.
        Role currentRole  = AccountMgr.getInstance().getCurrentRole();
        RoleModel roleModel = homePageFragment.getRoleModel();
        long fuserId = 0, uuserId = 0;
        boolean isVestRole = roleModel != null && roleModel.mCanAddGameFriend;
        if (isVestRole) {
            fuserId = roleModel.f_roleId;
            uuserId = currentRole != null ? currentRole.f_roleId : 0L;
        }

        actionHandler.deleteFriend(fuserId, uuserId, "正在添加游戏好友");
    }

    // 添加平台好友
    protected void onAddFriendClick() {
        // Sends the page owner's id plus the role model's role id and the current role id, both 0
        // when the role model does not allow adding; getHomePageInfo() must not be null here.
        Role currentRole  = AccountMgr.getInstance().getCurrentRole();
        RoleModel roleModel = homePageFragment.getRoleModel();
        long fuserId = 0, froleId = 0;
        boolean isVestRole = roleModel != null && roleModel.mCanAddGameFriend;
        if (isVestRole) {
            fuserId = roleModel.f_roleId;
            // 当前用户没有绑定角色时，role_id 传0
            froleId = currentRole != null ? currentRole.f_roleId : 0;
        }

        HomePageInfo pageInfo = homePageFragment.getHomePageInfo();
        actionHandler.followUser(pageInfo.ownerId, fuserId, froleId, "正在添加好友");
    }

    // 取消黑名单
    protected void onRemoveBlacklistClick() {
        // The page info is captured when the dialog opens; confirming dismisses the dialog before
        // asking actionHandler to remove that owner from the blacklist.
        final HomePageInfo info = homePageFragment.getHomePageInfo();
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setConfirmTextColor(ColorRes4.c0);
        dialog.setContent("取消黑名单");
        dialog.setRichContent(getResources().getText(StringRes.home_page_remove_blacklist_alert));
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                actionHandler.removeFromBlacklist(info.ownerId, "取消黑名单");
            }
        });
        dialog.show(homePageFragment.getChildManager(), "del_blacklist");
    }

    public void setHomePageFragment(HomePageBaseFragment pageFragment) {
        this.homePageFragment = pageFragment;
    }

    /**
     * Must be called after setHomePageFragment(), since it reads the fragment's page info at once
     * to run the first updateButtons() pass.
     */
    public void setActionHandler(HomePagePresenter handler) {
        this.actionHandler = handler;
        updateButtons(homePageFragment.getHomePageInfo());
    }

    public void updateButtons(HomePageInfo pageInfo) {
        // Same contact-level blacklist check as updateButtonVisibility, done first so no page-type
        // branch runs.
        if (AppContactManager.getInstance().isBlack(pageInfo.ownerId)) {
            bottomContainer.setVisibility(View.GONE);
            return;
        }
        switch (pageInfo.pageType) {
            // The own page hides the container and every button except inviteButton.
            case MYSELF:
                bottomContainer.setVisibility(View.GONE);
                addFriendButton.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
                addGameFriendButton.setVisibility(View.GONE);
                blacklistButton.setVisibility(View.GONE);
                break;
            case APPFRIEND:
                blacklistButton.setVisibility(View.GONE);
                updateFriendButtons();
                break;
            case STRANGER:
                // Loads the current user's friendships first, then, if no ship exists for the
                // owner and current user, stores a new one with f_type 1.
                AppFriendShipManager.getInstance().getAppFriendShipByUserId(pageInfo.getCurrentUserId());
                AppFriendShip appShip = AppFriendShipManager.getInstance().getShip(pageInfo.ownerId, pageInfo.getCurrentUserId());
                if (appShip == null) {
                    appShip = new AppFriendShip();
                    appShip.f_userId = pageInfo.ownerId;
                    appShip.f_belongToUserId = pageInfo.getCurrentUserId();
                    appShip.f_type = 1;
                    AppFriendShipStorage.getInstance().addOrUpdate(appShip, false);
                }
                blacklistButton.setVisibility(View.GONE);
                updateFriendButtons();
                break;
            // blacklistButton is set visible here, but updateFriendButtons() sets it again from
            // the app blacklist for any page that is not self.
            case BLACKLIST:
                blacklistButton.setVisibility(View.VISIBLE);
                updateFriendButtons();
                break;
            case VESTROLE:
                updateFriendButtons();
                break;
        }
    }

    /**
     * Stores the URL before starting the load, since qrCodeCallback writes this field into the
     * cache on success.
     */
    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
        ImageViewLoader.loadBitmapWithListener(GameToolsManager.getInstance().getContext(), qrCodeUrl, ImageOptionsHolder.primaryOptions, qrCodeCallback);
    }
}
