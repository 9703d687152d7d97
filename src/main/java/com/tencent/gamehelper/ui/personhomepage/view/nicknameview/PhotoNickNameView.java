/*
 * Builds and refreshes the header of a person's home page: nickname, bordered avatar with sex
 * icon, three visit counters, signature line, a horizontal avatar strip, a circle-or-guild row,
 * and an operate view for other users. onToggle is the entry point. It reloads the account when
 * the owner changes, then either shows a guest placeholder or binds the stored AppContact through
 * bindContact, which ends with updateClubInfo. Contact add, modify and delete events for the shown
 * user re-run onToggle on the UI thread, and onNameChanged rebinds only the name line. Cropped
 * images reach onCropActivityResult and are uploaded through the lazily built crop callback, while
 * onSlide fades and lifts the header by an offset measured shortly after binding.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.CircleRouter;
import bili.UserBindHelper;
import bili.PlatformAccountInfo;
import bili.DialogLauncher;
import bili.StyleableAttrs;
import bili.DialogActionListener;
import bili.HomePageRouter;
import bili.HeaderItemFactory;
import bili.StatReporter;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.HomePagePresenter;
import bili.GameToolsManager;
import bili.FloatDensityUtil;
import bili.LayoutIds;
import bili.ImagePickHelper;
import bili.DimenRes;
import bili.MultiClickHelper;
import bili.ViewIds3;
import bili.ImageUploader;
import bili.DrawableIds3;
import bili.ImageViewLoader;
import bili.ViewUtil;
import bili.AccountStatisticsReporter;
import bili.AvatarImageUploader;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.Callback;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.personcenter.club.data.ClubCircleInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubContactInfo;
import com.tencent.gamehelper.ui.personhomepage.CfHeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.view.CfHomeOperateView;
import com.tencent.gamehelper.ui.personhomepage.view.HeadIconHorizontalScrollView;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.GroupNickNameGroup;
import com.tencent.gamehelper.view.commonheader.cf.RoleGameIconView;
import com.tencent.skin.SkinThemeManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements GameEventListener so that the three contact events subscribed through eventHub are
 * delivered to eventProc.
 */
public class PhotoNickNameView extends BaseNickNameView implements GameEventListener {

    private GroupNickNameGroup nickNameGroup;
    private CircleImageView clubAvatarView;
    private ComAvatarViewGroup avatarGroup;
    private CfHomeOperateView operateView;
    private View headerView, clubLayout;
    private RoleGameIconView gameIconView;
    private TextView clubDescView, clubNameView;
    private ImageView clubIconView;
    /**
     * Owner id of the page last passed through onToggle, with 0 meaning none yet. onToggle
     * compares against it to decide whether to reload the account, eventProc matches incoming
     * contacts against it, and the guild parser receives it.
     */
    private long lastUserId = 0L;
    private HeadIconHorizontalScrollView headIconScrollView;
    private PlatformAccountInfo platformAccountInfo;
    private ImagePickHelper imageCropper;
    private View.OnClickListener avatarClickListener;
    /**
     * Built in onToggle for each new owner id, or lazily in the upload success path if still null.
     * refreshAccount is called after each creation and after each successful upload.
     */
    private UserBindHelper contactLoader;
    /**
     * Built once by getActionCallback and handed to imageCropper in initViews, so every crop
     * result goes to the same instance.
     */
    private DialogLauncher actionCallback;
    //滑动
    private int headerOffset;
    /**
     * Midpoints of the scene content view and of the nickname group, all set by
     * updateCenterPositions after a contact is bound.
     */
    private float centerX, centerY, nickNameCenterX, headerCenterY;

    /**
     * Holds this view's event subscriptions so that unsubscribeAll can drop them together on
     * detach.
     */
    private EventSubscriptions eventHub = new EventSubscriptions();

    /**
     * Subscription begins at construction. The view stays subscribed until detach, and attaching
     * subscribes it again.
     */
    public PhotoNickNameView(Context context, ViewGroup parent, int gameId) {
        super(context, parent, gameId);
        eventHub.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        eventHub.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        eventHub.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes again after a detach; the event center skips a listener it already has.
        eventHub.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        eventHub.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        eventHub.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops all three contact subscriptions; onAttachedToWindow adds them back if the view
        // returns.
        eventHub.unsubscribeAll();
    }

    /**
     * Creates the crop callback on first use. Each onImageCropped call uploads the cropped file as
     * an avatar and reports success or failure statistics keyed by the request code.
     */
    private DialogLauncher getActionCallback() {
        if (actionCallback == null) {
            actionCallback = new DialogLauncher() {
                @Override
                public void onImageCropped(final int code, final String fileName) {
                    // A new uploader is made for each cropped image. code and fileName are final
                    // so the listener can still read them when the upload completes later.
                    ImageUploader uploader = new AvatarImageUploader(context, fileName);
                    uploader.setListener(new DialogActionListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {

                        }

                        @Override
                        public void onSuccess() {
                            // Only the two listed request codes report statistics. Any other code
                            // skips reporting but still refreshes the account on success.
                            if (code == 10001) {
                                AccountStatisticsReporter.reportTokenEvent21511();
                            } else if (code == 10002) {
                                AccountStatisticsReporter.reportTokenEvent21508();
                            }
                            // Reuses the loader onToggle made for the current owner. If none
                            // exists, it creates one for homePageInfo.ownerId before refreshing.
                            if (contactLoader == null) {
                                contactLoader = new UserBindHelper(String.valueOf(homePageInfo.ownerId));
                            }
                            contactLoader.refreshAccount();
                        }

                        @Override
                        public void onFailure() {
                            // On failure only statistics are reported; the account is not
                            // refreshed.
                            if (code == 10001) {
                                AccountStatisticsReporter.reportTokenEvent21512();
                            } else if (code == 10002) {
                                AccountStatisticsReporter.reportTokenEvent21509();
                            }
                        }
                    });
                    uploader.upload();
                }
            };
        }
        return actionCallback;
    }

    /**
     * Builds one listener shared by every avatar in the strip. The clicked view's index within
     * headIconScrollView is passed, together with the owner id as a string, to
     * CfHeadPagerActivity.
     */
    private View.OnClickListener getAvatarClickListener() {
        if (avatarClickListener == null) {
            avatarClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = headIconScrollView.indexOf(v);
                    // Without page info the click does nothing, even though the index was already
                    // computed.
                    if (homePageInfo != null) {
                        CfHeadPagerActivity.launch(context, homePageInfo.ownerId + "", index);
                    }

                }
            };
        }
        return avatarClickListener;
    }

    /**
     * Looks up and configures every header view. The avatar strip setup is posted to the UI
     * thread, so it reads homePageInfo and platformAccountInfo when it runs rather than at this
     * point.
     */
    @Override
    protected void initViews(View rootView) {
        gameIconView = (RoleGameIconView) findViewById(ViewIds3.base_nick_name_layout_game_icon);
        gameIconView.setExtraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportEvent("8100","81001",null);
            }
        });
        nickNameGroup = (GroupNickNameGroup) findViewById(ViewIds3.base_nick_name_layout_nick_name);
        nickNameGroup.findViewById(ViewIds3.user_img_cls_sex).setTag(false);
        TextView nameView = nickNameGroup.getNickNameView();
        if (nameView != null) {
            bindLongPressListener(nameView);
        }

        headerView = findViewById(ViewIds3.base_nick_name_layout_header_view);
        recentVisitView = findViewById(ViewIds3.base_nick_name_layout_recent_visit_layout);
        recentVisitView.setOnClickListener(this);

        followedCountText = (TextView) findViewById(ViewIds3.base_nick_name_layout_recent_num);
        visitHistoryView = findViewById(ViewIds3.base_nick_name_layout_tody_num_layout);
        visitHistoryView.setOnClickListener(this);

        todayCountText = (TextView) findViewById(ViewIds3.base_nick_name_layout_tody_num);
        visitRecordView = findViewById(ViewIds3.base_nick_name_layout_total_num_layout);
        visitRecordView.setOnClickListener(this);

        totalCountText = (TextView) findViewById(ViewIds3.base_nick_name_layout_total_num);
        avatarGroup = (ComAvatarViewGroup) findViewById(ViewIds3.user_page_border_avatar_group);
        avatarGroup.setAllClickable(false);
        // Sets the avatar to 78dp square with a 13dp border and 6dp sex-icon margins on both axes.
        int memberAvatarSize = FloatDensityUtil.dp2px(getContext(), 78f);
        int sexIconMargin = FloatDensityUtil.dip2px(getContext(), 6f);
        avatarGroup.setAvatarSize(memberAvatarSize, memberAvatarSize);
        avatarGroup.setSexIconMargin(sexIconMargin, sexIconMargin);
        avatarGroup.setBorderWidth(FloatDensityUtil.dp2px(getContext(), 13f));
        avatarGroup.setAvatarCornerRadius(-1);
        ImageView sexIcon = (ImageView) avatarGroup.findViewById(ViewIds3.user_img_cls_sex);
        ViewGroup.LayoutParams lp = sexIcon.getLayoutParams();
        // Resizes the avatar group's sex icon to 17dp square.
        lp.width = lp.height = FloatDensityUtil.dip2px(getContext(), 17f);
        sexIcon.setLayoutParams(lp);

        // The signed-in account is read once here. It only serves as the strip's fallback user id
        // when no page info has been set.
        platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        headIconScrollView = (HeadIconHorizontalScrollView) findViewById(ViewIds3.head_icon_scroll_view);
        headIconScrollView.setEqualWidth(true);
        headIconScrollView.setShowAddButton(false);

        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the signed-in account's userId if homePageInfo is still null when this
                // runs; otherwise it uses the owner id converted to a string.
                headIconScrollView.setup(homePageInfo == null ? platformAccountInfo.userId : homePageInfo.ownerId + "", getContext(), getAvatarClickListener());
                TextView nickNameView = nickNameGroup.getNickNameView();
                if(nickNameView != null){
                    nickNameView.getPaint().setFakeBoldText(true);
                }
            }
        });
        // Requires context to be an Activity; the cast throws ClassCastException otherwise.
        imageCropper = new ImagePickHelper((Activity) context);
        // Crop results go to the shared callback, whose onImageCropped starts the avatar upload.
        imageCropper.setResultCallback(getActionCallback());
        imageCropper.setAspectMode(2);


        subtitleText = (TextView) findViewById(ViewIds3.user_sub_title);
        operateView = (CfHomeOperateView) findViewById(ViewIds3.base_nick_name_view_cf_home_operate_view);
        //圈子
        clubLayout = findViewById(ViewIds3.user_homepage_header_view_circle_layout);
        clubNameView = (TextView) findViewById(ViewIds3.user_homepage_header_view_circle_title);
        clubDescView = (TextView) findViewById(ViewIds3.user_homepage_header_view_circle_des);
        clubIconView = (ImageView) findViewById(ViewIds3.user_homepage_header_view_circle_icon);
        clubAvatarView = (CircleImageView) findViewById(ViewIds3.user_homepage_header_view_circle_avatar);
        // Routes the click by the tag updateClubInfo stored. A ClubCircleInfo opens that circle
        // with the tools manager's current game id and reports a statistic. A ClubContactInfo
        // opens that club user's home page. Any other tag, including none, does nothing.
        clubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof ClubCircleInfo) {
                    ClubCircleInfo circleInfo = (ClubCircleInfo) tag;
                    if (circleInfo != null) {
                        CircleRouter.openCircleWithGame(getContext(), circleInfo.circleid, 0l, GameToolsManager.getInstance().getGameId());
                    }
                    StatReporter.report("700", "25012");
                } else if (tag instanceof ClubContactInfo) {
                    ClubContactInfo clubContactInfo = (ClubContactInfo) tag;
                    if (clubContactInfo != null) {
                        // A club user id of 0 is passed on as -1.
                        HomePageRouter.startHomePage(getContext(), clubContactInfo.clubuserid == 0L ? -1L : clubContactInfo.clubuserid);
                    }
                }
            }
        });
    }

    //连续点击昵称5次显示社区ID
    private void bindLongPressListener(View nameView) {
        // Registers a callback for 5 clicks with 4000L as the time argument on the nickname text
        // view.
        new MultiClickHelper().setMultiClickListener(nameView, 5, 4000L, new Callback() {
            @Override
            public void callback(Object... params) {
                try {
                    // Reads the CommonHeaderItem that applyHeaderItem stored as the group's tag.
                    // Before any contact is bound, or when personId is 0 or below, nothing is
                    // shown.
                    Object item = nickNameGroup.getTag();
                    if (item instanceof CommonHeaderItem) {
                        CommonHeaderItem holder = (CommonHeaderItem) item;
                        if(holder.personId > 0){
                            TGTToast.showToast("社区ID ：" + holder.personId);
                        }
                    }
                } catch (Throwable e) {

                }
            }
        });
    }

    /**
     * Forces remark-and-nickname display, binds the item, then stores it as the group's tag for
     * the multi-click callback. Both bindContact and onNameChanged use it.
     */
    private void applyHeaderItem(CommonHeaderItem item) {
        item.isDisplayRemarkAndNickName = true;
        nickNameGroup.bindItem(getContext(), item);
        nickNameGroup.setTag(item);
    }


    //圈子
    private void updateClubInfo(final AppContact contact) {
        // Chooses one of three states from the contact's club fields: a circle row, a guild row,
        // or a hidden row. A null contact leaves every view as it was.
        if (contact == null) {
            return;
        }
        // The circle state needs type 1 plus non-empty club and circle strings, and it hides the
        // avatar strip. If parsing returns null, the row is still shown but keeps its previous
        // texts and tag.
        if (contact.f_clubType == 1 && !TextUtils.isEmpty(contact.f_clubinfo) && !TextUtils.isEmpty(contact.f_circleinfo)) {
            headIconScrollView.setVisibility(View.GONE);
            clubLayout.setVisibility(View.VISIBLE);
            ClubCircleInfo circleInfo = ClubCircleInfo.parseCircleInfo(contact.f_circleinfo, contact.f_userId, contact.f_avatar);
            if (circleInfo != null) {
                //圈子
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clubNameView.getLayoutParams();
                // Circle rows use the small icon with an 8dp name margin. The description gets 8dp
                // drawable padding, which the guild branch resets to 0.
                params.leftMargin = FloatDensityUtil.dip2px(getContext(), 8f);
                clubNameView.setLayoutParams(params);
                clubNameView.setText(circleInfo.circlename + "圈子");
                clubIconView.setVisibility(View.VISIBLE);
                clubAvatarView.setVisibility(View.GONE);
                clubDescView.setText(circleInfo.circledes);
                clubDescView.setCompoundDrawablePadding(FloatDensityUtil.dp2px(getContext(), 8f));
                clubLayout.setTag(circleInfo);
            }

        } else if (contact.f_clubType == 2 && !TextUtils.isEmpty(contact.f_clubinfo)) {
            // The guild state needs type 2 and non-empty club info. Its row appears only when
            // parsing yields a non-empty club name and a positive club user id; otherwise the row
            // is hidden.
            ClubContactInfo gcInfo = ClubContactInfo.parseMemberInfo(contact.f_clubinfo, lastUserId);
            if (gcInfo != null && !TextUtils.isEmpty(gcInfo.clubname) && gcInfo.clubuserid > 0L) {
                //公会
                if (headIconScrollView.isVisible()) {
                    headIconScrollView.setVisibility(View.VISIBLE);
                }
                clubLayout.setVisibility(View.VISIBLE);
                clubDescView.setText("");
                clubDescView.setCompoundDrawablePadding(FloatDensityUtil.dp2px(getContext(), 0f));
                // The guild avatar is 28dp square. Its new layout params carry no rules, and the
                // name's left margin of 36dp places the text past it.
                int size = FloatDensityUtil.dip2px(getContext(), 28f);
                clubIconView.setVisibility(View.GONE);
                clubAvatarView.setVisibility(View.VISIBLE);
                clubAvatarView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
                ImageViewLoader.loadImage(gcInfo.clubavatar, clubAvatarView);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clubNameView.getLayoutParams();
                lp.leftMargin = FloatDensityUtil.dip2px(getContext(), 36f);
                clubNameView.setLayoutParams(lp);
                clubNameView.setText(gcInfo.clubname);
                clubLayout.setTag(gcInfo);
            } else {
                //啥都没有
                if (headIconScrollView.isVisible()) {
                    headIconScrollView.setVisibility(View.VISIBLE);
                }
                clubLayout.setVisibility(View.GONE);
            }
        } else {
            if (headIconScrollView.isVisible()) {
                headIconScrollView.setVisibility(View.VISIBLE);
            }
            clubLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onToggle(boolean onlyHomePageInfo) {
        if (homePageInfo == null) {
            return;
        }
        // Reloads only when no owner was seen yet or the owner changed. For example, going from
        // owner 100 to 200 creates a loader for "200", while a second toggle for 200 neither
        // creates a loader nor refreshes.
        if (lastUserId <= 0 || lastUserId != homePageInfo.ownerId) {
            contactLoader = new UserBindHelper(String.valueOf(homePageInfo.ownerId));
            contactLoader.refreshAccount();
        }
        lastUserId = homePageInfo.ownerId;

        // The operate view is shown only on other users' pages, and the isCFIP check below hides
        // it in every case.
        if (!homePageInfo.isSelf()) {
            operateView.setVisibility(View.VISIBLE);
        } else {
            operateView.setVisibility(View.GONE);
        }
        if (GameManager.isCFIP()) {
            operateView.setVisibility(View.GONE);
        }
        // Vest-role pages get a guest placeholder item. Its name and avatar are bound, and all
        // three counters show "-".
        if (homePageInfo.pageType == HomePageBaseFragment.HomePageType.VESTROLE) {

            CommonHeaderItem item = new CommonHeaderItem();
            item.nickName = "游客";
            item.color = "16777215";
            if (GameManager.isCFIP()) {
                subtitleText.setText("Ta还没有掌火账号哦");
            }
            nickNameGroup.bindItem(getContext(), item);
            avatarGroup.bindData(getContext(), item);
            if (!TextUtils.isEmpty(item.border) && item.border.length() > 10) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarGroup.getLayoutParams();
                params.rightMargin = FloatDensityUtil.dp2px(getContext(), 5);
                avatarGroup.setLayoutParams(params);
            }
            if (item.sex == 1) {
                avatarGroup.setSexIconResource(DrawableIds3.user_homepage_img_icn_sex_boy);
            } else {
                avatarGroup.setSexIconResource(DrawableIds3.user_homepage_img_icn_sex_girl);
            }
            followedCountText.setText("-");
            todayCountText.setText("-");
            totalCountText.setText("-");

            //convert to account
            if (homePageInfo.createTime > 0L && homePageInfo.ownerId == 0L) {
                AppContact contact = AppContact.readByRoleId(homePageInfo.createTime);
                if (contact != null) {
                    bindContact(contact);
                }
            }

        } else {
            // A negative owner or current user id stops here and leaves the views as they were.
            if (homePageInfo.ownerId < 0 || homePageInfo.getCurrentUserId() < 0) {
                return;
            }
            final AppContact contact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);
            bindContact(contact);

            // Measured 50 ms after binding because the positions come from view bounds. onSlide's
            // headerOffset stays 0 until this runs.
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCenterPositions();
                }
            }, 50);

            // Buttons are refreshed only while the view is visible, which means on other users'
            // pages outside the isCFIP case.
            if (operateView != null && operateView.getVisibility() == View.VISIBLE) {
                operateView.updateButtons(homePageInfo);
            }
        }
    }

    /**
     * Fills every header view from one contact: header item, game icon, name with remark, avatar,
     * counters, signature, avatar strip and club row, in that order. A null contact changes
     * nothing.
     */
    private void bindContact(final AppContact contact) {
        if (contact == null) {
            return;
        }
        CommonHeaderItem holder = HeaderItemFactory.fromAppContact(contact);
        holder.personId = contact.f_personId;//share personId
        applyHeaderItem(holder);
        gameIconView.bindExtInfo(holder, false, true);
        // A non-empty remark is placed before the nickname. For example, remark "R" and nickname
        // "N" become "R(N)".
        String remark = RemarkManager.getInstance().getRemarkByUserId(contact.f_userId);
        String nickName = contact.f_nickname;
        if (!TextUtils.isEmpty(remark)) {
            nickName = remark + "(" + nickName + ")";
        }
        nickNameGroup.setNickNameText(nickName);

        //use the first avatar's small url as the header avatar
        {
            // On the user's own page, the first stored avatar's smallUrl overrides holder.avatar
            // when it is non-empty. An empty array throws from getJSONObject(0), which is caught,
            // so the contact's own avatar stays.
            if (homePageInfo.isSelf()) {
                JSONArray jsonAvatars = AppContactManager.getInstance().getAppContactAvatars(homePageInfo.ownerId);
                if (jsonAvatars != null) {
                    try {
                        JSONObject jsonAvatar = jsonAvatars.getJSONObject(0);
                        String smallUrl = jsonAvatar.optString("smallUrl", "");
                        if (!TextUtils.isEmpty(smallUrl)) {
                            holder.avatar = smallUrl;
                        }
                    } catch (Exception e) { //ignore
                    }
                }
            }
        }

        avatarGroup.bindData(getContext(), holder);
        // A border string longer than 10 characters adds a 5dp right margin. Shorter borders leave
        // the existing margin untouched.
        if (!TextUtils.isEmpty(holder.border) && holder.border.length() > 10) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarGroup.getLayoutParams();
            params.rightMargin = FloatDensityUtil.dp2px(getContext(), 5);
            avatarGroup.setLayoutParams(params);
        }
        // A sex value of 1 selects the boy icon; every other value selects the girl icon.
        if (holder.sex == 1) {
            avatarGroup.setSexIconResource(DrawableIds3.user_homepage_img_icn_sex_boy);
        } else {
            avatarGroup.setSexIconResource(DrawableIds3.user_homepage_img_icn_sex_girl);
        }

        followedCountText.setText(ViewUtil.formatNumber(contact.f_followed));
        todayCountText.setText(ViewUtil.formatNumber(contact.f_todayNum));
        totalCountText.setText(ViewUtil.formatNumber(contact.f_totalNum));

        // Without an item color, the nickname falls back to the skin's default nickname color.
        if (TextUtils.isEmpty(holder.color)) {
            TextView nickName_ = (TextView) nickNameGroup.findViewById(ViewIds3.base_nick_name_layout_nick_name_text);
            if (nickName_ != null) {
                int defaultColorColor = SkinThemeManager.getInstance().getResourceId(StyleableAttrs.nick_name_default_color);
                nickName_.setTextColor(context.getResources().getColor(defaultColorColor));
            }
        }

        // An empty signature, or the literal text "null", is replaced by a placeholder that
        // depends on whose page this is. Only the real-signature branch sets the subtitle visible.
        if (TextUtils.isEmpty(contact.f_signature) ||
                "null".equals(contact.f_signature)) {
            if (homePageInfo != null && !homePageInfo.isSelf()) {
                subtitleText.setText(getIpLocationPrefix(contact) + "TA未写签名");
            } else {
                subtitleText.setText(getIpLocationPrefix(contact) + "我还没有写签名的习惯哟");
            }
        } else {
            subtitleText.setVisibility(View.VISIBLE);
            // The IP location prefix is added in front. For example, location "X" with signature
            // "hi" shows "X · hi".
            subtitleText.setText(getIpLocationPrefix(contact) + contact.f_signature);
        }

        //update head avatar list
        HeadIconHorizontalScrollView.ScrollAvatarItem selectedItem = headIconScrollView.getSelectedItem();
        // The selection read just before the reload is passed back into loadAvatars.
        headIconScrollView.loadAvatars(selectedItem);
        headIconScrollView.getPreselectedItem();

        // Updated last, after the avatar strip reload, because updateClubInfo may hide or show the
        // strip.
        updateClubInfo(contact);
    }

    private String getIpLocationPrefix(AppContact contact) {
        // Returns an empty string when the contact is null or has no IP location; otherwise the
        // location followed by " · ".
        return contact != null && !TextUtils.isEmpty(contact.f_ipLocation) ? contact.f_ipLocation + " · " : "";
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.base_nick_name_layout;
    }

    @Override
    public void setFragment(HomePageBaseFragment fragment) {
        super.setFragment(fragment);
        if (fragment != null) {
            operateView.setHomePageFragment(fragment);
        }
    }

    @Override
    public void setListener(HomePagePresenter listener) {
        super.setListener(listener);
        if (listener != null) {
            operateView.setActionHandler(listener);
            listener.setActionListener(operateView);
        }
    }

    @Override
    public void onNameChanged(String name) {
        if (homePageInfo == null || homePageInfo.ownerId < 0 || homePageInfo.getCurrentUserId() < 0) {
            return;
        }
        AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);
        if (appContact == null) {
            return;
        }
        CommonHeaderItem holder = HeaderItemFactory.fromAppContact(appContact);
        holder.personId = appContact.f_personId;//share personId
        applyHeaderItem(holder);
        String nickName = appContact.f_nickname;
        // A non-empty name is placed before the nickname just as bindContact does with the remark.
        // An empty or null name shows the plain nickname.
        if (!TextUtils.isEmpty(name)) {
            nickName = name + "(" + nickName + ")";
        }
        nickNameGroup.setNickNameText(nickName);

        if (TextUtils.isEmpty(holder.color)) {
            TextView nickName_ = (TextView) nickNameGroup.findViewById(ViewIds3.base_nick_name_layout_nick_name_text);
            if (nickName_ != null) {
                int defaultColorColor = SkinThemeManager.getInstance().getResourceId(StyleableAttrs.nick_name_default_color);
                nickName_.setTextColor(context.getResources().getColor(defaultColorColor));
            }
        }
    }

    /**
     * Only RESULT_OK is handled, and data must then be non-null. The cropped path is set on the
     * helper before its onActivityResult runs, so the helper has the file name when it reports the
     * crop.
     */
    public void onCropActivityResult(Bundle data, int requestCode, int resultCode, Intent result) {
        //crop result
        if (resultCode == Activity.RESULT_OK) {
            if (imageCropper == null) {
                return;
            }
            String croppedImagePath = data.getString("KEY_CROP_IMAGE_RESULT_PATH");
            imageCropper.setCropFileName(croppedImagePath);
            imageCropper.onActivityResult(requestCode, resultCode, result);
        }
    }


    @Override
    protected void openPrivateInfo() {
        PrivateInfoActivity.start(context);
    }


    @Override
    public void onSlide(View slideView, float slideRatio) {
        super.onSlide(slideView, slideRatio);
        if(slideRatio < 0.98f ){
            headerView.setAlpha(1 - slideRatio);
            headerView.setTranslationY(-slideRatio * headerOffset);
        }else{
            headerView.setAlpha(0);
        }

    }

    /**
     * Sums are divided as ints before being stored as floats. For example, left 0 and right 101
     * give 50, not 50.5. The content center is kept unchanged when the scene has no content view.
     */
    private void updateCenterPositions(){
        HomePageBaseFragment.ContentViewProvider contentView = listener.getSceneListener();
        if(contentView != null && contentView.getContentView() != null){
            centerX = (contentView.getContentView().getRight() + contentView.getContentView().getLeft()) / 2;
            centerY = (contentView.getContentView().getTop() + contentView.getContentView().getBottom()) / 2;
        }
        nickNameCenterX = (nickNameGroup.getLeft() + nickNameGroup.getRight()) / 2;
        headerCenterY = (nickNameGroup.getTop() + nickNameGroup.getBottom()) / 2;
        // This is the distance the header travels at full slide: its current height minus the
        // collapsed-height dimension.
        headerOffset = headerView.getHeight() - getResources().getDimensionPixelSize(DimenRes.header_collapsed_height);
    }

    @Override
    public void eventProc(EventId id, Object obj) {

        switch (id) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                if (obj instanceof AppContact) {
                    final AppContact appContact = (AppContact) obj;
                    if (appContact != null && appContact.f_userId == lastUserId) {
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onToggle(false);
                            }
                        });
                    }
                }
                break;
        }
    }
}
