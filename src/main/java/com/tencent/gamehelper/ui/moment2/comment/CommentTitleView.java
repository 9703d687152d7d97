/*
 * Header row of a comment: it inflates its layout into itself, binds its child views, and on
 * bindComment fills the avatar, nickname, server line, optional time text, an author tag and a row
 * of medal icons. setup must run before bindComment and before the menu icon is tapped, because
 * bindComment reads pageParams and the click handler uses the menu helper that setup creates.
 * Tapping the menu icon opens the comment action menu for the bound comment.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.FloatDensityUtil;
import bili.FeedCommentConfig;
import bili.HeaderItemConverter;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.TipPopup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.MedalInfo;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

public class CommentTitleView extends CommentSectionView<CommentItem> implements View.OnClickListener {
	@BindView(IdRes2.comment_avatar)
	protected ComAvatarViewGroup mIvAvatar;
	@BindView(IdRes2.comment_nickname_group)
	protected ComNickNameGroup mNickNameGroup;
	@BindView(IdRes2.comment_server)
	protected TextView mTvServer;
	@BindView(IdRes2.comment_menu)
	protected ImageView mIvMenu;
	@BindView(IdRes2.comment_desc)
	protected TextView mTvDesc;

	@BindView(IdRes2.medal_container)
	LinearLayout medalContainer;

	private CommentItem comment;
	private CommentActionMenu menuHelper;

	public CommentTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is attached directly to this view, and binding must follow inflation so the
		// ids can be found among the new children.
		LayoutInflater.from(context).inflate(LayoutRes.comment_title_view, this, true);
		ButterKnife.bind(this);

		mIvMenu.setOnClickListener(this);
	}

	@Override
	public void setup(Activity activity, FeedCommentConfig pageParams) {
		super.setup(activity, pageParams);
		this.menuHelper = new CommentActionMenu(activity, pageParams);
		// Mode 4 shows the description line and mode 3 hides it; any other mode leaves its
		// visibility as the layout set it.
		if (pageParams.mode == 4) {
			mTvDesc.setVisibility(View.VISIBLE);
		} else if (pageParams.mode == 3) {
			mTvDesc.setVisibility(View.GONE);
		}
	}

	/**
	 * A null item is ignored, so the view keeps showing whatever was bound before.
	 */
	public void bindComment(CommentItem item) {
		if (item == null) {
			return;
		}
		this.comment = item;
		// fromUserInfo reads the user's fields, so a comment without a user binds an empty header.
		CommonHeaderItem headerItem = item.user != null ? HeaderItemConverter.fromUserInfo(item.user, item.gameId) : new CommonHeaderItem();
		mIvAvatar.bindData(getContext(), headerItem);
		mNickNameGroup.bindData(getContext(), headerItem);
		mNickNameGroup.setNickNameTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		// The server line shows the user's desc; with no user it is set to null.
		mTvServer.setText(item.user != null ? item.user.desc : null);

		// Time text is written only in mode 4, the mode in which setup makes this line visible.
		if (pageParams.mode == 4) {
			mTvDesc.setText(item.timeDesc);
		}
		// The tag shows only when endTime is nonzero and equals the commenter's userId; every
		// other case hides it, which resets a view that is bound again.
		if (pageParams != null && pageParams.endTime != 0 && item.user != null && item.user.userId == pageParams.endTime) {
			mNickNameGroup.setTagVisibility(true);
		} else {
			mNickNameGroup.setTagVisibility(false);
		}

		// Old icons are removed first so that binding a new comment does not add to the previous
		// comment's medals.
		medalContainer.removeAllViews();
		if (comment.user != null && comment.user.medalInfos != null && comment.user.medalInfos.size() > 0) {
			for (int i = 0; i < comment.user.medalInfos.size(); i++) {
				final MedalInfo medalInfo = comment.user.medalInfos.get(i);
				ImageView imageView = new ImageView(getContext());
				// Each medal icon is a 20dp square, converted to pixels for the current screen.
				imageView.setLayoutParams(new LinearLayout.LayoutParams(FloatDensityUtil.dp2px(getContext(), 20f), FloatDensityUtil.dp2px(getContext(), 20f)));
				medalContainer.addView(imageView);
				ImageViewLoader.loadInto(medalInfo.medalIcon, imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A medal with an empty description does nothing when tapped.
						if (!TextUtils.isEmpty(medalInfo.medalDesc)) {
							TipPopup popup = new TipPopup(getContext(), medalInfo.medalDesc);
							popup.show(view);
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes2.comment_menu) {
			// The menu is shown against the parent view rather than the menu icon.
			View anchor = (View) getParent();
			menuHelper.showCommentMenu(comment, anchor);
		}
	}

}
