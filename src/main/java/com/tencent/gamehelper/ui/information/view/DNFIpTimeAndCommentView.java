/*
 * Shows the meta row under an information item: its tag, release date, author name and avatar, and
 * either a comment count or a view count. updateInfo fills these views from an InformationItem and
 * keeps the author nickname and avatar URL in fields. setShowAuthor reads those fields, so turning
 * the author on cannot reveal an empty name or avatar. The BindView fields are assigned by
 * DNFIpTimeAndCommentView_ViewBinding.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import bili.InformationItem;
import bili.InformationShareHelper;
import bili.ResourceIds5;

import butterknife.BindView;

import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import bili.IdRes;

public class DNFIpTimeAndCommentView extends BaseTimeAndCommentView {
    @BindView(IdRes.tv_date)
    protected TextView mTvDate;
    @BindView(IdRes.tv_tag)
    protected TextView mTvTag;
    @BindView(IdRes.author_avatar)
    CircleImageView mAuthorAvator;
    @BindView(IdRes.author_name)
    TextView mAuthorName;
    @BindView(IdRes.comment_count)
    TextView mCommentCount;
    @BindView(IdRes.view_count)
    TextView mViewCount;
    @BindView(IdRes.game_icon)
    ImageView mGameIcon;

    /**
     * Last nickname and avatar URL stored by updateInfo, or empty when the item had no author.
     * Both are null before the first update, which TextUtils.isEmpty treats as empty, so
     * setShowAuthor hides both views.
     */
    private String authorNickname;
    private String authorAvatar;

    public DNFIpTimeAndCommentView(Context context) {
        super(context);
        // The layout is attached to this view itself (attachToRoot true), so the bound ids are
        // looked up among this view's own children.
        LayoutInflater.from(mContext).inflate(ResourceIds5.dnf_ip_time_and_comment_view, this, true);
    }

    @Override
    public void setShowAuthor(boolean isShow) {
        super.setShowAuthor(isShow);
        // Each view needs both the caller's flag and a stored value. For example, isShow true with
        // authorNickname "" keeps the name GONE.
        mAuthorName.setVisibility(isShow && !TextUtils.isEmpty(authorNickname) ? VISIBLE : GONE);
        mAuthorAvator.setVisibility(isShow && !TextUtils.isEmpty(authorAvatar) ? VISIBLE : GONE);
    }

    @Override
    public void updateInfo(InformationItem item) {
        // With no item or no information the views keep whatever the previous call set.
        if (item == null || item.information == null) {
            return;
        }

        TimeAndCommentView.setCommentTag(item.information, mTvTag);
        String formatDate = InformationShareHelper.formatDate(item.information.f_releaseTime);
        mTvDate.setText(formatDate);
        // Author sources are tried in order: authorInfo gives name and avatar, f_userCreate gives
        // only a name, and otherwise nothing is shown. Each branch updates both fields so that a
        // later setShowAuthor agrees with what is displayed.
        if (item.information.authorInfo != null) {
            mAuthorName.setText(item.information.authorInfo.f_nickname);
            WGImageLoader.displayUrl(item.information.authorInfo.f_avatar, mAuthorAvator);
            authorNickname = item.information.authorInfo.f_nickname;
            authorAvatar = item.information.authorInfo.f_avatar;
            mAuthorName.setVisibility(TextUtils.isEmpty(item.information.authorInfo.f_nickname) ? GONE : VISIBLE);
            mAuthorAvator.setVisibility(TextUtils.isEmpty(item.information.authorInfo.f_avatar) ? GONE : VISIBLE);
        } else if (!TextUtils.isEmpty(item.information.f_userCreate)) {
            authorNickname = item.information.f_userCreate;
            authorAvatar = "";
            mAuthorName.setText(authorNickname);
            mAuthorName.setVisibility(TextUtils.isEmpty(authorNickname) ? GONE : VISIBLE);
            mAuthorAvator.setVisibility(GONE);
        } else {
            authorNickname = "";
            authorAvatar = "";
            mAuthorName.setVisibility(GONE);
            mAuthorAvator.setVisibility(GONE);
        }
        // mViewCount gets its text even when it is hidden below.
        mGameIcon.setVisibility(GONE);
        mViewCount.setText(item.information.f_viewsStr + "浏览");
        // Only one count is shown. For example, f_commentNum 3 shows f_commentsStr followed by
        // "评论" and hides the views, while 0 shows the view count instead.
        if (item.information.f_commentNum > 0) {
            mCommentCount.setVisibility(VISIBLE);
            mCommentCount.setText(item.information.f_commentsStr + "评论");

            mViewCount.setVisibility(GONE);
        } else {
            mCommentCount.setVisibility(GONE);
            mViewCount.setVisibility(VISIBLE);
        }
    }
}
