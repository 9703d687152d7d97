/*
 * Footer row for a playable video item, showing a comment tag, the author's name and avatar, a
 * like toggle with its count, a view count and a comment count. updateInfo fills these views and
 * stores the item as the tag of both the avatar and the like view. The shared click listener reads
 * that tag to open the author's home page or to send a like request. When the reply succeeds, the
 * item's liked state and count are flipped, and the row is refreshed on the UI thread only if the
 * like view still holds that item. bindData attaches the listeners. setShowAuthor reads the author
 * strings cached by the last updateInfo, so it should follow updateInfo.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bili.ConfigHolder;
import bili.DrawableRes2;
import bili.GameIdMapping;
import bili.HomePageRouter;
import bili.IdRes;
import bili.ImageViewLoader;
import bili.ItemParams;
import bili.InfoLikeScene;
import bili.InformationItem;
import bili.NetEndListener;
import bili.ResourceIds5;
import bili.SceneCenter;

import butterknife.BindView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CircleImageView;

import org.json.JSONObject;

public class PlayableVideoTimeAndCommentView extends BaseTimeAndCommentView {
	@BindView(IdRes.tv_tag)
	protected
	TextView mTvTag;

	@BindView(IdRes.author_name)
	TextView mAuthorName;
	@BindView(IdRes.author_avatar)
	CircleImageView mAuthorAvator;
	@BindView(IdRes.comment_count)
	TextView mCommentCount;
	@BindView(IdRes.view_count)
	TextView mViewCount;
	@BindView(IdRes.name_divider)
	View nameDivider;

	/**
	 * Bound to the tv_like view. It shows the like count, and its tag is the item the like click
	 * acts on.
	 */
	@BindView(IdRes.tv_like)
	protected
	TextView mTvDate;

	/**
	 * Cached by updateInfo so setShowAuthor can decide visibility without the item.
	 */
	private String authorName;
	private String authorAvatarUrl;


	/**
	 * Applies a like reply only when tag and errCode are both 0 and the object is an
	 * InformationItem. It toggles f_isLiked and changes the count by one, for example liked with
	 * 12 becomes unliked with 11.
	 */
	private NetEndListener netCallback = new NetEndListener() {
		@Override
		public void onNetEnd(int tag, int errCode, String errMsg, JSONObject json, Object object) {
			if (tag != 0 || errCode != 0 || !(object instanceof InformationItem)) {
				return;
			}
			InformationItem item = (InformationItem) object;
			InformationBean bean = item.information;
			if (bean == null) {
				return;
			}
			if (bean.f_isLiked == 1) {
				bean.f_isLiked = 0;
				bean.f_likedCount -= 1;
			} else {
				bean.f_isLiked = 1;
				bean.f_likedCount += 1;
			}
			ThreadPool.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The row may have been rebound to another item while the reply was pending.
					if (mTvDate.getTag() == item) {
						updateInfo(item);
					}
				}
			});
		}
	};

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (!(tag instanceof InformationItem)) {
				return;
			}
			InformationItem item = (InformationItem) tag;
			int id = v.getId();
			// The home page opens only for a positive user id. Other clicks without an
			// InformationItem tag were already ignored above.
			if (id == IdRes.author_avatar) {
				if (item.information == null || item.information.userParamInfo == null
						|| item.information.userParamInfo.f_userId <= 0) {
					return;
				}
				// 跳转到个人空间页面
				HomePageRouter.startHomePage(v.getContext(), item.information.userParamInfo.f_userId);
			} else if (id == IdRes.tv_like) {
				if (item.information == null) {
					return;
				}
				// The requested state is the opposite of the current one.
				final int wanted = item.information.f_isLiked == 1 ? 0 : 1;
				LegacyNetScene request = new InfoLikeScene(item.information.f_infoId, wanted);
				// Attaching the item lets netCallback receive it back as the reply's object.
				request.setObject(item);
				request.setCallback(new NetEndListener() {
					@Override
					public void onNetEnd(int tag, int errCode, String errMsg, JSONObject json, Object object) {
						// A reply for a state already applied is skipped so repeated taps do not flip it back.
						if (item.information.f_isLiked != wanted) {
							netCallback.onNetEnd(tag, errCode, errMsg, json, object);
						}
					}
				});
				// The bean is not changed here; the liked state and count change only when the
				// reply arrives.
				SceneCenter.getInstance().sendInBackground(request);
			}
		}
	};

	public PlayableVideoTimeAndCommentView(Context context) {
		super(context);
		LayoutInflater.from(this.context).inflate(ResourceIds5.playable_video_time_and_comment_view, this, true);
	}

	@Override
	public void bindData(ItemParams callback) {
		super.bindData(callback);
		// Listeners are attached here rather than in updateInfo, so they are set once while the
		// tags change on every update.
		mAuthorAvator.setOnClickListener(clickListener);
		mTvDate.setOnClickListener(clickListener);
	}

	@Override
	public void updateInfo(InformationItem item) {
		TimeAndCommentView.setCommentTag(item.information, mTvTag);

		mAuthorAvator.setTag(item);
		mTvDate.setTag(item);

		mTvDate.setText(item.information.f_likedCount + "");
		if (item.information.f_isLiked == 1) {
			mTvDate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableRes2.ic_liked), null, null, null);
		} else {
			mTvDate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableRes2.ic_like), null, null, null);
		}

		InformationBean bean = item.information;
		// userParamInfo takes precedence, and authorInfo is used only when it is null.
		AppContact authorInfo = bean.userParamInfo != null ? bean.userParamInfo : bean.authorInfo;
		if (authorInfo != null) {
			mAuthorName.setText(authorInfo.f_nickname);
			ImageViewLoader.loadWithOptions(authorInfo.f_avatar, mAuthorAvator, ConfigHolder.primaryConfig);
			authorName = authorInfo.f_nickname;
			authorAvatarUrl = authorInfo.f_avatar;
		} else {
			// Cleared so that setShowAuthor does not show an author left over from a previously
			// bound item.
			authorName = null;
			authorAvatarUrl = null;
		}

		// 这里是人观看数
		mViewCount.setText(String.format("%s%s", item.information.f_viewsStr,
				(GameIdMapping.platformId == 1001) ? "次播放" : "人观看"));
		// 这里是评论数
		if (item.information.f_commentNum >= 0) {
			// Only a negative count hides the view, and 0 is shown as "0".
			mCommentCount.setVisibility(View.VISIBLE);
			mCommentCount.setText("" + item.information.f_commentNum);
		} else {
			mCommentCount.setVisibility(View.GONE);
		}

	}

	@Override
	public void setShowAuthor(boolean showAuthor) {
		super.setShowAuthor(showAuthor);
		// Name and avatar are each shown only when showAuthor is true and their cached value is
		// non-empty. The divider needs both.
		mAuthorName.setVisibility(showAuthor && !TextUtils.isEmpty(authorName) ? View.VISIBLE : View.GONE);
		mAuthorAvator.setVisibility(showAuthor && !TextUtils.isEmpty(authorAvatarUrl) ? View.VISIBLE : View.GONE);

		if (showAuthor && !TextUtils.isEmpty(authorName) && !TextUtils.isEmpty(authorAvatarUrl)) {
			nameDivider.setVisibility(View.VISIBLE);
		} else {
			nameDivider.setVisibility(View.GONE);
		}
	}
}
