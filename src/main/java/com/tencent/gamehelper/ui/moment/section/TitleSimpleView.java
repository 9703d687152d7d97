/*
 * Renders the header row of a moment feed entry: avatar, nickname, lock text, server text or role
 * icons, medal icons, a score sign icon and a follow button. attach must run first, because it
 * stores the ContextWrapper whose momentIncomeType, gameId, isInCircle and adapterListener the
 * other methods read. When momentIncomeType is 11, attach also switches the row to a compact 30dp
 * layout. bindData then fills the views from a FeedItem and keeps it in feedItem, which the click
 * handling, onTitleVisibilityChanged and the follow flow read back. Follow taps go through
 * SubscribeClickListener and FollowCallback, which call back into reportCircleClick,
 * reportMomentClick and updateSubscribeButton here.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.AppContext;
import bili.ColorRes;
import bili.ConfigHolder;
import bili.FloatDensityUtil;
import bili.DimenRes;
import bili.DrawableRes3;
import bili.MomentEventReporter;
import bili.EventTracker;
import bili.FeedButtonInfo;
import bili.HeaderItemConverter;
import bili.IdRes2;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.MessageDispatcher;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;
import bili.TipPopup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.MedalInfo;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.commonheader.cf.RoleGameIconView;

import java.util.ArrayList;
import java.util.Properties;

public class TitleSimpleView extends SectionView<FeedItem> implements MsgEventListener, View.OnClickListener {

    @BindView(IdRes2.y2)
    ImageView                mIvReport;
    @BindView(IdRes2.z2)
    TextView                 mTvServer;
    @BindView(IdRes2.w2)
    TextView                 mTvLock;
    @BindView(IdRes2.v2)
    ComAvatarViewGroup       mIvAvatar;
    @BindView(IdRes2.x2)
    ComNickNameGroup         mNickNameGroup;
    @BindView(IdRes2.r2)
    RoleGameIconView         mRoleLayout;
    @BindView(IdRes2.A2)
    ImageView                mIvSign;
    @BindView(IdRes2.Z4)
    LinearLayout             medalContainer;
    @BindView(IdRes2.Q8)
    TextView                 tv_subscribe;

    /**
     * Last non-null item passed to bindData; it stays null until then, and updateRoleIcons accepts
     * that.
     */
    FeedItem                 feedItem;

    private ContextWrapper   contextWrapper;

    /**
     * Set in attach to the pixel value of 3dp; used as the top margin in compact mode and while
     * the title is visible.
     */
    private int              topMarginDp;
    /**
     * Pixel offset read from a dimension resource in attach; applyTopMargin subtracts four times
     * the top margin from it to get the nickname's left margin.
     */
    private int              leftMarginBase;
    private MsgCallbackRegistry msgHelper;
    /**
     * Created once per view and shared by every bind, so rebinding only replaces the FeedItem tag
     * on the button, not the listener.
     */
    private View.OnClickListener subscribeClickListener;

    public TitleSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        subscribeClickListener = new SubscribeClickListener(this);

        LayoutInflater.from(context).inflate(LayoutRes.D0, this, true);
        // Must follow the inflation, because the bound ids only exist once the layout has been
        // added to this view.
        ButterKnife.bind(this);

        // Only the report icon is wired here; its clicks reach onClick below.
        mIvReport.setOnClickListener(this);
    }

    /**
     * Gives the server text, nickname group, subscribe button, report icon and sign icon the same
     * top margin, and moves the nickname left as the margin grows. For example, a 6px margin sets
     * the nickname's left margin to leftMarginBase minus 24, and a margin of 0 restores it to
     * leftMarginBase.
     */
    private void applyTopMargin(int topMargin) {
        ViewGroup.LayoutParams layoutParams = mTvServer.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            // If the server text already has this margin, the whole call ends and every other view
            // is left as it is.
            if (params.topMargin == topMargin) {
                return;
            }

            params.topMargin = topMargin;
            mTvServer.setLayoutParams(layoutParams);
        }

        layoutParams = mNickNameGroup.getLayoutParams();
        boolean layout = false;
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            // The same early exit applies to the nickname group, which also skips the subscribe
            // button, report icon and sign icon.
            if (params.topMargin == topMargin) {
                return;
            }

            params.topMargin = topMargin;
            params.leftMargin = leftMarginBase - topMargin * 4;
            mNickNameGroup.setLayoutParams(layoutParams);
            layout = true;
        }

        layoutParams = tv_subscribe.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.topMargin = topMargin;
            tv_subscribe.setLayoutParams(layoutParams);
        }

        // the report icon follows the nickname group's layout type
        ViewGroup.LayoutParams reportLayoutParams = mIvReport.getLayoutParams();
        // The report icon is moved only in calls that also moved the nickname group.
        if (layout) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reportLayoutParams;
            params.topMargin = topMargin;
            mIvReport.setLayoutParams(reportLayoutParams);
        }

        layoutParams = mIvSign.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.topMargin = topMargin;
            mIvSign.setLayoutParams(layoutParams);
        }
    }

    /**
     * Must run before bindData, onClick and the report methods, since all of them dereference
     * contextWrapper.
     */
    @Override
    public void attach(Activity activity, MessageDispatcher presenter, ContextWrapper context) {
        initMsgCenter(presenter);

        this.activity = activity;
        this.contextWrapper = context;

        // sourceType 1 always shows the lock text, 3 shows it only when friendUserId equals
        // userId, and any other value hides it; compact mode below can hide it again.
        if (contextWrapper.sourceType == 1) {
            mTvLock.setVisibility(View.VISIBLE);
        } else if (contextWrapper.sourceType == 3) {
            if (contextWrapper.friendUserId == contextWrapper.userId) {
                mTvLock.setVisibility(View.VISIBLE);
            } else {
                mTvLock.setVisibility(View.GONE);
            }
        } else {
            mTvLock.setVisibility(View.GONE);
        }

        topMarginDp = FloatDensityUtil.dpToPx(getContext(), 3);
        leftMarginBase = getResources().getDimensionPixelOffset(DimenRes.c);

        // Compact mode hides the secondary views, shrinks the avatar to 28dp with an 8dp sex icon,
        // applies the 3dp margin and fixes this view's height at 30dp. bindData and
        // updateRoleIcons check the same value, so they do not bring the sign or role icons back.
        if (contextWrapper.momentIncomeType == 11) {
            mIvReport.setVisibility(View.GONE);
            mTvServer.setVisibility(View.GONE);
            mRoleLayout.setVisibility(View.GONE);
            medalContainer.setVisibility(View.GONE);
            mIvSign.setVisibility(View.GONE);
            mTvLock.setVisibility(View.GONE);

            mIvAvatar.setAvatarSize(FloatDensityUtil.dpToPx(getContext(), 28), FloatDensityUtil.dpToPx(getContext(), 28));
            mIvAvatar.setSexIconSize(FloatDensityUtil.dpToPx(getContext(), 8), FloatDensityUtil.dpToPx(getContext(), 8));
            applyTopMargin(topMarginDp);
            // The existing layout params are modified in place, so the parent must already have
            // assigned them before attach runs.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = FloatDensityUtil.dpToPx(getContext(), 30);
            setLayoutParams(params);
        }
    }

    /**
     * When the title is visible, the row takes the 3dp margin and hides the server text and role
     * icons. Otherwise the margin returns to 0 and the role icons are recomputed from feedItem.
     * The server text stays hidden until the next bindData, because updateRoleIcons can only hide
     * it.
     */
    public void onTitleVisibilityChanged(boolean titleVisible) {
        if (titleVisible) {
            applyTopMargin(topMarginDp);
            mTvServer.setVisibility(View.GONE);
            mRoleLayout.setVisibility(View.GONE);
        } else {
            applyTopMargin(0);
            updateRoleIcons(feedItem);
        }
    }

    public ComAvatarViewGroup getAvatarView() {
        return mIvAvatar;
    }

    /**
     * Also stores the presenter; MSG_TEST is the only message registered, and onMessage takes no
     * action for it.
     */
    protected void initMsgCenter(MessageDispatcher presenter) {
        this.presenter = presenter;
        msgHelper = new MsgCallbackRegistry(presenter);
        msgHelper.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The avatar id forwards a like for the current item when a listener exists, and reports
        // the event either way.
        if (id == IdRes2.v2) {
            if (contextWrapper.adapterListener != null) {
                contextWrapper.adapterListener.onFeedLike(feedItem);
            }
            MomentEventReporter.reportEvent23407();
        } else if (id == IdRes2.y2) {
            ViewParent viewParent = getParent();
            // The parent view is passed along with the item to the share-menu callback.
            if (contextWrapper.adapterListener != null) {
                contextWrapper.adapterListener.onFeedShareMenu(feedItem, (View) viewParent);
            }
        }
    }

    @Override
    public void bindData(FeedItem item) {
        // A null item leaves the previous binding and feedItem unchanged.
        if (item == null) return;

        this.feedItem = item;

        mIvAvatar.bind(getContext(), HeaderItemConverter.fromFeedItem(item));
        mNickNameGroup.bindData(getContext(), HeaderItemConverter.fromFeedItem(item));
        mNickNameGroup.setNickNameTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        mTvLock.setText(item.f_secret);

        // Cleared first because bindData can run again on the same view, and medal icons from an
        // earlier item would otherwise accumulate.
        medalContainer.removeAllViews();
        ArrayList<MedalInfo> datas = feedItem.getMedalInfos();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                final MedalInfo medalInfo = datas.get(i);
                ImageView medalIconView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FloatDensityUtil.dpToPx(getContext(), 20), FloatDensityUtil.dpToPx(getContext(), 20));
                medalIconView.setLayoutParams(layoutParams);
                medalContainer.addView(medalIconView);
                ImageViewLoader.loadInto(medalInfo.medalIcon, medalIconView);
                // Each listener captures its own medalInfo; a tap opens the description popup only
                // when that description is non-empty.
                medalIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(medalInfo.medalDesc))
                            new TipPopup(getContext(), medalInfo.medalDesc).show(v);
                    }
                });
            }
        }

        // Server text shows when the feed's game id equals contextWrapper.gameId, or when either
        // GameManager check passes; otherwise both its text and its visibility are reset.
        if (contextWrapper.gameId == feedItem.f_gameId
                || (GameManager.isDNFIP() && GameManager.isDNFIPSubGame(feedItem.f_gameId))
                || GameManager.isNZIP()) {
            mTvServer.setText(item.f_desc);
            mTvServer.setVisibility(VISIBLE);
        } else {
            mTvServer.setText("");
            mTvServer.setVisibility(GONE);
        }

        FeedButtonInfo buttonInfo = item.scoreForm;
        // The sign icon needs a scoreForm with a non-empty icon and a row that is not compact;
        // otherwise its background is also reset to none.
        if (buttonInfo != null && !TextUtils.isEmpty(buttonInfo.icon) && contextWrapper.momentIncomeType != 11) {
            mIvSign.setVisibility(View.VISIBLE);
            ImageViewLoader.loadWithOptions(item.scoreForm.icon, mIvSign, ConfigHolder.secondaryConfig);
        } else {
            mIvSign.setVisibility(View.GONE);
            mIvSign.setBackgroundResource(0);
        }

        // Runs after the server-text decision so that, for app game ids 1001 and 1002, the role
        // icons can hide the server text again.
        updateRoleIcons(item);

        // updateSubscribeButton dereferences the item, which the null check at the top of bindData
        // guarantees.
        updateSubscribeButton(item);
    }

    /**
     * Acts only when the app's game id is 1001 or 1002 and the row is not compact. It hides the
     * server text, then shows the role icons when f_userExtInfo parses to at least one entry. With
     * a null item the server text is still hidden and the role view keeps its previous state.
     */
    private void updateRoleIcons(FeedItem item) {
        if (1001 == AppContext.getInstance().getGameId() || 1002 == AppContext.getInstance().getGameId()) {
            if (contextWrapper.momentIncomeType != 11) {
                mTvServer.setVisibility(View.GONE);
                if (item != null) {
                    ArrayList<String> roleIconsList = FeedItem.parseUerExtInfoToIconsUrl(item.f_userExtInfo);
                    if (roleIconsList != null && roleIconsList.size() > 0) {
                        mRoleLayout.setVisibility(View.VISIBLE);
                        mRoleLayout.bind(HeaderItemConverter.fromFeedItem(item));
                    } else {
                        mRoleLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Picks one of three states: a tappable follow button, a passive followed button, or hidden.
     * The button is considered only when f_isShowGZ is 1 and either the context's class name lacks
     * HomePageActivity or momentIncomeType is 7, so a HomePageActivity context with type 7 can
     * still show it. item must not be null.
     */
    final void updateSubscribeButton(FeedItem item) {
        if (item.f_isShowGZ == 1) {
            if (!getContext().getClass().getName().contains("HomePageActivity") || contextWrapper.momentIncomeType == 7) {
                if (item.canAddFriend()) {
                    tv_subscribe.setVisibility(VISIBLE);
                    // Stored under the same id that SubscribeClickListener reads back on a tap.
                    tv_subscribe.setTag(IdRes2.Q8, item);
                    tv_subscribe.setOnClickListener(subscribeClickListener);
                    tv_subscribe.setText("关注");
                    if (GameManager.isNZIP()) {
                        tv_subscribe.setGravity(Gravity.CENTER);
                    }
                    tv_subscribe.setTextColor(getResources().getColor(ColorRes.w));
                    tv_subscribe.setBackgroundResource(DrawableRes3.A);
                } else if (!item.canAddFriend() && item.showFollowedButton) {
                    tv_subscribe.setVisibility(View.VISIBLE);
                    tv_subscribe.setTag(IdRes2.Q8, item);
                    // Removing the listener makes taps on the followed state do nothing.
                    tv_subscribe.setOnClickListener(null);
                    tv_subscribe.setText("已关注");
                    tv_subscribe.setTextColor(getResources().getColor(ColorRes.d));
                    tv_subscribe.setBackgroundResource(ColorRes.H);
                } else {
                    tv_subscribe.setVisibility(View.GONE);
                }
            } else {
                tv_subscribe.setVisibility(View.GONE);
            }
        } else {
            tv_subscribe.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessage(MsgId msgType, final Object msgBody) {
        switch (msgType) {
            case MSG_TEST:
                break;
        }
    }

    /**
     * Reports only for compact rows (momentIncomeType 11), with the moment id and the author's
     * user id as properties.
     */
    final void reportMomentClick(FeedItem feedItem) {
        if (feedItem != null && contextWrapper.momentIncomeType == 11) {
            Properties properties = new Properties();
            properties.put("momentId", feedItem.f_feedId);
            properties.put("friendUin", feedItem.f_userId);
            EventTracker.reportEvent("720", "27001", properties);
        }
    }

    /**
     * Labels come from parseFeedCircles, falling back to parseFeedCleIds when that gives null or
     * an empty list. Only the first label's circleId is reported, under one of two event codes
     * chosen by contextWrapper.isInCircle. No labels, or a null first label, reports nothing.
     */
    final void reportCircleClick(FeedItem feedItem) {
        if (feedItem == null) return;

        ArrayList<CircleLabel> circleLabels = CircleLabel.parseFeedCircles(feedItem);
        if (circleLabels == null || circleLabels.isEmpty()) {
            circleLabels = CircleLabel.parseFeedCleIds(feedItem);
        }
        if (circleLabels != null && circleLabels.size() > 0) {
            CircleLabel circleLabel = circleLabels.get(0);
            if (circleLabel != null) {
                Properties properties = new Properties();
                properties.put("circleId", circleLabel.circleId);
                if (contextWrapper.isInCircle) {
                    EventTracker.reportEvent("610", "23529", properties);
                } else {
                    EventTracker.reportEvent("610", "23528", properties);
                }
            }
        }
    }
}
