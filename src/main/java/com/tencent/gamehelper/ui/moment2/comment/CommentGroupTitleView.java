/*
 * Builds a comment's header in the grouped style: avatar, nickname with an optional tag, role
 * description, a menu button and, in mode 4, a time line. bindItem converts the comment's user
 * into a CommonHeaderItem once. It then feeds that same object to the avatar, nickname and role
 * views. setup creates the CommentActionMenu that the menu button opens, so it must run before any
 * tap.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import bili.FeedCommentConfig;
import bili.HeaderItemConverter;
import bili.IdRes2;
import bili.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;

/**
 * 评论区头部布局
 */
public class CommentGroupTitleView extends CommentSectionView<CommentItem> implements View.OnClickListener {
    @BindView(IdRes2.iv_avatar)
    protected ComAvatarViewGroup mIvAvatar;
    @BindView(IdRes2.nick_name_group)
    protected ComNickNameGroup mNickNameGroup;
    @BindView(IdRes2.tv_group)
    protected ComRoleDescGroup mTvGroup;
    @BindView(IdRes2.fun_btn)
    protected ImageView mIvMenu;
    @BindView(IdRes2.tv_desc)
    protected TextView mTvDesc;

    private CommentActionMenu menuHelper;
    private CommentItem currentItem;

    public CommentGroupTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.gh_common_comment_group_title_layout, this, true);
        ButterKnife.bind(this);
        mIvMenu.setOnClickListener(this);
    }

    @Override
    public void setup(Activity activity, FeedCommentConfig config) {
        super.setup(activity, config);
        menuHelper = new CommentActionMenu(activity, config);
        // Mode 4 shows the description line and mode 3 hides it; other modes keep the layout's own
        // visibility.
        if (config.mode == 4) {
            mTvDesc.setVisibility(View.VISIBLE);
        } else if (config.mode == 3) {
            mTvDesc.setVisibility(View.GONE);
        }
    }

    public void bindItem(CommentItem item) {
        currentItem = item;
        CommonHeaderItem headerItem = HeaderItemConverter.fromUserInfo(item.user, item.gameId);
        mIvAvatar.bindData(getContext(), headerItem);
        mNickNameGroup.bindData(getContext(), headerItem);
        // The tag appears only when endTime is non-zero and equals the author's userId. For
        // example, endTime 42 with userId 42 shows it, while endTime 0 hides it for everyone.
        if (pageParams != null && pageParams.endTime != 0 && item.user != null && item.user.userId == pageParams.endTime) {
            mNickNameGroup.setTagVisibility(true);
        } else {
            mNickNameGroup.setTagVisibility(false);
        }
        // Re-applied on each bind so the nickname here is always 14dp.
        mNickNameGroup.setNickNameTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTvGroup.bindData(getContext(), headerItem);
        if(this.pageParams.mode == 4){
            mTvDesc.setText(item.timeDesc);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == IdRes2.fun_btn) { // 点击三行点标记，弹出工具栏
            ViewParent viewParent = getParent();
            // The menu is anchored to the parent view, so this header must sit inside a View
            // parent for the cast to succeed.
            menuHelper.showCommentMenu(currentItem, (View) viewParent);
        }
    }
}
