/*
 * Shows the first comment of a feed item as a compact row with avatar, nickname, comment text, an
 * author tag and a like count. attach must run before any binding, because it builds the comment
 * config, dialog helper, item factory and text formatter that updateItem and bindComment depend
 * on. bindData and updateItem read the feed's comment list and keep its first entry in
 * currentComment, which onClick later uses for the like toggle. The view-all target opens
 * SingleMomentActivity using values held in the comment config.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bili.ColorRes;
import bili.CommentItemFactory;
import bili.CommentLikeHelper;
import bili.CommentTextFormatter;
import bili.FloatDensityUtil;
import bili.FeedCommentConfig;
import bili.HeaderItemConverter;
import bili.IdRes2;
import bili.LayoutRes;
import bili.LinkMovementHelper;
import bili.MessageDispatcher;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;
import bili.NumberParser;
import bili.StatReporter;
import bili.ViewUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.List;

public class NewCommentSimpleView extends SectionView<FeedItem> implements View.OnClickListener, MsgEventListener {

    private MsgCallbackRegistry msgCenter;

    protected FeedCommentConfig commentConfig;
    private DialogHelper dialogHelper;
    private CommentItemFactory commentController;
    /**
     * Built in attach from commentController, so it is null until attach has run.
     */
    private CommentTextFormatter commentTextFormatter;
    //展示的第一条评论
    private CommentItem currentComment;

    @BindView(IdRes2.O0)
    protected TextView mNickName;
    @BindView(IdRes2.U1)
    TextView mTvComment;
    @BindView(IdRes2.s0)
    protected TextView mTvLike;
    @BindView(IdRes2.E8)
    protected TextView mTvAuthorTagView;
    @BindView(IdRes2.I0)
    protected ComAvatarViewGroup mIvAvatar;
    @BindView(IdRes2.A0)
    protected View mLikeView;
    @BindView(IdRes2.s6)
    protected PraiseImageView mPraiseImgView;

    private ContextWrapper contextWrapper;

    /**
     * Field initializers run after the super constructor returns, so getContext() is already
     * available here; the value is 8dp in pixels.
     */
    private int avatarSize = FloatDensityUtil.dp2px(getContext(), 8.0F);

    public NewCommentSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutRes.c0, this, true);

        // Binding comes after inflation because the bound ids live in the inflated layout.
        ButterKnife.bind(this);
    }

    /**
     * Stores the dispatcher as the presenter and registers this view for MSG_TEST through a
     * registry wrapped around it.
     */
    protected void setupMsgCenter(MessageDispatcher presenter) {
        this.presenter = presenter;
        msgCenter = new MsgCallbackRegistry(presenter);

        msgCenter.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void attach(Activity activity, MessageDispatcher msgDispatcher, ContextWrapper contextWrapper) {
        setupMsgCenter(msgDispatcher);

        this.activity = activity;
        this.contextWrapper = contextWrapper;

        // A fresh config per attach; mode 1 when momentUIType is 0 and mode 2 for any other value.
        this.commentConfig = new FeedCommentConfig();

        /*单独逻辑*/
        if (contextWrapper.momentUIType == 0) {
            commentConfig.setMode(1);
        } else {
            commentConfig.setMode(2);
        }
        /*公共逻辑*/

        commentConfig.commentActionListener = contextWrapper.commentListener;
        // Order matters: the factory needs the dialog helper and the formatter needs the factory,
        // and all three share commentConfig.
        dialogHelper = new DialogHelper(activity, commentConfig);
        commentController = new CommentItemFactory(activity, commentConfig, dialogHelper);
        commentTextFormatter = new CommentTextFormatter(activity, commentController);

        mLikeView.setOnClickListener(this);
        // The view-all target is wired here rather than bound as a field; both click paths end in
        // onClick.
        findViewById(IdRes2.z0).setOnClickListener(this);

        // The avatar's sex icon is drawn as a square of avatarSize on each side.
        mIvAvatar.setSexIconSize(avatarSize, avatarSize);
        mIvAvatar.setOnClickCallback(new ComAvatarViewGroup.AvatarClickCallback() {
            @Override
            public void onAvatarClick() {
                StatReporter.report("600", "70602", null);
            }
        });
    }

    /**
     * Clears the text for a null comment and when sourceType is 3; otherwise formats the comment
     * through commentTextFormatter and installs the movement method that handles touches on the
     * formatted text.
     */
    public void bindComment(CommentItem commentItem) {
        if (commentItem == null) {
            mTvComment.setText("");
        } else {
            if (contextWrapper.sourceType != 3) {
                mTvComment.setText(commentTextFormatter.formatComment(commentItem, true));
                mTvComment.setMovementMethod(LinkMovementHelper.getInstance());
            } else {
                mTvComment.setText("");
            }
        }
    }

    /**
     * A full bind is update type 1, which includes refreshing the comment text.
     */
    @Override
    public void bindData(FeedItem data) {
        updateItem(data, 1);
    }

    /**
     * Returns without touching any view when the list is null or empty, or when its first entry is
     * null, so the row keeps its previous content and visibility. For a list of three comments
     * only index 0 is shown.
     */
    @Override
    public void updateItem(FeedItem data, int type) {
        List<CommentItem> commentItems = data.commentItems;
        if (commentItems != null && commentItems.size() != 0) {
            // Only types 1 and 3 rewrite the comment text; the header, author tag and likes
            // refresh for every type.
            boolean allowRefresh = type == 1 || type == 3;

            currentComment = commentItems.get(0);

            if(currentComment == null)
                return;

            //发评论人的信息
            CommonHeaderItem userInfo = HeaderItemConverter.fromUserInfo(
                    currentComment.user,
                    currentComment.gameId);
            //头像
            mIvAvatar.jumpToItem(getContext(), userInfo);
            //昵称
            mNickName.setText(userInfo.nickName);

            if (data.commentItems.size() == 0) {
                setVisibility(GONE);
                mTvComment.setText("");
            }

            // The row is made visible on every path that reaches this point.
            setVisibility(VISIBLE);

            /*                      评论               */

            commentConfig.setTimeRange(data.f_feedId, data.f_userId);
            if (allowRefresh) {
                bindComment(currentComment);
            }

            // The author tag shows only when the config's endTime is nonzero and equals the
            // commenter's userId; a comment with no user hides it.
            if(commentConfig != null && commentConfig.endTime != 0 && currentComment.user != null && currentComment.user.userId == commentConfig.endTime){
                mTvAuthorTagView.setVisibility(View.VISIBLE);
            }else{
                mTvAuthorTagView.setVisibility(View.GONE);
            }
            // mode 为 3 时不显示赞
            if (commentConfig.mode == 3) {
                // Returning here leaves mTvLike and mPraiseImgView with whatever they showed
                // before.
                return;
            }
            /*初始化点赞*/
            if(TextUtils.isEmpty(currentComment.likeTotal)){
                mTvLike.setText("0");
            }else{
                // A likeTotal of "12" is parsed to 12 and then passed through
                // ViewUtil.formatCount; an empty or null value shows "0".
                mTvLike.setText(ViewUtil.formatCount(NumberParser.toInt(currentComment.likeTotal)));
            }

            // Only isLike == 1 counts as liked; any other value shows the unliked icon and color.
            mPraiseImgView.setLiked(currentComment.isLike == 1);
            if(currentComment.isLike == 1) {
                mTvLike.setTextColor(getResources().getColor(ColorRes.x));
            }else{
                mTvLike.setTextColor(getResources().getColor(ColorRes.m));
            }
        }
    }

    @Override
    public void onMessage(MsgId msg, Object data) {
        switch (msg) {
            case MSG_TEST:
                break;
        }
    }

    /**
     * A0 is the id bound to mLikeView in this class; z0 is the view-all target wired in attach.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.A0) {
            // Passes currentComment as it was set by the latest updateItem.
            CommentLikeHelper.toggleLike(currentComment, contextWrapper);
            // 点赞
            StatReporter.report("600", "70601", null);
        } else if (id == IdRes2.z0) {
            SingleMomentActivity.startWithListType(activity, contextWrapper.scene, commentConfig.gameId, commentConfig.startTime, 1);
            // 查看全部评论
            StatReporter.report("600", "70600", null);
        }
    }
}
