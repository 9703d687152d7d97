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
 * Role card for one Tiandao role. Career is read as a number and picks the badge drawable, while
 * careerName is the text shown.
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
    	String roleName = mData.optString("roleName", "");
    	int career = mData.optInt("career", 0);
    	String level = mData.optString("level", "");
    	String careerName = mData.optString("careerName", "");
    	int gameOnline = mData.optInt("gameOnline", 0);
    	String roleIcon = mData.optString("roleIcon", "");
    	String areaName = mData.optString("areaName", "");
    	String serverName = mData.optString("serverName", "");
    	int yinLiang = mData.optInt("yinLiang", 0);
    	int suiYin = mData.optInt("suiYin", 0);
    	int dianQuan = mData.optInt("dianQuan", 0);
    	int jiFen = mData.optInt("jiFen", 0);
    	String familyName = mData.optString("familyName", "");
    	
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
    	
    	// Both gaps are hidden first and re-shown at the end, so only the first card has the top
    	// gap and only the last has the bottom one. With one card both show.
    	gapTop.setVisibility(View.GONE);
    	gapBottom.setVisibility(View.GONE);
    	
    	if (mPosition == 0) {
    		mainRoleView.setVisibility(View.VISIBLE);
    		cardView.setBackgroundResource(R.drawable.nba_role_main_item_bg);
    	} else {
    		mainRoleView.setVisibility(View.GONE);
    		cardView.setBackgroundResource(R.drawable.nba_role_common_item_bg);
    	}
    	
    	ImageLoader.getInstance().displayImage(roleIcon, ivRoleIcon, mImageOptions);
    	tvRoleName.setText(roleName);
        // Only gameOnline == 1 counts as online. A missing value reads as 0.
        if (gameOnline == 1) {
        	ivServerState.setImageResource(R.drawable.zone_server_state_1);
        } else {
        	ivServerState.setImageResource(R.drawable.zone_server_state_2);
        }
        
        // An empty area shows just the server name. Otherwise the text is "area server".
        if ("".equals(areaName)) {
     	   tvServer.setText(serverName);
		} else {
			tvServer.setText(areaName + " " + serverName);
		}

        totalJiFen.setText(jiFen + "");
        // tvLevel shows careerName and tvCarrer shows "Lv" plus the level. An empty level gives
        // just "Lv".
        tvLevel.setText(careerName);		
        tvCarrer.setText("Lv" + level);
        totalSuiyin.setText(suiYin+"");
        totalYinliang.setText(yinLiang+"");
        totalDianjuan.setText(dianQuan+"");
        tvBangPai.setText(familyName);
        
        // The badge is looked up by "tiandao" plus the career number, e.g. career 3 gives
        // "tiandao3". A missing career reads as 0, and any key with no entry falls back to
        // tiandao0.
        if ((Integer) RoleIconRegistry.icons.get("tiandao"+career) != null) {
        	ivLevel.setBackgroundResource((Integer) RoleIconRegistry.icons.get("tiandao"+career));
		} else {
			ivLevel.setBackgroundResource(R.drawable.tiandao0);
		}
        
        
        if (mPosition == 0) {
        	gapTop.setVisibility(View.VISIBLE);
        }
        if (mPosition == mCount -1 ) {
        	gapBottom.setVisibility(View.VISIBLE);
        }
        
    }
}
