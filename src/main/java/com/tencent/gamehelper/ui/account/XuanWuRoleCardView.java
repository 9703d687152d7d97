/*
 * Picks a layout for one game's role card by viewType and fills it from roleJson. bindRoleData
 * gives the type-specific parts to a RoleCardBinder and sends type 2 to bindDcRoleInfo. For types
 * 1 and 3 it calls bindSummaryRow to show the "heart" total and the list gaps. After the switch,
 * every type except 2 gets a guild name and a gender-based level background.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nz.R;
import bili.DensityUtil;

public class XuanWuRoleCardView extends BaseRoleCardView {
    public XuanWuRoleCardView(Context context, int type) {
        super(context, type);
    }

    /**
     * Maps viewType to a layout: 0 gives the home item, 2 the discover card, 3 or 4 this game's
     * specific card, and 5 the common item. Any other value, including 1, gives this game's item
     * layout.
     */
    @Override
    protected int getItemLayout() {
        int layoutId = R.layout.specify_item_xuanwu_role;
        if (viewType == 0) {
            layoutId = R.layout.home_role_list_item;
        } else if (viewType == 2) {
            layoutId = R.layout.discover_role_card;
        } else if (viewType == 3 || viewType == 4) {
            layoutId = R.layout.specify_item_xuanwu_role;
        } else if(viewType == 5){
            layoutId = R.layout.common_item_role;
        }else {
            layoutId = R.layout.item_xuanwu_role;
        }
        return layoutId;
    }

    /**
     * Type 2 returns inside the switch and skips the guild and gender code after it. Unlisted
     * types reach that code with no binder call.
     */
    @Override
    protected void bindRoleData() {
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (viewType) {
            case 0: {
                binder.bindHomeItem(itemView, roleJson);
            }
            break;
            case 1: {
                binder.bindDiscoverItem(itemView, roleJson, position);
                bindSummaryRow();
            }
            break;
            case 2:{
                bindDcRoleInfo();
                return;
            }
            case 3: {
                binder.bindRoleCard(roleExtra,roleParam,itemView,roleJson);
                bindSummaryRow();
            }
            break;
            case 4: {
                binder.bindTotals(itemView);
                // The no-role card shows a fixed "0" total rather than a value from roleJson.
                TextView totalXindongCoin = (TextView) findViewById(R.id.tgt_myrole_total_xindongPoint);
                totalXindongCoin.setText("0");
            }
            break;
            case 5:{
            binder.bindAttrItem(itemView, roleJson, extraData);
            // With showAttrCircle set, both circles get the normal shape and the spacers show. The
            // main layout gets a 44dp top and 4dp right margin, and the web-view tag a 69dp top
            // margin.
            if (showAttrCircle) {
                View leftCircle = itemView.findViewById(R.id.left_circle);
                View rightCircle = itemView.findViewById(R.id.right_circle);
                leftCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                rightCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                itemView.findViewById(R.id.first_margin).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.second_margin).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.main_layout).getLayoutParams();
                mainParams.setMargins(0, DensityUtil.dp2px(context, 44), DensityUtil.dp2px(context, 4), 0);
                View webViewTag = itemView.findViewById(R.id.webviewtag);
                RelativeLayout.LayoutParams tagParams = (RelativeLayout.LayoutParams)webViewTag.getLayoutParams();
                tagParams.setMargins(0, DensityUtil.dp2px(context, 69), 0, 0);
                webViewTag.setLayoutParams(tagParams);
            }
        }
        break;
        }

        // The guild name falls back to an empty string. The gender value is written into the
        // career view.
        String bangpai = roleJson.optString("guildName", "");
        String character = roleJson.optString("gender");
        TextView levelTV = (TextView) findViewById(R.id.tgt_myrole_iv_level);
        TextView characterTv = (TextView) findViewById(R.id.tgt_myrole_tv_career);
                TextView bangpaiTV = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        if (characterTv != null) {
            characterTv.setText(character);
        }
        bangpaiTV.setText(bangpai);
        if (levelTV != null) {
            // Only "女" gives the level label xuanwu0; any other gender value gives xuanwu1.
            if (character.equals("女")) {
                levelTV.setBackgroundResource(R.drawable.xuanwu0);
            } else {
                levelTV.setBackgroundResource(R.drawable.xuanwu1);
            }
        }
    }

    /**
     * Sets the total from the "heart" key, empty when missing. It then shows the top gap only at
     * position 0 and the bottom gap only at position itemCount - 1, so a one-item list shows both.
     */
    @Override
    protected void bindSummaryRow() {
        String xinDongPoint = roleJson.optString("heart");
        TextView totalXinDongTV = (TextView) findViewById(R.id.tgt_myrole_total_xindongPoint);
        View gapTop = findViewById(R.id.gaptop);
        View gapBottom = findViewById(R.id.gapbottom);
        gapTop.setVisibility(View.GONE);
        gapBottom.setVisibility(View.GONE);
        totalXinDongTV.setText("" + xinDongPoint);
        if (position == 0) {
            gapTop.setVisibility(View.VISIBLE);
        }
        if (position == itemCount - 1) {
            gapBottom.setVisibility(View.VISIBLE);
            // A positive lastItemHeight becomes the bottom gap's height; zero or less keeps the
            // layout's height.
            if (lastItemHeight > 0) {
                ViewGroup.LayoutParams lp = gapBottom.getLayoutParams();
                lp.height = lastItemHeight;
            }
        }
    }

}
