/*
 * Shows a role's name and description side by side with a divider, filled from a header item.
 * bindData passes the item's name (blanked when vest is 1) and description to updateName and
 * updateDesc. Each of those hides its text unless the text is non-empty and the item's positive
 * game id equals the current game's id from AccountMgr. The divider is then shown only when both
 * texts ended up visible.
 */
package com.tencent.gamehelper.view.commonheader.cf;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.HeaderItemBinder;
import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

/**
 * 角色描述
 */
public class CFRoleDescGroup extends RelativeLayout implements HeaderItemBinder {

    protected TextView descView;
    private TextView nameView;
    private View dividerView;

    public CFRoleDescGroup(Context context) {
        this(context, null);
    }

    public CFRoleDescGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout from getLayoutId and then looks up child views in initViews. Both are
     * overridable and run during construction, so a subclass override executes before the
     * subclass's own fields are initialized.
     */
    public CFRoleDescGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    @Override
    public void bindData(Context context, CommonHeaderItem item) {
        // A vest value of 1 passes an empty name, which makes updateName hide the name view.
        if (item.vest == 1) {
            updateName("", item.gameId);
        } else {
            updateName(item.roleName, item.gameId);
        }
        updateDesc(item.roleDesc, item.gameId);
        // The divider is recomputed here because updateName checked the description view's
        // visibility from the previous binding, before updateDesc ran.
        if (dividerView != null) {
            if (nameView.getVisibility() == View.VISIBLE && descView.getVisibility() == View.VISIBLE) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    public int getLayoutId() {
        return LayoutIds.CF_ROLE_DESC_GROUP;
    }

    public void initViews() {
        nameView = (TextView) findViewById(ViewIds3.ROLE_NAME);
        dividerView = findViewById(ViewIds3.ROLE_DIVIDER);
        descView = (TextView) findViewById(ViewIds3.ROLE_DESC);
    }

    public void updateDesc(String desc, int gameId) {
        if (descView == null) {
            return;
        }

        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(GONE);
        } else {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            // Example: with a current game id of 7, an item with gameId 7 shows the text, while
            // gameId 0 or 8 hides it, as does a missing current game.
            if (gameId > 0 && gameItem != null && gameId == gameItem.f_gameId) {
                descView.setVisibility(VISIBLE);
                descView.setText(desc);
            } else {
                descView.setVisibility(GONE);
            }
        }
        if (dividerView != null) {
            if (nameView.getVisibility() == View.VISIBLE) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    public void updateName(String name, int gameId) {
        if (nameView == null) {
            return;
        }

        if (TextUtils.isEmpty(name)) {
            nameView.setVisibility(GONE);
        } else {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameId > 0 && gameItem != null && gameId == gameItem.f_gameId) {
                nameView.setVisibility(VISIBLE);
                nameView.setText(name);
            } else {
                nameView.setVisibility(GONE);
            }
        }
        if (dividerView != null) {
            if (descView.getVisibility() == View.VISIBLE) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * TextView.setTextSize(float) interprets the value in scaled pixels.
     */
    public void setRoleDescViewSize(float textSize) {
        if (descView == null) {
            return;
        }
        descView.setTextSize(textSize);
    }
}
