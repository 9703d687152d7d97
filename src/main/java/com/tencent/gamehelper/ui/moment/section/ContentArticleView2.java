/*
 * Shows an article feed item in a moment list, either on its own or as the quoted original inside
 * a forward (f_type 7). init inflates the layout, binds the views and hands the inner frame to the
 * base class as its container. attach must run before bindData, because it creates the comment
 * config and span formatter that bindData uses. bindData fills the title, optional outer text,
 * cover and summary, then rebuilds the article body blocks into mContentLayout. onScroll later
 * switches image loading on or off for each ArticlePhotoView child by its screen position.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ArticleForm;
import bili.Counter;
import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.DimenRes;
import bili.DrawableRes3;
import bili.MomentEventReporter;
import bili.FeedEntry;
import bili.FeedSectionFactory;
import bili.FeedTextHolder;
import bili.FeedCommentConfig;
import bili.IdRes2;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.LinkMovementHelper;
import bili.MessageDispatcher;
import bili.MsgEventListener;
import bili.CommentItemFactory;
import bili.SpanBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.section.AbsContentView;
import com.tencent.gamehelper.ui.moment2.section.ArticlePhotoView;

import java.util.ArrayList;
import java.util.List;

public class ContentArticleView2 extends AbsContentView implements View.OnClickListener, MsgEventListener {

    @BindView(IdRes2.T0)
    LinearLayout mContentLayout;
    @BindView(IdRes2.B)
    ImageView mImage;
    @BindView(IdRes2.k8)
    TextView mTitle;
    @BindView(IdRes2.t2)
    TextView mSummary;
    @BindView(IdRes2.L2)
    CiecleLabelSimpView mCircleLabel;

    @BindView(IdRes2.f1)
    ImageView mArrow;

    // 转发内容
    @BindView(IdRes2.H3)
    ViewGroup mInnerBkg;
    @BindView(IdRes2.W7)
    TextView mTvOuter;
    @BindView(IdRes2.V7)
    TextView mTvInner;

    private Context mContext;
    private FeedItem feedItem;

    private FeedCommentConfig actionHandler;
    private SpanBuilder textFormatter;
    private CommentItemFactory linkHandler;
    private ImageLoadOptions imageOptions;

    private List<FeedEntry> contentItems = new ArrayList<>();
    private List<FeedEntry> quoteItems = new ArrayList<>();

    public ContentArticleView2(Context context) {
        super(context);
        init(context);
    }

    public ContentArticleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(LayoutRes.g0, this, true);
        ButterKnife.bind(this);
        // The inherited container field now points at the inner frame, which bindData styles
        // differently for forwards and plain posts.
        container = mInnerBkg;

        // Light gray placeholder while loading; only the last two corner arguments get a 4 dp
        // radius, the first two stay square.
        imageOptions = new ImageLoadOptions()
                .placeholder(new ColorDrawable(Color.LTGRAY))
                .roundedCorners(0, 0, DensityUtil.dpToPx(context, 4), DensityUtil.dpToPx(context, 4));
    }

    /**
     * Clears both lists first, so a reused view never keeps blocks from a previous item. Entries
     * are produced only when the host is SingleMomentActivity; in any list screen the body stays
     * empty. Blocks with count 4 are skipped, and the kept ones are renumbered without gaps. For
     * example, counts [1, 4, 2] give index 0 type 1 and index 1 type 2, and the type-2 entry is
     * also added to quoteItems.
     */
    private void buildContentItems() {
        quoteItems.clear();
        contentItems.clear();

        // instanceof is false for a null contentForm, so a missing form also leaves both lists
        // empty.
        if (!(feedItem.contentForm instanceof ArticleForm)) {
            return;
        }

        if (!(getContext() instanceof SingleMomentActivity)) {
            return;
        }

        ArticleForm form = (ArticleForm) feedItem.contentForm;
        int id = 0;
        for (int i = 0; i < form.blocks.size(); i++) {
            Counter entry = form.blocks.get(i);
            if (entry.count != 4) {
                FeedEntry feed = new FeedEntry();
                feed.index = id++;
                feed.type = entry.count;
                feed.counter = entry;
                contentItems.add(feed);
                if (feed.type == 2) {
                    quoteItems.add(feed);
                }
            }
        }
    }

    @Override
    public void attach(Activity context, MessageDispatcher ipresenter, ContextWrapper contextWrapper) {
        super.attach(context, ipresenter, contextWrapper);

        actionHandler = new FeedCommentConfig();
        actionHandler.commentActionListener = contextWrapper.commentListener;
        this.linkHandler = new CommentItemFactory(mContext, actionHandler, null);
        this.textFormatter = new SpanBuilder(mContext, linkHandler);

        if (this.contextWrapper.sourceType != 3) {
            this.mImage.setOnClickListener(this);
            this.mArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessage(MsgId msgID, Object msgObj) {

    }

    @Override
    public void onScroll(int dx, int dy) {
        super.onScroll(dx, dy);

        ArticlePhotoView child;
        int id;
        int y;
        int top;
        int bottom;
        boolean isOnScreen;

        // onScroll can arrive after unbind has nulled the bound fields, so there is nothing to
        // walk.
        if (this.mContentLayout == null) {
            return;
        }

        final int statusBarHeight = DeviceInfoHelper.getStatusBarHeight(getContext());
        final int childCount = mContentLayout.getChildCount();
        // Reused buffer for getLocationOnScreen, where index 1 holds the y coordinate in screen
        // pixels.
        final int[] array = new int[2];
        for (int i = 0; i < childCount; i++) {
            id = i;
            if (mContentLayout.getChildAt(i) instanceof ArticlePhotoView) {
                child = (ArticlePhotoView) mContentLayout.getChildAt(i);
                child.getLocationOnScreen(array);
                y = array[1];
                top = array[1];
                bottom = top + child.getHeight();
                isOnScreen = true;
                if ((top < 0 || top > statusBarHeight) && (bottom < 0 || bottom > statusBarHeight) && (top > 0 || bottom < statusBarHeight)) {
                    isOnScreen = false;
                }
                child.setImageLoaded(isOnScreen);
                TLog.d("ContentArticleView2", "index=" + id + " isOnScreen=" + isOnScreen + " y=" + y + " top=" + top + " bottom=" + bottom);
            }
        }
    }

    @Override
    public void bindData(FeedItem feedItem) {
        this.feedItem = feedItem;

        actionHandler.setTimeRange(feedItem.f_feedId, feedItem.f_userId);

        // Listeners are cleared because views are reused; the truncation path below adds the outer
        // one back only when needed.
        this.mTvOuter.setOnClickListener(null);
        this.mTvInner.setOnClickListener(null);

        // 处理文字
        ArticleForm form;
        SpannableStringBuilder outer = null;
        SpannableStringBuilder inner = null;

        // A forward: contentForm must be a FeedTextHolder and forwardFeed's form an ArticleForm,
        // or the casts throw ClassCastException.
        if (feedItem.f_type == 7) {
            FeedTextHolder holder = (FeedTextHolder) feedItem.contentForm;
            SpannableStringBuilder outerText = this.textFormatter.buildText(this.mTvOuter, holder.text, feedItem);

            if (!TextUtils.isEmpty(outerText)) {
                this.mTvOuter.setVisibility(View.VISIBLE);

                // 裁剪尾巴
                int len = outerText.length();
                // With maxTextLength 200, 250 characters are cut to 200 and the colored more
                // suffix is appended.
                if (len > this.maxTextLength) {
                    outerText.delete(this.maxTextLength, outerText.length());
                    outerText.append(this.moreText);
                    this.mTvOuter.setOnClickListener(this);
                }

                this.mTvOuter.setText(outerText);
                this.mTvOuter.setMovementMethod(LinkMovementHelper.getInstance());
            } else {
                this.mTvOuter.setVisibility(View.GONE);
            }

            this.mCircleLabel.setFeedItem(feedItem.forwardFeed);

            final FeedItem origin = feedItem.forwardFeed;
            form = (ArticleForm) origin.contentForm;
            // The original's text is built from an empty string, with the formatter given the
            // origin item.
            inner = this.textFormatter.buildForwardText(this.mTvInner, "", origin);

            // 展示内嵌的视图
            int padding = DensityUtil.dpToPx(mContext, 4);
            this.mInnerBkg.setBackground(mContext.getResources().getDrawable(DrawableRes3.K));
            this.mInnerBkg.setPadding(padding, padding, padding, padding);
            this.mInnerBkg.setOnClickListener(this);
        } else {
            this.mTvOuter.setVisibility(View.GONE);
            form = (ArticleForm) feedItem.contentForm;
            // Only this branch produces a formatted title; in a forward, outer stays null and the
            // plain original title is used below.
            outer = this.textFormatter.buildText(this.mTitle, form.title, feedItem);

            // 无需内嵌背景
            this.mInnerBkg.setPadding(0, 0, 0, 0);
            this.mInnerBkg.setBackground(null);
            // The circle label is only filled in for forwards.
            this.mCircleLabel.setVisibility(View.GONE);
        }

        // 处理文字
        if (outer != null) {
            this.mTitle.setText(outer);
        } else {
            this.mTitle.setText(form.title);
        }

        if (!TextUtils.isEmpty(inner)) {
            this.mTvInner.setVisibility(View.VISIBLE);
            this.mTvInner.setText(inner);
            this.mTvInner.setMovementMethod(LinkMovementHelper.getInstance());
        } else {
            this.mTvInner.setText("");
            this.mTvInner.setVisibility(View.GONE);
        }

        // 处理封面
        if (form.cover != null) {
            if (form.cover.width != 0 && form.cover.height != 0) {
                // The target height keeps the cover's aspect ratio against a width equal to the
                // navigation-bar value minus two DimenRes.g margins. For example, a base of 1000
                // px and an 800×400 cover give 500 px. A zero dimension skips this and keeps the
                // current height.
                float height = DeviceInfoHelper.getNavigationBarHeight(getContext()) - getContext().getResources().getDimensionPixelSize(DimenRes.g) * 2;
                int changedHeight = (int) (height * form.cover.height / form.cover.width);
                ViewGroup.LayoutParams layoutParams = this.mImage.getLayoutParams();
                layoutParams.height = changedHeight;
                this.mImage.setLayoutParams(layoutParams);
            }

            ImageViewLoader.loadWithOptions(form.cover.original, this.mImage, imageOptions);
        }

        // The summary is hidden when it is empty and also whenever sourceType is 3.
        if (!TextUtils.isEmpty(form.summary) && this.contextWrapper.sourceType != 3) {
            this.mSummary.setVisibility(View.VISIBLE);
            this.mSummary.setText(form.summary);
        } else {
            this.mSummary.setVisibility(View.GONE);
        }

        this.buildContentItems();
        // Old block views are dropped even when the new list is empty.
        this.mContentLayout.removeAllViews();

        if (this.contentItems.size() > 0) {
            // This cast holds because buildContentItems only fills the list when the context is
            // SingleMomentActivity.
            final FeedSectionFactory factory = new FeedSectionFactory((Activity) getContext(), this.contextWrapper);
            FeedEntry entry;
            for (int i = 0; i < this.contentItems.size(); i++) {
                entry = this.contentItems.get(i);
                View view = factory.createView(entry.type, this.mContentLayout);
                // Every block view is created, bound and refreshed before it is attached to the
                // layout.
                factory.bindView(view, this.feedItem, entry);
                factory.refreshView(view, this.feedItem, entry);
                this.mContentLayout.addView(view);
            }
        }

        // Called last, so the base class sees the fully populated children.
        super.bindData(feedItem);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.B) {
            onFeedClicked(this.feedItem);
            MomentEventReporter.reportEvent23406();
        }
        if (id == IdRes2.H3) {
            if (this.feedItem.forwardFeed == null) {
                return;
            }
            openMoment(this.feedItem.f_gameId, this.feedItem.forwardFeed.f_feedId);
        }
    }
}
