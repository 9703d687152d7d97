/*
 * Renders the simpler home page nickname header. initViews finds the avatar, badge, nickname,
 * counter and visit views and routes their taps to this class. onInit applies the theme mapped
 * from viewType. onDataChanged decorates the header from the owner's stored AppContact with a VIP
 * tip, an avatar border and a nickname colour.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ColorRes4;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.ViewIds3;
import bili.ThemeResourceResolver;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.skin.ThemeCenterManager;
import com.tencent.skin.SkinThemeManager;

public class HomePageNickNameView extends BaseNickNameView {
    private ImageView vipIcon;
    /**
     * Kept from the constructor for the VIP tip and skin calls in onDataChanged.
     */
    private Context hostContext;

    public HomePageNickNameView(Context context, ViewGroup parent, int viewType) {
        super(context, parent, viewType);

        hostContext = context;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.j3;
    }

    @Override
    protected void initViews(View v) {
        extraView = v.findViewById(ViewIds3.V8);
        extraView.setOnClickListener(this);

        avatarView = (ImageView) v.findViewById(ViewIds3.P8);
        // The border colour is themed by viewType and applied only when the avatar view is a
        // CircleImageView.
        int stroke = ThemeResourceResolver.getThemedColor(viewType, ColorRes4.S);
        if (this.avatarView instanceof CircleImageView) {
            CircleImageView circle = (CircleImageView) this.avatarView;
            circle.setBorderColor(stroke);
        }
        avatarView.setOnClickListener(this);

        badgeIcon = (ImageView) v.findViewById(ViewIds3.Q8);

        visitCountText = (TextView) v.findViewById(ViewIds3.j0);

        nicknameText = (TextView) v.findViewById(ViewIds3.Ae);
        genderView = v.findViewById(ViewIds3.Ji);

        levelIcon = (ImageView) v.findViewById(ViewIds3.Ro);

        followedCountText = (TextView) v.findViewById(ViewIds3.i7);
        todayCountText = (TextView) v.findViewById(ViewIds3.ym);
        totalCountText = (TextView) v.findViewById(ViewIds3.Rm);

        recentVisitView = v.findViewById(ViewIds3.h7);
        recentVisitView.setOnClickListener(this);
        visitHistoryView = v.findViewById(ViewIds3.zm);
        visitHistoryView.setOnClickListener(this);
        visitRecordView = v.findViewById(ViewIds3.Sm);
        visitRecordView.setOnClickListener(this);

        // The remark and VIP icons start hidden; onDataChanged passes the VIP icon to bindVipTip.
        remarkIcon = (ImageView) v.findViewById(ViewIds3.rg);
        remarkIcon.setVisibility(View.GONE);

        vipIcon = (ImageView) v.findViewById(ViewIds3.mp);
        vipIcon.setVisibility(View.GONE);
        vipIcon.setOnClickListener(this);
    }

    @Override
    public void setVisitCount(int count) {
        if (visitCountText != null) {
            visitCountText.setText("" + count);
        }
    }

    @Override
    public void onInit(Context context, int viewType) {
        int themeId = ThemeCenterManager.getThemeByGameId(viewType);
        SkinThemeManager.getInstance().setContextTheme(context, themeId);
    }

    /**
     * homePageInfo is read without a null check here. A missing contact still reaches bindVipTip,
     * with empty tip and avatar strings.
     */
    @Override
    public void onDataChanged() {
        AppContact contact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);

        ComNickNameGroup.bindVipTip(
                hostContext,
                vipIcon, (contact != null ? contact.f_vipTips : ""),
                (contact != null ? contact.f_avatar : ""), false);

        if (contact != null && !TextUtils.isEmpty(contact.f_border)) {
            ComAvatarViewGroup.setPlainAvatar(badgeIcon, contact.f_border);
        }

        // A custom colour is parsed and set, and the view is then removed from the skin manager's
        // scope for hostContext.
        if (contact != null && !TextUtils.isEmpty(contact.f_nickNameColor)) {
            int color = MiscUtils.parseColorOrDefault(contact.f_nickNameColor);
            nicknameText.setTextColor(color);
            SkinThemeManager.getInstance().removeScopedView(nicknameText, hostContext);
        }
    }
}
