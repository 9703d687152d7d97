/*
 * Binds one match record in the battle list. It fetches the HomePagePlayGameInfo for the adapter
 * position from the fragment and fills the avatar, result badge, title, mode, score, time and team
 * marker into the item layout. Views are looked up again on every bind, so no holder state is kept
 * between positions.
 */
package com.tencent.gamehelper.ui.personhomepage.view.cfmview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ConfigHolder;
import bili.DateUtil;
import bili.DrawableIds3;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.ViewFinder;
import bili.ViewIds3;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleView;

import java.text.SimpleDateFormat;

public class CFMBattleView extends BaseBattleView {

    public CFMBattleView(Activity activity, Context context, int viewType, ViewGroup content) {
        super(activity, context, viewType, content);
    }

    @Override
    public int getLayoutResId() {
        return LayoutIds.cfm_battle_item_view;
    }

    @Override
    public void onContentBound(int postiont, View contentView) {

        ImageView playGameHeadIcon = (ImageView) ViewFinder.find(contentView, ViewIds3.play_game_head_icon);
        TextView titleNameView = (TextView) ViewFinder.find(contentView, ViewIds3.title_name);
        TextView playGameWinType = (TextView) ViewFinder.find(contentView, ViewIds3.play_game_win_type);
        TextView playGameMode = (TextView) ViewFinder.find(contentView, ViewIds3.play_game_mode);
        TextView playGameScore = (TextView) ViewFinder.find(contentView, ViewIds3.play_game_score);
        ImageView playGameTeam = (ImageView) ViewFinder.find(contentView, ViewIds3.play_game_team);
        TextView playGameTime = (TextView) ViewFinder.find(contentView, ViewIds3.play_game_time);


        // The entry at this position must be a non-null HomePagePlayGameInfo; its fields are read
        // directly with no check.
        HomePagePlayGameInfo info = (HomePagePlayGameInfo) fragment.getItemAt(postiont);
        // 头像
        ImageViewLoader.loadWithOptions(info.headIconUrl, playGameHeadIcon, ConfigHolder.secondaryConfig);

        // 胜负标志
        int winType = info.winType;
        // Result codes are 1 win, 0 loss and 2 draw, each with its own text and background. Any
        // other value hides the badge entirely.
        if (winType == 1) {
            playGameWinType.setVisibility(View.VISIBLE);
            playGameWinType.setText("胜利");
            playGameWinType.setBackgroundResource(DrawableIds3.win_bg);
        } else if (winType == 0) {
            playGameWinType.setVisibility(View.VISIBLE);
            playGameWinType.setText("失败");
            playGameWinType.setBackgroundResource(DrawableIds3.lose_bg);
        } else if (winType == 2) {
            playGameWinType.setVisibility(View.VISIBLE);
            playGameWinType.setText("平局");
            playGameWinType.setBackgroundResource(DrawableIds3.draw_bg);
        } else {
            playGameWinType.setVisibility(View.GONE);
        }

        // 标题
        titleNameView.setText(info.title);
        titleNameView.setVisibility(View.VISIBLE);

        // 模式
        playGameMode.setText(info.mode);
        // 得分
        playGameScore.setText(info.score);

        // 游戏时间
        String dateText = DateUtil.formatDate(MiscUtils.parseLongOrZero(info.time)*1000L,
                new SimpleDateFormat("MM-dd HH:mm"));
        // info.time holds seconds as a string. It is parsed to a long and scaled by 1000 to
        // milliseconds before being formatted with the pattern MM-dd HH:mm.
        playGameTime.setText(dateText);
        // INVISIBLE rather than GONE keeps the team icon's space in the row when a record has no
        // team.
        if (TextUtils.isEmpty(info.team)) {
            playGameTeam.setVisibility(View.INVISIBLE);
        } else {
            playGameTeam.setVisibility(View.VISIBLE);
        }
    }

}
