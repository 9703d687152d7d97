/*
 * Picks a layout for one game's role card by viewType and fills it from roleJson. bindRoleData
 * gives the type-specific parts to a RoleCardBinder and sends type 2 to bindDcRoleInfo. For types
 * 1 and 3 it calls bindSummaryRow for the gold, yuanBao and tp totals and the list gaps. After the
 * switch, every type except 2 also gets experience and gender fields, with the guild field hidden.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nz.R;
import bili.DensityUtil;

public class XinLiuXingRoleCardView extends BaseRoleCardView {

    public XinLiuXingRoleCardView(Context context, int type) {
        super(context, type);
    }
    /**
     * Maps viewType to a layout: 0 gives the home item, 2 the discover card, 3 or 4 this game's
     * specific card, and 5 the common item. Any other value, including 1, gives this game's item
     * layout.
     */
    @Override
    protected int getItemLayout() {
        int layoutId = R.layout.specify_item_xinliuxing_role;
        if (viewType == 0) {
            layoutId = R.layout.home_role_list_item;
        } else if (viewType == 2) {
            layoutId = R.layout.discover_role_card;
        } else if (viewType == 3 || viewType == 4) {
            layoutId = R.layout.specify_item_xinliuxing_role;
        } else if(viewType == 5){
            layoutId = R.layout.common_item_role;
        }else {
            layoutId = R.layout.item_xinliuxing_role;
        }
        return layoutId;
    }

    /**
     * Type 2 returns from inside the switch, so it alone skips the experience and gender code
     * after it. Types missing from the switch reach that code with no binder call.
     */
    @Override
    protected void bindRoleData() {
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (viewType) {
            case 0: {
                binder.bindHomeItem(itemView, roleJson);
                TextView levelTv = (TextView) findViewById(R.id.tgt_myrole_iv_level);
                // After the binder fills the home item, its level label gets this game's level
                // background.
                levelTv.setBackgroundResource(R.drawable.ic_xinliuxing_level_light);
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
                // The no-role card shows fixed "0" totals instead of reading them from roleJson.
                TextView goldTv = (TextView) findViewById(R.id.tgt_myrole_total_gold);
                TextView yuanbaoTv = (TextView) findViewById(R.id.tgt_myrole_total_yuanbao);
                TextView tpTv = (TextView)findViewById(R.id.tgt_myrole_tp);
                goldTv.setText("0");
                yuanbaoTv.setText("0");
                tpTv.setText("0");
            }
            break;
            case 5:{
                binder.bindAttrItem(itemView, roleJson, extraData);
                // With showAttrCircle set, both circles get the normal shape and the spacers show.
                // The main layout gets a 44dp top and 4dp right margin, and the web-view tag a
                // 69dp top margin, each converted by dp2px.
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

        // Missing keys give empty strings, so sex is never null for the equals call below; the
        // experience value goes into the career view.
        String exp = roleJson.optString("exp", "");
        String sex = roleJson.optString("gender", "");
        TextView xpTv = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        TextView sexTv = (TextView) findViewById(R.id.tgt_myrole_tv_gender);
        ImageView sexIv = (ImageView) findViewById(R.id.tgt_myrole_iv_gender);
        TextView guildTv = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        if (guildTv != null) {
            guildTv.setVisibility(View.GONE); // guild field is hidden on this card
        }
        if (xpTv != null) {
            xpTv.setText(exp);
        }
        // The gender text is shown only when non-empty; an empty gender leaves that view's
        // visibility unchanged.
        if(!TextUtils.isEmpty(sex)){
            sexTv.setVisibility(View.VISIBLE);
            sexTv.setText(sex);
        }

        if (sexIv != null) {
            sexIv.setVisibility(View.VISIBLE);
            // Only "女" picks xuanwu0; any other value, including an empty gender, picks xuanwu1.
            if (sex.equals("女")) {
                sexIv.setBackgroundResource(R.drawable.xuanwu0);
            } else {
                sexIv.setBackgroundResource(R.drawable.xuanwu1);
            }
        }
    }

    /**
     * Fills gold, yuanBao and tp text, with missing keys giving empty text. It then shows the top
     * gap at position 0 and the bottom gap at position itemCount - 1, so a one-item list shows
     * both.
     */
    @Override
    protected void bindSummaryRow() {
        String gold = roleJson.optString("gold");
        String yuanBao = roleJson.optString("yuanBao");
        String tp = roleJson.optString("tp");
        TextView goldTv = (TextView) findViewById(R.id.tgt_myrole_total_gold);
        TextView yuanbaoTV = (TextView) findViewById(R.id.tgt_myrole_total_yuanbao);
        TextView tpTv = (TextView)findViewById(R.id.tgt_myrole_tp);
        View gapTop = findViewById(R.id.gaptop);
        View gapBottom = findViewById(R.id.gapbottom);
        gapTop.setVisibility(View.GONE);
        gapBottom.setVisibility(View.GONE);
        goldTv.setText("" + gold);
        yuanbaoTV.setText(yuanBao);
        tpTv.setText(tp);
        if (position == 0) {
            gapTop.setVisibility(View.VISIBLE);
        }
        if (position == itemCount - 1) {
            gapBottom.setVisibility(View.VISIBLE);
            // A positive lastItemHeight sets the bottom gap's height in its layout params;
            // otherwise the layout height stays.
            if (lastItemHeight > 0) {
                ViewGroup.LayoutParams lp = gapBottom.getLayoutParams();
                lp.height = lastItemHeight;
            }
        }
    }
}
