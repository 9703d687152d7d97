/*
 * Shows up to three recommended users, each in a slot with avatar, gender icon, nickname,
 * introduction and follow button. It also has one button that opens the full list and another that
 * fetches a fresh batch. initViews inflates the layout into this view, binds the slot and button
 * fields with ButterKnife, builds one holder per slot and sets all click handlers.
 * bindRecommendUsers fills the slots from a RecommendUsersItem and stores each slot's user as a
 * view tag. A slot click reads that tag back to open the user's home page.
 */
package com.tencent.gamehelper.ui.moment2.feed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.AddFriendScene;
import bili.ButtonRegistry;
import bili.ColorRes;
import bili.DrawableRes3;
import bili.EventCenter;
import bili.GetRecommendUsersScene;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MomentRequestHelper;
import bili.NetResponseHandler;
import bili.SafeClickListener;
import bili.StatReporter;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.RecommendUsersItem;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.List;

import org.json.JSONObject;

public class FeedRecommendUsersView extends FrameLayout {
    /**
     * The first slot's id doubles as the key under which each slot stores its AppContact tag.
     */
    private final int tagKey = IdRes2.P6;
    /**
     * The last bound item; the more-users click reads its jump info, so binding null disables that
     * click.
     */
    private RecommendUsersItem recommendItem;

    @BindViews(
            {IdRes2.P6,
                    IdRes2.Q6,
                    IdRes2.R6}
    )
    protected View[] vRecommendUsers;

    @BindView(IdRes2.T6)
    protected TextView vUsersMore;

    @BindView(IdRes2.S6)
    protected TextView vUsersChange;

    /**
     * One holder per slot, index-aligned with vRecommendUsers.
     */
    private UserItemHolder[] userHolders;

    public FeedRecommendUsersView(@NonNull Context context) {
        this(context, null);
    }

    public FeedRecommendUsersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedRecommendUsersView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutRes.u0, this);

        // Must run before the loop below, because this binding is what fills vRecommendUsers.
        ButterKnife.bind(this, view);

        userHolders = new UserItemHolder[vRecommendUsers.length];
        for (int i = 0; i < vRecommendUsers.length; i++) {
            userHolders[i] = new UserItemHolder();
            userHolders[i].avatarView = vRecommendUsers[i].findViewById(IdRes2.b9);
            userHolders[i].genderView = vRecommendUsers[i].findViewById(IdRes2.d9);
            userHolders[i].nicknameView = vRecommendUsers[i].findViewById(IdRes2.e9);
            userHolders[i].introView = vRecommendUsers[i].findViewById(IdRes2.s9);
            userHolders[i].followButton = vRecommendUsers[i].findViewById(IdRes2.c9);

            vRecommendUsers[i].setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    // Only slots that have been bound with a user carry the tag, and the home page
                    // opens only when the context is an Activity.
                    Object tag = view.getTag(tagKey);
                    if (tag != null && getContext() instanceof Activity) {
                        AppContact user = (AppContact) tag;
                        MomentRequestHelper.openHomepageWithIntent(
                                (Activity) FeedRecommendUsersView.this.getContext(),
                                AccountMgr.getInstance().getMyselfUserId(),
                                user.f_userId, 0, PageTab.TabType.get(PageTab.TabType.MOMENT));
                    }
                }
            });
        }

        vUsersMore.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (recommendItem != null
                        && !TextUtils.isEmpty(recommendItem.allUserJumpInfo)) {
                    ButtonRegistry.openUrl(view.getContext(), recommendItem.allUserJumpInfo);
                    StatReporter.report("600", "23481");
                }
            }
        });

        vUsersChange.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Fetches a new batch on each press. On success the response is parsed, shown in
                // this view and published on EventCenter for other listeners; a failed request
                // leaves the view unchanged. The stat report is sent at once, before any result.
                GetRecommendUsersScene scene = new GetRecommendUsersScene();
                scene.setCallback(new NetResponseHandler() {
                    @Override
                    protected void onResult(int i, int i1, String s, JSONObject jsonObject, Object o) {
                        if (isSuccess()) {
                            RecommendUsersItem item = RecommendUsersItem.parse(jsonObject);
                            bindRecommendUsers(item);
                            EventCenter.getInstance().publish(item);
                        }
                    }
                });
                scene.doScene();
                StatReporter.report("600", "23483");
            }
        });
    }

    /**
     * item.users must be non-null. Slots beyond the end of the list turn INVISIBLE, keeping their
     * space, and the change button shows only when the list fills every slot. With two users,
     * slots 0 and 1 show while slot 2 and the change button are hidden.
     */
    public void bindRecommendUsers(RecommendUsersItem item) {
        this.recommendItem = item;
        if (recommendItem == null) {
            return;
        }

        List<AppContact> users = item.users;

        for (int i = 0; i < vRecommendUsers.length; i++) {
            if (users.size() > i) {
                vRecommendUsers[i].setVisibility(VISIBLE);
                AppContact user = users.get(i);
                userHolders[i].bindUser(user);

                vRecommendUsers[i].setTag(tagKey, user);
            }
            else {
                vRecommendUsers[i].setVisibility(INVISIBLE);
            }
        }

        boolean isShowHuan = false;
        if (users != null && users.size() >= vRecommendUsers.length) {
            isShowHuan = true;
        }

        vUsersChange.setVisibility(isShowHuan ? VISIBLE : INVISIBLE);

        // Without jump info, the more button loses its compound drawables.
        if (TextUtils.isEmpty(item.allUserJumpInfo)) {
            vUsersMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Holds one slot's child views and binds a user into them.
     */
    private class UserItemHolder {

        private RoundedImageView avatarView;

        private ImageView genderView;

        private TextView nicknameView;

        private TextView introView;

        private TextView followButton;

        /**
         * Each bind resets the follow button to enabled and unselected, with default text and
         * colour, because holders are reused when a new batch arrives. isCFIP swaps in a different
         * text colour. A null contact leaves the slot's previous content.
         */
        public void bindUser(AppContact contact) {
            if (contact == null) {
                return;
            }

            WGImageLoader.displayUrl(contact.f_avatar, avatarView);
            genderView.setImageResource(contact.f_sex == 1 ? DrawableRes3.l : DrawableRes3.k);
            nicknameView.setText(contact.f_nickname);
            introView.setText(contact.f_introduction);
            followButton.setEnabled(true);
            followButton.setTextColor(FeedRecommendUsersView.this.getResources().getColor(ColorRes.j));
            followButton.setSelected(false);
            followButton.setText("关注");
            if (GameManager.isCFIP()) {
                followButton.setTextColor(FeedRecommendUsersView.this.getResources().getColor(ColorRes.J));
            }

            // Sends an AddFriendScene for this user's id. On success the button is disabled and
            // marked selected, so it cannot be pressed again; otherwise only a toast is shown and
            // the button stays enabled.
            followButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    AddFriendScene scene = new AddFriendScene(String.valueOf(contact.f_userId), -1L);
                    scene.setCallback(new NetResponseHandler() {
                        @Override
                        protected void onResult(int i, int i1, String s, JSONObject jsonObject, Object o) {
                            if (isSuccess()) {
                                followButton.setEnabled(false);
                                followButton.setText("已关注");
                                followButton.setTextColor(FeedRecommendUsersView.this.getResources().getColor(ColorRes.m));
                                followButton.setSelected(true);

                                TGTToast.showToast("关注成功");
                            }
                            else {
                                TGTToast.showToast("关注失败，请重试");
                            }
                        }
                    });
                    scene.doScene();
                    StatReporter.report("600", "23484");
                }
            });
        }
    }
}
