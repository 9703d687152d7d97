/*
 * Shows a battle report message whose f_data holds JSON with a result flag, a player list and an
 * optional event. The background is chosen from the result. Up to two players from the list are
 * drawn, each with an avatar, nickname, achievement badges and a like button, and tapping the
 * whole item hands the event to ButtonRegistry. A like button is wired only for another player who
 * has not yet been liked. A successful LikeRequest sets that player's like flag in the message
 * JSON, saves the message through MsgStorage and plays a fade-in effect on the matching effect
 * view. The effect view reaches the shared click listener through a keyed tag on the icon.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bili.AnimResIds;
import bili.AppIdProvider;
import bili.ButtonRegistry;
import bili.CommonHeaderFactory;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.LikeRequest;
import bili.NetEndListener;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.ViewUtil;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ChatLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyBattleReportChatItemView extends ChatItemView {

    /**
     * Receives the message as its tag and the long-click listener, and its background reflects the
     * result.
     */
    private View reportLayout;
    private ComAvatarViewGroup firstAvatar;
    private ComAvatarViewGroup secondAvatar;
    private ChatLeftNickNameGroup firstNickName;
    private ChatLeftNickNameGroup secondNickName;
    private LinearLayout firstAchieveLayout;
    private LinearLayout secondAchieveLayout;
    private ImageView firstLikeIcon;
    private ImageView secondLikeIcon;
    private ImageView firstLikeEffect;
    private ImageView secondLikeEffect;

    public NearbyBattleReportChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.nearbyBattleReportItemLayout;
    }

    @Override
    protected void initViews() {
        reportLayout = findViewById(IdRes4.battleReportLayout);
        firstAvatar = (ComAvatarViewGroup) findViewById(IdRes4.firstAvatarGroup);
        secondAvatar = (ComAvatarViewGroup) findViewById(IdRes4.secondAvatarGroup);
        firstNickName = (ChatLeftNickNameGroup) findViewById(IdRes4.firstNickNameGroup);
        secondNickName = (ChatLeftNickNameGroup) findViewById(IdRes4.secondNickNameGroup);
        firstAchieveLayout = (LinearLayout) findViewById(IdRes4.firstAchieveLayout);
        secondAchieveLayout = (LinearLayout) findViewById(IdRes4.secondAchieveLayout);

        firstLikeIcon = (ImageView) findViewById(IdRes4.firstLikeIcon);
        secondLikeIcon = (ImageView) findViewById(IdRes4.secondLikeIcon);
        firstLikeEffect = (ImageView) findViewById(IdRes4.firstLikeEffect);
        secondLikeEffect = (ImageView) findViewById(IdRes4.secondLikeEffect);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();

        // With no message nothing is rebound, including the background and the item click
        // listener.
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }
        reportLayout.setTag(chatItem.msgInfo);
        reportLayout.setOnLongClickListener(longClickListener);

        MsgInfo msgInfo = chatItem.msgInfo;
        JSONObject json = null;
        try {
            // Malformed f_data is logged and the method stops, leaving the rest of the view as it
            // was.
            json = new JSONObject(msgInfo.f_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json == null) {
            return;
        }

        // A missing or non-numeric result reads as 0 and falls to the default background, as does
        // every value other than 1.
        int result = json.optInt("result");
        if (result == 1) {
            reportLayout.setBackgroundResource(ResIds3.reportBgResultOne);
        } else {
            reportLayout.setBackgroundResource(ResIds3.reportBgDefault);
        }

        JSONArray list = json.optJSONArray("list");
        if (list != null) {
            // Only the first two list entries are shown and any more are ignored. Missing indices
            // give null from optJSONObject, which is handled like an entry that fails to parse.
            for (int i=0; i<2; i++) {
                JSONObject jsonObject = list.optJSONObject(i);
                Contact contact = Contact.parseContact(jsonObject);
                // An unusable first entry leaves its slot unchanged. An unusable second entry
                // hides the second slot, so a one-player report shows a blank right half.
                if (contact == null) {
                    if (i == 1) {
                        secondAvatar.setVisibility(View.INVISIBLE);
                        secondNickName.setVisibility(View.INVISIBLE);
                        secondAchieveLayout.setVisibility(View.INVISIBLE);
                        secondLikeIcon.setVisibility(View.INVISIBLE);
                    }
                    continue;
                }
                // A like value of 1 means the current user already liked this player; absent or
                // any other value means not yet.
                int liked = jsonObject.optInt("like");
                // The player's user id is compared as a string with AppIdProvider's id. On a match
                // the like icon is hidden so users cannot like themselves.
                boolean self = TextUtils.equals(AppIdProvider.getAppId(), "" + contact.f_userId);
                CommonHeaderItem commonHeaderItem = CommonHeaderFactory.fromContact(contact);
                // 40 dp converted to pixels, applied to both avatars so they match whatever the
                // layout default is.
                int avatarSize = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 40.0f);
                if (i == 0) {
                    firstAvatar.setAvatarSize(avatarSize, avatarSize);
                    firstAvatar.bind(GameToolsManager.getInstance().getContext(), commonHeaderItem);
                    firstNickName.bindItem(GameToolsManager.getInstance().getContext(), commonHeaderItem);
                    addAchieveIcons(firstAchieveLayout, jsonObject.optJSONArray("achieveList"));
                    // Listener and tag are cleared first because a recycled view could otherwise
                    // keep the previous report's contact and send a like for the wrong player.
                    firstLikeIcon.setOnClickListener(null);
                    firstLikeIcon.setTag(null);
                    if (self) {
                        firstLikeIcon.setVisibility(View.INVISIBLE);
                    } else {
                        firstLikeIcon.setVisibility(View.VISIBLE);
                        if (liked == 1) {
                            firstLikeIcon.setImageResource(ResIds3.likedIcon);
                        } else {
                            firstLikeIcon.setImageResource(ResIds3.likeIcon);
                            firstLikeIcon.setTag(contact);
                            // The keyed tag carries this slot's effect view, so the shared
                            // likeClickListener can animate the right one.
                            firstLikeIcon.setTag(IdRes4.likeEffectTag, firstLikeEffect);
                            firstLikeIcon.setOnClickListener(likeClickListener);
                        }
                    }
                } else {
                    // Restores the second slot after an earlier binding of a single-player report
                    // hid it.
                    secondAvatar.setVisibility(View.VISIBLE);
                    secondNickName.setVisibility(View.VISIBLE);
                    secondAchieveLayout.setVisibility(View.VISIBLE);
                    secondAvatar.setAvatarSize(avatarSize, avatarSize);
                    secondAvatar.bind(GameToolsManager.getInstance().getContext(), commonHeaderItem);
                    secondNickName.bindItem(GameToolsManager.getInstance().getContext(), commonHeaderItem);
                    addAchieveIcons(secondAchieveLayout, jsonObject.optJSONArray("achieveList"));
                    secondLikeIcon.setOnClickListener(null);
                    secondLikeIcon.setTag(null);
                    if (self) {
                        secondLikeIcon.setVisibility(View.INVISIBLE);
                    } else {
                        secondLikeIcon.setVisibility(View.VISIBLE);
                        if (liked == 1) {
                            secondLikeIcon.setImageResource(ResIds3.likedIcon);
                        } else {
                            secondLikeIcon.setImageResource(ResIds3.likeIcon);
                            secondLikeIcon.setTag(contact);
                            secondLikeIcon.setTag(IdRes4.likeEffectTag, secondLikeEffect);
                            secondLikeIcon.setOnClickListener(likeClickListener);
                        }
                    }
                }
            }
        }

        JSONObject event = json.optJSONObject("event");
        // Cleared before the check so that a recycled view without an event does not keep the
        // previous report's navigation.
        setOnClickListener(null);
        if (event != null) {
            final HomePageFunction homePageFunction = new HomePageFunction(event);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转
                    ButtonRegistry.handleFunction(ViewUtil.getHostContext(NearbyBattleReportChatItemView.this), homePageFunction.getJson());
                }
            });
        }
    }

    /**
     * Shared by both like icons; everything it needs comes from the clicked view's tags, so it
     * keeps no state of its own.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only icons bound in the not-yet-liked state carry a Contact tag, so taps on liked,
            // hidden or reset icons stop here.
            if (v == null || v.getTag() == null || !(v.getTag() instanceof Contact)) {
                return;
            }

            final Contact contact = (Contact) v.getTag();
            // The message is captured at click time, so the callback updates the report that was
            // tapped even if this view is rebound before the reply arrives.
            final MsgInfo likedMsgInfo = chatItem != null ? chatItem.msgInfo : null;
            int id = IdRes4.likeEffectTag;
            final View effect = (v.getTag(id) != null && v.getTag(id) instanceof View)
                    ? (View) v.getTag(id) : null;
            LegacyNetScene likeTask = new LikeRequest(contact.f_userId);
            likeTask.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int sceneId, final int errCode, String errMsg, JSONObject json, Object extra) {
                    if (errCode == 0 && sceneId == 0) {
                        if (likedMsgInfo != null) {
                            JSONObject jsonObject = null;
                            MsgInfo msgInfo = likedMsgInfo;
                            try {
                                // The stored JSON is parsed again, not cached, so the like flag is
                                // merged into the message's current data.
                                jsonObject = new JSONObject(msgInfo.f_data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jsonObject == null) {
                                return;
                            }
                            JSONArray listJson = jsonObject.optJSONArray("list");
                            if (listJson != null) {
                                // Unlike the two-slot display, the whole list is searched. Only
                                // the first entry whose user id matches is flagged, and the
                                // updated JSON is then written back and persisted.
                                for (int i = 0; i < listJson.length(); i++) {
                                    JSONObject obj = listJson.optJSONObject(i);
                                    Contact contact1 = Contact.parseContact(obj);
                                    if (contact1 != null && contact1.f_userId == contact.f_userId) {
                                        try {
                                            obj.put("like", 1);
                                            msgInfo.f_data = jsonObject.toString();
                                            MsgStorage.getInstance().update(msgInfo);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                }
                            }
                            // The effect plays only when a keyed effect view was found on the icon
                            // and the message was available to update.
                            if (effect != null) {
                                final Animation animation = AnimationUtils.loadAnimation(GameToolsManager.getInstance().getContext(), AnimResIds.fadeIn);
                                // The animation is started through the main handler so the view is
                                // touched on the UI thread whatever thread delivers the callback.
                                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        effect.setVisibility(View.VISIBLE);
                                        // Clearing any running animation lets a second quick
                                        // success restart the fade instead of overlapping it.
                                        effect.clearAnimation();
                                        animation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // The effect is a one-shot overlay and is hidden
                                                // again once the fade finishes.
                                                effect.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                        effect.startAnimation(animation);
                                    }
                                });
                            }
                        }
                    } else {
                        // Appending an empty string turns a null message into the text "null"
                        // rather than passing null to the toast.
                        TGTToast.showToast(errMsg + "");
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(likeTask);
        }
    };

    /**
     * Rebuilds the badge row from a list of integer types. Types 1 to 9 map to fixed icons, and
     * any other value, including non-numbers read as 0, adds nothing. For example, [1, 3, 12]
     * yields a 50x21 dp badge followed by a 16 dp square one.
     */
    private void addAchieveIcons(LinearLayout achieveLayout, JSONArray list) {
        if (achieveLayout == null || list == null) {
            return;
        }
        int margin = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 16.0f);
        // Old badges are removed first so that rebinding a recycled row does not pile icons up.
        achieveLayout.removeAllViews();
        for (int i = 0; i < list.length(); i++) {
            // Despite its name, margin is the 16 dp edge length used as the default square badge
            // size.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin, margin);
            ImageView achieveIcon = new ImageView(getContext());
            int type = list.optInt(i);
            switch (type) {
                case 1:
                    achieveIcon.setImageResource(ResIds3.achieveIcon1);
                    // Type 1 is the only wider badge and overrides the default square size.
                    layoutParams.width = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 50.0f);
                    layoutParams.height = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 21.0f);
                    achieveLayout.addView(achieveIcon, layoutParams);
                    break;
                case 2:
                    achieveIcon.setImageResource(ResIds3.achieveIcon2);
                    achieveLayout.addView(achieveIcon, layoutParams);
                    break;
                case 3:
                    achieveIcon.setImageResource(ResIds3.achieveIcon3);
                    achieveLayout.addView(achieveIcon, layoutParams);
                    break;
                case 4:
                    achieveIcon.setImageResource(ResIds3.achieveIcon4);
                    achieveLayout.addView(achieveIcon, layoutParams);
                    break;
                case 5:
                    achieveIcon.setImageResource(ResIds3.achieveIcon5);
                    achieveLayout.addView(achieveIcon, layoutParams);
                    break;
                case 6:
                    achieveIcon.setImageResource(ResIds3.achieveIcon6);
                    achieveLayout.addView(achieveIcon, layoutParams);
                    break;
                case 7:
                    achieveIcon.setImageResource(ResIds3.achieveIcon7);
                    achieveLayout.addView(achieveIcon, layoutParams);
                    break;
                case 8:
                    achieveIcon.setImageResource(ResIds3.achieveIcon8);
                    achieveLayout.addView(achieveIcon, layoutParams);
                    break;
                case 9:
                    achieveIcon.setImageResource(ResIds3.achieveIcon9);
                    achieveLayout.addView(achieveIcon, layoutParams);
                    break;
                default:
                    break;
            }
        }
    }
}
