/*
 * Shows the replies under one comment and handles taps on them. bindReplies writes all replies
 * into one formatted TextView. It also builds a ReplySonView per reply, each with its own avatar,
 * nickname, text, footer and menu, plus a "view all" link when more replies exist than are shown.
 * setup must run first, since it builds the DialogHelper, CommentItemFactory and
 * CommentTextFormatter chain that binding and reply dialogs use. Taps on a child's text travel
 * back through the ReplyListener to showReplyDialog, which opens the reply input for that reply.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import bili.ColorRes;
import bili.CommentItemFactory;
import bili.CommentTextFormatter;
import bili.DimenRes;
import bili.FeedCommentConfig;
import bili.HeaderItemConverter;
import bili.HomePageRouter;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.LinkMovementHelper;
import bili.MiscUtils;
import bili.StringIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.ReplyActivity;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

import java.util.List;

public class CommentReplyView extends CommentSectionView<CommentItem> implements View.OnClickListener {
    /**
     * Holds every reply as one formatted text, built by textFormatter.formatComments.
     */
    @BindView(IdRes2.reply_comment)
    TextView mTvComment;
    @BindView(IdRes2.reply_more)
    TextView mTvMore;
    @BindView(IdRes2.reply_more_container)
    ViewGroup mVgMoreContainer;
    @BindView(IdRes2.reply_container)
    ViewGroup mVgContainer;
    /**
     * Container for the per-reply child views; it is emptied at the start of every bind.
     */
    @BindView(IdRes2.reply_comment_view)
    LinearLayout mTVCommentView;

    private CommentTextFormatter textFormatter;
    private CommentItemFactory actionHelper;
    private DialogHelper dialogHelper;
    private CommentItem currentItem;

    public CommentReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.gh_view_comment_reply, this, true);
        ButterKnife.bind(this);
        mTvMore.setOnClickListener(this);
        mTvComment.setOnClickListener(this);
    }

    @Override
    public void setup(Activity activity, FeedCommentConfig config) {
        super.setup(activity, config);
        dialogHelper = new DialogHelper(activity, pageParams);
        actionHelper = new CommentItemFactory(activity, pageParams, dialogHelper);
        textFormatter = new CommentTextFormatter(activity, actionHelper);
    }

    /**
     * One listener is shared by all child rows, so a tap on any reply's text opens the input aimed
     * at that reply.
     */
    private ReplyListener replyListener = new ReplyListener() {
        @Override
        public void onReplyItem(CommentItem item) {
            showReplyDialog(item);
        }
    };

    public void showReplyDialog(CommentItem item){
        // A null item, such as a tap on a child row that was never bound, is ignored.
        if (item == null){
            return;
        }
        dialogHelper.showReplyInput(pageParams.startTime, item);
    }

    public void bindReplies(CommentItem comment) {
        currentItem = comment;
        List<CommentItem> replyList = comment.replyList;
        // Clearing first keeps a rebind from stacking old child rows on top of new ones.
        mTVCommentView.removeAllViews();

        // replyList must be non-null, since size is called on it directly.
        if (replyList.size() > 0) {
            setVisibility(VISIBLE);
            boolean needMore = false;
            // The link is hidden only when replyTotal passes MiscUtils.isInteger and its value is
            // no more than the replies in hand. For example, a total of "3" with 3 replies hides
            // it, and "5" with 3 shows "查看全部5条回复". A total that is not an integer always shows it.
            if (MiscUtils.isInteger(comment.replyTotal) && MiscUtils.parseLongOrZero(comment.replyTotal) <= replyList.size()){
                needMore = false;
            }else {
                needMore = true;
            }

            SpannableStringBuilder ssb = textFormatter.formatComments(replyList, false, false);
            mTvComment.setText(ssb);
            // The link movement method lets clickable spans inside the formatted text react to
            // taps.
            mTvComment.setMovementMethod(LinkMovementHelper.getInstance());

            for (CommentItem reply : replyList) {
                // Null entries are skipped, so the child count can be below replyList.size().
                if (reply == null)
                    continue;

                ReplySonView replySonView = new ReplySonView(getContext());
                // setupMenu runs before bind because bind reads the menu's config to decide
                // whether to show the author tag.
                replySonView.setupMenu(activity, pageParams);
                replySonView.bind(reply, pageParams, activity, textFormatter);
                mTVCommentView.addView(replySonView);
                replySonView.setReplyListener(replyListener);
            }
            if (needMore) {
                mVgMoreContainer.setVisibility(View.VISIBLE);
                mTvMore.setText("查看全部" + comment.replyTotal + "条回复");
            } else {
                mVgMoreContainer.setVisibility(View.GONE);
            }
        } else {
            // With no replies the whole view is hidden and the text cleared; the child container
            // was already emptied above.
            setVisibility(GONE);
            mTvComment.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that come before the first bindReplies have no comment to act on and are ignored.
        if(currentItem == null)
            return;

        int id = view.getId();
        if (id == IdRes2.reply_more) {
            // Opens the full reply page with the comment id, the page's startTime and endTime, and
            // the reply total as text.
            ReplyActivity.openCommentDetailWithTotal(activity, currentItem.commentId, pageParams.startTime, pageParams.endTime, currentItem.replyTotal);
        } else if (id == IdRes2.reply_comment) {
            showReplyDialog(currentItem);
        }
    }

    /**
     * One reply row: avatar, nickname group, text, a trimmed CommentAttachView footer and a menu
     * button, indented by comment_indent.
     */
    private static class ReplySonView extends LinearLayout {
        public CircleImageView avatarView;          // 头像
        private ComNickNameGroup nickNameGroup;             // 昵称
        private TextView contentText;                        // 内容
        public CommentAttachView attachView; // 附加布局

        private CommentItem item;
        private View rootView;
        private CommentActionMenu menuHelper;

        public ReplySonView(Context context) {
            this(context, null);
        }

        public ReplySonView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ReplySonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void setupMenu(Activity activity, FeedCommentConfig config){
            this.menuHelper = new CommentActionMenu(activity, config);
        }

        private void initView(Context context) {
            rootView = LayoutInflater.from(context).inflate(LayoutRes.gh_reply_son_layout, this, true);
            avatarView = rootView.findViewById(IdRes2.avatar_iv);
            contentText = rootView.findViewById(IdRes2.content_tv);
            attachView = rootView.findViewById(IdRes2.comment_attach_view);
            // The footer's reply button is hidden and its time view's left margin is zeroed; the
            // cast requires the time view's parent to be a RelativeLayout.
            attachView.mTvComment.setVisibility(GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) attachView.mTvTime.getLayoutParams();
            params.leftMargin = 0;
            attachView.mTvTime.setLayoutParams(params);

            nickNameGroup = (ComNickNameGroup) rootView.findViewById(IdRes2.nick_name_group);
            nickNameGroup.setOnClickListener(userClickListener);
            avatarView.setOnClickListener(userClickListener);
            contentText.setOnClickListener(contentClickListener);
            nickNameGroup.setNickNameTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            rootView.findViewById(IdRes2.fun_btn).setOnClickListener(menuClickListener);

            // Adds comment_indent to the existing left padding, shifting the row to the right of
            // its parent comment.
            this.setPadding(getResources().getDimensionPixelOffset(DimenRes.comment_indent) + getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }

        private ReplyListener replyListener;
        public void setReplyListener(ReplyListener replyListener) {
            this.replyListener = replyListener;
        }

        public void bind(CommentItem item, FeedCommentConfig config, Activity activity, CommentTextFormatter formatter) {
            // The footer is set up again on each bind, which creates a fresh DialogHelper from
            // this config.
            attachView.setup(activity, config);
            if (item != null) {
                if (item.user != null) {
                    ImageViewLoader.loadInto(item.user.avatar, avatarView);
                }

                SpannableStringBuilder ssb = formatter.formatComment(item, true);
                this.contentText.setText(ssb);

                attachView.bindItem(item);
                // Hidden again after bindItem so the footer never offers a reply button inside a
                // reply row.
                attachView.mTvComment.setVisibility(GONE);

                CommonHeaderItem headerItem = HeaderItemConverter.fromUserInfo(item.user, item.gameId);
                nickNameGroup.bindData(getContext(), headerItem);
                // The author tag shows only when setupMenu ran, the menu's actionContext is
                // non-null with a non-zero endTime, and the reply's userId equals that endTime;
                // every other case hides it.
                CommentActionMenu menuHelper = this.menuHelper;
                if (menuHelper == null) {
                    nickNameGroup.setTagVisibility(false);
                } else {
                    FeedCommentConfig config2 = menuHelper.actionContext;
                    if (config2 == null) {
                        nickNameGroup.setTagVisibility(false);
                    } else if (config2.endTime == 0) {
                        nickNameGroup.setTagVisibility(false);
                    } else {
                        if (item.user != null && item.user.userId == config2.endTime) {
                            nickNameGroup.setTagVisibility(true);
                        } else {
                            nickNameGroup.setTagVisibility(false);
                        }
                    }
                }
            }

            // Stored for the click listeners, which read it on each tap.
            this.item = item;

            // Same tint rule as the top-level row: newly published replies get a fixed color and
            // all others the standard background.
            if (item.isNewPublish) {
                this.setBackgroundColor(0xFFFFFBF4);
            } else {
                this.setBackgroundResource(ColorRes.bg_color_gray_white);
            }
        }

        private OnClickListener contentClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(replyListener == null)
                    return;

                // Passes this row's own reply, so the reply input targets the reply rather than
                // the parent comment.
                replyListener.onReplyItem(item);
            }
        };

        private OnClickListener userClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null || item.user == null) {
                    return;
                }
                Role role = AccountMgr.getInstance().getCurrentRole();

                // Outside gather games a current role is required; without one a toast explains
                // why and nothing opens.
                if (!GameManager.isGatherGame() && role == null) {
                    TGTToast.showToast(getContext(), StringIds.no_role_tip, Toast.LENGTH_SHORT);
                    return;
                }
                // 没有用户id时按角色打开主页
                if (item.user.userId <= 0L) {
                    HomePageRouter.startRoleAttr(getContext(), item.user.roleId,
                            item.user.userId > 0L ? item.user.userId : 0L,
                            item.user.nickname, item.user.avatar, "" + item.user.roleId);
                } else {
                    // A positive userId opens that user's home page with their roleId and an empty
                    // last argument.
                    HomePageRouter.startHomePageWithTab(getContext(), item.user.userId, item.user.roleId, "");
                }
            }
        };

        private OnClickListener menuClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the action menu for this reply, anchored to the row's inflated root;
                // menuHelper comes from setupMenu.
                menuHelper.showCommentMenu(item, rootView);
            }
        };

    }

    /**
     * Callback from a child row to CommentReplyView, carrying the reply that was tapped.
     */
    private interface ReplyListener{
        void onReplyItem(CommentItem item);
    }
}
