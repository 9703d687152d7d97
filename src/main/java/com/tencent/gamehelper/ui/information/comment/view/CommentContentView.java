/*
 * Shows a comment's body, date and IP text, and folds bodies longer than 500 lines behind an
 * expand/collapse toggle. The width used to count lines is measured once, after the first layout,
 * and cached in MMKV, so later binds can count lines at once. setCallback has to run for the
 * toggle to respond, because it is where the "more" view gets its click listener. expandState
 * holds 0 before the first count, 1 when the full text shows and 2 when the text is clipped.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bili.VersionUtil;
import bili.CommentActionListener;
import bili.CommentParams;
import bili.CommentViewIds;
import bili.DateUtil;
import bili.DrawableIds;
import bili.GameToolsManager;
import bili.InfoStringIds;
import bili.LayoutRes;
import bili.MmkvPrefs;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.Comment;

import java.text.SimpleDateFormat;

public class CommentContentView extends CommentBaseView<Comment> implements View.OnClickListener {
    /**
     * Adding the version name to the key makes each app version measure and store its own width.
     */
    private static final String CONTENT_WIDTH_KEY = ("INFO_COMMENT_CONTENT_WIDTH" + VersionUtil.getVersionName(GameToolsManager.getInstance().getContext()));
    private final int STATE_COLLAPSED = 2;
    private final int STATE_EXPANDED = 1;
    private final int STATE_NONE = 0;
    private CommentParams callback;
    private Comment comment;
    private Context context;
    private int expandState;
    private int lineCount;
    @BindView(CommentViewIds.tv_content)
    TextView mTvContent;
    @BindView(CommentViewIds.tv_delete)
    TextView mTvDelete;
    @BindView(CommentViewIds.tv_more)
    TextView mTvMore;
    @BindView(CommentViewIds.tv_time)
    TextView mTvTime;
    private TextView mTvIpAddress;

    static String getContentWidthKey() {
        return CONTENT_WIDTH_KEY;
    }

    public CommentContentView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.context).inflate(LayoutRes.view_comment_content, this, true);
        // ButterKnife.bind fills the @BindView fields through CommentContentView_ViewBinding. The
        // IP address view is then looked up separately.
        ButterKnife.bind(this);
        this.mTvIpAddress = (TextView) findViewById(CommentViewIds.tv_ip_address);
    }

    void setCallback(CommentParams commentParams) {
        this.callback = commentParams;
        // The "more" view reacts to taps only after this call.
        this.mTvMore.setOnClickListener(this);
    }

    public void bindComment(final Comment comment) {
        this.comment = comment;
        // Times are shown as year-month-day only.
        String timeText = DateUtil.formatTime(comment.f_commentTime, new SimpleDateFormat("yyyy-MM-dd"));
        this.mTvTime.setText(timeText);
        this.mTvContent.setText(comment.f_content);
        this.mTvContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.mTvIpAddress.setText(comment.f_ipAddress);
        // A one-element array lets the posted Runnable write the measured width back into it.
        final int[] width = {MmkvPrefs.getDefault().getInt(CONTENT_WIDTH_KEY)};
        if (width[0] > 0) {
            applyMaxLines(width[0]);
        } else {
            // width not cached yet: measure once laid out and remember it
            this.mTvContent.post(new Runnable() {
                @Override
                public void run() {
                    width[0] = CommentContentView.this.mTvContent.getWidth();
                    // The width is saved before lines are counted, so later binds find it cached
                    // and skip the post.
                    MmkvPrefs.getDefault().putIntCommit(CommentContentView.getContentWidthKey(), width[0]);
                    // applyMaxLines reads this.comment when it runs. If another comment was bound
                    // before the post ran, the lines of that newer comment are counted.
                    CommentContentView.this.applyMaxLines(width[0]);
                }
            });
        }
    }

    /**
     * Lays the full text out at width i to count its lines. For example, 620 lines shows the
     * "more" view with the expand label and clips the text to 500 lines (state 2), while 30 lines
     * hides the view and lifts the limit (state 1). Nothing happens while no comment is bound.
     */
    private void applyMaxLines(int i) {
        if (this.comment != null) {
            this.lineCount = new StaticLayout(this.comment.f_content, this.mTvContent.getPaint(), i, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true).getLineCount();
            if (this.lineCount > 500) {
                this.mTvMore.setVisibility(View.VISIBLE);
                this.mTvContent.setMaxLines(500);
                this.mTvMore.setText(this.context.getString(InfoStringIds.comment_expand));
                this.mTvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_expand_more, 0);
                this.expandState = 2;
                return;
            }
            this.mTvMore.setVisibility(View.GONE);
            this.expandState = 1;
            this.mTvContent.setMaxLines(Integer.MAX_VALUE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == CommentViewIds.tv_delete) {
            CommentActionListener commentActionListener = this.callback.listener;
            if (commentActionListener != null) {
                commentActionListener.onReplyClick(this.comment, null);
            }
        } else if (id == CommentViewIds.tv_more) {
            // From state 1 the text clips back to 500 lines and the label offers expanding. From
            // state 2, or from 0 before any count, the full text shows and the label offers
            // collapsing.
            if (this.expandState == 1) {
                this.mTvContent.setMaxLines(500);
                this.mTvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_expand_more, 0);
                this.mTvMore.setText(this.context.getString(InfoStringIds.comment_expand));
                this.expandState = 2;
                return;
            }
            this.mTvContent.setMaxLines(Integer.MAX_VALUE);
            this.mTvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_collapse, 0);
            this.mTvMore.setText(this.context.getString(InfoStringIds.comment_collapse));
            this.expandState = 1;
        }
    }

    public CommentContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }
}
