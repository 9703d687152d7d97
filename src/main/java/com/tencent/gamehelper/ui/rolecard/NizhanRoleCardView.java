/*
 * Chooses a layout for one role card by cardStyle and fills it, covering skin, stats, banner,
 * empty, unbound and home page task styles. updateSubViews first runs the branch for the current
 * style, which mostly delegates to a cached RoleCardBinder and to updateStatsView. It then fills
 * the shared nobility, clan and job views from cardData for every style except 2. The empty,
 * unbound and task styles read heights and page info from the inherited homePageFragment, so that
 * field must be set before those styles are updated.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.DensityUtil;
import bili.DrawableIds3;
import bili.AccountStatisticsReporter;
import bili.JobIconMap;
import bili.LayoutIds;
import bili.RoleCardBinder;
import bili.ViewIds3;

import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;

public class NizhanRoleCardView extends BaseRoleCardView {
    public NizhanRoleCardView(Context context, int cardStyle, int cardType) {
        super(context, cardStyle, cardType);
    }

    /**
     * Copies win rate, win count, kills and kd from cardData into the stats text views, then shows
     * dividers only at the ends of the list. cardType is compared with 0 and with cardStatus - 1,
     * so with cardStatus 3, card 0 gets the top divider and card 2 the bottom one.
     */
    protected void updateStatsView() {
        String rate = cardData.optString("winRate", "");
        String winCount = cardData.optString("winCount");
        String kill = cardData.optString("kill");
        String kd = cardData.optString("kd");
        TextView killTv = (TextView) findViewById(ViewIds3.kill_text);
        TextView winTv = (TextView) findViewById(ViewIds3.win_count_text);
        TextView rateTv = (TextView) findViewById(ViewIds3.win_rate_text);
        TextView kdTv = (TextView) findViewById(ViewIds3.kd_text);
        View ldTopView = findViewById(ViewIds3.list_top_divider);
        View ldBottomView = findViewById(ViewIds3.list_bottom_divider);
        // Both dividers are hidden first so that a divider shown by an earlier update does not
        // stay visible on a middle card.
        ldTopView.setVisibility(GONE);
        ldBottomView.setVisibility(GONE);
        killTv.setText(kill + "");
        rateTv.setText(rate + "");
        winTv.setText(winCount + "");
        kdTv.setText(kd + "");
        if (cardType == 0) {
            ldTopView.setVisibility(VISIBLE);
        }
        if (cardType == cardStatus - 1) {
            ldBottomView.setVisibility(VISIBLE);
            // A positive lastIndex replaces the bottom divider's height in pixels; zero or a
            // negative value keeps the height from the layout.
            if (lastIndex > 0) {
                ViewGroup.LayoutParams layoutParams = ldBottomView.getLayoutParams();
                layoutParams.height = lastIndex;
            }
        }
    }

    /**
     * Styles 8, 9 and 10 map to the three home page task layouts and style 7 to the unbound
     * layout. Styles 1, 4, 5 and any unlisted value fall through to the game data layout, so the
     * empty and banner branches look up their views there.
     */
    @Override
    protected int getLayoutId() {
        if (cardStyle == 0) {
            return LayoutIds.role_card_skin;
        }else if(cardStyle == 2) {
            return LayoutIds.role_card_text;
        }else if(cardStyle == 8) {
            return LayoutIds.nizhan_home_page_task_first;
        }else if (cardStyle == 9) {
            return LayoutIds.nizhan_home_page_task_second;
        }else if (cardStyle == 10) {
            return LayoutIds.nizhan_home_page_task_third;
        }else if(cardStyle == 7) {
            return LayoutIds.nizhan_role_card_unbound;
        } else {
            return LayoutIds.nizhan_role_card_game_data;
        }
    }

    @Override
    protected void updateSubViews() {
        // Created once and kept in the inherited field, so repeated updates reuse the same binder.
        if (cardCallback == null) {
            cardCallback = new RoleCardBinder(context, gameId);
        }

        switch (cardStyle) {
            case 0:
                cardCallback.bindRoleWithSkin(rootView, cardData);
                break;
            case 1:
                cardCallback.bindRoleWithState(rootView, cardData, cardType);
                // Stats and dividers are applied after the binder has filled the state section.
                updateStatsView();
                break;
            case 2:
                bindRoleInfo();
                break;
            case 5:{
                cardCallback.bindRoleWithBackground(rootView, cardData, gameId);
                // The extra banner variant swaps the side backgrounds, reveals the extra pieces
                // and shifts the info block and picture down by fixed dp margins converted to
                // pixels.
                if (hasExtra) {
                    View leftView = rootView.findViewById(ViewIds3.banner_left_bg);
                    View rightView = rootView.findViewById(ViewIds3.banner_right_bg);
                    leftView.setBackgroundResource(DrawableIds3.banner_extra_bg);
                    rightView.setBackgroundResource(DrawableIds3.banner_extra_bg);
                    rootView.findViewById(ViewIds3.banner_extra_left).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds3.banner_extra_right).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams extraParams = (RelativeLayout.LayoutParams) rootView.findViewById(ViewIds3.banner_info_layout).getLayoutParams();
                    extraParams.setMargins(0, DensityUtil.dipToPx(context, 44.0F), DensityUtil.dipToPx(context, 4.0F), 0);
                    View picanView = rootView.findViewById(ViewIds3.banner_pic);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) picanView.getLayoutParams();
                    lp.setMargins(0, DensityUtil.dipToPx(context, 69.0F), 0, 0);
                    picanView.setLayoutParams(lp);
                }
                break;
            }
            // no role bound yet
            case 4:
                TextView infoTv = (TextView) rootView.findViewById(ViewIds3.empty_info_text);
                Button loginBtn = (Button) rootView.findViewById(ViewIds3.bind_button);
                int paddingHeight = 0;
                // When highlighted, the card shows a bind button that opens account management for
                // this game and logs a statistics event, and it takes the fragment's content
                // height. Otherwise it only shows a message and takes the empty height.
                if (highlighted) {
                    paddingHeight = homePageFragment.getContentHeight();
                    infoTv.setText("你还没绑定角色信息，快去绑定查看吧！");
                    loginBtn.setVisibility(VISIBLE);
                    loginBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AccountManageActivity2.launch(context, gameId);
                            AccountStatisticsReporter.reportGameTokenEvent21519(gameId);
                        }
                    });
                } else {
                    paddingHeight = homePageFragment.getEmptyHeight();
                    infoTv.setText("Ta可能还没有创建角色哟~~");
                    loginBtn.setVisibility(View.GONE);
                }
                // If the fragment returns a height of 0 or less, the root keeps the height from
                // its layout.
                if (paddingHeight > 0) {
                    ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                    lp.height = paddingHeight;
                    rootView.setLayoutParams(lp);
                }
                break;
            // The three task styles differ only in layout, and bindHomePage fills each of them
            // from the fragment.
            case 9:
            case 10:
            case 8:
                cardCallback.bindHomePage(homePageFragment, rootView, hasExtra);
                break;

            // homepage owner has no role bound
            case 7: {
                HomePageInfo pageInfo = homePageFragment.getHomePageInfo();
                TextView infoTv2 = (TextView) rootView.findViewById(ViewIds3.unbound_info_text);
                View actionView = rootView.findViewById(ViewIds3.bind_action);
                int paddingHeight2 = 0;
                // Owner and visitor are told apart by comparing the page owner id with the current
                // user id, not by the highlighted flag that style 4 uses.
                if (pageInfo.ownerId == pageInfo.getCurrentUserId()) {
                    paddingHeight2 = homePageFragment.getContentHeight();
                    actionView.setVisibility(VISIBLE);
                    actionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountManageActivity2.launch(context, pageInfo.pageCount);
                        }
                    });
                    infoTv2.setText("绑定后，可以查看角色资料");
                }else {
                    paddingHeight2 = homePageFragment.getEmptyHeight();
                    actionView.setVisibility(GONE);
                    infoTv2.setText("您的好友没有添加游戏角色");
                }

                // As in style 4, the root height changes only when the chosen height is positive.
                if (paddingHeight2 > 0) {
                    ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                    lp.height = paddingHeight2;
                    rootView.setLayoutParams(lp);
                }
                break;
            }
            default:
                break;
        }
        // The shared header fields are filled for every style except 2. The views are null-checked
        // because not every layout above contains them.
        if (cardStyle != 2) {
            int job = cardData.optInt("job", 0);
            String jobName = cardData.optString("jobName", "");
            String clan = cardData.optString("clanName", "");
            String grade = cardData.optString("nobilityLevel", "");
            TextView vipTv = (TextView) this.findViewById(ViewIds3.nobility_level_text);
            View vipBg = this.findViewById(ViewIds3.nobility_layout);
            View vipNizhanIcon = this.findViewById(ViewIds3.nobility_icon);
            TextView vipClan = (TextView) this.findViewById(ViewIds3.clan_name_text);
            TextView jobIcon = (TextView) this.findViewById(ViewIds3.job_icon);
            TextView jobNameTv = (TextView) this.findViewById(ViewIds3.job_name_text);
            // Nobility is shown only for a non-empty grade other than "0". A "0" grade hides the
            // block, while an empty grade leaves its visibility as it was.
            if (vipTv != null && !TextUtils.isEmpty(grade)) {
                if (!TextUtils.equals("0", grade)) {
                    vipBg.setVisibility(VISIBLE);
                    vipNizhanIcon.setBackgroundResource(DrawableIds3.nizhan_nobility_icon);
                    vipTv.setText(grade);
                } else {
                    vipBg.setVisibility(GONE);
                }
            }
            if (vipClan != null) {
                if (!TextUtils.isEmpty(clan)) {
                    vipClan.setVisibility(VISIBLE);
                    vipClan.setText(clan);
                } else {
                    vipClan.setVisibility(GONE);
                }
                // The job name is written only when the clan view exists in the layout.
                if (jobNameTv != null) {
                    jobNameTv.setText(jobName);
                }
            }
            if (jobIcon != null) {
                // Icons are looked up by "nz" plus the job number, so job 3 uses key nz3. When the
                // map has no entry for the key, the default job icon is used.
                if (JobIconMap.icons.get("nz" + job) != null) {
                    jobIcon.setBackgroundResource(JobIconMap.icons.get("nz" + job));
                } else {
                    jobIcon.setBackgroundResource(DrawableIds3.nizhan_job_default);
                }
            }
        }
    }
}
