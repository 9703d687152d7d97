/*
 * Builds one match row of a club schedule from a ChartItem. The constructor inflates a row layout,
 * fills in the name, date, status text, scores and team logos, and adds the row as this layout's
 * child. The status decides what is shown: 0 shows upcoming timing and dash scores, 1 shows a live
 * label and an optional live image, 2 shows which replays exist, and any other value is logged.
 * Tapping the row opens either a live chart screen or the course detail screen, then reports a
 * stat event. The item is fixed at construction.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ColorRes4;
import bili.DateUtil;
import bili.ChartNavigator;
import bili.ImageViewLoader;
import bili.ViewIds3;
import bili.DrawableIds3;
import bili.LayoutIds;
import bili.StatReporter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.view.CircleImageView;

import java.text.SimpleDateFormat;

import pl.droidsonroids.gif.GifImageView;

public class ClubCheduleItemView extends LinearLayout {

    /**
     * Set once in the constructor and read by buildView and by the click listener; a null item
     * leaves the view empty.
     */
    private ChartItem chartItem;

    public ClubCheduleItemView(Context context, ChartItem chartItem) {
        super(context);
        this.chartItem = chartItem;
        buildView(context);
    }

    /**
     * Maps the day-of-week number from DateUtil to one Chinese weekday character: 2 through 7 map
     * to 二 through 日, and 1 or any other value falls back to 一. The timestamp is in milliseconds,
     * since every caller multiplies stime by 1000.
     */
    private String weekdayText(long timestamp) {
        String week = "一";

        int day = DateUtil.getDayOfWeek(timestamp);
        switch (day) {
            case 2:
                week = "二";
                break;
            case 3:
                week = "三";
                break;
            case 4:
                week = "四";
                break;
            case 5:
                week = "五";
                break;
            case 6:
                week = "六";
                break;
            case 7:
                week = "日";
                break;
            default:
                break;
        }

        return week;
    }

    /**
     * The constructor already calls this; each call inflates and appends another row, because
     * addView adds a child rather than replacing one.
     */
    public void buildView(Context context) {
        // A null context or item leaves the layout with no children.
        if (context == null || chartItem == null) {
            return;
        }

        // Inflated with a null parent, then added at the end with match-parent, weight 1 params,
        // so the row's root size comes from those params.
        View root = LayoutInflater.from(context.getApplicationContext()).inflate(LayoutIds.view_chart_item, null);
        CircleImageView teamAUrlView = root.findViewById(ViewIds3.team_a_img);
        TextView nameView = root.findViewById(ViewIds3.league_name);

        TextView dateView = root.findViewById(ViewIds3.league_date);
        TextView statusTextView = root.findViewById(ViewIds3.league_status);
        GifImageView statusImageView = root.findViewById(ViewIds3.league_image);

        TextView timeView = root.findViewById(ViewIds3.league_time);
        TextView teamAScoreView = root.findViewById(ViewIds3.team_a_score);
        TextView teamBScoreView = root.findViewById(ViewIds3.team_b_score);
        ImageView arrowImageView = root.findViewById(ViewIds3.league_arrow);

        nameView.setText(chartItem.leagueName);
        // stime is in seconds; for example, 5 becomes 5000 ms before it is formatted as
        // year.month.day. If formatting gives an empty string, or stime is not positive, the
        // leagueDate text is shown instead.
        if (chartItem.stime > 0) {
            // Only the pattern string reaches DateUtil.formatTime; the formatter object is used
            // just to hold it.
            SimpleDateFormat spdf = new SimpleDateFormat("yyyy.MM.dd");
            String startTime = DateUtil.formatTime(chartItem.stime * 1000L, spdf.toPattern());
            dateView.setText(TextUtils.isEmpty(startTime) ? chartItem.leagueDate : startTime);
        } else {
            dateView.setText(chartItem.leagueDate);
        }

        switch (chartItem.leagueStatus) {
            case 0: {
                // The checks run in the order today, this week, next week, other. A match today
                // takes the first branch even though it is also this week. Only the today branch
                // sets the status image.
                boolean todayTime = DateUtils.isToday(chartItem.stime * 1000L);
                if (todayTime) {
                    statusImageView.setVisibility(View.VISIBLE);
                    statusImageView.setImageResource(DrawableIds3.schedule_item_live);
                    statusTextView.setText("即将开始");

                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(chartItem.leagueTime);
                } else if (DateUtil.isThisWeek(chartItem.stime * 1000L)) {
                    statusTextView.setText("本周" + weekdayText(chartItem.stime * 1000L));

                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(chartItem.leagueTime);
                } else if (DateUtil.isNextWeek(chartItem.stime * 1000L)) {
                    statusTextView.setText("下周" + weekdayText(chartItem.stime * 1000L));

                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(chartItem.leagueTime);
                } else {
                    timeView.setVisibility(View.VISIBLE);
                    statusTextView.setText("星期" + weekdayText(chartItem.stime * 1000L));
                    timeView.setText(chartItem.leagueTime);
                }
                // Upcoming matches have no score yet, so both scores show a gray dash; the shared
                // score block below skips status 0.
                statusTextView.setTextColor(context.getResources().getColor(ColorRes4.game_color_gray_1));
                teamAScoreView.setTextColor(context.getResources().getColor(ColorRes4.game_color_gray_1));
                teamBScoreView.setTextColor(context.getResources().getColor(ColorRes4.game_color_gray_1));

                teamAScoreView.setText("-");
                teamBScoreView.setText("-");
            }
            break;
            case 1: {
                statusTextView.setTextColor(context.getResources().getColor(ColorRes4.game_color_red_1));
                statusTextView.setText("正在比赛");
                timeView.setVisibility(View.GONE);

                // The live image shows only when the match has an image or video group, the same
                // test the click handler uses to choose the live chart screen.
                if (chartItem.imageGroupId > 0 || chartItem.videoGroupId > 0) {
                    statusImageView.setImageResource(DrawableIds3.bg_live_chart_item);
                    statusImageView.setVisibility(View.VISIBLE);
                } else {
                    statusImageView.setVisibility(View.GONE);
                }
            }
            break;
            case 2: {
                statusTextView.setTextColor(context.getResources().getColor(ColorRes4.game_color_gray_1));
                // Both flags positive gives the combined label; either flag alone gives its own
                // label; neither gives the ended label.
                if (chartItem.hasvideorecord > 0 && chartItem.hastopvideo > 0) {
                    statusTextView.setText("集锦 回放");
                } else if (chartItem.hastopvideo > 0) {
                    statusTextView.setText("回放");
                } else if (chartItem.hasvideorecord > 0) {
                    statusTextView.setText("集锦");
                } else {
                    statusTextView.setText("已结束");
                }
                statusImageView.setVisibility(View.GONE);
            }
            break;
            default:
                // An unknown status leaves the status text, image and time at their layout
                // defaults, but still gets scores from the block below.
                TLog.e("ClubCheduleItemView", "比赛状态异常:" + chartItem.leagueStatus);
                break;

        }

        // For any status other than 0, the higher score is red and the other is white, and equal
        // scores are both white. For example, 3 to 1 makes team A red and team B white.
        if (chartItem.leagueStatus != 0) {
            if (chartItem.teamaScore == chartItem.teambScore) {
                teamAScoreView.setTextColor(context.getResources().getColor(ColorRes4.game_color_white_2));
                teamBScoreView.setTextColor(context.getResources().getColor(ColorRes4.game_color_white_2));
            } else if (chartItem.teamaScore < chartItem.teambScore) {
                teamAScoreView.setTextColor(context.getResources().getColor(ColorRes4.game_color_white_2));
                teamBScoreView.setTextColor(context.getResources().getColor(ColorRes4.game_color_red_1));
            } else {
                teamAScoreView.setTextColor(context.getResources().getColor(ColorRes4.game_color_red_1));
                teamBScoreView.setTextColor(context.getResources().getColor(ColorRes4.game_color_white_2));
            }
            teamAScoreView.setText(String.valueOf(chartItem.teamaScore));
            teamBScoreView.setText(String.valueOf(chartItem.teambScore));
        }

        ImageView teamALogoView = root.findViewById(ViewIds3.team_a_logo);
        ImageView teamBLogoView = root.findViewById(ViewIds3.team_b_logo);
        ImageViewLoader.loadInto(chartItem.teamaLogo, teamALogoView);
        ImageViewLoader.loadInto(chartItem.teambLogo, teamBLogoView);

        TextView teamANameView = root.findViewById(ViewIds3.team_a_name);
        teamANameView.setText(chartItem.teamaName);

        TextView teamBNameView = root.findViewById(ViewIds3.team_b_name);
        teamBNameView.setText(chartItem.teambName);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chartItem == null) {
                    return;
                }

                // A live match with media goes to the chart navigator. Everything else, including
                // a live match without media, opens course detail with the id, name and status.
                if (chartItem.leagueStatus == 1 && (chartItem.videoGroupId > 0 || chartItem.imageGroupId > 0)) {
                    ChartNavigator.navigate(getContext(), chartItem);
                } else {
                    ScheduleCourseDetailActivity.launch(getContext(), chartItem.mId, chartItem.leagueName, chartItem.leagueStatus);
                }
                StatReporter.report("700", "25002");
            }
        });
        // The tag lets code that holds the row view get back to its ChartItem.
        root.setTag(chartItem);
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }
}
