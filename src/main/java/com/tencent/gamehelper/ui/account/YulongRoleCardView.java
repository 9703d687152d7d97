/*
 * Fills a Yulong role card from the JSON record in data. Its fields are ranks and titles read as
 * strings rather than currency amounts. bindView reads each value with an empty-string default and
 * writes it into the widgets of item_yulong_role. It then sets the online icon and uses the
 * inherited position and count for main-role styling and spacing gaps.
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
 * Yulong role card. Unlike the other role cards, it has no currency fields and shows the country
 * name in the guild widget.
 */
public class YulongRoleCardView extends BaseRoleCardView {
    
    public YulongRoleCardView(Context context) {
        super(context);
    }
    
    @Override
    protected int getLayoutId() {
    	return R.layout.item_yulong_role;
    }

    @Override
    protected void bindView() {
    	// Every field here, including level, is read as a string with "" as the fallback. A
    	// missing value therefore shows as blank text rather than 0.
    	String roleName = data.optString("roleName", "");
    	String level = data.optString("level", "");
    	int gameOnline = data.optInt("gameOnline", 0);
    	String roleIcon = data.optString("roleIcon", "");
    	String areaName = data.optString("areaName", "");
    	String officialPosName = data.optString("officialPosName", "");
    	String familyPosName = data.optString("familyPosName", "");
    	String achievement = data.optString("achievement", "");
    	String countryName = data.optString("countryName", "");
    	String countryPosName = data.optString("countryPosName", "");
    	
    	View mainRoleView = findViewById(R.id.tgt_myrole_tv_main_role);
    	TextView totalAchievement =  (TextView) findViewById(R.id.tgt_myrole_total_achievement);
    	TextView totalCountryPosName = (TextView) findViewById(R.id.tgt_myrole_total_countryPosName);
    	TextView totalFamilyPosName = (TextView) findViewById(R.id.tgt_myrole_total_familyPosName);
    	TextView tvBangPai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
    	CircleImageView ivRoleIcon = (CircleImageView) findViewById(R.id.tgt_myrole_iv_role_icon);
    	TextView tvRoleName = (TextView) findViewById(R.id.tgt_myrole_tv_role_name);
    	ImageView ivServerState = (ImageView) findViewById(R.id.tgt_myrole_iv_server);
    	TextView tvServer = (TextView) findViewById(R.id.tgt_myrole_tv_server);
    	TextView tvCarrer = (TextView) findViewById(R.id.tgt_myrole_tv_career);
    	TextView tvOfficialPosName = (TextView) findViewById(R.id.tgt_myrole_tv_officialPosName);
    	View gapTop = findViewById(R.id.gaptop);
    	View gapBottom = findViewById(R.id.gapbottom);
    	View cardView = findViewById(R.id.tgt_myrole_card_view);
    	
    	// Gaps are hidden first so a reused view does not keep gaps from an earlier position. Only
    	// the checks at the end turn them back on.
    	gapTop.setVisibility(View.GONE);
    	gapBottom.setVisibility(View.GONE);
    	
    	// Only position 0 shows the main-role badge and main background. Every other position is
    	// reset to the common background.
    	if (position == 0) {
    		mainRoleView.setVisibility(View.VISIBLE);
    		cardView.setBackgroundResource(R.drawable.nba_role_main_item_bg);
    	} else {
    		mainRoleView.setVisibility(View.GONE);
    		cardView.setBackgroundResource(R.drawable.nba_role_common_item_bg);
    	}
    	
    	ImageLoader.getInstance().displayImage(roleIcon, ivRoleIcon, imageOptions);
    	tvRoleName.setText(roleName);
    	
    	String serverName = data.optString("serverName", "");
        // An empty areaName leaves just the server name. Otherwise the text becomes areaName, a
        // space, then serverName.
        if ("".equals(areaName)) {
     	   tvServer.setText(serverName);
		} else {
			tvServer.setText(areaName + " " + serverName);
		}

        // achievement is already a string from optString, so appending "" leaves the text
        // unchanged.
        totalAchievement.setText(achievement + "");
        tvCarrer.setText("Lv" + level);
        totalCountryPosName.setText(countryPosName+"");
        totalFamilyPosName.setText(familyPosName+"");
        // The guild widget shows countryName. familyPosName goes to its own total widget.
        tvBangPai.setText(countryName);
        tvOfficialPosName.setText(officialPosName);
        
        // The online icon is chosen only when gameOnline is exactly 1. An absent or other value
        // shows the second state.
        if (gameOnline == 1) {
        	ivServerState.setImageResource(R.drawable.zone_server_state_1);
        } else {
        	ivServerState.setImageResource(R.drawable.zone_server_state_2);
        }
        
        if (position == 0) {
        	gapTop.setVisibility(View.VISIBLE);
        }
        // With count 2, only position 1 gets the bottom gap. A single card gets both gaps.
        if (position == count -1 ) {
        	gapBottom.setVisibility(View.VISIBLE);
        }
        
    }
}
