/*
 * Renders an article text entry into either a TextView or a DocumentView. The text and its span
 * info are first turned into spans by SpanBuilder. The useTextView flag picks the visible view in
 * the constructor and again in bindData, so both steps agree on which view is shown and filled.
 * attach creates the comment config, the CommentItemFactory and the SpanBuilder that bindData
 * uses, so attach must run before bindData.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bili.ArticleTextData;
import bili.FeedCommentConfig;
import bili.CommentItemFactory;
import bili.FeedEntry;
import bili.HtmlBuilder;
import bili.JustifiedAlignment;
import bili.LayoutRes;
import bili.LinkMovementHelper;
import bili.SpanBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bluejamesbond.text.DocumentView;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.section.ArticleBaseView;
import bili.IdRes2;

public class ArticleTextView extends ArticleBaseView {
    @BindView(IdRes2.article_text)
    TextView mTextView;
    @BindView(IdRes2.article_document)
    DocumentView mDocumentView;
    private boolean useTextView = true;
    private CommentItemFactory textPresenter;
    private FeedCommentConfig commentConfig;
    private SpanBuilder spanBuilder;
    private FeedItem feedItem;

    public ArticleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutRes.article_text_view, this, true);
        ButterKnife.bind(this);
        if (useTextView) {
            mTextView.setVisibility(View.VISIBLE);
            mDocumentView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.GONE);
            mDocumentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void attach(Activity activity, ContextWrapper contextWrapper) {
        super.attach(activity, contextWrapper);
        commentConfig = new FeedCommentConfig();
        // The config carries the wrapper's comment listener into the factory, and the span builder
        // takes that factory. All three are therefore rebuilt together on each attach, using the
        // inherited activity field.
        commentConfig.commentActionListener = contextWrapper.commentListener;
        textPresenter = new CommentItemFactory(this.activity, commentConfig, null);
        spanBuilder = new SpanBuilder(this.activity, textPresenter);
    }

    public void bindData(FeedItem feedItem, FeedEntry feedEntry) {
        this.feedItem = feedItem;
        // This runs before the empty check, so the config takes this feed's id and user id even
        // when the view ends up hidden.
        commentConfig.setTimeRange(feedItem.f_feedId, feedItem.f_userId);
        ArticleTextData tdata = (ArticleTextData) feedEntry.data;
        // TextUtils.isEmpty treats null and "" alike and hides the view in both cases.
        if (TextUtils.isEmpty(tdata.text)) {
            this.setVisibility(View.GONE);
            return;
        } else {
            this.setVisibility(View.VISIBLE);
        }
        SpannableStringBuilder stringBuilder = spanBuilder.build(tdata.text, tdata.spanInfo);
        if (useTextView) {
            mTextView.setText(stringBuilder);
            // A TextView does not deliver taps to clickable spans without a movement method, so
            // one is set on every bind.
            mTextView.setMovementMethod(LinkMovementHelper.getInstance());
        } else {
            HtmlBuilder htmlBuilder = new HtmlBuilder();
            // The DocumentView path wraps the same spans as justified HTML before passing the
            // builder to mDocumentView.
            htmlBuilder.appendHtml(stringBuilder, true, new JustifiedAlignment());
            mDocumentView.B(htmlBuilder);
        }
    }
}
