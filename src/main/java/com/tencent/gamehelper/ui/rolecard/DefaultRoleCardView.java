/*
 * Maps cardStyle to a layout and binds it through RoleCardBinder. Styles 0, 1 and 2 are filled,
 * while style 5 and any unlisted style get a layout that updateSubViews leaves unbound.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;

import bili.LayoutIds;
import bili.RoleCardBinder;

public class DefaultRoleCardView extends BaseRoleCardView {

    public DefaultRoleCardView(Context context, int cardStyle, int cardType) {
        super(context, cardStyle, cardType);
    }

    @Override
    protected int getLayoutId() {
        if (cardStyle == 0) {
            return LayoutIds.role_card_side;
        } else if(cardStyle == 2) {
            return LayoutIds.role_card_text;
        } else if(cardStyle == 5) {
            return LayoutIds.role_card_banner;
        } else {
            return LayoutIds.role_card_game_data;
        }
    }

    @Override
    protected void updateSubViews() {
        // A new binder without a game id is built on every update rather than cached in a field.
        RoleCardBinder cardCallback = new RoleCardBinder(context);
        switch (cardStyle) {
            case 0: {
                cardCallback.bindRcSide(rootView, cardData);
                break;
            }
            case 1: {
                cardCallback.bindRoleWithState(rootView, cardData, cardType);
                cardCallback.bindRcList(rootView, cardData);
                break;
            }
            case 2: {
                bindRoleInfo();
                break;
            }
            default:
                break;
        }
    }
}
