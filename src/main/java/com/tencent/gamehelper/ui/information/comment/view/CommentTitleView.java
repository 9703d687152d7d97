/*
 * Renders a comment's header: the author block through CommonHeaderMapper into CommonLeftView, an
 * optional coloured support tag, and a like count with a liked or unliked icon. Tapping the like
 * count toggles the like on the stored comment at once, then hands the comment and
 * commentUpdateListener to config.listener. Any comment that listener passes back replaces the
 * stored one and is bound again. Call setConfig before the view can be clicked, because onClick
 * reads config.listener without checking config.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bili.AccountHelper;
import bili.CommentCallback;
import bili.CommentParams;
import bili.CommentViewIds;
import bili.CommonHeaderMapper;
import org.greenrobot.eventbus.EventBus;
import bili.DrawableIds;
import bili.LayoutRes;
import bili.ResourcesHelper;
import bili.StatsReporter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

public class CommentTitleView extends CommentBaseView<Comment> implements View.OnClickListener {

    @BindView(CommentViewIds.SUPPORT) TextView mSupport;
    @BindView(CommentViewIds.TV_LIKES) TextView mTvLikes;
    @BindView(CommentViewIds.COMMON_HEADER) CommonLeftView commonHeaderView;
    private Context context;

    private Comment comment;
    private CommentParams config;

    /**
     * Null updates are ignored, so the optimistic like state already shown stays in place.
     */
    private CommentCallback commentUpdateListener = new CommentCallback() {
        @Override
        public void onComment(Comment data) {
            if (data != null) {
                comment = data;
                bindComment(comment);
            }
        }
    };

    public CommentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommentTitleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(LayoutRes.COMMENT_TITLE, this, true);
        ButterKnife.bind(this);
    }

    void setConfig(CommentParams config) {
        this.config = config;
    }

    /**
     * se must be non-null, because its fields are read directly. It is stored first because
     * updateLikes reads the field rather than the parameter.
     */
    public void bindComment(Comment se) {
        this.comment = se;

        CommonHeaderItem item = CommonHeaderMapper.fromComment(se);
        commonHeaderView.bindData(context, item);

        // The background is cast to GradientDrawable, so mSupport's layout must give it that kind
        // of background or the cast throws. The 1-pixel stroke and the text both use
        // f_supportColor.
        if (!TextUtils.isEmpty(se.f_support)) {
            mSupport.setVisibility(View.VISIBLE);
            GradientDrawable bg = (GradientDrawable) mSupport.getBackground();
            if (bg != null) {
                bg.setStroke(1, se.f_supportColor);
                mSupport.setBackgroundDrawable(bg);
            }
            mSupport.setTextColor(se.f_supportColor);
            mSupport.setText(se.f_support);
        } else {
            mSupport.setVisibility(View.GONE);
        }

        mTvLikes.setOnClickListener(this);

        TextUtils.isEmpty(se.f_roleName);
        TextUtils.isEmpty(se.f_areaName);
        TextUtils.isEmpty(se.f_serverName);

        updateLikes();
    }

    /**
     * The count is turned into text by string concatenation. The icon is placed at the left of the
     * text at its intrinsic size.
     */
    private void updateLikes() {
        mTvLikes.setText(comment.f_goodAmount + "");
        Drawable icon;
        if (comment.f_isGood) {
			icon = ResourcesHelper.getCompatDrawable(context, DrawableIds.ICON_LIKED);
        } else {
			icon = ResourcesHelper.getCompatDrawable(context, DrawableIds.ICON_UNLIKED);
        }
        mTvLikes.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == CommentViewIds.TITLE_TEXT || id == CommentViewIds.TITLE_CONTENT) {
            if (config.listener != null) {
                config.listener.onTextClick(comment);
            }
        } else if (id == CommentViewIds.TV_LIKES) {
            // For login account type 2, an alert event is posted on the default EventBus and the
            // method returns before the like state changes or anything is reported.
            int type = AccountHelper.getInstance().getLoginAccountType();
            if (type == 2) {
                EventBus.getDefault().post("SHOW_WXACCOUNT_ALERT");
                return;
            }

            if (config.listener != null) {
                // This is an optimistic toggle. For example, f_isGood false with f_goodAmount 7
                // becomes true with 8. An unlike starting from 0 would give -1, which is clamped
                // back to 0. The listener receives the comment after these changes.
                boolean more = !comment.f_isGood;
                int delta = more ? 1 : -1;
                comment.f_goodAmount += delta;
                if (comment.f_goodAmount < 0) {
                    comment.f_goodAmount = 0;
                }
                comment.f_isGood = more;
                config.listener.onMoreClick(comment, commentUpdateListener);
                updateLikes();

                // Which event id is reported depends on the new like state: one id after a like,
                // the other after an unlike. Both are sent with config.startTime.
                String action;
                if (comment.f_isGood) {
                    action = "22615";
                } else {
                    action = "22616";
                }
                StatsReporter.reportEvent(action, config.startTime, null);
            }
        }
    }

}
