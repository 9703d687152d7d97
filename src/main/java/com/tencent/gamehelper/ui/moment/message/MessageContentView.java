/*
 * Shows the content part of a message item: the reply line, a summary of the original moment, and
 * a thumbnail with a video tag for video posts. bindData builds the reply line from f_type. For
 * the summary it uses the content form's display text and falls back to f_momentText. It picks the
 * thumbnail source from type. onMessage ignores every message.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bili.DimenRes;
import bili.DrawableRes3;
import bili.FeedContentHelper;
import bili.IdRes2;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.MessageDispatcher;
import bili.MsgEventListener;
import bili.StringIds;
import bili.TextFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.section.SectionView;

/**
 * 消息回复内容
 */
public class MessageContentView extends SectionView<FeedMsg> implements MsgEventListener {

    private Context context;

    @BindView(IdRes2.msg_content_thumbnail)
    ImageView mIvThumbnail;
    @BindView(IdRes2.msg_content_reply)
    TextView mTvReply;
    @BindView(IdRes2.msg_content_summary)
    TextView mTvSummary;
    @BindView(IdRes2.msg_content_video_tag)
    View mVideoTag;

    private ImageLoadOptions imageOptions;

    public MessageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutRes.message_content_view, this, true);
        // Runs after inflating, so the annotated fields resolve against the inflated children.
        ButterKnife.bind(this);
    }

    @Override
    public void attach(Activity activity, MessageDispatcher messageParams, ContextWrapper contextWrapper) {
        // Options are only created here. bindData before attach loads images with null options.
        imageOptions = new ImageLoadOptions()
                .placeholder(DrawableRes3.msg_thumbnail_placeholder);
    }

    @Override
    public void onMessage(MsgId id, Object extra) {

    }

    @Override
    public void bindData(FeedMsg msg) {
        if (msg == null) return;
        // The topic view is looked up by id and may be absent, hence the null check. When present
        // it is always hidden.
        View svTopic = findViewById(IdRes2.msg_topic_view);
        if (svTopic != null) {
            svTopic.setVisibility(View.GONE);
        }
        // f_type 1 gets an icon chosen by isCFIP plus the name format. Types 2, 3 and 4 get reply
        // text. Any other value leaves mTvReply with the text and icon it already had.
        if (msg.f_type == 1) {
            Drawable drawable;
            if (GameManager.isCFIP()) {
                drawable = ContextCompat.getDrawable(getContext(), DrawableRes3.msg_type_icon_cf);
            } else {
                drawable = ContextCompat.getDrawable(getContext(), DrawableRes3.msg_type_icon);
            }
            // setCompoundDrawables uses the drawable's own bounds, so they are set here to its
            // minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvReply.setCompoundDrawables(drawable, null, null, null);
            mTvReply.setText(context.getString(StringIds.msg_name_format, msg.f_name));
        } else if (msg.f_type == 2 || msg.f_type == 3 || msg.f_type == 4) {
            // Clears the icon and text first, because the steps below append rather than replace.
            mTvReply.setCompoundDrawables(null, null, null, null);
            mTvReply.setText("");
            // 回复
            int size = (int)context.getResources().getDimension(DimenRes.msg_link_icon_size);
            CharSequence ssb = TextFormatter.formatWithLinks(msg.f_text, msg.f_links, size, size);
            // Adds the name prefix only when the replied-to role id is positive.
            if (msg.f_replyRoleId > 0) {
                mTvReply.append(context.getString(StringIds.msg_reply_name_format, msg.f_name));
            }
            // A null formatted result appends an empty string instead.
            mTvReply.append(ssb != null ? ssb : "");
        }

        CharSequence summary = FeedContentHelper.getDisplayText(msg.contentForm);
        // Falls back when the content form yields no display text, whether it is null or empty.
        if (TextUtils.isEmpty(summary)) summary = msg.f_momentText;
        mTvSummary.setText(summary);

        // type 3 or 5 loads the VideoForm thumbnail and shows the video tag. When contentForm is
        // not a VideoForm, a new VideoForm is used and its thumbnail field is passed as it is.
        if(msg.type == 3 || msg.type == 5){
            Object obj = msg.contentForm;
            VideoForm videoForm = obj instanceof VideoForm ? (VideoForm) obj : new VideoForm();
            ImageViewLoader.load(videoForm.thumbnail, mIvThumbnail, imageOptions);
            mVideoTag.setVisibility(View.VISIBLE);
        }else{
            ImageViewLoader.load(msg.f_thumbnail, mIvThumbnail, imageOptions);
            mVideoTag.setVisibility(View.GONE);
        }
    }
}
