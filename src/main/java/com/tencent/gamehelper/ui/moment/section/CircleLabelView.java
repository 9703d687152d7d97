/*
 * Renders the circle section of a moment: icon, name, unread-moment badge, up to three talent
 * avatars and a join prompt for a feed item's first circle. The host calls attach first to supply
 * the activity and ContextWrapper, then calls bindData for each item. bindData decides visibility
 * from the item's circle fields and the context, then hands the parsed labels to bindCircleLabel,
 * which reads the circle from CircleMomentManager. updateLayoutPadding then adjusts the parent's
 * top padding, the avatar group handed in through setAvatarGroup and the title view handed in
 * through setTitleView. A click routes to the circle, reports a stat event, and after 200 ms
 * zeroes the circle's new-moment count and hides the badge.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import bili.CircleRouter;
import bili.FloatDensityUtil;
import bili.DimenRes;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.MessageDispatcher;
import bili.ObjectPool;
import bili.StatReporter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.CircleFamousItem;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SingleMomentActivity2;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 动态的圈子标签
 */
public class CircleLabelView extends SectionView<FeedItem> implements View.OnClickListener {


    private View labelView;
    private ImageView iconView;
    private TextView nameView;

    private ImageView firstTalentView;
    private ImageView secondTalentView;
    private ImageView thirdTalentView;
    private TextView newMomentNumView;
    private TextView joinView;

    private ObjectPool<TextView> textViewPool;
    private ObjectPool<View> viewPool;

    private ComAvatarViewGroup avatarGroup;
    private TitleSimpleView titleView;
    private ContextWrapper contextWrapper;
    private int topPadding;

    public CircleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.circleLabelView, this, true);
        initViews(context);
    }

    /**
     * Pixel sizes are computed once: 12dp padding, a 28dp large avatar and a dimension-resource
     * small avatar. The two spacing values, 12dp and 8dp, are later passed to the avatar group as
     * sex-icon sizes.
     */
    private void initViews(Context context) {
        topPadding = FloatDensityUtil.dp2px(getContext(), 12.0F);
        smallAvatarSize = getResources().getDimensionPixelSize(DimenRes.smallAvatarSize);
        largeAvatarSize = FloatDensityUtil.dp2px(getContext(), 28.0F);
        largeAvatarSpacing = FloatDensityUtil.dp2px(getContext(), 12.0F);
        smallAvatarSpacing = FloatDensityUtil.dp2px(getContext(), 8.0F);
        labelView = findViewById(IdRes2.circleLabelContainer);
        labelView.setOnClickListener(labelClickListener);
        iconView = findViewById(IdRes2.circleLabelIcon);
        nameView = findViewById(IdRes2.circleLabelName);
        firstTalentView = findViewById(IdRes2.circleTalentFirst);
        secondTalentView = findViewById(IdRes2.circleTalentSecond);
        thirdTalentView = findViewById(IdRes2.circleTalentThird);
        newMomentNumView = findViewById(IdRes2.circleNewMomentNum);
        textViewPool = new ObjectPool<>(0);
        viewPool = new ObjectPool<>(0);
        joinView = findViewById(IdRes2.circleLabelJoin);
    }

    /**
     * Reads the CircleLabel that bindCircleLabel stored as the container's tag. A missing or
     * non-label tag makes the click do nothing.
     */
    private OnClickListener labelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object t = v.getTag();
            if (t != null && t instanceof CircleLabel) {
                CircleLabel label = (CircleLabel)t;
                CircleRouter.openCircleWithGame(getContext(), label.circleId, 0L, (int) label.gameId);
                // The badge reset is posted to the UI thread 200 ms after routing starts, rather
                // than run inline.
                ThreadPool.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearNewMomentNum(v, label);
                    }
                }, 200L);
                reportClick(label.circleId, label.circleName);
            }


        }
    };

    /**
     * Sets newMomentNum to 0 on the RecommentCircle the manager returns. If a later bind gets the
     * same object, its badge condition fails and the badge stays hidden. When the circle is not
     * found, the badge is left as it was.
     */
    private void clearNewMomentNum(View v, CircleLabel label) {
        RecommentCircle circle = CircleMomentManager.getInstance(getContext()).getCircleByid(label.circleId);
        if (circle != null) {
            circle.newMomentNum = 0;
            newMomentNumView.setVisibility(GONE);
        }
    }

    /**
     * Sends the circle id and name under the keys cleid and clename with a fixed pair of event
     * codes.
     */
    private void reportClick(long circleId,String clickName){
        Properties properties = new Properties();
        properties.put("cleid",circleId);
        properties.put("clename",clickName);
        StatReporter.reportEvent("610", "23505", properties);

    }

    private int smallAvatarSize;
    private int largeAvatarSize;

    private int largeAvatarSpacing;
    private int smallAvatarSpacing;


    /**
     * Callers pass true when the label ends up hidden (a missing label or circle) and false after
     * a successful bind. Inside a circle context nothing changes. In the single-moment activities
     * only the parent's top padding is toggled: true adds 12dp if there was none, and false
     * removes any padding.
     */
    private void updateLayoutPadding(boolean showLabel) {
        if (contextWrapper != null && contextWrapper.isInCircle) {
            return;
        }
        if (activity instanceof SingleMomentActivity2 || activity instanceof SingleMomentActivity) {
            ViewParent viewParent = getParent();
            if (!(viewParent instanceof View)) {
                return;
            }
            if (showLabel) {
                View parentView = (View) viewParent;
                if (parentView.getPaddingTop() == 0) {
                    parentView.setPadding(0, topPadding, 0, 0);

                }

            } else {

                View parentView = (View) viewParent;
                if (parentView.getPaddingTop() > 0) {
                    parentView.setPadding(0, 0, 0, 0);
                }

            }
            return;
        }
        ViewParent viewParent = getParent();
        if (viewParent instanceof View) {
            // Avatar size changes only when the padding actually flips, so repeated calls with the
            // same argument keep the size. The sex-icon size is set on every call.
            if (showLabel) {
                View parentView = (View) viewParent;
                if (parentView.getPaddingTop() == 0) {
                    parentView.setPadding(0, topPadding, 0, 0);
                    if (avatarGroup != null) {
                        avatarGroup.setAvatarSize(smallAvatarSize, smallAvatarSize);
                    }
                }
                if (avatarGroup != null) {
                    avatarGroup.setSexIconSize(largeAvatarSpacing, largeAvatarSpacing);
                }
            } else {
                View parentView = (View) viewParent;
                if (parentView.getPaddingTop() > 0) {
                    parentView.setPadding(0, 0, 0, 0);
                    if (avatarGroup != null) {
                        avatarGroup.setAvatarSize(largeAvatarSize, largeAvatarSize);
                    }
                }
                if (avatarGroup != null) {
                    avatarGroup.setSexIconSize(smallAvatarSpacing, smallAvatarSpacing);
                }
            }
            // The title view is notified with the inverse flag. This step is reached only outside
            // the single-moment activities.
            if (titleView != null) {
                titleView.onTitleVisibilityChanged(!showLabel);
            }
        }
    }

    /**
     * onInit runs before activity and contextWrapper are assigned, so an override must not rely on
     * either being set yet.
     */
    @Override
    public void attach(Activity activity, MessageDispatcher messageDispatcher, ContextWrapper wrapper) {
        onInit(messageDispatcher);
        this.activity = activity;
        this.contextWrapper = wrapper;
    }

    /**
     * An empty hook for subclasses. It receives the dispatcher at the start of attach.
     */
    protected void onInit(MessageDispatcher messageDispatcher) {

    }

    public void setAvatarGroup(ComAvatarViewGroup avatarGroup) {
        this.avatarGroup = avatarGroup;
    }

    public void setTitleView(TitleSimpleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * The item must be non-null. It hides when f_feedCircles is empty and either the view is in a
     * circle context or f_feedCleIds is also empty. For example, outside a circle with no circles
     * but ids "123", it carries on. These early returns do not call updateLayoutPadding, so the
     * parent keeps its current padding.
     */
    @Override
    public void bindData(FeedItem item) {
        this.feedItem = item;
        if (TextUtils.isEmpty(item.f_feedCircles) && (contextWrapper != null && contextWrapper.isInCircle || TextUtils.isEmpty(item.f_feedCleIds))) {
            setVisibility(GONE);
            return;
        }

        if (contextWrapper != null && contextWrapper.momentIncomeType == 11) {
            setVisibility(GONE);
            return;
        }

        // Parsed f_feedCircles labels take priority, and f_feedCleIds is only a fallback when that
        // parse yields nothing.
        ArrayList<CircleLabel> labels = CircleLabel.parseFeedCircles(item);
        if(labels == null || labels.isEmpty()){
            labels = CircleLabel.parseFeedCleIds(item);
            if (labels == null || labels.isEmpty()) {
                setVisibility(GONE);
                updateLayoutPadding(true);
                return;
            }
        }
        setVisibility(VISIBLE);
        bindCircleLabel(labels);

    }

    private FeedItem feedItem;


    /**
     * The list must be non-empty because get(0) is unguarded. The tag is set even when the label
     * is null, and the click listener then ignores it.
     */
    public void bindCircleLabel(ArrayList<CircleLabel> labels) {
        CircleLabel label = labels.get(0);
        labelView.setTag(label);

        if (label != null) {
            RecommentCircle circle = CircleMomentManager.getInstance(getContext()).getCircleByid(label.circleId);
            if (circle == null) {
                setVisibility(GONE);
                updateLayoutPadding(true);
                return;
            }
            ImageViewLoader.loadInto(circle.icon, this.iconView);
            this.nameView.setText(circle.name);

            // The badge needs both a positive count and membership through isIn or joinstatus
            // equal to 1. A count of 7 shows "7" and a count of 150 shows "99+".
            if (circle.newMomentNum > 0 && (circle.isIn == 1 || circle.joinstatus == 1)) {
                newMomentNumView.setVisibility(VISIBLE);
                if (circle.newMomentNum > 99) {
                    newMomentNumView.setText("99+");
                } else {
                    newMomentNumView.setText(circle.newMomentNum + "");
                }

            } else {
                newMomentNumView.setVisibility(GONE);
            }

            // All three talent slots are reset first, so a reused view does not keep avatars from
            // a previous circle.
            firstTalentView.setVisibility(GONE);
            secondTalentView.setVisibility(GONE);
            thirdTalentView.setVisibility(GONE);


            ArrayList<CircleFamousItem> talents = circle.talentlist;
            if (talents != null && talents.size() > 0) {
                // Only the first three list positions map to slots. A null entry leaves its slot
                // hidden, so a list of [null, a] shows only the second slot.
                for (int index = 0; index < circle.talentlist.size(); index++) {
                    CircleFamousItem talent = circle.talentlist.get(index);
                    if (talent != null) {
                        if (index == 0) {
                            firstTalentView.setVisibility(VISIBLE);
                            ImageViewLoader.loadInto(talent.userIcon, this.firstTalentView);
                        } else if (index == 1) {
                            secondTalentView.setVisibility(VISIBLE);
                            ImageViewLoader.loadInto(talent.userIcon, this.secondTalentView);
                        } else if (index == 2) {
                            thirdTalentView.setVisibility(VISIBLE);
                            ImageViewLoader.loadInto(talent.userIcon, this.thirdTalentView);
                        }
                    }
                }
            }


            ArrayList<CircleFamousItem> talentList = circle.talentlist;
            // The second clause is the exact negation of the badge condition. The join text
            // therefore appears only when there are no talents and no badge is shown.
            if ((talentList == null || talentList.isEmpty()) && (circle.newMomentNum < 1 || !(circle.isIn == 1 || circle.joinstatus == 1))) {
                joinView.setText("进圈 ");
            } else {
                joinView.setText("");
            }

            // Reached only after a successful bind, so this is the one call site that passes
            // false.
            updateLayoutPadding(false);
        }

    }
}
