/*
 * Binds one role's record into an NBA-style card. bindView reads its fields, with defaults, from
 * the inherited data object, looks up the card's child views, and writes text, icons and
 * backgrounds into them. The inherited position and count decide the main-role marker, the
 * background and the two gap views. The first card gets the main styling and the top gap, and the
 * last card gets the bottom gap.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.view.CircleImageView;

public class NbaRoleCardView extends BaseRoleCardView {
    public NbaRoleCardView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_nba_role;
    }

    @Override
    protected void bindView() {
        // Each field is read with a fallback, so a missing key shows as empty text or 0; a record
        // with no winRate, for example, shows "0%".
        String roleName = data.optString("roleName", "");
        String level = data.optString("level", "");
        String jobName = data.optString("jobName", "");
        String jobShortName=data.optString("jobShortName", "");
        int winRate = data.optInt("winRate", 0);
        int winCount = data.optInt("winCount", 0);
        int gameOnline=data.optInt("gameOnline", 0);
        String roleIcon = data.optString("roleIcon", "");
        String clubName = data.optString("clubName", "");
        String posName = data.optString("posName", "");
        int areaId = data.optInt("areaId");
        String areaName = data.optString("areaName", "");
        int serverId = data.optInt("serverId");
        String serverName = data.optString("serverName", "");

        View tvMainRole = findViewById(R.id.tgt_myrole_tv_main_role);
        CircleImageView imageViewIcon = (CircleImageView)findViewById(R.id.tgt_myrole_iv_role_icon);
        TextView textViewName = (TextView)findViewById(R.id.tgt_myrole_tv_role_name);
        ImageView imageViewOnline = (ImageView) findViewById(R.id.tgt_myrole_iv_server);
        TextView textViewArea = (TextView)findViewById(R.id.tgt_myrole_tv_server);
        TextView imageViewCareer=(TextView)findViewById(R.id.tgt_myrole_iv_level);
        TextView textViewLevel = (TextView)findViewById(R.id.tgt_myrole_tv_level);
        TextView tvLongName = (TextView)findViewById(R.id.tgt_myrole_tv_longname);
        TextView textViewGuild = (TextView)findViewById(R.id.tgt_myrole_tv_club);
        TextView tvTotalWin = (TextView)findViewById(R.id.tgt_myrole_total_win);
        TextView tvWinRate = (TextView)findViewById(R.id.tgt_myrole_tv_win_rate);
        TextView tvJob = (TextView)findViewById(R.id.tgt_myrole_tv_job);
		View viewGapTop=findViewById(R.id.gaptop);
		View viewGapBottom=findViewById(R.id.gapbottom);

        View cardView=findViewById(R.id.tgt_myrole_card_view);
		// Both gaps are hidden first and only shown again below for the first or last position, so
		// a card bound again at a middle position does not keep a gap from an earlier binding.
		viewGapTop.setVisibility(View.GONE);
		viewGapBottom.setVisibility(View.GONE);
        // Position 0 counts as the main role and gets the marker and the main background; every
        // other position gets the common background.
        if(position==0){
            tvMainRole.setVisibility(View.VISIBLE);
            cardView.setBackgroundResource(R.drawable.nba_role_main_item_bg);
        }else{
            tvMainRole.setVisibility(View.GONE);
            cardView.setBackgroundResource(R.drawable.nba_role_common_item_bg);
        }
        ImageLoader.getInstance().displayImage(roleIcon, imageViewIcon, imageOptions);
        textViewName.setText(roleName); // 角色名称

        // Only a gameOnline of exactly 1 picks the first server-state icon; 0, a missing key or
        // any other value picks the second.
        if(gameOnline==1){
            imageViewOnline.setImageResource(R.drawable.zone_server_state_1);
        }else {
            imageViewOnline.setImageResource(R.drawable.zone_server_state_2);
        }

        // With no serverName only the area is shown; otherwise area and server are joined by one
        // space, so "A" and "S1" give "A S1".
        if ("".equals(serverName)) {
            textViewArea.setText(areaName);
        } else {
            textViewArea.setText(areaName + " " + serverName);
        }

        imageViewCareer.setText(jobShortName);
        textViewLevel.setText("Lv" + level);//等级
        tvLongName.setText(jobName);
        textViewGuild.setText(clubName); // 帮派
        tvTotalWin.setText(winCount+""); // 总胜场
        tvWinRate.setText(winRate+"%"); // 胜率
        // setCompoundDrawables draws a drawable at its own bounds, so the star gets bounds from
        // its minimum size before it is attached. An empty posName removes any icon.
        if(TextUtils.isEmpty(posName)){
            tvJob.setCompoundDrawables(null,null,null,null);
        }else{
            tvJob.setText(posName); // 位置
            Drawable drawable = getResources().getDrawable(R.drawable.star);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvJob.setCompoundDrawables(drawable, null, null, null);
        }

		if(position==0){
			viewGapTop.setVisibility(View.VISIBLE);
		}
		// With count 3, position 2 gets the bottom gap; with count 1, the single card gets both
		// gaps.
		if(position==count-1){
			viewGapBottom.setVisibility(View.VISIBLE);
		}
    }
}
