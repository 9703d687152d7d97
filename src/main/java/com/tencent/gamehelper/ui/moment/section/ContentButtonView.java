/*
 * Shows a button-form feed item: text, an icon, a summary label, a video badge, and a header that
 * runs the form's button action when tapped. For a forward (f_type 7), the reposter's text appears
 * outside and the original sits in a framed inner container. The constructor inflates the layout
 * and finds the views by id, then gives the base class the inner container. attach builds the
 * formatter that bindData requires. Taps on the outer text, inner text or container open the feed.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ButtonForm;
import bili.ButtonRegistry;
import bili.ColorRes;
import bili.CommentItemFactory;
import bili.DensityUtil;
import bili.DimenRes;
import bili.DrawableRes3;
import bili.MomentEventReporter;
import bili.FeedTextHolder;
import bili.FeedCommentConfig;
import bili.IdRes2;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.LinkMovementHelper;
import bili.MessageDispatcher;
import bili.MsgEventListener;
import bili.SpanBuilder;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment2.section.AbsContentView;

public class ContentButtonView extends AbsContentView implements View.OnClickListener, MsgEventListener {

    private Context context;
    private ViewGroup innerContainer;
    private ViewGroup headerBkg;
    private TextView outerText;
    private TextView innerText;
    private ImageView icon;
    private TextView label;
    private View badge;

    private FeedItem feedItem;

    private FeedCommentConfig actionHandler;
    private SpanBuilder textFormatter;
    private CommentItemFactory linkHandler;

    /**
     * Icon placeholder shown until the image loads.
     */
    private ImageLoadOptions imageOptions = new ImageLoadOptions().placeholderRes(DrawableRes3.p);

    public ContentButtonView(Context context) {
        super(context);
        View layout = LayoutInflater.from(context).inflate(LayoutRes.o1, this, true);
        this.outerText = (TextView) layout.findViewById(IdRes2.W7);
        this.innerText = (TextView) layout.findViewById(IdRes2.V7);

        this.headerBkg = (ViewGroup) layout.findViewById(IdRes2.F4);

        this.innerContainer = (ViewGroup) (layout.findViewById(IdRes2.H3));
        this.icon = (ImageView) layout.findViewById(IdRes2.j8);
        this.label = (TextView) layout.findViewById(IdRes2.B7);
        this.badge = layout.findViewById(IdRes2.p9);

        // The inherited container field points at the inner frame, which bindData styles per case.
        this.container = this.innerContainer;

        this.context = context;
    }

    @Override
    public void attach(Activity activity, MessageDispatcher ipresenter, ContextWrapper contextWrapper) {
        super.attach(activity, ipresenter, contextWrapper);
        this.actionHandler = new FeedCommentConfig();
        this.actionHandler.commentActionListener = contextWrapper.commentListener;
        this.linkHandler = new CommentItemFactory(context, actionHandler, null);
        this.textFormatter = new SpanBuilder(context, linkHandler);
    }

    @Override
    public void bindData(FeedItem feedItem) {
        this.feedItem = feedItem;

        actionHandler.setTimeRange(feedItem.f_feedId, feedItem.f_userId);

        // Listeners are reset because the view is reused; the truncation path below re-adds the
        // outer one.
        this.outerText.setOnClickListener(null);
        this.innerText.setOnClickListener(null);

        // 处理文字
        ButtonForm form;
        SpannableStringBuilder outer = null;
        SpannableStringBuilder inner = null;

        // A forward: contentForm must be a FeedTextHolder and forwardFeed's form a ButtonForm, or
        // the casts throw ClassCastException.
        if (feedItem.f_type == 7) {
            FeedTextHolder holder = (FeedTextHolder) feedItem.contentForm;
            outer = this.textFormatter.buildText(this.outerText, holder.text, feedItem);

            if (!TextUtils.isEmpty(outer)) {
                this.outerText.setVisibility(View.VISIBLE);

                // 裁剪尾巴
                int len = outer.length();
                // With limit 200, a 250-character outer text keeps 200 characters plus the more
                // suffix and becomes clickable.
                if (len > this.maxTextLength) {
                    outer.delete(this.maxTextLength, outer.length());
                    outer.append(this.moreText);
                    this.outerText.setOnClickListener(this);
                }

                this.outerText.setText(outer);
                this.outerText.setMovementMethod(LinkMovementHelper.getInstance());
            } else {
                this.outerText.setText("");
                this.outerText.setVisibility(View.GONE);
            }

            final FeedItem origin = feedItem.forwardFeed;
            form = (ButtonForm) origin.contentForm;
            inner = this.textFormatter.buildForwardText(this.innerText, form.content, origin);

            // 展示内嵌的视图
            this.innerContainer.setBackground(context.getResources().getDrawable(DrawableRes3.K));
            int padding = DensityUtil.dpToPx(context, 4);
            // The bottom padding is a third of the rest; at 3x density, 4 dp is 12 px, so the
            // bottom is 4 px.
            this.innerContainer.setPadding(padding, padding, padding, padding / 3);
            this.headerBkg.setBackgroundColor(context.getResources().getColor(ColorRes.h));

            this.innerContainer.setOnClickListener(this);
        } else {
            form = (ButtonForm) feedItem.contentForm;
            this.outerText.setVisibility(View.GONE);
            inner = this.textFormatter.buildText(this.innerText, form.content, feedItem);

            // 无需内嵌背景
            int depPadding = context.getResources().getDimensionPixelSize(DimenRes.o);
            // A full top inset, with a third of that on the sides and bottom; for example, 30 px
            // gives 10/30/10/10.
            this.innerContainer.setPadding(depPadding / 3, depPadding, depPadding / 3, depPadding / 3);
            this.headerBkg.setBackgroundColor(context.getResources().getColor(ColorRes.p));
            this.innerContainer.setBackground(null);
        }

        // 处理文字
        if (!TextUtils.isEmpty(inner)) {
            this.innerText.setVisibility(View.VISIBLE);

            // 裁剪尾巴
            int len = inner.length();
            // The inner text is cut the same way, but it is made clickable whenever it is
            // non-empty, not only when truncated.
            if (len > this.maxTextLength) {
                inner.delete(this.maxTextLength, inner.length());
                inner.append(this.moreText);
            }

            this.innerText.setOnClickListener(this);
            this.innerText.setText(inner);
            this.innerText.setMovementMethod(LinkMovementHelper.getInstance());
        } else {
            this.innerText.setText("");
            this.innerText.setVisibility(View.GONE);
        }

        // form comes from the original item in a forward, so the icon, label and badge always
        // describe the button post itself.
        ImageViewLoader.loadWithOptions(form.icon, this.icon, imageOptions);

        this.label.setText(form.summary);
        if (form.video) {
            this.badge.setVisibility(View.VISIBLE);
        } else {
            this.badge.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and captures this item and form. The game is looked
        // up by id only when the header is tapped.
        this.headerBkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameItem game = GameManager.getInstance().getGameItemById(feedItem.f_gameId);
                ButtonRegistry.handleButtonClick(activity, form.button, game);
                MomentEventReporter.reportEvent23405();
            }
        });

        super.bindData(feedItem);
    }

    @Override
    public void onMessage(MsgId id, Object data) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.W7) {
            // 打开动态
            this.openFeed(this.feedItem);
        } else if (id == IdRes2.V7) {
            // 打开动态
            this.onFeedClicked(this.feedItem);
        } else if (id == IdRes2.H3) {
            // 打开动态
            this.onFeedClicked(this.feedItem);
        }
    }
}
