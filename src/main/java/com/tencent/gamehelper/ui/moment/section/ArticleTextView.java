/*
 * Shows an article's rich-text paragraph. attach must run before bindData. It builds a
 * FeedCommentConfig wired to the ContextWrapper's comment listener, and from that config the
 * CommentItemFactory and the SpanBuilder. bindData uses the SpanBuilder to turn the text and its
 * span info into a SpannableStringBuilder. The result goes to either a TextView or a DocumentView,
 * as useTextView selects.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import bili.ArticleTextData;
import bili.FeedCommentConfig;
import bili.CommentItemFactory;
import bili.FeedEntry;
import bili.HtmlBuilder;
import bili.IdRes2;
import bili.JustifiedAlignment;
import bili.LayoutRes;
import bili.LinkMovementHelper;
import bili.SpanBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bluejamesbond.text.DocumentView;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

/**
 * 主要属性：
 * - 绑定的view
 * 主要方法：
 * - 做什么: bind数据，能刷UI
 */
public class ArticleTextView extends ArticleBaseView {
    /**
     * Selects the rendering view; the constructor and bindData both read it, so its value must not
     * change between them.
     */
    private boolean useTextView = true;

    @BindView(IdRes2.article_document)
    DocumentView mDocumentView;
    @BindView(IdRes2.article_text)
    TextView mTextView;
    private FeedItem feedItem;

    private FeedCommentConfig commentController;
    private CommentItemFactory textHelper;
    private SpanBuilder textFormatter;

    public ArticleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutRes.v3_moment_article_text_view, this, true);
        ButterKnife.bind(this);

        // Only the selected view is visible; the other is GONE, so it takes no layout space.
        if (useTextView) {
            mTextView.setVisibility(VISIBLE);
            mDocumentView.setVisibility(GONE);
        } else {
            mTextView.setVisibility(GONE);
            mDocumentView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void attach(Activity activity, ContextWrapper contextWrapper) {
        super.attach(activity, contextWrapper);

        commentController = new FeedCommentConfig();
        commentController.commentActionListener = contextWrapper.commentListener;
        textHelper = new CommentItemFactory(activity, commentController, null);
        textFormatter = new SpanBuilder(activity, textHelper);
    }

    public void bindData(FeedItem feedItem, FeedEntry bindingInfo) {
        this.feedItem = feedItem;
        // Calling this before attach throws NullPointerException, because commentController is
        // only created there.
        commentController.setTimeRange(feedItem.f_feedId, feedItem.f_userId);

        ArticleTextData data = (ArticleTextData) bindingInfo.data;
        // bindingInfo.data must be a non-null ArticleTextData; empty text hides the whole section.
        if (TextUtils.isEmpty(data.text)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            SpannableStringBuilder content = textFormatter.build(data.text, data.spanInfo);
            if (useTextView) {
                mTextView.setText(content);
                //设置超链接可被点击
                mTextView.setMovementMethod(LinkMovementHelper.getInstance());
            } else {
                // On the DocumentView path the spanned content is wrapped in HTML with justified
                // alignment.
                HtmlBuilder htmlBuilder = new HtmlBuilder();
                htmlBuilder.appendHtml(content, true, new JustifiedAlignment());
                mDocumentView.B(htmlBuilder);
            }

        }
    }

}
