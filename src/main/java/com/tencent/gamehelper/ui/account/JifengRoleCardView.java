/*
 * Renders a role card from the role JSON, showing PvP points, survival points, fight rank and
 * fight points, along with a guild name and a job badge.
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

public class JifengRoleCardView
  extends BaseRoleCardView
{
  public JifengRoleCardView(Context context)
  {
    super(context);
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.item_jifeng_role;
  }
  
  @Override
  protected void bindView()
  {
    String roleName = data.optString("roleName", "");
    String level = data.optString("level", "");
    String jobName = data.optString("jobName", "");
    int gameOnline = data.optInt("gameOnline", 0);
    String roleIcon = data.optString("roleIcon", "");
    String areaName = data.optString("areaName", "");
    String serverName = data.optString("serverName", "");
    // These three stats stay strings, so a missing key gives empty text. pvpPoint is an int and
    // shows "0" when missing.
    String totalSurvicePoint = data.optString("survialPoint", "");
    String totalRanking = data.optString("fightRank", "");
    String totalDamagePoint = data.optString("fightPoint", "");
    int pvpFightPoint = data.optInt("pvpPoint", 0);
    
    // guildName fills the view with id tgt_myrole_tv_bangpai.
    String bangpai = data.optString("guildName", "");
    
    View mainRole = findViewById(R.id.tgt_myrole_tv_main_role);
    TextView total_pvp = (TextView)findViewById(R.id.tgt_myrole_total_pvp);
    TextView total_survialPoint = (TextView)findViewById(R.id.tgt_myrole_total_survialPoint);
    TextView total_fightRank = (TextView)findViewById(R.id.tgt_myrole_total_fightRank);
    TextView total_fightPoint = (TextView)findViewById(R.id.tgt_myrole_total_fightPoint);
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
    
    // Both gaps are reset first because the view can be bound again at a different position.
    gaptop.setVisibility(View.GONE);
    gapbottom.setVisibility(View.GONE);
    // The card at position 0 gets the main-role marker and the main background, and all others get
    // the common one.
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
    // Exactly 1 means online and shows the first state image; 0 or a missing key shows the second.
    if (gameOnline == 1) {
      serverstat.setImageResource(R.drawable.zone_server_state_1);
    } else {
      serverstat.setImageResource(R.drawable.zone_server_state_2);
    }
    // With area "A" and server "S" the text is "A S", and an empty area leaves just "S".
    if ("".equals(areaName)) {
      serveraddr.setText(serverName);
    } else {
      serveraddr.setText(areaName + " " + serverName);
    }
    // pvpPoint fills total_pvp, fightRank fills total_fightRank, fightPoint fills total_fightPoint
    // and survialPoint fills total_survialPoint. Appending an empty string leaves the string
    // values as they are.
    total_pvp.setText(pvpFightPoint + "");
    
    level_num.setText(jobName);
    // A level of "8" reads "Lv8", and a missing level reads "Lv".
    career.setText("Lv" + level);
    total_fightRank.setText(totalRanking + "");
    
    total_fightPoint.setText(totalDamagePoint + "");
    
    total_survialPoint.setText(totalSurvicePoint + "");
    
    bang_pai.setText(bangpai);
    if (gameOnline == 1) {
      serverstat.setImageResource(R.drawable.zone_server_state_1);
    } else {
      serverstat.setImageResource(R.drawable.zone_server_state_2);
    }
    // The job number is read only here, to build the badge key from "jifeng" plus the job, so job
    // 4 gives "jifeng4". Without a registry entry the jifeng2 drawable is used.
    int job = data.optInt("job", 0);
    if (RoleIconRegistry.JOB_ICONS.get("jifeng" + job) != null) {
      ivlevl.setBackgroundResource(RoleIconRegistry.JOB_ICONS.get("jifeng" + job).intValue());
    } else {
      ivlevl.setBackgroundResource(R.drawable.jifeng2);
    }
    if (position == 0) {
      gaptop.setVisibility(View.VISIBLE);
    }
    if (position == count - 1) {
      // The card at position count - 1 is the last one and shows the bottom gap; a lone card also
      // shows the top gap.
      gapbottom.setVisibility(View.VISIBLE);
    }
  }
}
