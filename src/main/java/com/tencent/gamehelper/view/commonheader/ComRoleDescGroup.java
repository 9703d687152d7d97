/*
 * Shows the role name, role description, a divider between them, a game icon and a hero weapon
 * count in a common header. The constructor chooses the layout by current game id. Choosing the
 * default layout sets forceHide, which makes isUnsupportedGame true for the life of the view
 * unless setForceHide clears it. bindData applies a CommonHeaderItem: name and description appear
 * only when their game id matches the signed-in current game, or its sub game under isNZIP. The
 * divider follows the visibility of the two texts.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.GameToolsManager;
import bili.GameIdMapping;
import bili.HeaderItemBinder;
import bili.IdRes3;
import bili.LayoutIds4;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.commonheader.cf.RoleGameIconView;

public class ComRoleDescGroup extends RelativeLayout implements HeaderItemBinder {

    protected TextView    roleDescView;

    private TextView        roleNameView;
    private View            divider;
    private RoleGameIconView     gameIconView;
    /**英雄武器数量显示*/
    private TextView        heroWeaponView;


    /**
     * Set by getLayoutResId during construction for game ids other than 1001 and 1002, or by
     * setForceHide. When true, isUnsupportedGame returns true regardless of platformId.
     */
    private boolean forceHide = false;

    public ComRoleDescGroup(Context context) {
        this(context, null);
    }

    public ComRoleDescGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComRoleDescGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        bindViews();
    }

    /** The header's callers name the binding bindItem. */
    public void bindItem(Context context, CommonHeaderItem item) {
        bindData(context, item);
    }

    @Override
    public void bindData(Context context, CommonHeaderItem info) {
        // vest 1 passes an empty role name, which hides the name view.
        if(info.vest == 1) {
            setRoleNameWithGame("", info.gameId);
        }else{
            setRoleNameWithGame(info.roleName, info.gameId);
        }
        setRoleDescWithGame(info.roleDesc, info.gameId);
        // The divider shows only when both texts ended up visible.
        if (divider != null && roleDescView != null && roleNameView != null) {
            if (roleNameView.getVisibility() == VISIBLE
                    && roleDescView.getVisibility() == VISIBLE) {
                divider.setVisibility(VISIBLE);
            } else {
                divider.setVisibility(GONE);
            }
        }

        bindGameIcon(info);

        if(heroWeaponView != null){
            // A positive count, e.g. 3, fills the format with 3 and shows the view; zero or less
            // hides it with empty text.
            boolean showHeroWeapon = info.heroWeaponNumber>0;
            heroWeaponView.setVisibility(showHeroWeapon?VISIBLE:GONE);
            heroWeaponView.setText(showHeroWeapon?String.format("拥有%s件英雄武器", info.heroWeaponNumber) : "");
        }

        // Final rule: if either raw field is empty, the name, description and divider are all
        // hidden, overriding the steps above. This is skipped when any of the three views is
        // missing.
        if (TextUtils.isEmpty(info.roleName) || TextUtils.isEmpty(info.roleDesc)) {
            if (divider == null || roleDescView == null || roleNameView == null) {
                return;
            }
            divider.setVisibility(GONE);
            roleNameView.setVisibility(GONE);
            roleDescView.setVisibility(GONE);
        }
    }

    /**
     * Runs from the constructor after field initializers have run, so the true written here is not
     * reset by the false initializer.
     */
    public int getLayoutResId(){
        if(GameToolsManager.getInstance().getGameId() == 1001 || GameToolsManager.getInstance().getGameId() == 1002) {
            return LayoutIds4.layout_role_desc_main;
        }
        forceHide = true;
        return LayoutIds4.layout_role_desc_default;
    }

    public void bindViews() {
        roleNameView = (TextView) findViewById(IdRes3.tv_role_name);
        divider = findViewById(IdRes3.divider);
        roleDescView = (TextView) findViewById(IdRes3.tv_role_desc);
        gameIconView = (RoleGameIconView) findViewById(IdRes3.role_game_icon);
        heroWeaponView = (TextView) findViewById(IdRes3.tv_hero_weapon);
    }

    public boolean isUnsupportedGame(){
        if(forceHide){
            return true;
        }
        // Without forceHide, only platformId 1001 or 1002 counts as supported.
        return !(GameIdMapping.platformId == 1001 || GameIdMapping.platformId == 1002);
    }

    public void highlightRoleName(int highlightColor, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        String text = roleNameView.getText().toString();

        if (TextUtils.isEmpty(text)) {
            return;
        }

        SpannableStringBuilder spb = new SpannableStringBuilder(text);
        int index = text.indexOf(keyword);
        if (index == -1) {
            return;
        }
        spb.setSpan(new ForegroundColorSpan(highlightColor), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        roleNameView.setText(spb);
    }

    public void setRoleDescColor(int color) {
        if (roleDescView == null) {
            return;
        }
        roleDescView.setTextColor(color);
    }

    public void setRoleDescTextSize(int unit, float size) {
        if (roleDescView == null) {
            return;
        }
        roleDescView.setTextSize(unit, size);
    }

    public void setRoleNameMaxWidth(int maxWidth) {
        if (roleNameView == null) {
            return;
        }
        roleNameView.setMaxWidth(maxWidth);
    }

    public void setRoleDesc(String text) {
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to game id 0 when there is no current game, which setRoleDescWithGame treats
        // as a mismatch and hides the view.
        setRoleDescWithGame(text, currentGame != null ? currentGame.f_gameId : 0);
    }

    public void setRoleDescWithGame(String text, int gameId) {
        if (roleDescView == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            roleDescView.setVisibility(GONE);
        } else {
            GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
            // Under isNZIP, an item from a game other than the current one is compared against the
            // current sub game instead.
            if(GameManager.isNZIP()) {//NZ特殊处理
                if (currentGame != null && gameId != currentGame.f_gameId) {
                    currentGame = AccountMgr.getInstance().getCurrentSubGame();
                }
            }
            // A non-positive id, no current game or a mismatch hides the description and returns
            // before the final visibility and divider steps.
            if (gameId <= 0 || currentGame == null || gameId != currentGame.f_gameId) {
                roleDescView.setVisibility(GONE);
                return;
            }
            roleDescView.setVisibility(VISIBLE);
            roleDescView.setText(text);
        }

        // Reached for empty text or a matching game. Visibility is then reset from
        // isUnsupportedGame(): VISIBLE when it returns true, GONE otherwise.
        roleDescView.setVisibility(isUnsupportedGame()?VISIBLE:GONE);

        if (divider != null) {
            // The divider follows roleNameView here, so roleNameView must be present whenever
            // divider is.
            if (roleNameView.getVisibility() == VISIBLE) {
                divider.setVisibility(VISIBLE);
            } else {
                divider.setVisibility(GONE);
            }
        }
    }

    public void setRoleNameWithGame(String text, int gameId) {
        if (roleNameView == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            roleNameView.setVisibility(GONE);
        } else {
            GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();

            if(GameManager.isNZIP()) {//NZ特殊处理
                if (currentGame != null && gameId != currentGame.f_gameId) {
                    currentGame = AccountMgr.getInstance().getCurrentSubGame();
                }
            }

            if (gameId <= 0 || currentGame == null || gameId != currentGame.f_gameId) {
                roleNameView.setVisibility(GONE);
                return;
            }

            roleNameView.setVisibility(VISIBLE);
            roleNameView.setText(text);
        }
        // empty_view, when the layout has one, tracks isUnsupportedGame() the same way.
        View emptyView = findViewById(IdRes3.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(isUnsupportedGame()?VISIBLE:GONE);
        }


        // Both texts are reset from isUnsupportedGame() at the end, and the divider then follows
        // the description.
        roleNameView.setVisibility(isUnsupportedGame()?VISIBLE:GONE);
        roleDescView.setVisibility(isUnsupportedGame()?VISIBLE:GONE);
        if (divider != null) {
            if (roleDescView != null && roleDescView.getVisibility() == VISIBLE) {
                divider.setVisibility(VISIBLE);
            } else {
                divider.setVisibility(GONE);
            }
        }
    }

    public void setForceHide(boolean forceHide) {
        this.forceHide = forceHide;
    }

    /**
     * No-op for a null item or a missing icon view. The icon is hidden for unsupported games;
     * otherwise the item is handed to RoleGameIconView.bind.
     */
    public void bindGameIcon(CommonHeaderItem item){
        if(item == null|| gameIconView == null){
            return;
        }
        if(isUnsupportedGame()){
            gameIconView.setVisibility(View.GONE);
            return;
        }
        gameIconView.bind(item);
    }

    public void setRoleDescViewSize(float size) {
        if (roleDescView == null) {
            return;
        }

        roleDescView.setTextSize(size);
    }

}
