/*
 * Holds the views of one match card, looked up by id from the card's root view so bindItem can
 * fill them. Any lookup can be null when the inflated layout lacks that id, and bindItem checks
 * only tagText for this.
 */
package com.tencent.gamehelper.ui.information;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.IdRes;

import pl.droidsonroids.gif.GifImageView;

class LeagueItemViewHolder {
    // 基础信息
    TextView leagueNameText;
    TextView dateText;
    TextView statusText;
    GifImageView gifImage;
    TextView timeText;
    TextView scoreATextView;
    TextView scoreBTextView;
    ImageView teamALogoView;
    TextView teamANameText;
    ImageView teamBLogoView;
    ImageView teamBLogoOverlay;
    TextView teamBNameText;

    // 容器视图
    View itemContainer;    // 核心容器（点击事件）
    View rootView;             // 根视图
    View divider;
    LinearLayout bottomLayout;
    TextView tagText;          // 标签
    ImageView alarmIcon;

    /**
     * Every lookup runs once here; the holder is not stored on the view, so each new holder
     * searches the view tree again.
     */
    LeagueItemViewHolder(View rootView) {
        // 初始化基础信息
        leagueNameText = rootView.findViewById(IdRes.leagueName);
        dateText = rootView.findViewById(IdRes.leagueDate);
        statusText = rootView.findViewById(IdRes.leagueStatus);
        gifImage = rootView.findViewById(IdRes.statusGif);
        timeText = rootView.findViewById(IdRes.leagueTime);
        scoreATextView = rootView.findViewById(IdRes.teamAScore);
        scoreBTextView = rootView.findViewById(IdRes.teamBScore);
        teamALogoView = rootView.findViewById(IdRes.teamAImage);
        teamANameText = rootView.findViewById(IdRes.teamAName);
        teamBLogoView = rootView.findViewById(IdRes.teamALogo);
        teamBLogoOverlay = rootView.findViewById(IdRes.teamBLogo);
        teamBNameText = rootView.findViewById(IdRes.teamBName);

        // 初始化容器视图
        itemContainer = rootView.findViewById(IdRes.itemContainer);
        divider = rootView.findViewById(IdRes.divider);
        alarmIcon = rootView.findViewById(IdRes.alarmIcon);
        bottomLayout = rootView.findViewById(IdRes.bottomLayout);
        tagText = rootView.findViewById(IdRes.tagText);
        this.rootView = rootView;
    }
}
