/*
 * Shows the header part of a message item: time, avatar, nickname, and, for message types 2 to 4,
 * a reply button. The button opens SingleMomentActivity with the message attached. The constructor
 * inflates the layout, binds the annotated views and applies a badge style to a BadgeHelper.
 * attach does nothing. bindData keeps the message in feedMsg so the click listener builds its
 * Intent from the most recently bound message.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bili.BadgeHelper;
import bili.BadgeStyle;
import bili.ColorRes;
import bili.DensityUtil;
import bili.DimenRes;
import bili.DrawableRes3;
import bili.HeaderItemConverter;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MessageDispatcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

/**
 * 消息回复头部视图
 */
public class MessageSimpleTitleView extends SectionView<FeedMsg> {

    private FeedMsg feedMsg;

    private BadgeHelper helper;

    @BindView(IdRes2.msg_title_time)
    TextView mTvTime;
    @BindView(IdRes2.msg_title_reply)
    TextView mTvReply;
    @BindView(IdRes2.msg_title_avatar)
    ComAvatarViewGroup mIvAvatar;
    @BindView(IdRes2.msg_title_nickname)
    ComNickNameGroup mNickNameGroup;

    public MessageSimpleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.message_simple_title_view, this, true);
        // Runs after inflating, so the annotated fields resolve against the inflated children.
        ButterKnife.bind(this);
        helper = new BadgeHelper();
        // The padding, icon padding and corner radius are given in dp and converted to pixels with
        // DensityUtil. The text size comes from a dimension resource already in pixels.
        BadgeStyle.Builder options = new BadgeStyle.Builder().setBackgroundColor(ContextCompat.getColor(context, ColorRes.badge_background)).setTextColor(ContextCompat.getColor(context, ColorRes.badge_text))
                .setBorderColor(ContextCompat.getColor(context, ColorRes.badge_text)).setMaxLength(6).setStyleType(0).setPadding(DensityUtil.dp2px(context, 2.0F)).setTextSize(context.getResources().getDimensionPixelSize(DimenRes.badge_text_size))
                .setIcon(BitmapFactory.decodeResource(context.getResources(), DrawableRes3.badge_icon)).setIconPadding(DensityUtil.dp2px(context, 2.0F))
                .setCornerRadius(DensityUtil.dp2px(context, 1.0F));
        helper.apply(new BadgeStyle(options),null);
    }

    @Override
    public void attach(Activity activity, MessageDispatcher messageParams, ContextWrapper contextWrapper) {

    }


    @Override
    public void bindData(FeedMsg msg) {
        // Stored for replyClickListener, which reads it only when clicked.
        feedMsg = msg;
        // f_type 1 hides the reply button and 2, 3 and 4 show it. Any other type keeps the
        // visibility it had. The CF text colour is applied only when isCFIP is true.
        if (msg.f_type == 1) {
            mTvReply.setVisibility(GONE);
        } else if (msg.f_type == 2 || msg.f_type == 3 || msg.f_type == 4) {
            mTvReply.setVisibility(VISIBLE);
            mTvReply.setOnClickListener(replyClickListener);
            if(GameManager.isCFIP()){
                mTvReply.setTextColor(getResources().getColor(ColorRes.reply_text_cf));
            }
        }
        mTvTime.setText(msg.f_timeDesc);
        // The avatar and the nickname each get their own item converted from the same message.
        mIvAvatar.bind(getContext(), HeaderItemConverter.fromFeedMsg(msg));
        mNickNameGroup.bindData(getContext(), HeaderItemConverter.fromFeedMsg(msg));
        //设置名字字号
        mNickNameGroup.getNickNameView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    }

    private OnClickListener replyClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The extras carry the game id, the feed id, a reply flag and the whole message
            // serialized with FeedMsg.toJSON, which SingleMomentActivity.startWithIntent receives.
            if (id == IdRes2.msg_title_reply) {
                Context context = getContext();
                Intent intent = new Intent();
                intent.putExtra("friendGameId", feedMsg.f_gameId);
                intent.putExtra("feedId", feedMsg.f_feedId);
                intent.putExtra("reply", true);
                intent.putExtra("feedMsg", FeedMsg.toJSON(feedMsg).toString());
                SingleMomentActivity.startWithIntent(context, intent);
            }
        }
    };
}
