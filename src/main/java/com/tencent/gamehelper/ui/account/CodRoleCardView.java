/*
 * Renders a role card from the role JSON. On top of the common name, icon, server and level fields
 * it shows three numeric stats, a team name and a rank badge.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.util.RoleIconRegistry;

public class CodRoleCardView
  extends BaseRoleCardView
{
  public CodRoleCardView(Context context)
  {
    super(context);
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.item_cod_role;
  }
  
  @Override
  protected void bindView()
  {
    String roleName = data.optString("roleName", "");
    
    // The rank field serves as the job here: it keys the badge icon, and rankName fills the
    // job-name view.
    int job = data.optInt("rank", 0);
    String level = data.optString("level", "");
    String jobName = data.optString("rankName", "");
    
    int gameOnline = data.optInt("gameOnline", 0);
    String roleIcon = data.optString("roleIcon", "");
    
    String serverName = data.optString("serverName", "");
    
    // These three ints default to 0, so a missing stat is shown as "0".
    int totalKillCount = data.optInt("winRate", 0);
    int totalHeadCount = data.optInt("winCount", 0);
    int totalDeathCount = data.optInt("hitRate", 0);
    
    // teamName fills the view with id tgt_myrole_tv_bangpai.
    String bangpai = data.optString("teamName", "");
    
    View mainRole = findViewById(R.id.tgt_myrole_tv_main_role);
    TextView total_jifen = (TextView)findViewById(R.id.tgt_myrole_total_jifen);
    TextView total_ranking = (TextView)findViewById(R.id.tgt_myrole_total_ranking);
    TextView total_individualRanking = (TextView)findViewById(R.id.tgt_myrole_total_individualRanking);
    TextView bang_pai = (TextView)findViewById(R.id.tgt_myrole_tv_bangpai);
    CircleImageView ivrole = (CircleImageView)findViewById(R.id.tgt_myrole_iv_role_icon);
    TextView role_name = (TextView)findViewById(R.id.tgt_myrole_tv_role_name);
    ImageView serverstat = (ImageView)findViewById(R.id.tgt_myrole_iv_server);
    TextView serveraddr = (TextView)findViewById(R.id.tgt_myrole_tv_server);
    TextView ivlevl = (TextView)findViewById(R.id.tgt_myrole_iv_level);
    TextView level_num = (TextView)findViewById(R.id.tgt_myrole_tv_level);
    TextView career = (TextView)findViewById(R.id.tgt_myrole_tv_career);
    View gaptop = findViewById(R.id.gaptop);
    View gapbottom = findViewById(R.id.gapbottom);
    View card_view = findViewById(R.id.tgt_myrole_card_view);
    
    // Both gaps are reset before deciding which ones to show, since a later bind may come with a
    // different position.
    gaptop.setVisibility(View.GONE);
    gapbottom.setVisibility(View.GONE);
    // Position 0 is the main role: it gets the marker and the main background, and every other
    // position gets the common background.
    if (position == 0)
    {
      mainRole.setVisibility(View.VISIBLE);
      card_view.setBackgroundResource(R.drawable.nba_role_main_item_bg);
    }
    else
    {
      mainRole.setVisibility(View.GONE);
      card_view.setBackgroundResource(R.drawable.nba_role_common_item_bg);
    }
    ImageLoader.getInstance().displayImage(roleIcon, ivrole, imageOptions);
    role_name.setText(roleName);
    // Only 1 counts as online; any other value, including a missing key, shows the second state
    // image.
    if (gameOnline == 1) {
      serverstat.setImageResource(R.drawable.zone_server_state_1);
    } else {
      serverstat.setImageResource(R.drawable.zone_server_state_2);
    }
    // areaName is read here rather than with the other fields. An empty area leaves only the
    // server name, so area "A" and server "S" give "A S".
    String areaName = data.optString("areaName", "");
    if ("".equals(areaName)) {
      serveraddr.setText(serverName);
    } else {
      serveraddr.setText(areaName + " " + serverName);
    }
    // hitRate goes to total_jifen, winRate to total_individualRanking and winCount to
    // total_ranking, each shown as decimal text.
    total_jifen.setText(totalDeathCount + "");
    
    level_num.setText(jobName);
    // A level string of "12" shows as "Lv12", and a missing level shows only "Lv".
    career.setText("Lv" + level);
    total_individualRanking.setText(totalKillCount + "");
    
    total_ranking.setText(totalHeadCount + "");
    
    bang_pai.setText(bangpai);
    if (gameOnline == 1) {
      serverstat.setImageResource(R.drawable.zone_server_state_1);
    } else {
      serverstat.setImageResource(R.drawable.zone_server_state_2);
    }
    // The key is "cod" plus the rank, so rank 7 gives "cod7". cod1 is the fallback drawable when
    // no entry exists.
    if (RoleIconRegistry.JOB_ICONS.get("cod" + job) != null) {
      ivlevl.setBackgroundResource(RoleIconRegistry.JOB_ICONS.get("cod" + job).intValue());
    } else {
      ivlevl.setBackgroundResource(R.drawable.cod1);
    }
    if (position == 0) {
      gaptop.setVisibility(View.VISIBLE);
    }
    if (position == count - 1) {
      // position equal to count - 1 marks the last card, so a single card shows both gaps.
      gapbottom.setVisibility(View.VISIBLE);
    }
  }
}
