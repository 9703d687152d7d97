/*
 * Renders one role card from the role JSON, showing name, icon, server, job name, level, guild and
 * a badge chosen by job number.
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

public class BnsRoleCardView
  extends BaseRoleCardView
{
  public BnsRoleCardView(Context context)
  {
    super(context);
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.item_bns_role;
  }
  
  @Override
  protected void bindView()
  {
    // Every field has a default, so missing keys show as empty text or job 0 instead of failing.
    String roleName = data.optString("roleName", "");
    int job = data.optInt("job", 0);
    String level = data.optString("level", "");
    String jobName = data.optString("jobName", "");
    int gameOnline = data.optInt("gameOnline", 0);
    String roleIcon = data.optString("roleIcon", "");
    String areaName = data.optString("areaName", "");
    String serverName = data.optString("serverName", "");
    String guildName = data.optString("guildName", "");
    
    View mainRole = findViewById(R.id.tgt_myrole_tv_main_role);
    TextView bang_pai = (TextView)findViewById(R.id.tgt_myrole_tv_bangpai);
    CircleImageView ivrole = (CircleImageView)findViewById(R.id.tgt_myrole_iv_role_icon);
    TextView rolename = (TextView)findViewById(R.id.tgt_myrole_tv_role_name);
    ImageView serverstat = (ImageView)findViewById(R.id.tgt_myrole_iv_server);
    TextView serveraddr = (TextView)findViewById(R.id.tgt_myrole_tv_server);
    TextView ivlevl = (TextView)findViewById(R.id.tgt_myrole_iv_level);
    TextView level_num = (TextView)findViewById(R.id.tgt_myrole_tv_level);
    TextView career = (TextView)findViewById(R.id.tgt_myrole_tv_career);
    View gaptop = findViewById(R.id.gaptop);
    View gapbottom = findViewById(R.id.gapbottom);
    View card_view = findViewById(R.id.tgt_myrole_card_view);
    
    // Both gaps are hidden first and shown again at the end, because the same view may be bound
    // again at another position.
    gaptop.setVisibility(View.GONE);
    gapbottom.setVisibility(View.GONE);
    // Only the card at position 0 gets the main-role marker and the main background.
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
    rolename.setText(roleName);
    // Only a value of exactly 1 selects the first server-state image; 0, a missing key or any
    // other value selects the second.
    if (gameOnline == 1) {
      serverstat.setImageResource(R.drawable.zone_server_state_1);
    } else {
      serverstat.setImageResource(R.drawable.zone_server_state_2);
    }
    // With area "A" and server "S" the text reads "A S"; an empty area shows only the server name.
    if ("".equals(areaName)) {
      serveraddr.setText(serverName);
    } else {
      serveraddr.setText(areaName + " " + serverName);
    }
    // The job name goes to tgt_myrole_tv_level, and "Lv" plus the level string goes to
    // tgt_myrole_tv_career. A level of "45" reads "Lv45", and a missing level reads just "Lv".
    level_num.setText(jobName);
    career.setText("Lv" + level);
    bang_pai.setText(guildName);
    // The badge key joins "bns" and the job number, so job 3 gives "bns3". With no registry entry
    // the bns1 drawable is used.
    if (RoleIconRegistry.JOB_ICONS.get("bns" + job) != null) {
      ivlevl.setBackgroundResource(RoleIconRegistry.JOB_ICONS.get("bns" + job).intValue());
    } else {
      ivlevl.setBackgroundResource(R.drawable.bns1);
    }
    if (position == 0) {
      gaptop.setVisibility(View.VISIBLE);
    }
    // A single card, with count 1 and position 0, shows both gaps.
    if (position == count - 1) {
      gapbottom.setVisibility(View.VISIBLE);
    }
  }
}
