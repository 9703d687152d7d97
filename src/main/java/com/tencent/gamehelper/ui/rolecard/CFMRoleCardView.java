/*
 * Chooses a layout for one role card from the inherited cardStyle and then fills it in.
 * getLayoutId picks the layout and updateSubViews binds it, so the view ids looked up in each
 * switch branch must exist in the layout chosen for the same style. Most binding goes through a
 * lazily created RoleCardBinder. The empty state, list title and banner extras are adjusted here,
 * and taps that ask to bind a role are reported through the inherited listener.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.DensityUtil;
import bili.DrawableIds3;
import bili.EmptyHolder82;
import bili.LayoutIds;
import bili.RoleCardBinder;
import bili.ViewIds3;

public class CFMRoleCardView extends BaseRoleCardView {

    public CFMRoleCardView(Context context, int cardStyle, int cardType) {
        super(context, cardStyle, cardType);
    }

    /**
     * Styles 3 and 4 share the list layout, since style 4 shows its empty state by toggling views
     * inside it. Style 1 and every unlisted style fall through to the game data layout; for
     * example, cardStyle 7 returns role_card_game_data.
     */
    @Override
    protected int getLayoutId() {
        if (cardStyle == 0) {
            return LayoutIds.role_card_skin;
        }else if(cardStyle == 2) {
            return LayoutIds.role_card_text;
        }else if(cardStyle == 3) {
            return LayoutIds.cfm_role_card_list;
        }else if (cardStyle == 4) {
            return LayoutIds.cfm_role_card_list;
        }else if(cardStyle == 5) {
            return LayoutIds.role_card_banner;
        }else{
            return LayoutIds.role_card_game_data;
        }
    }

    @Override
    protected void updateSubViews() {
        // The binder is created once and kept in the inherited field, so later updates reuse it
        // with the gameId it was first built with.
        if(cardCallback == null) {
            cardCallback = new RoleCardBinder(context, gameId);
        }

        switch (cardStyle) {
            case 0: {
                cardCallback.bindRoleWithSkin(rootView, cardData);
                break;
            }
            // no role bound yet
            case 4:
                // Within the shared list layout, the empty placeholder is shown and the role
                // content hidden. When highlighted, the frame and a bind action also appear;
                // otherwise only a no-role message is shown.
                rootView.findViewById(ViewIds3.empty_layout).setVisibility(VISIBLE);
                rootView.findViewById(ViewIds3.role_content_layout).setVisibility(GONE);
                View frameView = rootView.findViewById(ViewIds3.empty_frame);
                TextView actionView = rootView.findViewById(ViewIds3.bind_action);
                if (highlighted) {
                    frameView.setVisibility(VISIBLE);
                    actionView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(DrawableIds3.ic_bind_role),
                            null, null);
                    actionView.setText("绑定角色");
                    actionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports a bind request to the inherited listener with an empty
                            // holder and value 0, the same call the add icon makes in style 3.
                            listener.onValue(new EmptyHolder82(), 0);
                        }
                    });
                } else {
                    frameView.setVisibility(GONE);
                    actionView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(DrawableIds3.ic_no_role),
                            null, null);
                    actionView.setText("Ta还没有创建角色哟~");
                }
                break;
            // role list with title
            case 3: {
                cardCallback.bindRoleCard(extraItems, listener, rootView, cardData, extraData, highlighted);
                TextView cardTitle = (TextView) rootView.findViewById(ViewIds3.card_title);
                View addIcon = rootView.findViewById(ViewIds3.add_role);
                // With extra content, the title and add icon are both hidden. Otherwise the title
                // text and the add icon depend on the highlighted flag.
                if (hasExtra) {
                    cardTitle.setVisibility(GONE);
                    addIcon.setVisibility(GONE);
                } else {
                    cardTitle.setVisibility(VISIBLE);
                    if (highlighted) {
                        cardTitle.setText("我的游戏角色");
                        addIcon.setVisibility(VISIBLE);
                        addIcon.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onValue(new EmptyHolder82(), 0);
                            }
                        });
                    } else {
                        cardTitle.setText("Ta的游戏角色");
                        addIcon.setVisibility(GONE);
                    }
                }
                // The role list is bound after the header whether or not extra content is present.
                cardCallback.bindRcList(rootView, cardData);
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
            case 5: {
                cardCallback.bindRoleWithBackground(rootView, cardData, gameId);
                // Only the extra variant changes the banner. It swaps both side backgrounds,
                // reveals the extra side pieces, and sets the info block's margins to 44dp top and
                // 4dp right and the picture's top margin to 69dp, each converted to pixels by
                // DensityUtil. Without extra content, the layout's own margins stay.
                if (hasExtra) {
                    View leftView = rootView.findViewById(ViewIds3.banner_left_bg);
                    View rightView = rootView.findViewById(ViewIds3.banner_right_bg);
                    leftView.setBackgroundResource(DrawableIds3.banner_extra_bg);
                    rightView.setBackgroundResource(DrawableIds3.banner_extra_bg);
                    rootView.findViewById(ViewIds3.banner_extra_left).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds3.banner_extra_right).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams extraParams = (RelativeLayout.LayoutParams) rootView.findViewById(ViewIds3.banner_info_layout).getLayoutParams();
                    extraParams.setMargins(0, DensityUtil.dipToPx(context, 44.0F), DensityUtil.dipToPx(context, 4.0F), 0);
                    View picanView = rootView.findViewById(ViewIds3.banner_pic);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) picanView.getLayoutParams();
                    lp.setMargins(0, DensityUtil.dipToPx(context, 69.0F), 0, 0);
                    picanView.setLayoutParams(lp);
                }
                break;
            }
        }
    }
}
