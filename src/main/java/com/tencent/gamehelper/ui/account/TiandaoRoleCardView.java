/*
 * Fills a Tiandao role card from the JSON record in data, using the same flow as the other role
 * cards. The widgets come from the item_tiandao_role layout. Inherited position and count pick the
 * main-role styling and the spacing gaps. The numeric career also picks a job icon from
 * RoleIconRegistry, with a fixed drawable as fallback.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.util.RoleIconRegistry;
import com.tencent.gamehelper.view.CircleImageView;

/**
 * Tiandao role card. Unlike the Shanggu card, it reads career as a number only to choose an icon,
 * and shows careerName as text.
 */
public class TiandaoRoleCardView extends BaseRoleCardView {
    
    public TiandaoRoleCardView(Context context) {
        super(context);
    }
    
    @Override
    protected int getLayoutId() {
    	return R.layout.item_tiandao_role;
    }

    @Override
    protected void bindView() {
    	String roleName = data.optString("roleName", "");
    	// Defaults to 0 when absent or not numeric. It is used only to build the icon key at the
    	// end of bindView.
    	int career = data.optInt("career", 0);
    	String level = data.optString("level", "");
    	String careerName = data.optString("careerName", "");
    	int gameOnline = data.optInt("gameOnline", 0);
    	String roleIcon = data.optString("roleIcon", "");
    	String areaName = data.optString("areaName", "");
    	String serverName = data.optString("serverName", "");
    	int yinLiang = data.optInt("yinLiang", 0);
    	int suiYin = data.optInt("suiYin", 0);
    	int dianQuan = data.optInt("dianQuan", 0);
    	int jiFen = data.optInt("jiFen", 0);
    	String familyName = data.optString("familyName", "");
    	
    	View mainRoleView = findViewById(R.id.tgt_myrole_tv_main_role);
    	TextView totalJiFen =  (TextView) findViewById(R.id.tgt_myrole_total_jiFen);
    	TextView totalDianjuan = (TextView) findViewById(R.id.tgt_myrole_total_dianjuan);
    	TextView totalSuiyin = (TextView) findViewById(R.id.tgt_myrole_total_suiyin);
    	TextView totalYinliang = (TextView) findViewById(R.id.tgt_myrole_total_yinliang);
    	TextView tvBangPai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
    	CircleImageView ivRoleIcon = (CircleImageView) findViewById(R.id.tgt_myrole_iv_role_icon);
    	TextView tvRoleName = (TextView) findViewById(R.id.tgt_myrole_tv_role_name);
    	ImageView ivServerState = (ImageView) findViewById(R.id.tgt_myrole_iv_server);
    	TextView tvServer = (TextView) findViewById(R.id.tgt_myrole_tv_server);
    	TextView ivLevel = (TextView) findViewById(R.id.tgt_myrole_iv_level);
    	TextView tvLevel = (TextView) findViewById(R.id.tgt_myrole_tv_level);
    	TextView tvCarrer = (TextView) findViewById(R.id.tgt_myrole_tv_career);
    	View gapTop = findViewById(R.id.gaptop);
    	View gapBottom = findViewById(R.id.gapbottom);
    	View cardView = findViewById(R.id.tgt_myrole_card_view);
    	
    	// Both gaps are cleared before styling because this view may have been bound before at
    	// another position. They are re-shown at the end only for the first and last positions.
    	gapTop.setVisibility(View.GONE);
    	gapBottom.setVisibility(View.GONE);
    	
    	if (position == 0) {
    		mainRoleView.setVisibility(View.VISIBLE);
    		cardView.setBackgroundResource(R.drawable.nba_role_main_item_bg);
    	} else {
    		mainRoleView.setVisibility(View.GONE);
    		cardView.setBackgroundResource(R.drawable.nba_role_common_item_bg);
    	}
    	
    	ImageLoader.getInstance().displayImage(roleIcon, ivRoleIcon, imageOptions);
    	tvRoleName.setText(roleName);
        if (gameOnline == 1) {
        	ivServerState.setImageResource(R.drawable.zone_server_state_1);
        } else {
        	ivServerState.setImageResource(R.drawable.zone_server_state_2);
        }
        
        if ("".equals(areaName)) {
     	   tvServer.setText(serverName);
		} else {
			tvServer.setText(areaName + " " + serverName);
		}

        totalJiFen.setText(jiFen + "");
        // The career name goes into the tv_level widget and the level goes into the tv_career
        // widget with an "Lv" prefix, so level "45" shows as "Lv45".
        tvLevel.setText(careerName);		
        tvCarrer.setText("Lv" + level);
        totalSuiyin.setText(suiYin+"");
        totalYinliang.setText(yinLiang+"");
        totalDianjuan.setText(dianQuan+"");
        tvBangPai.setText(familyName);
        
        // The key is "tiandao" followed by the career number, so career 3 gives "tiandao3". When
        // the registry has no entry for the key, the card falls back to the tiandao0 drawable.
        if (RoleIconRegistry.JOB_ICONS.get("tiandao"+career) != null) {
        	ivLevel.setBackgroundResource(RoleIconRegistry.JOB_ICONS.get("tiandao"+career));
		} else {
			ivLevel.setBackgroundResource(R.drawable.tiandao0);
		}
        
        
        if (position == 0) {
        	gapTop.setVisibility(View.VISIBLE);
        }
        // count is the list size. With count 4, only position 3 shows the bottom gap. With count
        // 1, position 0 shows both gaps.
        if (position == count -1 ) {
        	gapBottom.setVisibility(View.VISIBLE);
        }
        
    }
}
