/*
 * Builds the left part of a common header by inflating a layout and finding avatar, nickname,
 * role-description and extra-description child groups plus a medal row. Each setter passes its
 * call to the matching child, and does nothing when that child was not found. Binding passes a
 * CommonHeaderItem to every child that was found, through HeaderItemBinder, and then rebuilds the
 * medal row with one clickable icon per medal. The three-argument constructor calls getLayoutId
 * and then initViews, so subclasses can override both to use another layout with the same child
 * ids.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bili.DensityUtil;
import bili.HeaderItemBinder;
import bili.IdRes3;
import bili.ImageViewLoader;
import bili.LayoutIds4;
import bili.TipPopup;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MedalInfo;

public class CommonLeftView extends RelativeLayout implements HeaderItemBinder {
    protected ComAvatarViewGroup avatarGroup;
    protected ComNickNameGroup nickNameGroup;
    protected ComRoleDescGroup roleDescGroup;
    /**
     * Unlike the three fields above, this one is only looked up in initViews, never used by the
     * setters, and is reached only through bindChildren.
     */
    private ComExtraDescGroup extraDescGroup;
    /**
     * bindData calls removeAllViews and addView on this without a null check, so any layout
     * returned by getLayoutId must contain this id.
     */
    private LinearLayout medalContainer;

    public CommonLeftView(Context context) {
        this(context, null);
    }

    public CommonLeftView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CommonLeftView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Attaching to this before initViews is what lets findViewById in initViews find the
        // inflated children.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    public int getLayoutId() {
        return LayoutIds4.commonLeftView;
    }

    /**
     * An id absent from the inflated layout leaves its field null. The setters and bindChildren
     * then skip that child instead of failing.
     */
    public void initViews() {
        this.avatarGroup = (ComAvatarViewGroup) findViewById(IdRes3.avatarGroup);
        this.nickNameGroup = (ComNickNameGroup) findViewById(IdRes3.nickNameGroup);
        this.roleDescGroup = (ComRoleDescGroup) findViewById(IdRes3.roleDescGroup);
        this.extraDescGroup = findViewById(IdRes3.extraDescGroup);
        medalContainer = findViewById(IdRes3.medalContainer);
    }

    /**
     * Each setter from here on follows the same pattern: copy the field into a local, test it for
     * null, and pass the call through unchanged.
     */
    public void setAvatarBadgeVisibility(int visibility) {
        ComAvatarViewGroup comAvatarViewGroup = this.avatarGroup;
        if (comAvatarViewGroup != null) {
            comAvatarViewGroup.setBadgeVisibility(visibility);
        }
    }

    public void setAvatarClickEnabled(boolean enabled) {
        ComAvatarViewGroup comAvatarViewGroup = this.avatarGroup;
        if (comAvatarViewGroup != null) {
            comAvatarViewGroup.enableAvatarClick(enabled);
        }
    }

    public void setAvatarSize(int width, int height) {
        ComAvatarViewGroup comAvatarViewGroup = this.avatarGroup;
        if (comAvatarViewGroup != null) {
            comAvatarViewGroup.setAvatarSize(width, height);
        }
    }

    public void highlightNickName(int highlightColor, String keyword) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.highlightNickName(highlightColor, keyword);
        }
    }

    public void setNickNameMaxWidth(int maxWidth) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.setNickNameMaxWidth(maxWidth);
        }
    }

    public void setNickNameTextSize(int unit, float size) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.setNickNameTextSize(unit, size);
        }
    }

    public void setNickNameTextColor(int color) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.setNickNameTextColor(color);
        }
    }

    public void setOnlineStatusVisibility(int visibility) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.setOnlineStatusVisibility(visibility);
        }
    }

    public void highlightRoleName(int highlightColor, String keyword) {
        ComRoleDescGroup comRoleDescGroup = this.roleDescGroup;
        if (comRoleDescGroup != null) {
            comRoleDescGroup.highlightRoleName(highlightColor, keyword);
        }
    }

    public void setRoleDescTextSize(int unit, float size) {
        ComRoleDescGroup comRoleDescGroup = this.roleDescGroup;
        if (comRoleDescGroup != null) {
            comRoleDescGroup.setRoleDescTextSize(unit, size);
        }
    }

    public void setRoleNameMaxWidth(int maxWidth) {
        ComRoleDescGroup comRoleDescGroup = this.roleDescGroup;
        if (comRoleDescGroup != null) {
            comRoleDescGroup.setRoleNameMaxWidth(maxWidth);
        }
    }

    public void setLevelIconVisibility(int visibility) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.setLevelIconVisibility(visibility);
        }
    }

    public void setRoleDesc(String text) {
        ComRoleDescGroup comRoleDescGroup = this.roleDescGroup;
        if (comRoleDescGroup != null) {
            comRoleDescGroup.setRoleDesc(text);
        }
    }

    public void setNickNameText(String text) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.setNickNameText(text);
        }
    }

    /**
     * The game id comes from the account manager's current game, not from the caller. When no
     * current game is set, 0 is passed instead.
     */
    public void setRoleNameWithGame(String roleName) {
        ComRoleDescGroup comRoleDescGroup = this.roleDescGroup;
        if (comRoleDescGroup != null) {
            GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            comRoleDescGroup.setRoleNameWithGame(roleName, currentGameInfo != null ? currentGameInfo.f_gameId : 0);
        }
    }

    /** The header's callers name the binding bindItem. */
    public void bindItem(Context context, CommonHeaderItem item) {
        bindData(context, item);
    }

    @Override
    public void bindData(Context context, CommonHeaderItem commonHeaderItem) {
        // A null item changes nothing, so medal icons from an earlier bind stay on screen.
        if (commonHeaderItem != null) {
            bindChildren(context, commonHeaderItem, avatarGroup, nickNameGroup, roleDescGroup, extraDescGroup);
            // Clearing first lets the view be bound again without piling up icons. For example,
            // binding 2 medals and then 3 leaves 3 icons, and binding an empty or null list
            // afterwards leaves none.
            medalContainer.removeAllViews();
            if (commonHeaderItem.medals != null && commonHeaderItem.medals.size() > 0) {
                for (int i = 0; i < commonHeaderItem.medals.size(); i++) {
                    // A new ImageView is made for every medal on every bind; none is reused.
                    ImageView mMedalIcon = new ImageView(getContext());
                    // Declared final so the click listener below can capture this medal's own
                    // info.
                    final MedalInfo medalInfo = commonHeaderItem.medals.get(i);
                    // medal icons are 20dp squares
                    mMedalIcon.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 20.0f), DensityUtil.dp2px(getContext(), 20.0f)));
                    medalContainer.addView(mMedalIcon);
                    ImageViewLoader.loadInto(medalInfo.medalIcon, mMedalIcon);
                    mMedalIcon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A medal with a null or empty description ignores clicks, and no
                            // popup is shown.
                            if (!TextUtils.isEmpty(medalInfo.medalDesc)) {
                                new TipPopup(getContext(), medalInfo.medalDesc).show(view);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Binders run in argument order and null entries are skipped, which is how missing child
     * groups are tolerated.
     */
    public void bindChildren(Context context, CommonHeaderItem commonHeaderItem, HeaderItemBinder... binders) {
        for (HeaderItemBinder binder : binders) {
            if (binder != null) {
                binder.bindData(context, commonHeaderItem);
            }
        }
    }
}
