/*
 * Turns two teams' player lists into one flat RecyclerView list: a header for team A, team A's
 * players, a header for team B, then team B's players. setData rebuilds that list, getItemViewType
 * marks players as type 1 and headers as type 0, and onCreateViewHolder and onBindViewHolder use
 * that type to pick and fill a PlayerViewHolder or TeamViewHolder. Player avatars and names carry
 * their CoursePlayerInfo as a view tag, which the shared click listener reads to open that
 * player's home page. layoutMode and lastPlayer are adapter-wide state read while creating and
 * binding rows.
 */
package com.tencent.gamehelper.ui.information.schedule.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bili.DensityUtil;
import bili.HomePageRouter;
import bili.IdRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.DownloadCallback;
import bili.ResourceIds5;

import com.tencent.gamehelper.ui.information.schedule.data.CoursePlayerInfo;
import com.tencent.gamehelper.ui.information.schedule.data.CoursePlayerTeamInfo;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;

public class ScheduleDetailPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    // 布局模式为 1 时队伍标题不留顶部间距
    private int layoutMode = 0;
    /**
     * Mixed list of CoursePlayerTeamInfo headers and CoursePlayerInfo players, in display order.
     */
    private ArrayList<Object> items;
    private Context context;
    /**
     * Last player of team A; its row hides the bottom divider, so no line is drawn directly above
     * team B's header.
     */
    private CoursePlayerInfo lastPlayer;
    public ScheduleDetailPlayerAdapter(Context context) {
        super();
        items = new ArrayList<>(0);
        this.context = context;
    }

    /**
     * 设置新的数据
     */
    public void setData(ChartItem chartItem,ArrayList<CoursePlayerInfo> teamAPlayers,ArrayList<CoursePlayerInfo> teamBPlayers) {
        // Without a match there are no team names or logos for the headers, so the call leaves the
        // current list unchanged.
        if(chartItem == null) return;
        if (items == null) {
            items = new ArrayList<>(0);
        }

        // Team A's header is built with 1 and team B's with 0; onBindViewHolder shows the
        // first-team layout only for a header whose isfirst is 1.
        CoursePlayerTeamInfo teamAInfo = CoursePlayerTeamInfo.parseInfo(chartItem.teamaName, chartItem.teamaLogo, chartItem.mId,1);
        // The list is rebuilt from the new data.
        items.clear();
        items.add(teamAInfo);

        if (teamAPlayers != null) {
            items.addAll(teamAPlayers);
            // lastPlayer changes only when team A has players; team B's list never sets it.
            if (teamAPlayers.size() > 0) {
                this.lastPlayer = teamAPlayers.get(teamAPlayers.size()-1);
            }
        }

        CoursePlayerTeamInfo teamBInfo = CoursePlayerTeamInfo.parseInfo(chartItem.teambName, chartItem.teambLogo, chartItem.mId,0);
        // Both headers are always added, so a valid match with no players still yields two rows.
        items.add(teamBInfo);

        if (teamBPlayers != null) {
            items.addAll(teamBPlayers);
        }
        // Rebinds every visible row, including the divider visibility that depends on lastPlayer.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0: items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a player nor a header falls through to 0 and is created as a
        // team row.
        Object item = items.get(position);

        if (item instanceof CoursePlayerInfo){
            return 1;
        }

        if (item instanceof CoursePlayerTeamInfo) {
            return 0;
        }

        return 0;
    }

    public void setLayoutMode(int layoutMode) {
        // Read only in onCreateViewHolder, so it affects team holders inflated after this call,
        // not ones already created.
        this.layoutMode = layoutMode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof PlayerViewHolder) {
            PlayerViewHolder playerViewHolder = (PlayerViewHolder) holder;
            if (item instanceof CoursePlayerInfo) {
                CoursePlayerInfo playerInfo = (CoursePlayerInfo)item;
                playerViewHolder.playerName.setText(playerInfo.playername);
                playerViewHolder.playerName.setTag(playerInfo);
                // The avatar's scale matrix is applied only once the bitmap arrives; failure,
                // start and progress callbacks do nothing.
                ImageViewLoader.loadWithListener(playerInfo.playeravatar, playerViewHolder.avatar, new DownloadCallback<Bitmap>() {
                    @Override
                    public void onSuccess(String url, Bitmap response) {
                        if (response != null){
                            try {
                                Matrix matrix = new Matrix();
                                int width = playerViewHolder.avatar.getWidth();
                                int height = playerViewHolder.avatar.getHeight();
                                // 当控件宽度/高度为0的时候
                                if (width < 1 || height <1) {
                                    width = DensityUtil.dp2px(context,28);
                                    height = width;
                                }
                                int rawWidth = response.getWidth();
                                int rawHeight = response.getHeight();
                                float scale = 1f;
                                // Cross-multiplied form of rawWidth/rawHeight > width/height,
                                // which avoids division. Example: a 56x56 view and a 100x50 bitmap
                                // give 5600 > 2800, so scale = 56/50 = 1.12, and the bitmap
                                // becomes 112x56 and overflows sideways.
                                if (rawWidth * height > width * rawHeight) {
                                    scale = (float) height / rawHeight;
                                } else { // 若图片宽高比大于控件宽高比，则以高度为基准作等比缩放，反之以宽度为基准
                                    scale = (float) width / rawWidth;
                                }
                                matrix.setScale(scale, scale);
                                // Centres the scaled bitmap with half-up rounding: for the
                                // example, x = (56 - 112) * 0.5 + 0.5 = -27.5, cast to -27, and y
                                // = 0.5, cast to 0, so the overflow is cropped about equally from
                                // both sides.
                                matrix.postTranslate((int) ((width - rawWidth * scale) * 0.5f + 0.5f), (int) ((height - rawHeight * scale) * 0.5f + 0.5f));
                                playerViewHolder.avatar.setImageMatrix(matrix);
                            }catch (Throwable throwable){
                                throwable.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(String url, Exception exception) {

                    }

                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onProgress(String url, float progress) {

                    }
                });


                if (!TextUtils.isEmpty(playerInfo.flag)){
                    playerViewHolder.flagText.setVisibility(View.VISIBLE);
                    playerViewHolder.flagText.setText(playerInfo.flag);
                }else{
                    playerViewHolder.flagText.setVisibility(View.GONE);

                }

                // The tags on avatar and name are what itemClickListener reads; rebinding replaces
                // them, so a recycled view opens the player now shown.
                playerViewHolder.avatar.setTag(playerInfo);

                playerViewHolder.killDeathText.setText(playerInfo.playerkd);
                playerViewHolder.headshotText.setText(playerInfo.headshot);
                playerViewHolder.deathText.setText(playerInfo.playerdeath);
                playerViewHolder.killText.setText(playerInfo.playerkill);
                playerViewHolder.mvpText.setText(playerInfo.playermvp);

                // Compared with lastPlayer from setData, so only team A's last row drops its
                // divider.
                if (playerInfo.equals(lastPlayer)) {
                    playerViewHolder.divider.setVisibility(View.GONE);
                }else{
                    playerViewHolder.divider.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof TeamViewHolder) {
            TeamViewHolder teamViewHolder = (TeamViewHolder)holder;

            if (item instanceof CoursePlayerTeamInfo) {
                CoursePlayerTeamInfo teamInfo =(CoursePlayerTeamInfo)item;
                // A header row holds both team slots; each bind makes exactly one visible, so a
                // recycled header never shows the other team's slot.
                if (teamInfo.isfirst == 1) {
                    teamViewHolder.firstLayout.setVisibility(View.VISIBLE);
                    teamViewHolder.secondLayout.setVisibility(View.GONE);
                    teamViewHolder.nameText.setText(teamInfo.palyerteamname);
                    ImageViewLoader.loadInto(teamInfo.palyerteamicon,teamViewHolder.iconView);
                } else {
                    teamViewHolder.firstLayout.setVisibility(View.GONE);
                    teamViewHolder.secondLayout.setVisibility(View.VISIBLE);
                    teamViewHolder.secondNameText.setText(teamInfo.palyerteamname);
                    ImageViewLoader.loadInto(teamInfo.palyerteamicon,teamViewHolder.secondIconView);
                }
            }
        }
    }

    /**
     * One listener shared by all player rows; the player comes from the clicked view's tag, not
     * from an adapter position.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();

            if (object instanceof CoursePlayerInfo) {
                CoursePlayerInfo info = (CoursePlayerInfo)object;
                // Players with a userid of 0 or below get a toast instead of a home page.
                if (info != null && info.userid > 0) {
                    // 跳转到个人主页
                    HomePageRouter.startHomePage(context,info.userid);
                } else {
                    TGTToast.showToast(context,"该用户暂未入驻掌火");
                }


            }
        }
    };

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 1 is what getItemViewType returns for players; every other type builds a team
        // header.
        if (viewType == 1){
            View view = LayoutInflater.from(context).inflate(ResourceIds5.itemSchedulePlayer,parent,false);
            PlayerViewHolder playerViewHolder = new PlayerViewHolder(view);
            viewHolder = playerViewHolder;
            playerViewHolder.avatar.setOnClickListener(itemClickListener);
            playerViewHolder.playerName.setOnClickListener(itemClickListener);
        }else{
            View view = LayoutInflater.from(context).inflate(ResourceIds5.itemScheduleTeam,parent,false);
            TeamViewHolder teamViewHolder = new TeamViewHolder(view);
            viewHolder = teamViewHolder;
            // Padding is fixed at creation time, so a recycled header keeps the padding of the
            // mode it was created under.
            if (layoutMode  == 1) {
                teamViewHolder.container.setPadding(0,0,0,0);
            }else{
                teamViewHolder.container.setPadding(0,DensityUtil.dp2px(context,4),0,0);

            }
        }


        return viewHolder;
    }

    /**
     * Holds one player row's views, looked up once per inflated row.
     */
    class PlayerViewHolder extends RecyclerView.ViewHolder{

        // 选手头像
        public ImageView avatar;
        // 选手名称
        public TextView  playerName;
        // 选手标签
        public TextView flagText;
        // 选手KD值
        public TextView killDeathText;
        // 爆头率
        public TextView headshotText;
        // 死亡数
        public TextView deathText;
        // 击杀数
        public TextView killText;
        // MVP数
        public TextView  mvpText;
        // 底部分隔线
        public View divider;
        public PlayerViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar =itemView.findViewById(IdRes.playerAvatar);
            playerName = itemView.findViewById(IdRes.playerName);
            flagText = itemView.findViewById(IdRes.playerFlag);
            killDeathText = itemView.findViewById(IdRes.playerKd);
            headshotText = itemView.findViewById(IdRes.playerHeadshot);
            killText = itemView.findViewById(IdRes.playerKill);
            deathText = itemView.findViewById(IdRes.playerDeath);
            mvpText = itemView.findViewById(IdRes.playerMvp);
            divider = itemView.findViewById(IdRes.playerDivider);
        }
    }

    /**
     * Holds both team slots of a header row; onBindViewHolder shows one and hides the other.
     */
    class TeamViewHolder extends RecyclerView.ViewHolder {


        public View container;
        // 第1个队伍内容区域
        public View firstLayout;
        // 队伍名称
        public TextView nameText;
        // 队伍图标
        public ImageView iconView;

        // 第2个队伍内容区域
        public View secondLayout;
        // 队伍名称
        public TextView secondNameText;
        // 队伍图标
        public ImageView secondIconView;

        public TeamViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(IdRes.teamContainer);
            nameText = itemView.findViewById(IdRes.teamFirstName);
            iconView = itemView.findViewById(IdRes.teamFirstIcon);
            firstLayout = itemView.findViewById(IdRes.teamFirstLayout);
            secondLayout = itemView.findViewById(IdRes.teamSecondLayout);
            secondNameText = itemView.findViewById(IdRes.teamSecondName);
            secondIconView = itemView.findViewById(IdRes.teamSecondIcon);
        }
    }

}
