/*
 * A "more" footer row that sends the user on to a fuller list when tapped. setMoreInfo stores the
 * section type and label, and setUserId supplies the user named in tab-change events. The click
 * listener chooses its action from moreType: 3 and 6 post a home page tab change event for the
 * moments or works tab, and 5 opens the circle named by moreid for the current game. Each of these
 * actions also reports a stat id. Any other moreType does nothing on click.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.CircleRouter;
import bili.EventCenter;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.StatReporter;
import bili.ViewIds3;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.personcenter.club.data.ClubMainMoreInfo;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;

public class ClubMoreView extends FrameLayout {
    private View moreLayout;
    private TextView moreText;
    private long userId;
    private ClubMainMoreInfo moreInfo;
    /**
     * Until setMoreInfo receives a non-null info, a tap behaves as a moments link.
     */
    private int moreType = 3;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (ClubMoreView.this.moreType) {
                case 3: { //动态
                    PageTab.TabType type = PageTab.TabType.get("moment");
                    // userId stays 0 unless setUserId was called before the tap.
                    EventCenter.getInstance().postEvent(EventId.ON_HOMEPAGE_TAB_TAB_CHANGED, userId, type);
                    StatReporter.report("700", "25004");
                }
                break;

                case 5: { //圈子动态
                    // Opening a circle needs moreInfo, because the circle id comes from moreid.
                    // Without moreInfo the tap does nothing.
                    if (moreInfo != null) {
                        CircleRouter.openCircleWithGame(getContext(), MiscUtils.parseIntOrZero(moreInfo.moreid), 0L,
                                GameToolsManager.getInstance().getGameId());
                        StatReporter.report("700", "25008");
                    }
                }
                break;

                case 6: { //作品
                    PageTab.TabType type = PageTab.TabType.get("works");
                    EventCenter.getInstance().postEvent(EventId.ON_HOMEPAGE_TAB_TAB_CHANGED, userId, type);
                    StatReporter.report("700", "25011");
                }
                break;
            }
        }
    };

    public ClubMoreView(@NonNull Context context) {
        this(context, null);
    }

    public ClubMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated with this view as parent and attached to it, so the found views
        // are children of this FrameLayout.
        View rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.i1, this);
        moreLayout = rootView.findViewById(ViewIds3.r4);
        moreText = rootView.findViewById(ViewIds3.q4);
        moreLayout.setOnClickListener(clickListener);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setMoreInfo(ClubMainMoreInfo moreInfo) {
        this.moreInfo = moreInfo;
        // A null info is stored, but the previous type and label are kept.
        if (moreInfo == null) {
            return;
        }
        this.moreType = moreInfo.moretype;
        // Both a null and an empty label fall back to the moments text.
        if (TextUtils.isEmpty(moreInfo.moreStr)) {
            this.moreText.setText("更多TA的动态"); //默认值
        } else {
            this.moreText.setText(moreInfo.moreStr);
        }
    }
}
