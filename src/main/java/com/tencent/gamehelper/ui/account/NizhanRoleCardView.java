/*
 * Binds one role's record into a combat-stats card. It reads kills, win count, win rate, kd and
 * clan from the inherited data object and writes them into the card's views. Styling follows
 * position as on the NBA card: position 0 gets the main marker, the main background and the top
 * gap, and position count-1 gets the bottom gap. The career badge background comes from
 * RoleIconRegistry.JOB_ICONS, keyed by the job number.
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

public class NizhanRoleCardView extends BaseRoleCardView {

    public NizhanRoleCardView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_nizhan_role;
    }

    @Override
    protected void bindView() {
        String roleName = data.optString("roleName", "");
        int job = data.optInt("job", 0);
        String level = data.optString("level", "");
        String jobName = data.optString("jobName", "");
        int gameOnline=data.optInt("gameOnline", 0);
        String roleIcon = data.optString("roleIcon", "");
        String serverName = data.optString("serverName", "");
        // winRate is read as a string and shown unchanged, with no percent sign, unlike the
        // integer rate on the NBA card.
        String winRate = data.optString("winRate", "");
        int winCount = data.optInt("winCount", 0);
        int kill = data.optInt("kill", 0);             // 杀敌
        // kd defaults to 0.0 and is later shown through string concatenation, so a missing value
        // reads "0.0".
        Double kd=data.optDouble("kd", 0.0);
        String clanName = data.optString("clanName", ""); // 战队

        View tvMainRole = findViewById(R.id.tgt_myrole_tv_main_role);
        TextView totalJifen = (TextView)findViewById(R.id.tgt_myrole_total_jifen);
        TextView totalRanking = (TextView)findViewById(R.id.tgt_myrole_total_ranking);
        TextView totalIndividualRanking = (TextView)findViewById(R.id.tgt_myrole_total_individualRanking);
        TextView totalKd = (TextView)findViewById(R.id.tgt_myrole_total_kd);
        TextView tvBangpai = (TextView)findViewById(R.id.tgt_myrole_tv_bangpai);
        CircleImageView imageViewIcon = (CircleImageView)findViewById(R.id.tgt_myrole_iv_role_icon);
        TextView textViewName = (TextView)findViewById(R.id.tgt_myrole_tv_role_name);
        ImageView imageViewOnline = (ImageView) findViewById(R.id.tgt_myrole_iv_server);
        TextView textViewArea = (TextView)findViewById(R.id.tgt_myrole_tv_server);
        TextView textViewCareer=(TextView)findViewById(R.id.tgt_myrole_iv_level);
        TextView tvLongName = (TextView)findViewById(R.id.tgt_myrole_tv_level);
        TextView textViewLevel = (TextView)findViewById(R.id.tgt_myrole_tv_career);

		View viewGapTop=findViewById(R.id.gaptop);
		View viewGapBottom=findViewById(R.id.gapbottom);

        View cardView=findViewById(R.id.tgt_myrole_card_view);
		// Gaps are reset to hidden before the position checks, so a rebind at a middle position
		// clears any gap left from an earlier one.
		viewGapTop.setVisibility(View.GONE);
		viewGapBottom.setVisibility(View.GONE);
        if(position==0){
            tvMainRole.setVisibility(View.VISIBLE);
            cardView.setBackgroundResource(R.drawable.nba_role_main_item_bg);
        }else{
            tvMainRole.setVisibility(View.GONE);
            cardView.setBackgroundResource(R.drawable.nba_role_common_item_bg);
        }
        ImageLoader.getInstance().displayImage(roleIcon, imageViewIcon, imageOptions);
        textViewName.setText(roleName); // 角色名称

        if(gameOnline==1){
            imageViewOnline.setImageResource(R.drawable.zone_server_state_1);
        }else {
            imageViewOnline.setImageResource(R.drawable.zone_server_state_2);
        }
        // Here the area is the optional part: an empty areaName shows serverName alone, otherwise
        // the text is area and server joined by one space.
        String areaName = data.optString("areaName", "");
        if ("".equals(areaName)) {
            textViewArea.setText(serverName);
        } else {
            textViewArea.setText(areaName + " " + serverName);
        }

        // kill goes into the view named for points, winCount into the one named for team ranking,
        // and winRate into the individual-ranking view.
        totalJifen.setText(kill + "");          // 总杀敌
        tvLongName.setText(jobName);            // 兵种显示
		textViewLevel.setText("Lv"+level);      // 等级
        totalRanking.setText(winCount + "");
        totalIndividualRanking.setText(winRate + "");
        totalKd.setText(kd+"");
        tvBangpai.setText(clanName+"");

        // 是否在线
        if(gameOnline==1){
            imageViewOnline.setImageResource(R.drawable.zone_server_state_1);
        }else {
            imageViewOnline.setImageResource(R.drawable.zone_server_state_2);
        }
		// 图标
        if (RoleIconRegistry.JOB_ICONS.get("nz" + job) != null) {
            textViewCareer.setBackgroundResource(RoleIconRegistry.JOB_ICONS.get("nz" + job));
        } else {
            textViewCareer.setBackgroundResource(R.drawable.nz1);
        }

		if(position==0){
			viewGapTop.setVisibility(View.VISIBLE);
		}
		// Both gap checks can match, so with count 1 the only card shows both top and bottom gaps.
		if(position==count-1){
			viewGapBottom.setVisibility(View.VISIBLE);
		}
    }
}
