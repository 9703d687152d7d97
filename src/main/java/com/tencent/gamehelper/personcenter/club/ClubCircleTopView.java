/*
 * Header strip for a club list that shows the club's circle. It inflates its layout into itself,
 * shows the circle name with a suffix and the circle's icon once bindCircleInfo supplies data, and
 * shows a badge when setUnreadCount gets a positive count. Tapping the entry opens the circle for
 * the current game only when circle data is bound and the stored count is positive; otherwise the
 * tap does nothing.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.CircleRouter;
import bili.GameToolsManager;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.StatReporter;
import bili.ViewIds3;

import com.tencent.gamehelper.personcenter.club.data.ClubCircleInfo;

public class ClubCircleTopView extends FrameLayout {

    private View circleEntry;
    private View badgeView;
    protected TextView titleView;
    private ImageView avatarView;
    private ClubCircleInfo circleInfo;
    /**
     * Holds the last value passed to setUnreadCount; it starts at 0, so taps do nothing until a
     * positive count is set.
     */
    private int unreadCount;

    public ClubCircleTopView(@NonNull Context context) {
        this(context, null);
    }

    public ClubCircleTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubCircleTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with this view as parent attaches the layout, so root is this view and the lookups
     * search the attached layout.
     */
    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(LayoutIds.circle_club_list_top, this);
        circleEntry = root.findViewById(ViewIds3.circle_entry);
        badgeView = root.findViewById(ViewIds3.circle_joined_badge);
        titleView = root.findViewById(ViewIds3.circle_entry_title);
        avatarView = root.findViewById(ViewIds3.circle_entry_avatar);
        circleEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleInfo == null) {
                    return;
                }
                if (unreadCount > 0) {
                    // Passes the circle id, 0L as the second id, and the game id from the shared
                    // tools manager.
                    CircleRouter.openCircleWithGame(getContext(), circleInfo.circleid, 0L, GameToolsManager.getInstance().getGameId());
                    StatReporter.report("700", "25005");
                }
            }
        });
    }


    /**
     * Zero or a negative count hides the badge; 1 or more shows it.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        if (unreadCount < 1) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null item clears the stored data, which disables taps, but leaves the previous title and
     * icon on screen.
     */
    public void bindCircleInfo(ClubCircleInfo item) {
        circleInfo = item;
        if (circleInfo != null) {
            titleView.setText(circleInfo.circlename + "圈子");
            ImageViewLoader.loadInto(circleInfo.circleicon, avatarView);
        }
    }
}
