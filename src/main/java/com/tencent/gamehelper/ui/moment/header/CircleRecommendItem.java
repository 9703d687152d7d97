/*
 * Shows one recommended user as a row with an avatar, a nickname, a description and a follow
 * toggle button. bindUser fills the row from a RecommendUser and keeps that user for later
 * requests. Clicking the button sends a follow or unfollow request built from that user's id. The
 * network callback then flips the followed flag and posts the button's new text and selected state
 * to the UI thread. After a change, the shared ContextWrapper's list listener is told the data
 * changed, if that listener is present. CircleRecommendUsersView creates these rows and also calls
 * showFollowed on them after a bulk follow.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.NetEndListener;
import bili.AppContext;
import bili.DensityUtil;
import bili.MomentEventReporter;
import bili.GameSceneFactory;
import bili.HeaderItemConverter;
import bili.LayoutRes;
import bili.NetSceneQueue;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;

import org.json.JSONObject;
import bili.IdRes2;

/**
 * 大神推荐View
 */
public class CircleRecommendItem extends RelativeLayout {

    private Context context;
    /**
     * Carries the list listener that is notified after follow state changes; it may be null, and
     * the UI code checks for that.
     */
    private ContextWrapper contextWrapper;
    @BindView(IdRes2.com_avatar_view)
    ComAvatarViewGroup mComAvatarView;
    @BindView(IdRes2.nick_name_tv)
    ComLeftNickNameGroup mNickNameTv;
    @BindView(IdRes2.desc_tv)
    TextView mDescTv;
    @BindView(IdRes2.add_friend_tv)
    TextView mAddFriendTv;
    /**
     * Set by bindUser; the click handlers read its userId, so bindUser must run before the button
     * is used.
     */
    private CircleRecommendUsersView.RecommendUser recommendUser;
    /**
     * Chooses between follow and unfollow on click; it changes only inside the success branches of
     * those two callbacks.
     */
    private boolean followed = false;

    /**
     * Keeps only the context; it inflates no layout and binds no views, so the view fields stay
     * null with this constructor.
     */
    public CircleRecommendItem(Context context) {
        super(context);
        this.context = context;
    }

    public CircleRecommendItem(Context context, ContextWrapper contextWrapper) {
        super(context);
        this.context = context;
        this.contextWrapper = contextWrapper;
        // The layout is inflated into this view before the annotated fields are bound; the button
        // setup and avatar size below need those fields, so this order must stay.
        LayoutInflater.from(context).inflate(LayoutRes.circle_recommend_item, this, true);
        ButterKnife.bind(this);
        mAddFriendTv.setText("关注");
        mAddFriendTv.setSelected(false);
        mAddFriendTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (followed) {
                    unfollow();
                } else {
                    follow();
                    // The report fires at click time, before the follow request has answered.
                    MomentEventReporter.reportEvent23422Again();
                }
            }
        });
        // The same value is used for width and height, so the avatar is square.
        int avatarSize = DensityUtil.dp2px(AppContext.getInstance().getContext(), 40.0F);
        mComAvatarView.setAvatarSize(avatarSize, avatarSize);
    }

    /**
     * 关注用户操作
     */
    private void follow() {
        // If the factory returns null, no request is sent and the user gets no feedback.
        LegacyNetScene netScene = GameSceneFactory.createScene(String.valueOf(recommendUser.userId), 0L);
        if (netScene != null) {
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int seqNo, int errCode, String errMsg, JSONObject responseData, Object extra) {
                    // Success needs both seqNo and errCode to be 0; any other pair shows the
                    // server message as a toast and leaves followed unchanged.
                    if (seqNo == 0 && errCode == 0) {
                        showFollowed(true);
                        followed = true;
                    } else {
                        TGTToast.showToast(errMsg);
                    }
                }
            });
            NetSceneQueue.getInstance().sendInBackground(netScene);
        }
    }

    /**
     * 取消关注用户操作
     */
    private void unfollow() {
        LegacyNetScene netScene = GameSceneFactory.createFriendScene(recommendUser.userId);
        if (netScene != null) {
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int seqNo, int errCode, String errMsg, JSONObject responseData, Object extra) {
                    if (seqNo == 0 && errCode == 0) {
                        followed = false;
                        showUnfollowed();
                    } else {
                        TGTToast.showToast(errMsg);
                    }
                }
            });
            NetSceneQueue.getInstance().sendInBackground(netScene);
        }
    }

    /**
     * 取关之后切换到关注样式
     */
    private void showUnfollowed() {
        // View.post runs this update on the UI thread, because the method is called from a network
        // callback.
        mAddFriendTv.post(new Runnable() {
            @Override
            public void run() {
                mAddFriendTv.setText("关注");
                mAddFriendTv.setSelected(false);
                if (contextWrapper != null && contextWrapper.listViewListener != null) {
                    contextWrapper.listViewListener.notifyDataChanged();
                }
            }
        });
    }

    /**
     * 显示已关注
     */
    public void showFollowed(Boolean needReportUser) {
        mAddFriendTv.post(new Runnable() {
            @Override
            public void run() {
                mAddFriendTv.setText("已关注");
                mAddFriendTv.setSelected(true);
                // The bulk follow passes false, so each row skips this notify and the parent
                // notifies once for all rows.
                if(needReportUser && contextWrapper != null && contextWrapper.listViewListener != null) {
                    contextWrapper.listViewListener.notifyDataChanged();
                }
            }
        });
    }

    /**
     * 绑定大神数据
     * @param recommendUser 大神数据
     */
    public void bindUser(CircleRecommendUsersView.RecommendUser recommendUser) {
        this.recommendUser = recommendUser;
        // One converted header item feeds both the avatar group and the nickname group.
        CommonHeaderItem headerItem = HeaderItemConverter.fromRecommendUser(recommendUser);
        mComAvatarView.bindData(context, headerItem);
        mNickNameTv.bindData(context, headerItem);
        mDescTv.setText(recommendUser.desc);
    }
}
