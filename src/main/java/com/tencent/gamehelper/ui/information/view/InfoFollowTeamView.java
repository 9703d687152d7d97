/*
 * Renders a feed item listing the teams the user follows as horizontal cards, each showing up to
 * two recent moments. setParams builds teamHolder from contentView, and bind renders only once
 * that holder exists, so setParams has to run before bind. bind passes the item's followTeamInfos
 * and index to renderTeamList. renderTeamList inflates one card per team through
 * createTeamItemView and bindTeamItem, tagging each card and moment view with its data and
 * registering this view as their click listener. onClick routes by view id: moment views open a
 * Flutter moment page and card roots open the team's home page, and both report the same stat
 * event.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bili.DeviceInfoHelper;
import bili.DensityUtil;
import bili.FlutterHost;
import bili.HomePageRouter;
import bili.IdRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;
import bili.Router;
import bili.StatReporter;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.schedule.data.FollowTeamInfo;
import com.tencent.gamehelper.ui.information.schedule.data.FollowTeamMomentInfo;

import java.util.ArrayList;

/**
 * 资讯列表中 我关注的队伍及其动态 itemView
 */
public class InfoFollowTeamView extends InfoItemView implements View.OnClickListener{

    /**
     * Given to the team scroll view in renderTeamList, together with the refresh layout, whenever
     * itemParams is set.
     */
    private ListView listView;
    /**
     * Built in setParams from contentView. While it is null, bind skips renderTeamList altogether.
     */
    private TeamViewHolder teamHolder;

    public InfoFollowTeamView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.infoFollowTeam;
    }

    @Override
    protected int getTitleId() {
        return IdRes.infoTitle;
    }


    /**
     * 渲染 我关注的队伍 列表
     */
    protected void renderTeamList(View rootView, ArrayList<FollowTeamInfo> teams, int index) {
        // A null or empty team list hides rootView. Otherwise the top spacer gets a 10dp margin
        // when index is 0 and no margin for any other index, and the card container is rebuilt.
        LinearLayout teamListView = (LinearLayout) rootView.findViewById(IdRes.followTeamList);
        InfoCustHoriScrollview teamsHorScrollView  = (InfoCustHoriScrollview) teamListView.findViewById(IdRes.followTeamScrollView);
        LinearLayout teamItemsContainer = (LinearLayout) teamListView.findViewById(IdRes.followTeamContainer);

        // The scroll view receives listView and the refresh layout only when params have been
        // supplied.
        if(itemParams != null) {
            teamsHorScrollView.setListView(listView);
            teamsHorScrollView.setRefreshLayout(itemParams.refreshLayout);
        }
        if (teams == null || teams.isEmpty()) {
            rootView.setVisibility(View.GONE);
        } else {
            View emptyMargin = teamListView.findViewById(IdRes.followTeamTopSpace);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emptyMargin.getLayoutParams();
            if (index == 0) {
                lp.topMargin = DensityUtil.dpToPx(getContext(), 10.0F);
            } else {
                lp.topMargin = DensityUtil.dpToPx(getContext(), 0.0F);
            }
            rootView.setVisibility(View.VISIBLE);

            // Clearing first matters because bind can run again on the same view. Without it, new
            // cards would be appended after the previous ones.
            teamItemsContainer.removeAllViews();
            for (int i = 0; i < teams.size(); i++) {
                // The size check sits inside the loop, so the list size picks the width for every
                // card. A single team gets one card whose width is the value of
                // DeviceInfoHelper.getNavigationBarHeight. With three teams, three cards are
                // added, each that value minus dpToPxOffset(60dp).
                if (teams.size() == 1) {
                    View view = createTeamItemView(teams.get(0), teamListView);
                    LinearLayout.LayoutParams lllp1 = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lllp1.width = DeviceInfoHelper.getNavigationBarHeight(context);
                    view.setLayoutParams(lllp1);
                    teamItemsContainer.addView(view);
                } else if (teams.size() >= 2) {
                    View itemView = createTeamItemView(teams.get(i), teamListView);
                    LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    lllp.width = DeviceInfoHelper.getNavigationBarHeight(context) - DensityUtil.dpToPxOffset(context, 60.0F);
                    itemView.setLayoutParams(lllp);
                    teamItemsContainer.addView(itemView);
                }
            }
        }

    }

    @Override
    protected int getTimeContainerId() {
        return IdRes.timeContainer;
    }

    /**
     * Inflating with the parent but without attaching makes the parent generate the LayoutParams.
     * Because the parent is a LinearLayout, the cast to LinearLayout.LayoutParams in
     * renderTeamList succeeds.
     */
    private View createTeamItemView(FollowTeamInfo teamInfo, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(ResourceIds5.followTeamItem, parent, false);
        bindTeamItem(view, teamInfo);
        return view;
    }

    /**
     * Each card gets its own holder. Both moment rows are hidden first, so only moments actually
     * present become visible, and a null moments list leaves both rows hidden.
     */
    private void bindTeamItem(View itemView, FollowTeamInfo info) {
        TeamViewHolder holder = new TeamViewHolder(itemView);

        // The tag carries the FollowTeamInfo that onTeamItemClick reads back.
        holder.rootView.setOnClickListener(this);
        holder.rootView.setTag(info);

        holder.nameText.setText(info.name);
        ImageViewLoader.loadInto(info.avatar, holder.avatarView);

        holder.firstMomentView.setVisibility(View.GONE);
        holder.secondMomentView.setVisibility(View.GONE);
        if (info.moments != null) {
            bindMomentItem0(holder, info);
            bindMomentItem1(holder, info);
        }

    }

    /**
     * Shows the moment at index 0 if the list is non-empty and that entry is non-null. With
     * "赛程：今晚" the title becomes "赛程：" and the body "今晚". With "Match:tonight" there is no
     * full-width colon, so the title becomes "Match：" and the body "tonight". With no colon at
     * all, the whole text plus "：" becomes the title and the body is left as inflated. A limit of
     * 2 keeps any later colons inside the body.
     */
    private void bindMomentItem0(TeamViewHolder holder, FollowTeamInfo info) {
        if (info.moments.size() > 0) {
            FollowTeamMomentInfo moment1 = info.moments.get(0);
            if (moment1 != null) {
                holder.firstMomentView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(moment1.text)) {
                    // 优先按全角冒号拆分标题与正文，没有全角冒号时按半角冒号拆分
                    String[] arr = moment1.text.split("：", 2);
                    String[] colonArr = moment1.text.split(":", 2);
                    if (arr.length < 2 && colonArr.length > 1) {
                        if (colonArr.length > 0) {
                            holder.firstMomentTitle.setText(colonArr[0] + "：");
                        }
                        if (colonArr.length > 1) {
                            holder.firstMomentText.setText(colonArr[1]);
                        }
                    } else {
                        if (arr.length > 0) {
                            holder.firstMomentTitle.setText(arr[0] + "：");
                        }
                        if (arr.length > 1) {
                            holder.firstMomentText.setText(arr[1]);
                        }
                    }
                }
                // The tag and listener are set even when the text is empty, so the row stays
                // clickable.
                holder.firstMomentView.setTag(moment1);
                holder.firstMomentView.setOnClickListener(this);
            }
        }
    }

    /**
     * Mirrors bindMomentItem0 for the moment at index 1, so a team with a single moment shows only
     * the first row.
     */
    private void bindMomentItem1(TeamViewHolder holder, FollowTeamInfo info) {
        if (info.moments.size() > 1) {
            FollowTeamMomentInfo moment2 = info.moments.get(1);
            if (moment2 != null) {
                holder.secondMomentView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(moment2.text)) {
                    String[] arr = moment2.text.split("：", 2);
                    String[] colonArr = moment2.text.split(":", 2);
                    if (arr.length < 2 && colonArr.length > 1) {
                        if (colonArr.length > 0) {
                            holder.secondMomentTitle.setText(colonArr[0] + "：");
                        }
                        if (colonArr.length > 1) {
                            holder.secondMomentText.setText(colonArr[1]);
                        }
                    } else {
                        if (arr.length > 0) {
                            holder.secondMomentTitle.setText(arr[0] + "：");
                        }
                        if (arr.length > 1) {
                            holder.secondMomentText.setText(arr[1]);
                        }
                    }
                }
                holder.secondMomentView.setTag(moment2);
                holder.secondMomentView.setOnClickListener(this);
            }
        }
    }

    /**
     * Looks up a card's views by id beneath the given view. rootView holds the teamItemRoot child,
     * while rootView2 keeps the view that was passed in.
     */
    class TeamViewHolder {
        View rootView;
        ImageView avatarView;
        TextView nameText;
        View extraView;
        View firstMomentView;
        View secondMomentView;

        TextView firstMomentTitle;
        TextView firstMomentText;
        TextView secondMomentTitle;
        TextView secondMomentText;
        View rootView2;
        View footerView;

        TeamViewHolder(View rootView) {
            this.rootView = rootView.findViewById(IdRes.teamItemRoot);
            avatarView = (ImageView) rootView.findViewById(IdRes.teamAvatar);
            nameText = (TextView) rootView.findViewById(IdRes.teamName);
            extraView = rootView.findViewById(IdRes.teamExtra);
            firstMomentView = rootView.findViewById(IdRes.firstMoment);
            secondMomentView = rootView.findViewById(IdRes.secondMoment);

            firstMomentText = (TextView) rootView.findViewById(IdRes.firstMomentText);
            firstMomentTitle = (TextView) rootView.findViewById(IdRes.firstMomentTitle);
            secondMomentText = (TextView) rootView.findViewById(IdRes.secondMomentText);
            secondMomentTitle = (TextView) rootView.findViewById(IdRes.secondMomentTitle);
            footerView = rootView.findViewById(IdRes.teamFooter);
            rootView2 = rootView;
        }


    }


    /**
     * Intentionally empty. Clicks in this item are handled through onClick instead.
     */
    @Override
    protected void onItemClick2(View view) {

    }

    @Override
    public void bind(InformationItem item) {
        super.bind(item);
        // Skips rendering while teamHolder is null, which is the case until setParams has run with
        // a non-null contentView.
        if (teamHolder != null && item != null && item.information != null) {
            renderTeamList(contentView, item.information.followTeamInfos, item.index);
        }

        // Registers the inherited clickListener on the whole item view on every bind.
        setOnClickListener(clickListener);
    }

    @Override
    public void setParams(ItemParams params) {
        super.setParams(params);

        // The holder is built only when contentView exists, and bind depends on that.
        if(contentView != null) {
            teamHolder = new TeamViewHolder(contentView);

        }
    }

    private void onTeamItemClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof FollowTeamInfo) {
            FollowTeamInfo team = (FollowTeamInfo) tag;
            long userid = team.userid;
            // A user id of 0 is passed on as -1 before the home page is opened.
            if (userid == 0) {
                userid = -1;
            }
            HomePageRouter.startHomePage(context, userid);
        }
        // The stat is reported even when the tag is not a FollowTeamInfo.
        StatReporter.report("700", "25024");
    }

    private void onTeamMomentClick(View view) {
        Object tag = view.getTag();
        FollowTeamMomentInfo moment = null;
        if (tag instanceof FollowTeamMomentInfo) {
            moment = (FollowTeamMomentInfo) tag;
        }
        if (moment == null) {
            return;
        }

        // gameId stays 0 when there is no current game.
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        long gameId = 0;
        if (gameInfo != null) {
            gameId = gameInfo.f_gameId;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("feedGameId", gameId);
        bundle.putLong("feedId", moment.momentid);

        // Opens the Flutter page "singleMomentActivity" with the bundle keys feedGameId and
        // feedId.
        Router.open(context, new FlutterHost(context).page("singleMomentActivity").build(), bundle);
        StatReporter.report("700", "25024");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Moment rows and card roots are told apart by view id. Clicks from any other id are
        // ignored.
        if (viewId == IdRes.firstMoment || viewId == IdRes.secondMoment) {
            onTeamMomentClick(v);
        } else if (viewId == IdRes.teamItemRoot) {
            onTeamItemClick(v);
        }
    }
}
