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

/**
 * Left column of a common header: avatar, nickname, role-description and extra-description groups
 * plus a medal row. Each group binds itself from the same CommonHeaderItem.
 */
public class CommonLeftView extends RelativeLayout implements HeaderItemBinder {
    protected ComAvatarViewGroup avatarGroup;
    protected ComNickNameGroup nickNameGroup;
    protected ComRoleDescGroup roleDescGroup;
    private ComExtraDescGroup extraDescGroup;
    private LinearLayout medalContainer;

    public CommonLeftView(Context context) {
        this(context, null);
    }

    public CommonLeftView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The layout is inflated from getLayoutId() and then initViews() runs. Both are overridable
     * and run inside this constructor, so subclass field initializers have not run yet when the
     * overrides execute.
     */
    public CommonLeftView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    public int getLayoutId() {
        return LayoutIds4.commonLeftView;
    }

    public void initViews() {
        this.avatarGroup = (ComAvatarViewGroup) findViewById(IdRes3.avatarGroup);
        this.nickNameGroup = (ComNickNameGroup) findViewById(IdRes3.nickNameGroup);
        this.roleDescGroup = (ComRoleDescGroup) findViewById(IdRes3.roleDescGroup);
        this.extraDescGroup = findViewById(IdRes3.extraDescGroup);
        medalContainer = findViewById(IdRes3.medalContainer);
    }

    /**
     * This and the setters below forward to a child group only when that group was found in the
     * layout. If it is absent, the call does nothing.
     */
    public void setAvatarBadgeVisibility(int i) {
        ComAvatarViewGroup comAvatarViewGroup = this.avatarGroup;
        if (comAvatarViewGroup != null) {
            comAvatarViewGroup.setBadgeVisibility(i);
        }
    }

    public void setAvatarClickEnabled(boolean z) {
        ComAvatarViewGroup comAvatarViewGroup = this.avatarGroup;
        if (comAvatarViewGroup != null) {
            comAvatarViewGroup.enableAvatarClick(z);
        }
    }

    public void setAvatarSize(int i, int i2) {
        ComAvatarViewGroup comAvatarViewGroup = this.avatarGroup;
        if (comAvatarViewGroup != null) {
            comAvatarViewGroup.setAvatarSize(i, i2);
        }
    }

    public void highlightNickName(int i, String str) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.highlightNickName(i, str);
        }
    }

    public void setNickNameMaxWidth(int i) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.setNickNameMaxWidth(i);
        }
    }

    public void setNickNameTextSize(int i, float f) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.setNickNameTextSize(i, f);
        }
    }

    public void setNickNameTextColor(int i) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.setNickNameTextColor(i);
        }
    }

    public void setOnlineStatusVisibility(int i) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.setOnlineStatusVisibility(i);
        }
    }

    public void highlightRoleName(int i, String str) {
        ComRoleDescGroup comRoleDescGroup = this.roleDescGroup;
        if (comRoleDescGroup != null) {
            comRoleDescGroup.highlightRoleName(i, str);
        }
    }

    public void setRoleDescTextSize(int i, float f) {
        ComRoleDescGroup comRoleDescGroup = this.roleDescGroup;
        if (comRoleDescGroup != null) {
            comRoleDescGroup.setRoleDescTextSize(i, f);
        }
    }

    public void setRoleNameMaxWidth(int i) {
        ComRoleDescGroup comRoleDescGroup = this.roleDescGroup;
        if (comRoleDescGroup != null) {
            comRoleDescGroup.setRoleNameMaxWidth(i);
        }
    }

    public void setLevelIconVisibility(int i) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.setLevelIconVisibility(i);
        }
    }

    public void setRoleDesc(String str) {
        ComRoleDescGroup comRoleDescGroup = this.roleDescGroup;
        if (comRoleDescGroup != null) {
            comRoleDescGroup.setRoleDesc(str);
        }
    }

    public void setNickNameText(String str) {
        ComNickNameGroup comNickNameGroup = this.nickNameGroup;
        if (comNickNameGroup != null) {
            comNickNameGroup.setNickNameText(str);
        }
    }

    /**
     * Passes the current game's f_gameId, or 0 when AccountMgr has no current game.
     */
    public void setRoleNameWithGame(String str) {
        ComRoleDescGroup comRoleDescGroup = this.roleDescGroup;
        if (comRoleDescGroup != null) {
            GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            comRoleDescGroup.setRoleNameWithGame(str, currentGameInfo != null ? currentGameInfo.f_gameId : 0);
        }
    }

    /** The header's callers name the binding bindItem. */
    public void bindItem(Context context, CommonHeaderItem item) {
        bindData(context, item);
    }

    @Override
    public void bindData(Context context, CommonHeaderItem commonHeaderItem) {
        // A null item leaves the children and the medal row exactly as they were.
        if (commonHeaderItem != null) {
            bindChildren(context, commonHeaderItem, avatarGroup, nickNameGroup, roleDescGroup, extraDescGroup);
            // Cleared before refilling so that binding a reused view again does not pile up medals
            // from an earlier item. A null or empty medal list leaves the row empty.
            medalContainer.removeAllViews();
            if (commonHeaderItem.medals != null && commonHeaderItem.medals.size() > 0) {
                for (int i = 0; i < commonHeaderItem.medals.size(); i++) {
                    ImageView mMedalIcon = new ImageView(getContext());
                    // Declared final so the click listener can capture it for this icon.
                    final MedalInfo medalInfo = commonHeaderItem.medals.get(i);
                    // medal icons are 20dp squares
                    mMedalIcon.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 20.0f), DensityUtil.dp2px(getContext(), 20.0f)));
                    medalContainer.addView(mMedalIcon);
                    ImageViewLoader.loadInto(medalInfo.medalIcon, mMedalIcon);
                    mMedalIcon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Medals with an empty or null description still take taps but show no
                            // popup.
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
     * Binds each binder in argument order. Null entries, such as a group missing from the layout,
     * are skipped.
     */
    public void bindChildren(Context context, CommonHeaderItem commonHeaderItem, HeaderItemBinder... binders) {
        for (HeaderItemBinder binder : binders) {
            if (binder != null) {
                binder.bindData(context, commonHeaderItem);
            }
        }
    }
}
