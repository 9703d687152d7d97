/*
 * Renders a role card from the role JSON. Next to the common name, icon, server and level fields
 * it shows four numeric totals and the vip text. Unlike the other cards shown, it sets no job
 * badge.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.view.CircleImageView;

public class HuoyingRoleCardView
  extends BaseRoleCardView
{
  public HuoyingRoleCardView(Context context)
  {
    super(context);
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.item_huoying_role;
  }
  
  @Override
  protected void bindView()
  {
    String roleName = data.optString("roleName", "");
    data.optInt("job", 0);
    String level = data.optString("level", "");
    String jobName = data.optString("jobName", "");
    int gameOnline = data.optInt("gameOnline", 0);
    String roleIcon = data.optString("roleIcon", "");
    String areaName = data.optString("areaName", "");
    String serverName = data.optString("serverName", "");
    // Missing or non-numeric values fall back to 0 through optInt, so these four views never show
    // empty text.
    int highestPower = data.optInt("highestPower", 0);
    int ninjiaNum = data.optInt("ninjiaNum", 0);
    int cash = data.optInt("cash", 0);
    int gold = data.optInt("gold", 0);
    // The vip value is read as a string and shown in the tgt_myrole_tv_bangpai view.
    String bangpai = data.optString("vip", "");
    
    View mainRole = findViewById(R.id.tgt_myrole_tv_main_role);
    TextView total_jifen = (TextView)findViewById(R.id.tgt_myrole_total_jiFen);
    TextView total_dianjuan = (TextView)findViewById(R.id.tgt_myrole_total_dianjuan);
    TextView total_suiyin = (TextView)findViewById(R.id.tgt_myrole_total_suiyin);
    TextView total_yinliang = (TextView)findViewById(R.id.tgt_myrole_total_yinliang);
    TextView bang_pai = (TextView)findViewById(R.id.tgt_myrole_tv_bangpai);
    CircleImageView ivrole = (CircleImageView)findViewById(R.id.tgt_myrole_iv_role_icon);
    TextView role_name = (TextView)findViewById(R.id.tgt_myrole_tv_role_name);
    ImageView serverstat = (ImageView)findViewById(R.id.tgt_myrole_iv_server);
    TextView serveraddr = (TextView)findViewById(R.id.tgt_myrole_tv_server);
    TextView level_num = (TextView)findViewById(R.id.tgt_myrole_tv_level);
    TextView career = (TextView)findViewById(R.id.tgt_myrole_tv_career);
    View gaptop = findViewById(R.id.gaptop);
    View gapbottom = findViewById(R.id.gapbottom);
    View card_view = findViewById(R.id.tgt_myrole_card_view);
    
    // Both gaps start hidden on every bind, and only the first and last positions turn them back
    // on.
    gaptop.setVisibility(View.GONE);
    gapbottom.setVisibility(View.GONE);
    // Only position 0 gets the main-role marker and the main background.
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
    // A gameOnline value of exactly 1 picks the first state image, and anything else picks the
    // second.
    if (gameOnline == 1) {
      serverstat.setImageResource(R.drawable.zone_server_state_1);
    } else {
      serverstat.setImageResource(R.drawable.zone_server_state_2);
    }
    // An empty area gives only the server name; otherwise the area comes first, followed by a
    // space.
    if ("".equals(areaName)) {
      serveraddr.setText(serverName);
    } else {
      serveraddr.setText(areaName + " " + serverName);
    }
    // gold fills total_jiFen, ninjiaNum fills total_suiyin, highestPower fills total_yinliang and
    // cash fills total_dianjuan, each as decimal text.
    total_jifen.setText(gold + "");
    
    level_num.setText(jobName);
    // The job name fills tgt_myrole_tv_level, and the career view gets "Lv" plus the level, so
    // "20" reads "Lv20".
    career.setText("Lv" + level);
    total_suiyin.setText(ninjiaNum + "");
    
    total_yinliang.setText(highestPower + "");
    
    total_dianjuan.setText(cash + "");
    
    bang_pai.setText(bangpai);
    if (position == 0) {
      gaptop.setVisibility(View.VISIBLE);
    }
    if (position == count - 1) {
      // When count is 1, the only card is both first and last and shows both gaps.
      gapbottom.setVisibility(View.VISIBLE);
    }
  }
}
