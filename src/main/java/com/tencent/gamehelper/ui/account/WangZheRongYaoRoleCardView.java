/*
 * Picks a layout for one game's role card by the integer viewType and fills it from the role's
 * JSON (roleJson) and fields inherited from BaseRoleCardView. bindRoleData is the hub. Type 2 goes
 * straight to bindDcRoleInfo. Every other type first gets nobility, job and guild text, then a
 * RoleCardBinder fills the type-specific parts. Type 1 also calls bindSummaryRow for its stats and
 * list gaps. Type 3 turns the first title into a job name with an icon from JobIconMap. Types 4
 * and 5 finish with a no-role message or attribute-circle spacing.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.gamehelper.nz.R;
import bili.DensityUtil;

import java.util.List;

/**
 * 王者荣耀角色卡
 */

public class WangZheRongYaoRoleCardView extends BaseRoleCardView {

    /**
     * Avatar loading options shared by every card. The same default head drawable appears while
     * loading, for an empty URI and on failure. bindRoleData hands them to each binder it creates.
     */
    public static DisplayImageOptions headImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.wangzhe_default_head_logo)
            .showImageForEmptyUri(R.drawable.wangzhe_default_head_logo)
            .showImageOnFail(R.drawable.wangzhe_default_head_logo).build();

    public WangZheRongYaoRoleCardView(Context context, int type) {
        super(context, type);
    }

    /**
     * Maps viewType to a layout: 0 gives the home list item, 2 the discover card, and 3 or 4 this
     * game's specific card. Any other value, including 1 and 5, gives the generic role item. The
     * ids looked up in bindRoleData must come from whichever layout is chosen here.
     */
    @Override
    protected int getItemLayout() {
        int layoutId = R.layout.specify_item_wangzherongyao_role;
        if (viewType == 0) {
            layoutId = R.layout.home_role_list_item;
        } else if (viewType == 2) {
            layoutId = R.layout.discover_role_card;
        } else if (viewType == 3 || viewType == 4) {
            layoutId = R.layout.specify_item_wangzherongyao_role;
        } else {
            layoutId = R.layout.item_wangzherongyao_role;
        }
        return layoutId;
    }

    /**
     * Types outside 0, 1, 3, 4 and 5 (other than 2) get only the shared fields filled before the
     * switch.
     */
    @Override
    protected void bindRoleData() {
        // The discover card's fields are all filled by bindDcRoleInfo, so type 2 returns before
        // the shared fields below.
        if (viewType == 2) {
            bindDcRoleInfo();
            return;
        }

        // Missing keys fall back to empty strings, so the job and guild views are cleared rather
        // than keeping older text.
        String nobilityLevel = roleJson.optString("nobilityLevel", "");
        String careerName = roleJson.optString("jobName", "");
        String guildName = roleJson.optString("guild", "");

        TextView nobilityLevelTv = (TextView) findViewById(R.id.tgt_myrole_tv_nobilityLevel);
        View nobilityLevelView = findViewById(R.id.nobility_view);
        TextView careerTv = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        TextView guildNameTv = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        // The nobility row changes only when the level text exists and is non-empty. "0" hides it,
        // and any other value such as "5" shows it with that text. An empty level leaves the row's
        // visibility as it was.
        if (nobilityLevelTv != null && !TextUtils.isEmpty(nobilityLevel)) {
            if(!TextUtils.equals("0", nobilityLevel)){
                nobilityLevelView.setVisibility(View.VISIBLE);
                nobilityLevelTv.setText(nobilityLevel);
            }else {
                nobilityLevelView.setVisibility(View.GONE);
            }
        }
        if (careerTv != null) {
            careerTv.setText(careerName);
        }

        guildNameTv.setText(guildName);

        // A new binder per bind; the avatar options are set before any bind call so head images
        // get the default drawable.
        RoleCardBinder binder = new RoleCardBinder(context);
        binder.setHeadImageOptions(headImageOptions);

        switch (viewType) {
            case 0: {
                binder.bindHomeItem(itemView, roleJson);
            }
            break;
            case 1: {
                // Type 1 also needs the job icon, win rate, game count, job name and list gaps,
                // which bindSummaryRow fills.
                binder.bindDiscoverItem(itemView, roleJson, position);
                bindSummaryRow();
            }
            break;
            case 3: {
                binder.bindRoleCard(roleExtra,roleParam,itemView,roleJson);
                binder.bindRoleAttrs(itemView, roleJson);
                // The binder exposes the title views it filled; only the first is used, and only
                // when the list is non-empty.
                List<TextView> firstTitleView = binder.getTextViews();
                if (firstTitleView!= null && firstTitleView.size() >0){
                    try {
                        // the first title holds the job id; show the job name and its icon instead
                        TextView textView = (TextView) firstTitleView.get(0);
                        // If the title text is not an integer, parseInt throws before anything
                        // changes. The catch prints the trace, and the title and first-item name
                        // stay as the binder left them.
                        int job = Integer.parseInt(((TextView)firstTitleView.get(0)).getText().toString());
                        String jobName = roleJson.optString("jobName");
                        // The separate first-item name is hidden because the job name now takes
                        // its place in the title view.
                        TextView textView1 = (TextView) findViewById(R.id.tgt_myrole_first_item_name);
                        textView1.setVisibility(View.GONE);
                        textView.setText(jobName);
                        textView.setVisibility(View.VISIBLE);
                        textView.setTextSize(15f);

                        ImageView imageView = (ImageView)findViewById(R.id.tgt_myrole_first_item_imageview);
                        if (imageView != null){
                            // Job 3, for example, looks up "wangzhe3"; a key with no icon hides
                            // the image instead.
                            if (JobIconMap.icons.get("wangzhe" + job) != null) {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setBackgroundResource((Integer) JobIconMap.icons.get("wangzhe" + job));
                            } else {
                                imageView.setVisibility(View.GONE);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
            break;
            case 4: {
                // Type 4 is the no-role card. The binder fills the totals, and the message wording
                // depends on isSelfView: one version for the viewer's own card, another for
                // someone else's.
                binder.bindTotals(itemView);
                TextView msgText = (TextView) itemView.findViewById(R.id.no_role_msg);
                if (isSelfView) {
                    msgText.setText("你可能还没有创建角色哟~~");
                } else {
                    msgText.setText("他可能还没有创建角色哟~~");
                }

            }
            break;
            case 5: {
                binder.bindAttrItem(itemView, roleJson, extraData);
                // With showAttrCircle set, both circles get the normal shape and the two margin
                // spacers appear. The main layout moves 44dp down and 4dp in from the right, and
                // the web-view tag moves 69dp down; dp2px converts each for screen density.
                // Without the flag the layout keeps its defaults.
                if (showAttrCircle) {
                    View leftCircle = itemView.findViewById(R.id.left_circle);
                    View rightCircle = itemView.findViewById(R.id.right_circle);
                    leftCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    rightCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    itemView.findViewById(R.id.first_margin).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.second_margin).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.main_layout).getLayoutParams();
                    mainParams.setMargins(0, DensityUtil.dp2px(context, 44), DensityUtil.dp2px(context, 4), 0);
                    View webViewTag = itemView.findViewById(R.id.webviewtag);
                    RelativeLayout.LayoutParams tagParams = (RelativeLayout.LayoutParams)webViewTag.getLayoutParams();
                    tagParams.setMargins(0, DensityUtil.dp2px(context, 69), 0, 0);
                    webViewTag.setLayoutParams(tagParams);
                }
            }
            break;
        }
    }

    /**
     * Fills the type-1 summary row with the job icon, win rate, total games, job name and game
     * age, then sets the list gaps. The job and game-age views are null-checked, while the
     * win-rate, total and gap views are expected in the layout.
     */
    @Override
    protected void bindSummaryRow() {
        // A missing job defaults to 0, so the icon lookup uses "wangzhe0".
        int job = roleJson.optInt("job", 0);
        ImageView typeImage = (ImageView) findViewById(R.id.tgt_job_logo);
        if (typeImage != null) {
            if (JobIconMap.icons.get("wangzhe" + job) != null) {
                typeImage.setVisibility(View.VISIBLE);
                typeImage.setBackgroundResource((Integer) JobIconMap.icons.get("wangzhe" + job));
            } else {
                typeImage.setVisibility(View.GONE);
            }
        }
        String winRate = roleJson.optString("winRate");
        String gameAge = roleJson.optString("gameAge");
        String jobName = roleJson.optString("jobName");
        String totalCount = roleJson.optString("totalCount");
        TextView winRateTv = (TextView) findViewById(R.id.tgt_myrole_tv_win_rate);
        TextView totalTv = (TextView) findViewById(R.id.tgt_myrole_tv_play_num);
        TextView jobNameTv = (TextView) findViewById(R.id.tgt_myrole_tv_job);
        TextView gameAgeTV = (TextView) findViewById(R.id.tgt_myrole_tv_game_age);
        View gapTop = findViewById(R.id.gaptop);
        View gapBottom = findViewById(R.id.gapbottom);
        // Both gaps are hidden first so the result depends only on this position. With itemCount
        // 3, position 0 shows the top gap and position 2 the bottom one; with itemCount 1 both
        // show.
        gapTop.setVisibility(View.GONE);
        gapBottom.setVisibility(View.GONE);
        winRateTv.setText(winRate);
        if (jobNameTv != null) {
            jobNameTv.setText(jobName);
        }
        totalTv.setText(totalCount);
        if (gameAgeTV != null) {
            gameAgeTV.setText(gameAge);
        }
        if (position == 0) {
            gapTop.setVisibility(View.VISIBLE);
        }
        if (position == itemCount - 1) {
            gapBottom.setVisibility(View.VISIBLE);
            // A positive lastItemHeight is written into the bottom gap's layout params; zero or
            // less keeps the layout's own height.
            if (lastItemHeight > 0) {
                ViewGroup.LayoutParams lp = gapBottom.getLayoutParams();
                lp.height = lastItemHeight;
            }
        }
    }

    /**
     * Fills the type-2 discover card from roleJson alone, without a RoleCardBinder; every view
     * here is expected in that layout.
     */
    @Override
    protected void bindDcRoleInfo() {
        TextView roleNameTv = (TextView) findViewById(R.id.dc_role_name);
        TextView serverTv = (TextView) findViewById(R.id.role_server);
        TextView levelTv = (TextView) findViewById(R.id.level);
        TextView jobTv = (TextView) findViewById(R.id.job);
        TextView clubNameTv = (TextView) findViewById(R.id.club_name);
        TextView onlineTv = (TextView) findViewById(R.id.game_online);
        ImageView onlineImg = (ImageView) findViewById(R.id.online_img);
        TextView nobilityTv = (TextView) findViewById(R.id.nobility);

        roleNameTv.setText(roleJson.optString("roleName"));
        // Area and server names are joined with a space and trimmed, so "" and "S1" give "S1" and
        // two empty names give "".
        String server = roleJson.optString("areaName") + " " + roleJson.optString("serverName");
        server = server.trim();
        serverTv.setText(server);
        // A missing level defaults to -1 and shows empty text; 0 shows "LV.0".
        int level = roleJson.optInt("level", -1);
        levelTv.setText(level >= 0 ? "LV." + level : "");

        jobTv.setText(roleJson.optString("jobName"));
        clubNameTv.setText(roleJson.optString("clubName"));

        // Only gameOnline equal to 1 counts as online; a missing or any other value shows offline
        // with the second state drawable.
        if (roleJson.optInt("gameOnline", 0) == 1) {
            onlineTv.setText("在线");
            onlineImg.setImageResource(R.drawable.zone_server_state_1);
        } else {
            onlineTv.setText("离线");
            onlineImg.setImageResource(R.drawable.zone_server_state_2);
        }

        // Unlike bindRoleData, nobility is read as an int here: a missing key gives 0 and only
        // positive values show, e.g. 7 shows "7".
        int nobility = roleJson.optInt("nobilityLevel");
        if (nobility > 0) {
            nobilityTv.setVisibility(View.VISIBLE);
            nobilityTv.setText("" + nobility);
        } else {
            nobilityTv.setVisibility(View.GONE);
        }

    }
}
