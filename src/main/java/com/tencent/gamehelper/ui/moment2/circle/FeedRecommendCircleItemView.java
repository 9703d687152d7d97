/*
 * Renders one recommended-circle card: icon, name, member and post counts, the latest post with
 * its author, and a join button. The constructor inflates the layout, binds the views with
 * ButterKnife and wires the click handlers. It then calls bindData, which fills the views from the
 * RecommentCircle held in recommendCircle. Joining goes through CircleMomentManager, and on
 * success the button switches to a disabled joined or pending state. While attached, the view also
 * listens for ON_JOIN_CIRCLE_HAPPEN, so a join made elsewhere for the same cirId updates this card
 * and its model.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bili.ColorRes;
import bili.DrawableRes3;
import bili.CircleRouter;
import bili.SafeClickListener;
import bili.StatReporter;
import bili.IdRes2;
import bili.GameEventListener;
import bili.DensityUtil;
import bili.EventCenter;
import bili.LayoutRes;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.bible.ui.widget.image.AsyncImageView;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Properties;

import org.json.JSONObject;

public class FeedRecommendCircleItemView extends FrameLayout implements GameEventListener {
	@BindView(IdRes2.v_circle_icon)
	protected AsyncImageView vCircleIcon;
	@BindView(IdRes2.v_circle_name)
	protected TextView vCircleName;
	@BindView(IdRes2.v_circle_member)
	protected TextView vCircleMember;
	@BindView(IdRes2.v_circle_join)
	protected TextView vCircleJoin;
	@BindView(IdRes2.v_circle_latest_update_time)
	protected TextView vCircleLatestUpdateTime;
	@BindView(IdRes2.v_circle_latest_content)
	protected TextView vCircleLatestContent;
	@BindView(IdRes2.content_view)
	protected View contentView;
	@BindView(IdRes2.content_topview)
	protected View contentTopview;
	@BindView(IdRes2.v_circle_latest_author_name)
	protected TextView vCircleLatestAuthorName;
	/**
	 * Model shown by the card. The click handlers and the join callback read it at click time, so
	 * rebinding to another circle redirects them, and binding null turns them into no-ops.
	 */
	private RecommentCircle recommendCircle;
	private ImageLoadOptions imageOptions = new ImageLoadOptions().placeholder(DrawableRes3.circle_icon_placeholder);

	public FeedRecommendCircleItemView(@NonNull Context context, RecommentCircle recommendCircle) {
		super(context);
		this.recommendCircle = recommendCircle;
		// initViews must run before bindData, because bindData writes into the views that
		// ButterKnife binds.
		initViews();
		bindData(recommendCircle);
	}

	private void initViews() {
		LayoutInflater li = LayoutInflater.from(getContext());
		View rootView = li.inflate(LayoutRes.feed_recommend_circle_item, this);
		ButterKnife.bind(this, rootView);
		//加入
		vCircleJoin.setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				joinCircle();
			}
		});

		//cf-ip版本需要修改字体色号
		if (GameManager.isCFIP()) {
			vCircleJoin.setTextColor(getResources().getColor(ColorRes.cf_join_text));
			// The CF variant also widens the content's left and right padding by 4 dp each.
			contentView.setPadding(
							contentView.getPaddingLeft() + DensityUtil.dpToPx(getContext(), 4),
							contentView.getPaddingTop(),
							contentView.getPaddingRight() + DensityUtil.dpToPx(getContext(), 4),
							contentView.getPaddingBottom());
		}

		//进入帖子
		findViewById(IdRes2.v_circle_latest_info).setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				if (recommendCircle == null) {
					return;
				}

				// Opens the circle's latest post by gameid and momentid. Opening the post is
				// reported with click type 2, and opening the circle with type 1.
				SingleMomentActivity.start(v.getContext(), 0, recommendCircle.gameid, recommendCircle.momentid);
				reportClick(2);
			}
		});

		//进入圈子
		contentTopview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recommendCircle == null) {
					return;
				}

				CircleRouter.openCircleWithGame(v.getContext(), recommendCircle.cirId, 0, recommendCircle.gameid);
				reportClick(1);
			}
		});

		// Registration happens each time the view is attached and is removed on detach.
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Pairing this with onDetachedFromWindow stops EventCenter from keeping the view as an
		// observer after it leaves the window.
		EventCenter.getInstance().registerObserver(EventId.ON_JOIN_CIRCLE_HAPPEN, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventCenter.getInstance().removeObserver(EventId.ON_JOIN_CIRCLE_HAPPEN, this);
	}

	private void joinCircle() {
		if (recommendCircle == null) {
			return;
		}

		//加入圈子上报
		StatReporter.report("600", "23485");
		CircleMomentManager manager = new CircleMomentManager(getContext());
		// A new manager is created on each tap, and the request uses the circle's gameid and cirId
		// and the current user's id.
		manager.joinCircle(getContext(), recommendCircle.gameid, recommendCircle.cirId, AccountMgr.getInstance().getMyselfUserId(), new CircleMomentManager.OnRequestJoinCircleListener() {
			@Override
			public void onFaialed(int errCode, String errMsg) {
				TGTToast.showToast("加入圈子失败:" + errMsg);
			}

			@Override
			public void onSucess(RecommentCircle recommentCircle, String errMsg) {
				// If the card was rebound to null while the request was pending, the result is not
				// shown.
				if (FeedRecommendCircleItemView.this.recommendCircle == null) {
					return;
				}

				// Success disables the button whatever the outcome, and outside the CF variant the
				// button also gets the disabled background.
				vCircleJoin.setTextColor(getResources().getColor(ColorRes.join_text_disabled));
				if (!GameManager.isCFIP()) {
					vCircleJoin.setBackgroundResource(DrawableRes3.join_button_disabled_bg);
				}
				vCircleJoin.setEnabled(false);
				vCircleJoin.setSelected(true);

				// isIn 1 means the join took effect at once. Otherwise the button shows the
				// pending-review text and the callback's errMsg is toasted.
				if (recommentCircle.isIn == 1) {
					vCircleJoin.setText("已加入");
					TGTToast.showToast("已成功加入圈子");
				} else {
					vCircleJoin.setText("审核中");
					TGTToast.showToast(errMsg);
				}

			}
		});
	}

	private void reportClick(int clickType) {
		if (recommendCircle == null) {
			return;
		}

		Properties properties = new Properties();
		// The key spelling is kept as it stands. clickType is 1 for opening the circle and 2 for
		// opening the post.
		properties.put("clecleId", recommendCircle.cirId);
		properties.put("clickType", clickType);
		StatReporter.report("610", "23521", properties);
	}

	@Override
	public void eventProc(EventId id, Object data) {
		switch (id) {
			case ON_JOIN_CIRCLE_HAPPEN:
				// Only join events that carry a RecommentCircle with this card's cirId are
				// applied.
				if (!(data instanceof RecommentCircle)) {
					return;
				}
				RecommentCircle recommentCircle = (RecommentCircle) data;
				if (this.recommendCircle == null || recommentCircle == null) {
					return;
				}

				if (this.recommendCircle.cirId != recommentCircle.cirId) {
					return;
				}

				if (vCircleJoin == null) {
					return;
				}

				//更新当前界面的加入数据
				ThreadPool.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (vCircleJoin == null) {
							return;
						}
						vCircleJoin.setTextColor(getResources().getColor(ColorRes.join_text_disabled));
						if (!GameManager.isCFIP()) {
							vCircleJoin.setBackgroundResource(DrawableRes3.join_button_disabled_bg);
						}
						vCircleJoin.setEnabled(false);
						vCircleJoin.setSelected(true);

						// The join state is copied into this card's model, so other readers of the
						// same RecommentCircle object see the new isIn and joinstatus.
						recommendCircle.isIn = recommentCircle.isIn;
						recommendCircle.joinstatus = recommentCircle.joinstatus;

						//若点击加入时直接加入即成功加入，种草状态则审核中
						if (recommentCircle.isIn == 1) {
							vCircleJoin.setText("已加入");
						} else {
							vCircleJoin.setText("审核中");
						}
					}
				});

				break;
		}
	}


	/**
	 * Rebinding replaces the model first. With null it stops there and leaves the previous texts
	 * on screen.
	 */
	public void bindData(RecommentCircle recommendCircle) {
		this.recommendCircle = recommendCircle;
		if (recommendCircle == null) {
			return;
		}

		ImageViewLoader.loadWithOptions(recommendCircle.icon, vCircleIcon, imageOptions);
		vCircleName.setText(recommendCircle.name);
		if (recommendCircle.joinstatus == 2) {
			//待审核
			vCircleJoin.setText("审核中");
			vCircleJoin.setTextColor(getResources().getColor(ColorRes.join_text_disabled));
			vCircleJoin.setEnabled(false);
		} else {
			// Every joinstatus other than 2 shows an enabled join button, and the CF variant uses
			// its own text color and gets no bordered background.
			vCircleJoin.setText("加入");

			if (GameManager.isCFIP()) {
				vCircleJoin.setTextColor(getResources().getColor(ColorRes.cf_join_text));
			} else {
				vCircleJoin.setTextColor(getResources().getColor(ColorRes.join_text_normal));
			}

			vCircleJoin.setEnabled(true);
		}

		//cf 没有边框
		if (!GameManager.isCFIP()) {
			vCircleJoin.setBackgroundResource(DrawableRes3.join_button_bg);
		}

		// Joins the member and post counts with two spaces, so 1200 and 35 give "1200  35".
		String memberAndMoment = String.format("%s  %s", recommendCircle.userNum, recommendCircle.momentNum);
		vCircleMember.setText(memberAndMoment);
		vCircleLatestUpdateTime.setText(recommendCircle.latestMomentPublishTime);
		vCircleLatestContent.setText(recommendCircle.latestMomentContent);

		//作者名字
		try {
			// momentInfo is parsed as JSON and its name field is shown. A missing field shows
			// empty text, and a parse failure clears the author.
			JSONObject j = new JSONObject(recommendCircle.momentInfo);
			String authorName = j.optString("name");
			vCircleLatestAuthorName.setText(authorName);
		} catch (Exception e) {
			e.printStackTrace();
			vCircleLatestAuthorName.setText("");
		}
	}
}
