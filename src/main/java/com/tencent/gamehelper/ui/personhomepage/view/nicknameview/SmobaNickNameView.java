/*
 * Fills this game's personal home page header from the page owner's cached AppContact: avatar,
 * nickname with any remark, medals, follower and visit counters, introduction and IP location.
 * onToggle is the full bind path. It does nothing without homePageInfo, shows a fixed guest state
 * for VESTROLE pages, and otherwise reads the contact from AppContactManager. onNameChanged
 * redraws only the nickname line when a remark changes. Both paths write to view fields that
 * initViews assigns, so they depend on it having run. fetchUserConfig asynchronously stores the
 * owner's privacy settings in the inherited blockVisitHistory and blockVisitRecord flags.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ColorRes4;
import bili.DensityUtil;
import bili.HeaderItemFactory;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.RequestResultListener;
import bili.PlatformAccountInfo;
import bili.ResourcesHelper;
import bili.TipPopup;
import bili.ViewIds3;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.MedalInfo;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.view.commonheader.ChatLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmobaNickNameView extends BaseNickNameView
{
    private ComAvatarViewGroup avatarGroup;
    private ChatLeftNickNameGroup nickNameGroup;

    private LinearLayout medalContainer;

    private TextView ipLocationView;

    public SmobaNickNameView(Context context, ViewGroup parent, int viewType)
    {
        super(context, parent, viewType);
    }

    /**
     * Sets the flag on the caller's own item, so it stays set after the call, before the group
     * binds it so both remark and nickname are shown.
     */
    private void updateNickName(CommonHeaderItem item)
    {
        item.isDisplayRemarkAndNickName = true;
        nickNameGroup.bindData(getContext(), item);
    }

    @Override
    public void onToggle(boolean editable)
    {
        // Nothing is bound until homePageInfo exists, and no views are cleared on this early
        // return.
        if (homePageInfo == null) {
            return;
        }

        // Runs before the VESTROLE check, so the config request goes out for guest pages too; the
        // block flags change later, when the reply arrives.
        if (GameManager.isNZIP())
        {
            fetchUserConfig();
        }
        // Guest pages get a fixed 60dp avatar, a fixed guest nickname and "-" in all three
        // counters. The return skips medals, subtitle and IP location, which keep whatever they
        // showed before.
        if (homePageInfo.pageType == HomePageBaseFragment.HomePageType.VESTROLE)
        {
            avatarGroup.setAvatarSize(DensityUtil.dp2px(getContext(), 60), DensityUtil.dp2px(getContext(), 60));
            CommonHeaderItem item = new CommonHeaderItem();
            item.useRemark = false;
            item.nickName = "游客";
            nickNameGroup.bindData(getContext(), item);
            followedCountText.setText("-");
            todayCountText.setText("-");
            totalCountText.setText("-");
            return;
        }

        // A negative owner or current user id skips all binding and leaves earlier values in
        // place.
        if (homePageInfo.ownerId >= 0 && homePageInfo.getCurrentUserId() >= 0)
        {
            AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);
            // An owner missing from the contact cache leaves the header as it was.
            if (appContact == null)
            {
                return;
            }

            CommonHeaderItem item = HeaderItemFactory.fromAppContact(appContact);
            int size = 60;
            // For view type 10014 the avatar shrinks: 60dp becomes 51dp when the item has a border
            // and 54dp when it has none. Every other view type keeps 60dp.
            if (viewType == 10014)
            {
                if (item != null && !TextUtils.isEmpty(item.border))
                {
                    size = (int) (size * 0.85f);
                }
                else
                {
                    size = (int) (size * 0.9f);
                }
            }
            avatarGroup.bindData(getContext(), item);
            avatarGroup.setAvatarSize(DensityUtil.dp2px(getContext(), size), DensityUtil.dp2px(getContext(), size));
            avatarGroup.setSexIconMargin(DensityUtil.dp2px(getContext(), 3), DensityUtil.dp2px(getContext(), 2));

            updateNickName(item);

            ArrayList<MedalInfo> medals = appContact.getMedalInfos();
            // Cleared first so that repeated onToggle calls replace the medal row instead of
            // appending to it. Each medal takes a 20dp square with 2dp on each side, so 24dp of
            // width.
            medalContainer.removeAllViews();
            if (medals != null && medals.size() > 0) {
                for (int i = 0; i < medals.size(); i++) {
                    ImageView medalView = new ImageView(getContext());
                    MedalInfo medal = medals.get(i);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 20), DensityUtil.dp2px(getContext(), 20));
                    lp.leftMargin = lp.rightMargin = DensityUtil.dp2px(getContext(), 2);
                    medalView.setLayoutParams(lp);

                    medalContainer.addView(medalView);

                    ImageViewLoader.loadInto(medal.medalIcon, medalView);
                    // The listener captures this iteration's medal. Tapping shows its description
                    // in a popup anchored to the tapped icon, and does nothing when the
                    // description is empty.
                    medalView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (!TextUtils.isEmpty(medal.medalDesc)) {
                                new TipPopup(getContext(), medal.medalDesc).show(view);
                            }
                        }
                    });
                }
            }

            // With remark "A" and nickname "B" the line reads "A(B)"; with no remark it is just
            // "B". This text is set after updateNickName, so it is what finally shows.
            String remark = RemarkManager.getInstance().getRemarkByUserId(appContact.f_userId);
            String originName = appContact.f_nickname;
            String name = originName;
            if (!TextUtils.isEmpty(remark)) {
                name = remark + "(" + originName + ")";
            }

            nickNameGroup.setNickNameText(name);
            followedCountText.setText(String.valueOf(appContact.f_followed));
            todayCountText.setText(String.valueOf(appContact.f_todayNum));
            totalCountText.setText(String.valueOf(appContact.f_totalNum));

            {
                // Falls back to the default nickname color only when the contact item carries no
                // color of its own.
                if (TextUtils.isEmpty(item.color))
                {
                    TextView nickNameView = (TextView) nickNameGroup.findViewById(ViewIds3.nickname);
                    if (nickNameView != null)
                    {
                        nickNameView.setTextColor(ResourcesHelper.getColor3(context, ColorRes4.nickname_default));
                    }
                }

                // The introduction is always hidden for view type 10014, and for other types when
                // it is empty.
                if (viewType == 10014 || TextUtils.isEmpty(appContact.f_introduction))
                {
                    subtitleText.setVisibility(View.GONE);
                }
                else
                {
                    subtitleText.setVisibility(View.VISIBLE);
                    subtitleText.setText(appContact.f_introduction);
                }
            }

            String ipLocation = appContact.f_ipLocation;
            // Shown with a "· " prefix. An empty location leaves the view's previous text
            // untouched.
            if (!TextUtils.isEmpty(ipLocation)) {
                ipLocationView.setText("· " + ipLocation);
            }
        }
    }

    /**
     * Uses the remark passed in instead of asking RemarkManager, and redraws only the nickname
     * line; counters, medals and the avatar are not touched. The guards match onToggle's.
     */
    @Override
    public void onNameChanged(String remark) {
        if (homePageInfo == null || homePageInfo.ownerId < 0 || homePageInfo.getCurrentUserId() < 0) {
            return;
        }

        AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);
        if (appContact == null)
        {
            return;
        }

        CommonHeaderItem item = HeaderItemFactory.fromAppContact(appContact);
        updateNickName(item);

        String name = appContact.f_nickname;
        if (!TextUtils.isEmpty(remark)) {
            name = remark + "(" + name + ")";
        }

        nickNameGroup.setNickNameText(name);

        {
            if (TextUtils.isEmpty(item.color)) {
                TextView nickNameView = nickNameGroup.findViewById(ViewIds3.nickname);
                if (nickNameView != null) {
                    nickNameView.setTextColor(context.getResources().getColor(ColorRes4.nickname_default));
                }
            }
        }
    }

    @Override
    public int getLayoutId()
    {
        return LayoutIds.smoba_nickname_view;
    }

    @Override
    protected void initViews(View v)
    {
        // Finds every header view and routes the three visit entries to this object's click
        // handling; onToggle and onNameChanged write to the fields assigned here.
        avatarGroup = (ComAvatarViewGroup) findViewById(ViewIds3.avatar_group);
        nickNameGroup = (ChatLeftNickNameGroup) findViewById(ViewIds3.nickname_group);
        recentVisitView = findViewById(ViewIds3.recentVisit);
        recentVisitView.setOnClickListener(this);
        followedCountText = (TextView) findViewById(ViewIds3.followed_count);
        visitHistoryView = findViewById(ViewIds3.visitHistory);
        visitHistoryView.setOnClickListener(this);
        todayCountText = (TextView) findViewById(ViewIds3.today_count);
        visitRecordView = findViewById(ViewIds3.visitRecord);
        visitRecordView.setOnClickListener(this);
        totalCountText = (TextView) findViewById(ViewIds3.total_count);
        ipLocationView = (TextView) findViewById(ViewIds3.ip_location);
        medalContainer = (LinearLayout) findViewById(ViewIds3.medal_container);

        // Under the new common mode the whole root view is hidden, but all its fields are still
        // assigned.
        if (GameManager.isNewCommon())
        {
            v.setVisibility(View.GONE);
        }
        // Tapping the avatar opens private info on the user's own page and the head page
        // otherwise. It does nothing before homePageInfo is set.
        avatarGroup.setAvatarClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (homePageInfo == null) {
                    return;
                }

                if (homePageInfo.isSelf())
                {
                    openPrivateInfo();
                }
                else
                {
                    openHeadPage(0);
                }
            }
        });

        subtitleText = (TextView) findViewById(ViewIds3.introduction);
    }

    NetEndListener userConfigListener = new NetEndListener()
    {
        @Override
        public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject data, Object extraData)
        {
            // Flags change only when both errCode and retCode are 0. A value of exactly 1 sets a
            // flag, and any other value or a missing key clears it.
            if (errCode == 0 && retCode == 0)
            {
                // Reads the flags from the "data" object nested in the payload, whereas
                // fetchUserConfig reads them from the response data directly.
                JSONObject jsonObject = data.optJSONObject("data");
                blockVisitHistory = jsonObject.optInt("noBeFollow", 0) == 1;
                blockVisitRecord = jsonObject.optInt("noViewRecord", 0) == 1;
            }
        }
    };

    /**
     * Posts the current account's userId and token with the page owner's id to "/user/getconfig".
     * It dereferences homePageInfo, which onToggle checks before calling. A failed request leaves
     * both block flags as they were.
     */
    public void fetchUserConfig()
    {
        PlatformAccountInfo pai = AccountMgr.getInstance().getPlatformAccountInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", pai.userId);
        params.put("token", pai.token);
        params.put("toUserId", homePageInfo.ownerId);
        new bili.ProtocolRequest.RequestBuilder().setUrl("/user/getconfig").params(params)
                .setCallback(new RequestResultListener()
                {
                    @Override
                    public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response)
                    {
                        if (response.isSuccess())
                        {
                            JSONObject jsonObject = (JSONObject) response.getData();
                            // A value of exactly 1 sets a flag; any other value or a missing key
                            // clears it.
                            blockVisitHistory = jsonObject.optInt("noBeFollow", 0) == 1;
                            blockVisitRecord = jsonObject.optInt("noViewRecord", 0) == 1;
                        }
                    }

                    @Override
                    public void onRequestFailed(String cmd, ProtocolRequest request, ProtocolResponse data)
                    {

                    }
                }).build().doScene();
    }
}
