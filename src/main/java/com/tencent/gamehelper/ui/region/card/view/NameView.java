/*
 * Binds the main player card: avatar, name, distance, online state, role descriptions, statistics
 * and an invite button with a per-player cooldown. bindData looks up the views, stores the
 * listener on the clickable views as a tag and renders the session's PlayerItem. The cooldown
 * lives in the countDown field and is ticked once per second by countDownRunnable on the handler.
 * An invite reply starts it, detaching saves the remaining seconds to CallbackCache keyed by user
 * id, and the next bind for that user resumes from the elapsed time. Message-center ids registered
 * in the constructor drive the photo pick flow.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import bili.Analytics;
import bili.CallbackCache;
import bili.ColorRes4;
import bili.DimenRes;
import bili.DrawableIds3;
import bili.GameToolsManager;
import bili.HeaderItemFactory;
import bili.ImagePickHelper;
import bili.InviteUserScene;
import bili.LaunchTarget;
import bili.LayoutIds;
import bili.BattleCardListener;
import bili.MiscUtils;
import bili.MsgCenterBridge;
import bili.NetEndListener;
import bili.PlatformAccountInfo;
import bili.SceneCenter;
import bili.BattleCardState;
import bili.StringRes;
import bili.ViewFinder;
import bili.ViewIds3;

import com.tencent.base.dialog.PhotoPickDialog;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ContactCreator;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.RegionCardAvatarGroup;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基础玩家信息ITEM
 */
public class NameView extends BaseNameView  implements View.OnClickListener {

    private View infoBackground;
    private View maleView;

    private View distanceBackground;
    private TextView distanceText;

    private RegionCardAvatarGroup avatarGroup;

    private TextView inviteButton;
    /**
     * Seconds left on the invite cooldown; written by the cache restore, the invite reply and the
     * ticker, and read when detaching.
     */
    private int countDown;

    private ImageView genderIcon;
    private TextView nameText;

    private LinearLayout roleDescLayout;
    private ImageView onlineIcon;
    private TextView onlineStatusText;
    private View onlineLayout;

    private TextView winRateText;
    private TextView killText;
    private TextView likeText;
    private TextView rankText;

    /**
     * Handler that schedules the cooldown ticks and from which they are removed.
     */
    private Handler handler = GameToolsManager.getInstance().getMainHandler();
    private MsgCenterBridge msgCenter;
    private BattleCardListener item;
    private ImagePickHelper resultHandler;
    /**
     * True while a tick is scheduled; keeps a rebind from scheduling a second ticker.
     */
    private boolean counting;

    public NameView(@NonNull Context context, MsgCenterBridge mgr) {
        super(context);
        this.msgCenter = mgr;
        // Both ids are delivered to onMessage.
        mgr.register(MsgId.REGION_AVATAR_CAMERA_PERMISSION_GOT, this);
        this.msgCenter.register(MsgId.REGION_HANDLE_CLIP_RESULT, this);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.layoutName;
    }

    @Override
    public void bindData(View view, BattleCardListener listener) {
        // Views are looked up on every bind, before the null check, so the fields refer to the
        // views of the view passed in.
        distanceBackground = ViewFinder.find(view, ViewIds3.distanceBackground);
        maleView = ViewFinder.find(view, ViewIds3.maleView);
        avatarGroup = (RegionCardAvatarGroup) ViewFinder.find(view, ViewIds3.avatarGroup);
        avatarGroup.setAllClickable(false);
        // The listener is stored as each clickable view's tag; onClick reads it back from the tag
        // instead of the item field.
        avatarGroup.setOnClickListener(this);
        avatarGroup.setTag(listener);
        infoBackground = ViewFinder.find(view, ViewIds3.infoBackground);
        distanceText = (TextView) ViewFinder.find(view, ViewIds3.distanceText);

        inviteButton = (TextView) ViewFinder.find(view, ViewIds3.inviteButton);
        inviteButton.setOnClickListener(this);
        inviteButton.setTag(listener);
        genderIcon = (ImageView) ViewFinder.find(view, ViewIds3.genderIcon);
        nameText = (TextView) ViewFinder.find(view, ViewIds3.nameText);
        roleDescLayout = (LinearLayout) ViewFinder.find(view, ViewIds3.roleDescLayout);
        onlineLayout = ViewFinder.find(view, ViewIds3.onlineLayout);
        onlineIcon = (ImageView) ViewFinder.find(view, ViewIds3.onlineIcon);
        onlineStatusText = (TextView) ViewFinder.find(view, ViewIds3.onlineStatusText);
        winRateText = (TextView) ViewFinder.find(view, ViewIds3.winRateText);
        killText = (TextView) ViewFinder.find(view, ViewIds3.killText);
        likeText = (TextView) ViewFinder.find(view, ViewIds3.likeText);
        rankText = (TextView) ViewFinder.find(view, ViewIds3.rankText);

        if (listener == null) {
            return;
        }
        // Captured before item is replaced so that a switch to another user can be detected below.
        PlayerItem previousItem = getPlayerItem(item);
        item = listener;

        BattleCardState playerData = item.getSession();
        if (playerData == null) {
            return;
        }
        PlayerItem playerItem = playerData.playerItem;
        if (playerItem == null) {
            return;
        }
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            // The invite button is hidden for the signed-in account's own card, compared by user
            // id, and for sessions flagged isSelf.
            if (playerItem.userId == MiscUtils.parseLongIfDigits(platformAccountInfo.userId)) {
                // 现在是本人 不出现邀请按钮
                inviteButton.setVisibility(View.GONE);
                genderIcon.setVisibility(View.INVISIBLE);
            } else if (playerData.isSelf) {
                inviteButton.setVisibility(View.GONE);
                genderIcon.setVisibility(View.INVISIBLE);
            } else {
                inviteButton.setVisibility(View.VISIBLE);

                long now = System.currentTimeMillis();
                boolean countDowning = false;
                // Restores a cooldown saved on detach: period is the whole seconds since it was
                // saved, and what remains is count minus period. E.g. 60 saved 25 s ago gives
                // period 25 and 35 seconds left, shown on a disabled button.
                CallbackCache.CacheEntry cacheEntry = CallbackCache.getInstance().get("" + playerData.playerItem.userId);
                if (cacheEntry != null) {
                    int period = (int) ((now - cacheEntry.timestamp) / 1000);
                    if (cacheEntry.count > 0 && cacheEntry.count - period > 0) {
                        countDowning = true;
                        inviteButton.setEnabled(false);
                        countDown = cacheEntry.count - period;
                        // If a ticker is already scheduled it keeps running from the updated
                        // countDown rather than starting another.
                        if (!counting) {
                            inviteButton.setText(context.getString(StringRes.countDownFormat, countDown));
                            startCountDown();
                        }
                    }
                }

                if (!countDowning) {
                    // A running ticker is cancelled only when the card now shows a different user
                    // than before, or when there was no previous user.
                    if (counting && (previousItem == null || previousItem.userId != playerItem.userId)) {
                        cancelCountDown();
                        counting = false;
                        countDown = 0;
                    }
                    inviteButton.setText(GameToolsManager.getInstance().getContext().getResources().getString(StringRes.inviteText));
                    inviteButton.setEnabled(true);
                }
                // activeState 0 hides the gender icon while keeping its space.
                genderIcon.setVisibility(playerItem.activeState == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        }


        CommonHeaderItem adapterItem = HeaderItemFactory.fromPlayerItem(playerItem, playerItem.border);
        avatarGroup.bindData(getContext(), adapterItem);

        // Own sessions get a white panel and no distance; other players get the distance badge,
        // the panel colour and the panel background.
        if (playerData.isSelf) {
            maleView.setVisibility(View.VISIBLE);
            distanceBackground.setVisibility(View.GONE);
            infoBackground.setBackgroundColor(Color.WHITE);
            distanceText.setVisibility(View.GONE);
            findViewById(ViewIds3.infoContainer).setBackgroundColor(Color.WHITE);
        } else {
            maleView.setVisibility(View.GONE);
            distanceBackground.setVisibility(View.VISIBLE);
            distanceBackground.setBackgroundResource(DrawableIds3.bgDistance);
            infoBackground.setBackgroundColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.colorPanel));
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(playerItem.distance);
            findViewById(ViewIds3.infoContainer).setBackgroundResource(DrawableIds3.bgPanelUniverse);
        }

        nameText.setText(playerItem.userName);

        // 在线状态
        if (playerItem.haveOnline) {
            onlineLayout.setVisibility(View.VISIBLE);
            // onlineStatus 1, 3 and 4 count as online: 1 and 3 show onlineText2, 4 shows
            // onlineText1, and any other value shows the offline text and icon. The whole block is
            // hidden when haveOnline is false.
            if (playerItem.onlineStatus == 1 || playerItem.onlineStatus == 3 || playerItem.onlineStatus == 4) {
                onlineIcon.setImageResource(DrawableIds3.iconOnline);
                onlineStatusText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.colorOnline));
                if (playerItem.onlineStatus == 1 || playerItem.onlineStatus == 3) {
                    onlineStatusText.setText(StringRes.onlineText2);
                } else {
                    onlineStatusText.setText(StringRes.onlineText1);
                }
            } else {
                onlineStatusText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.colorSecondaryText));
                onlineStatusText.setText(StringRes.offlineText);
                onlineIcon.setImageResource(DrawableIds3.iconOffline);
            }
        } else {
            onlineLayout.setVisibility(View.GONE);
        }

        int textColor = ContextCompat.getColor(getContext(), ColorRes4.colorSecondaryText);
        int divideColor = ContextCompat.getColor(getContext(), ColorRes4.colorSeparator);
        int textSize = getContext().getResources().getDimensionPixelSize(DimenRes.roleDescTextSize);

        // Cleared first so a rebind replaces the earlier role descriptions instead of appending to
        // them.
        roleDescLayout.removeAllViews();
        // 身份
        addRoleDescViews(playerItem.roleDescArray, roleDescLayout, textSize, textColor, divideColor);

        winRateText.setText(playerItem.winRate);
        killText.setText(playerItem.killTotal);
        likeText.setText(playerItem.likeTotal);
        rankText.setText(playerItem.rankNo);
    }

    /**
     * Session of the last bound listener, or null before any bind.
     */
    private BattleCardState getPlayerData() {
        if (item != null) {
            return item.getSession();
        }
        return null;
    }

    private PlayerItem getPlayerItem(BattleCardListener listener) {
        if (listener == null) {
            return null;
        }
        BattleCardState playerData = listener.getSession();
        if (playerData == null) {
            return null;
        }
        return playerData.playerItem;
    }

    /**
     * Permission granted opens the photo pick dialog with resultHandler; a clip result arrives as
     * a LaunchTarget whose tabIndex and tabCount become the first two arguments of
     * onActivityResult.
     */
    @Override
    public void onMessage(MsgId msg, Object data) {
        switch (msg) {
            case REGION_AVATAR_CAMERA_PERMISSION_GOT:
                PhotoPickDialog.show(context, resultHandler);
                break;
            case REGION_HANDLE_CLIP_RESULT:
                if (data instanceof LaunchTarget) {
                    LaunchTarget result = (LaunchTarget) data;
                    dispatchActivityResult(resultHandler, result.tabIndex, result.tabCount, result.intent);
                }
                break;
        }
    }

    /**
     * Does nothing without a helper; the crop file name is set again to the helper's current value
     * before the result is handed over.
     */
    private void dispatchActivityResult(ImagePickHelper helper, int resultCode, int requestCode, Intent intent) {
        if (helper == null) {
            return;
        }
        helper.setCropFileName(helper.getCropFileName());
        helper.onActivityResult(resultCode, requestCode, intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds3.inviteButton) {
            Analytics.report("battle_invite_click");

            Object tag = v.getTag();
            if (tag == null || !(tag instanceof BattleCardListener)) {
                return;
            }
            PlayerItem playerItem = getPlayerItem((BattleCardListener) tag);
            if (playerItem == null) {
                return;
            }
            // Disabled at once so repeated taps send no more invites while the request is pending.
            inviteButton.setEnabled(false);

            LegacyNetScene scene = new InviteUserScene(playerItem.userId, playerItem.roleId);
            scene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int netType, int errCode, String errMsg, JSONObject jObj, Object sceneObj) {
                    boolean ret = false;
                    // Success needs netType 0, errCode 0 and a data object in the reply; only then
                    // is the cooldown taken from data.countDown, which optInt reads as 0 when
                    // absent.
                    if (netType == 0 && errCode == 0 && jObj != null) {
                        JSONObject data = jObj.optJSONObject("data");
                        if (data != null) {
                            ret = true;
                            int countDown = data.optInt("countDown");
                            TGTToast.showToast("邀请成功");
                            NameView.this.countDown = countDown;
                            // With countDown 0 the first tick drops it to -1 and restores the
                            // invite button after one second.
                            startCountDown();
                            // The invited player is also saved to contacts.
                            ContactStorage.getInstance().addOrUpdate(ContactCreator.createFromPlayItem(playerItem));
                        }
                    } else {
                        // Network or server errors show errMsg; a reply without a data object
                        // shows nothing but still re-enables the button below.
                        TGTToast.showToast("" + errMsg);
                    }

                    if (!ret) {
                        // Re-enabling is posted through the main handler rather than done inside
                        // the callback.
                        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // 还原
                                inviteButton.setEnabled(true);
                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(scene);

        } else if (id == ViewIds3.avatarGroup) {
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof BattleCardListener)) {
                return;
            }
            PlayerItem data = getPlayerItem((BattleCardListener) tag);
            if (data == null) {
                return;
            }
            // currentUserId comes from the bound session and is 0 when there is none; a match
            // opens the plain preview, any other user the full preview with both flags true.
            BattleCardState playerData = getPlayerData();
            long currentUserId = 0L;
            if (playerData != null) {
                currentUserId = playerData.currentUserId;
            }

            if (data.userId == currentUserId) {
                ArrayList<ImgUri> picUriList = new ArrayList<ImgUri>();
                ImgUri imgUri = new ImgUri("0", data.avatar);
                picUriList.add(imgUri);
                HeadPagerActivity.startImagePreview(context, 0, false, picUriList);
            } else {
                ArrayList<ImgUri> picUriList = new ArrayList<ImgUri>();
                ImgUri imgUri = new ImgUri("0", data.avatar);
                picUriList.add(imgUri);
                HeadPagerActivity.startImagePreviewFull(context, 0, true, true, picUriList);
            }
        }
    }

    /**
     * Adds one TextView per non-empty string, sized in pixels, and a " | " separator after every
     * entry except the last index. E.g. ["A","B","C"] gives A | B | C.
     */
    private void addRoleDescViews(JSONArray array, LinearLayout descLayout, int textSize, int textColor, int divideColor) {
        if (array == null || array.length() <= 0) {
            return;
        }

        for (int i = 0; i < array.length(); i++) {
            TextView txtRoleDesc = new TextView(context);
            txtRoleDesc.setTextColor(textColor);
            txtRoleDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            String roleDesc = array.optString(i);
            if (TextUtils.isEmpty(roleDesc)) {
                continue;
            }
            txtRoleDesc.setText(roleDesc);
            descLayout.addView(txtRoleDesc);

            if (i == array.length() - 1) {
                continue;
            }
            // 分割线
            TextView segView = new TextView(context);
            segView.setText(" | ");
            segView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            segView.setTextColor(divideColor);
            descLayout.addView(segView);
        }
    }

    /**
     * The first tick comes one second later, so the value already on the button stays for that
     * second.
     */
    private void startCountDown() {
        counting = true;
        handler.postDelayed(countDownRunnable, 1000);
    }

    private void cancelCountDown() {
        if (handler != null) {
            handler.removeCallbacks(countDownRunnable);
        }
    }

    /**
     * Decrements before displaying. From countDown 3 the button shows 2 after one second and 1
     * after two; after three it reaches 0, shows the invite text and is enabled again. Until then
     * the runnable reschedules itself and keeps the button disabled.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            inviteButton.setText(context.getString(StringRes.countDownFormat, --countDown));
            if (countDown <= 0) {
                inviteButton.setText(context.getString(StringRes.inviteText));
                inviteButton.setEnabled(true);
                handler.removeCallbacks(countDownRunnable);
                counting = false;
            } else {
                inviteButton.setEnabled(false);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Stops the ticker and resets the button; any remaining seconds are saved with the current
     * time under the player's user id so bindData can resume the cooldown. E.g. 35 left at detach
     * and a rebind 10 s later resumes at 25.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountDown();
        counting = false;
        inviteButton.setText(GameToolsManager.getInstance().getContext().getResources().getString(StringRes.inviteText));
        inviteButton.setEnabled(true);
        BattleCardState playerData = getPlayerData();
        if (playerData == null) {
            return;
        }
        if (countDown > 0) {
            CallbackCache.CacheEntry cacheEntry = new CallbackCache.CacheEntry();
            cacheEntry.timestamp = System.currentTimeMillis();
            cacheEntry.count = countDown;
            CallbackCache.getInstance().put("" + playerData.playerItem.userId, cacheEntry);
        }
    }
}
