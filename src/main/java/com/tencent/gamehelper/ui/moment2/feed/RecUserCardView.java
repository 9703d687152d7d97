/*
 * Renders one recommended-user card with an avatar, a nickname and a follow toggle, and sends
 * follow or unfollow requests from it. setUserInfo binds the data and sets the button's starting
 * look. onClick then picks follow or unfollow from userInfo.isFollowed. Each request is built by
 * GameSceneFactory and sent in the background through SceneCenter. On success the callback
 * restyles the button through post() and writes isFollowed back into the shared userInfo, so the
 * next click takes the opposite action; on failure only the server message is toasted and the
 * button keeps its state.
 */
package com.tencent.gamehelper.ui.moment2.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.ColorRes;
import bili.GameSceneFactory;
import bili.HomePageRouter;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.StringIds;

import com.tencent.gamehelper.model.RecAdItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class RecUserCardView extends FrameLayout implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView followButton;
    /**
     * Copy of userInfo.userId; it stays 0 until a user is bound, and onClick maps that 0 to -1.
     */
    private long userId;
    /**
     * The bound model, kept so that follow results can write isFollowed back into it. It stays
     * null until setUserInfo gets a non-null value.
     */
    private RecAdItem.RecUserInfo userInfo;

    public RecUserCardView(@NonNull Context context) {
        super(context);
        initView();
    }

    public RecUserCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecUserCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors share this method. It inflates the card layout into this FrameLayout
     * and registers this view as click listener on the avatar and the follow button only, so
     * onClick sees just those two views.
     */
    private void initView() {
        View.inflate(getContext(), LayoutRes.view_rec_user_card, this);
        avatarView = (CircleImageView) findViewById(IdRes2.avatar);
        avatarView.setOnClickListener(this);
        nicknameView = (TextView) findViewById(IdRes2.nickname);
        followButton = (TextView) findViewById(IdRes2.follow_button);
        followButton.setOnClickListener(this);
    }

    private void follow() {
        // When the factory returns null, no request is sent and the user gets no feedback.
        LegacyNetScene n = GameSceneFactory.createScene(String.valueOf(userId), 0L);
        if (n != null) {
            n.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String msg, JSONObject responseData, Object userData) {
                    // Success needs both errType and errCode to be 0; anything else toasts msg and
                    // leaves the button as it was.
                    if (errType == 0 && errCode == 0) {
                        setFollowedState(true);
                    } else {
                        TGTToast.showToast(msg);
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(n);
        }
    }

    private void unfollow() {
        LegacyNetScene n = GameSceneFactory.createFriendScene(userId);
        if (n != null) {
            n.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String msg, JSONObject responseData, Object userData) {
                    if (errType == 0 && errCode == 0) {
                        setUnfollowedState();
                    } else {
                        TGTToast.showToast(msg);
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(n);
        }
    }

    private void setUnfollowedState() {
        // post() queues the restyle on the view's UI thread, because this method is reached from a
        // network callback.
        post(new Runnable() {
            @Override
            public void run() {
                followButton.setText(StringIds.follow);
                followButton.setTextColor(getResources().getColor(ColorRes.follow_text));
                followButton.setSelected(false);
                if (userInfo != null) {
                    userInfo.isFollowed = false;
                }
            }
        });
    }

    /**
     * Whatever followed holds, the runnable applies the followed text, colour and selected state
     * and sets isFollowed to true.
     */
    public void setFollowedState(Boolean followed) {
        post(new Runnable() {
            @Override
            public void run() {
                followButton.setText(StringIds.followed);
                followButton.setTextColor(getResources().getColor(ColorRes.followed_text));
                followButton.setSelected(true);
                if (userInfo != null) {
                    userInfo.isFollowed = true;
                }
            }
        });
    }

    /**
     * A null argument is ignored and the previous user stays bound. Both button branches repeat
     * the styling of setFollowedState and setUnfollowedState, but they run at once instead of
     * through post().
     */
    public void setUserInfo(RecAdItem.RecUserInfo userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            this.userId = userInfo.userId;
            ImageViewLoader.loadInto(userInfo.avatar, avatarView);
            nicknameView.setText(userInfo.nickName);
            if (userInfo.isFollowed) {
                followButton.setText(StringIds.followed);
                followButton.setTextColor(getResources().getColor(ColorRes.followed_text));
                followButton.setSelected(true);
            } else {
                followButton.setText(StringIds.follow);
                followButton.setTextColor(getResources().getColor(ColorRes.follow_text));
                followButton.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == avatarView) {
            // A userId of 0 means no user was bound, so an unbound card opens the home page with
            // -1 instead.
            HomePageRouter.startHomePage(getContext(), userId == 0 ? -1 : userId);
        } else if (view == followButton) {
            // With no userInfo bound, a click on the button always follows.
            if (userInfo != null && userInfo.isFollowed) {
                unfollow();
            } else {
                follow();
            }
        }
    }
}
