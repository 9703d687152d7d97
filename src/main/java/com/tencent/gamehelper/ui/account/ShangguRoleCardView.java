/*
 * Fills a Shanggu role card from the JSON record held in data. bindView reads every field with a
 * default, finds the widgets of the layout given by getLayoutId, and writes text, the role icon,
 * the online state and the background into them. The inherited position and count decide the
 * main-role badge, the card background and which spacing gaps show. A missing text field shows as
 * an empty string and a missing number shows as 0.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.view.CircleImageView;

/**
 * Role card for one Shanggu role. Its fields come from data, and the first card in the list is
 * styled as the main role.
 */
public class ShangguRoleCardView extends BaseRoleCardView {
    
    public ShangguRoleCardView(Context context) {
        super(context);
    }
    
    @Override
    protected int getLayoutId() {
    	return R.layout.item_shanggu_role;
    }

    @Override
    protected void bindView() {
    	// Every read uses optString or optInt with a fallback, so an absent key never throws. A
    	// gameOnline or gold value that cannot be read as a number also becomes 0.
    	String roleName = data.optString("roleName", "");
    	String career = data.optString("career", "");
    	String level = data.optString("level", "");
    	int gameOnline = data.optInt("gameOnline", 0);
    	String roleIcon = data.optString("roleIcon", "");
    	String serverName = data.optString("serverName", "");
    	String areaName = data.optString("areaName", "");
    	int gold = data.optInt("gold", 0);
    	int ticket = data.optInt("ticket", 0);
    	int money = data.optInt("money", 0);
    	String forceName = data.optString("forceName", "");
    	
    	View mainRoleView = findViewById(R.id.tgt_myrole_tv_main_role);
    	TextView totalMoney =  (TextView) findViewById(R.id.tgt_myrole_total_money);
    	TextView totalJinbi = (TextView) findViewById(R.id.tgt_myrole_total_jinbi);
    	TextView totalTicket = (TextView) findViewById(R.id.tgt_myrole_total_ticket);
    	TextView tvBangPai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
    	CircleImageView ivRoleIcon = (CircleImageView) findViewById(R.id.tgt_myrole_iv_role_icon);
    	TextView tvRoleName = (TextView) findViewById(R.id.tgt_myrole_tv_role_name);
    	ImageView ivServerState = (ImageView) findViewById(R.id.tgt_myrole_iv_server);
    	TextView tvServer = (TextView) findViewById(R.id.tgt_myrole_tv_server);
    	TextView tvLevel = (TextView) findViewById(R.id.tgt_myrole_tv_level);
    	TextView tvCarrer = (TextView) findViewById(R.id.tgt_myrole_tv_career);
    	View gapTop = findViewById(R.id.gaptop);
    	View gapBottom = findViewById(R.id.gapbottom);
    	View cardView = findViewById(R.id.tgt_myrole_card_view);
    	
    	// Both gaps are hidden at the start of every bind and re-shown at the end. This way only
    	// the first card gets the top gap and only the last gets the bottom one. With a single
    	// card (count 1, position 0) both gaps show.
    	gapTop.setVisibility(View.GONE);
    	gapBottom.setVisibility(View.GONE);
    	
    	// Position 0 is the main role and is the only one to get the badge and main background.
    	// Other positions are set to the common background explicitly, so a view reused from
    	// position 0 does not keep the main styling.
    	if (position == 0) {
    		mainRoleView.setVisibility(View.VISIBLE);
    		cardView.setBackgroundResource(R.drawable.nba_role_main_item_bg);
    	} else {
    		mainRoleView.setVisibility(View.GONE);
    		cardView.setBackgroundResource(R.drawable.nba_role_common_item_bg);
    	}
    	
    	ImageLoader.getInstance().displayImage(roleIcon, ivRoleIcon, imageOptions);
    	tvRoleName.setText(roleName);
        // Only the exact value 1 counts as online. Any other value, including the default 0, gets
        // the second state icon.
        if (gameOnline == 1) {
        	ivServerState.setImageResource(R.drawable.zone_server_state_1);
        } else {
        	ivServerState.setImageResource(R.drawable.zone_server_state_2);
        }
        
        // With no area, the server name shows alone. Otherwise area and server are joined by one
        // space, so area "East" and server "S1" give "East S1".
        if ("".equals(areaName)) {
     	   tvServer.setText(serverName);
		} else {
			tvServer.setText(areaName + " " + serverName);
		}

        // The amounts are turned into text by concatenation, so a missing money value shows "0".
        totalMoney.setText(money + "");
        tvLevel.setText(career);		
        // level is kept as a string, so "30" shows as "Lv30" and a missing level shows just "Lv".
        tvCarrer.setText("Lv" + level);
        totalJinbi.setText(gold+"");
        totalTicket.setText(ticket+"");
        tvBangPai.setText(forceName);
        
        if (gameOnline == 1) {
        	ivServerState.setImageResource(R.drawable.zone_server_state_1);
        } else {
        	ivServerState.setImageResource(R.drawable.zone_server_state_2);
        }
        
        if (position == 0) {
        	gapTop.setVisibility(View.VISIBLE);
        }
        // count is the number of cards. With count 3, only position 2 gets the bottom gap. With
        // count 1, position 0 gets both gaps.
        if (position == count -1 ) {
        	gapBottom.setVisibility(View.VISIBLE);
        }
    }
}
