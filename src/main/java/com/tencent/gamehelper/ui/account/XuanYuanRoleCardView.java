/*
 * Picks a layout for one game's role card by viewType and fills it from roleJson. bindRoleData
 * gives the type-specific parts to a RoleCardBinder and sends type 2 to bindDcRoleInfo. For types
 * 1 and 3 it calls bindSummaryRow for fight points, online time, mate name and the list gaps.
 * After the switch, every type except 2 gets the career name and a registration year and month
 * parsed from createTime, with the guild view hidden.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.utils.DateUtils;
import bili.DensityUtil;

public class XuanYuanRoleCardView  extends BaseRoleCardView{

    public XuanYuanRoleCardView(Context context, int type) {
        super(context, type);
    }

    /**
     * Maps viewType to a layout: 0 gives the home item, 2 the discover card, 3 or 4 this game's
     * specific card, and 5 the common item. Any other value, including 1, gives this game's item
     * layout.
     */
    @Override
    protected int getItemLayout() {
        int layoutId = R.layout.specify_item_xuanyuan_role;
        if (viewType == 0) {
            layoutId = R.layout.home_role_list_item;
        } else if (viewType == 2) {
            layoutId = R.layout.discover_role_card;
        } else if (viewType == 3 || viewType == 4) {
            layoutId = R.layout.specify_item_xuanyuan_role;
        } else if(viewType == 5){
            layoutId = R.layout.common_item_role;
        } else {
            layoutId = R.layout.item_xuanyuan_role;
        }
        return layoutId;
    }


    /**
     * Type 2 returns inside the switch, so it skips the career and registration code below.
     * Unlisted types reach that code with no binder call.
     */
    @Override
    protected void bindRoleData() {
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (viewType) {
            case 0: {
                binder.bindHomeItem(itemView, roleJson);
                // On the home item this game shows a registration icon in place of the guild icon
                // and uses its own level background.
                ImageView guildIv = (ImageView) findViewById(R.id.iv_bangpai);
                ImageView regIv = (ImageView) findViewById(R.id.iv_regTime);
                TextView levelTv = (TextView) findViewById(R.id.tgt_myrole_iv_level);
                guildIv.setVisibility(View.GONE);
                regIv.setVisibility(View.VISIBLE);
                regIv.setBackgroundResource(R.drawable.ic_register_light);
                levelTv.setBackgroundResource(R.drawable.ic_xuanyuan_level_light);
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
                // The no-role card shows all four totals as fixed "0" values.
                TextView jiFenTv = (TextView) findViewById(R.id.tgt_myrole_total_jiFen);
                TextView coinTv = (TextView) findViewById(R.id.tgt_myrole_total_dianjuan);
                TextView suiYinTv = (TextView) findViewById(R.id.tgt_myrole_total_suiyin);
                TextView moneyTv = (TextView) findViewById(R.id.tgt_myrole_total_yinliang);
                jiFenTv.setText("0");
                suiYinTv.setText("0");
                moneyTv.setText("0");
                coinTv.setText("0");
            }
            break;
            case 5:{
                binder.bindAttrItem(itemView, roleJson, extraData);
                // With showAttrCircle set, both circles get the normal shape and the spacers show.
                // The main layout moves 44dp down and 4dp in from the right, and the web-view tag
                // 69dp down.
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

        // The career name and creation time fall back to empty strings when missing.
        String bangpai = roleJson.optString("careerName", "");
        String regTime = roleJson.optString("createTime", "");
        TextView bangpaiTV = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        TextView regTimeTV = (TextView) findViewById(R.id.tgt_myrole_tv_reg_time);
        View regSplitView = findViewById(R.id.tgt_myrole_tv_bangpai);
        if(regSplitView != null){
            regSplitView.setVisibility(View.GONE); // guild field is hidden on this card
        }
        if (bangpaiTV != null) {
            bangpaiTV.setText(bangpai);
        }
        // The registration text shows only when the first two parts from splitDate are non-zero
        // and its view exists. Otherwise that view's visibility is left unchanged.
        int[] regTimes = DateUtils.splitDate(regTime, "-");
        if (regTimes[0] != 0 && regTimes[1] != 0 && regTimeTV != null) {
            // two-digit year, e.g. 2016 -> 16
            String year = "" + regTimes[0];
            year = year.substring(2, 4);
            // Parsing drops a leading zero, so a year of 2005 gives "05" and then 5.
            int _year = Integer.parseInt(year);
            regTimeTV.setVisibility(View.VISIBLE);
            // The string resource is formatted with the two-digit year and the second split part
            // as arguments.
            regTimeTV.setText(getResources().getString(R.string.home_role_card_reg_time, _year, regTimes[1]));
        }
    }

    /**
     * Fills fight points from "gs", online time from "gameTime" and the mate name, with empty text
     * for missing keys. It then shows the top gap at position 0 and the bottom gap at position
     * itemCount - 1.
     */
    @Override
    protected void bindSummaryRow() {
        String onLinetime = roleJson.optString("gameTime");
        String fightPoint = roleJson.optString("gs");
        String mateName = roleJson.optString("mateName");
        TextView fightPointTv = (TextView) findViewById(R.id.tgt_myrole_total_fightPoint);
        TextView onLineTimeTV = (TextView) findViewById(R.id.tgt_myrole_tv_online_time);
        TextView mateNameTV = (TextView) findViewById(R.id.tgt_myrole_tv_mate_name);
        View gapTop = findViewById(R.id.gaptop);
        View gapBottom = findViewById(R.id.gapbottom);
        gapTop.setVisibility(View.GONE);
        gapBottom.setVisibility(View.GONE);
        fightPointTv.setText("" + fightPoint);
        onLineTimeTV.setText(onLinetime);
        mateNameTV.setText(mateName);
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
