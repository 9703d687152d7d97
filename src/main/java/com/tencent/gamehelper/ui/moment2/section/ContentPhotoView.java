/*
 * Renders a feed item (a photo post, or a forward of one) as a card with optional title text, body
 * text and a grid of up to nine images. attach must run before bindData, because it builds the
 * comment config and span builder that bindData uses. bindData fills the text views and then calls
 * bindImages, which lays out image views by count, loads thumbnails and records full-size URIs.
 * Clicks on text open the moment, and clicks on an image open the preview at that image's index. A
 * keyword event highlights the first match in both text views.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.BehaviorReporter;
import bili.CommentItemFactory;
import bili.ContentGifPlayer;
import bili.DeviceInfoHelper;
import bili.DensityUtil;
import bili.DimenRes;
import bili.DrawableRes3;
import bili.MomentEventReporter;
import bili.FeedTextHolder;
import bili.FeedCommentConfig;
import bili.GameToolsManager;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.ImageOptions;
import bili.ImagePreviewLauncher2;
import bili.LayoutRes;
import bili.LinkMovementHelper;
import bili.MessageDispatcher;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;
import bili.SpanBuilder;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.stat.app.AppActionType;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SingleMomentActivity2;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.section.CiecleLabelSimpView;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Image views get ids of 10000 plus their position, so onClick recovers the preview index by
 * subtracting 10000 and rows can anchor to each other by id.
 */
public class ContentPhotoView extends ContentBaseView<FeedItem> implements MsgEventListener, View.OnClickListener {

    private Context context = null;
    private RelativeLayout imageContainer = null;
    private TextView contentText = null;
    private ViewGroup photoContainer = null;

    private TextView titleText = null;
    /**
     * Indexed by image position and rebuilt by each bindImages call; it holds exactly count
     * entries.
     */
    private ImageView[] imageViews = null;
    /**
     * Thumbnail and full-size URL lists are refreshed only when the bound post contains a GIF,
     * since they are handed only to ContentGifPlayer.
     */
    private List<String> thumbnailUrls = new ArrayList<>();
    private List<String> normalUrls = new ArrayList<>();
    /**
     * Full-size image URIs in display order, passed whole to the preview launcher with the tapped
     * index.
     */
    private ArrayList<ImgUri> imgUris = new ArrayList<>();

    private FeedItem feedItem;

    private int imageHeight = 0;
    private int imageWidth = 0;
    /**
     * Size of the GIF and long-image badges, 24dp by 16dp, pinned to the bottom-right corner of an
     * image.
     */
    private int iconWidth = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 24f);
    private int iconHeight = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 16f);

    private int contentWidth; // 去掉左右边距后的宽度，整体的宽度均由此处计算
    private int spacing; // 间隔
    /**
     * Width of one cell in a two-column split, used as the default square size for a single image
     * with unusable dimensions.
     */
    private int halfSize; // 一半宽度

    private FeedCommentConfig commentHolder;
    private CommentItemFactory contentPresenter;
    private SpanBuilder textFormatter;

    private CiecleLabelSimpView circleLabel;

    private float textSize = GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.moment_text_size);
    /**
     * Set by computeImageSize when a single image is far longer than wide, or wider than tall, so
     * bindImages adds the long-image badge.
     */
    private boolean largeLayout = false;

    private MsgCallbackRegistry helper2;

    public ContentPhotoView(Context context, boolean background) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutRes.content_photo_view, this, true);
        imageContainer = (RelativeLayout)view.findViewById(IdRes2.image_container);
        titleText = (TextView)view.findViewById(IdRes2.moment_title);
        contentText = (TextView)view.findViewById(IdRes2.moment_content);
        photoContainer = (ViewGroup)view.findViewById(IdRes2.content);
        photoContainer.setOnClickListener(this);
        circleLabel = (CiecleLabelSimpView)view.findViewById(IdRes2.circle_label);

        // With a background the horizontal padding is a third of the vertical one, e.g. a 30px
        // content_padding gives 10px left and right.
        if (background) {
            photoContainer.setBackground(context.getResources().getDrawable(DrawableRes3.content_bg));
            int padding = this.context.getResources().getDimensionPixelSize(DimenRes.content_padding);
            int paddingHor = padding / 3;
            photoContainer.setPadding(paddingHor, padding, paddingHor, padding);
        } else {
            photoContainer.setBackground(null);
            photoContainer.setPadding(0, 0, 0, 0);
        }

        // Card width is the value from DeviceInfoHelper.getNavigationBarHeight less 16dp on each
        // side; every image size below is derived from it.
        this.contentWidth = (DeviceInfoHelper.getNavigationBarHeight(this.context)) - DensityUtil.dp2px(this.context, 16f) * 2;
        this.spacing = context.getResources().getDimensionPixelSize(DimenRes.image_spacing);
        // For example contentWidth 1000 and spacing 10 give halfSize (1000 - 10) / 2 = 495.
        this.halfSize = (this.contentWidth - this.spacing) / 2;
    }

    /**
     * Adds the badge as a sibling in imageContainer, aligned to the image's bottom and right edges
     * by id, so the image must already have its id set.
     */
    private void addGifMark(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        ImageView gif = new ImageView(this.context);
        gif.setImageResource(DrawableRes3.gif_mark);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.iconWidth, this.iconHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        this.imageContainer.addView(gif, layoutParams);
    }

    /**
     * Same placement as the GIF badge but with the long-image drawable.
     */
    private void addLabelMark(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        ImageView longPic = new ImageView(this.context);
        longPic.setImageResource(DrawableRes3.long_image_mark);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.iconWidth, this.iconHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        this.imageContainer.addView(longPic, layoutParams);
    }

    /**
     * Creates count square image views for one row, filling imageViews from startIndex, and chains
     * them with RelativeLayout rules: each image after the first sits right of the previous id,
     * and the first image of a later row sits below the view whose id is previousMax.
     */
    private void layoutImageRow(int count, int startIndex, int previousMax) {
        // Returns unless indexes startIndex through startIndex + count - 1 all fit in imageViews;
        // e.g. length 5, count 3, startIndex 2 passes and fills 2 to 4.
        if (startIndex >= this.imageViews.length - (count - 1) || startIndex < 0) {
            return;
        }
        if (count == 0) {
            return;
        }
        // Row of three in a 1000px card with 10px spacing: (1000 - 20) / 3 = 326px per side.
        int imageSize = (this.contentWidth - spacing * (count - 1)) / count;
        for (int i = 0; i < count; i++) {
            int realIndex = startIndex + i;
            int imageId = startIndex + 10000 + i;
            ImageView image = new ImageView(this.context);
            image.setId(imageId);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
            if (i == 0) {
                // The first row needs no rule and sits at the container's top-left; later rows
                // start spacing pixels under the previous row's first image.
                if (startIndex > 0) {
                    layoutParams.addRule(RelativeLayout.BELOW, previousMax);
                    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, previousMax);
                    layoutParams.topMargin = this.spacing;
                }
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, imageId - 1);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageId - 1);
                layoutParams.leftMargin = this.spacing;
            }
            image.setLayoutParams(layoutParams);
            imageViews[realIndex] = image;
            imageContainer.addView(image);
        }
    }

    /**
     * A single image uses the sizes from computeImageSize rather than a square grid cell.
     */
    private void addSingleImage() {
        this.imageViews[0] = new ImageView(this.context);
        this.imageViews[0].setId(10000);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.imageWidth, this.imageHeight);
        this.imageViews[0].setLayoutParams(layoutParams);
        this.imageContainer.addView(this.imageViews[0], layoutParams);
    }

    /**
     * Fits one image to the card. Landscape images take the full width; portrait images take half.
     * An aspect ratio above 16/9 * 1.5 (about 2.67) caps the height and sets largeLayout.
     */
    private void computeImageSize(int width, int height) {
        // Missing or square dimensions fall back to a halfSize square, e.g. 495 x 495.
        if (width == 0 || height == 0 || width == height) {
            //图片大小如果存在问题，不做处理
            this.imageHeight = this.imageWidth = this.halfSize;
            return;
        }
        this.imageWidth = width;
        this.imageHeight = height;
        float ratio = (height * 1.0f) / width;

        // Wide case with contentWidth 1000 and spacing 10: a 2000 x 500 image has ratio 4 > 2.67,
        // so it becomes 1000 x (1000 - 20) / 3 = 326; a 600 x 400 image is scaled up to 1000 x
        // 666.
        if (width > height) {
            if (width >= this.contentWidth) {
                this.imageWidth = this.contentWidth;
                double isNineSixteenRatio = (width * 1.0) / height;
                double stand = (16f / 9f) * 1.5;
                if (isNineSixteenRatio > stand) {
                    this.imageHeight = (this.imageWidth - this.spacing * 2) / 3;
                    largeLayout = true;
                } else {
                    this.imageHeight = (int) (ratio * this.imageWidth);
                }
            } else {
                this.imageWidth = this.contentWidth;
                this.imageHeight = (int) (ratio * this.imageWidth);
            }
        } else {
            // Tall case: a 400 x 1600 image has ratio 4, so it becomes 495 x 1000 with
            // largeLayout; a 400 x 600 image becomes 495 x 742.
            this.imageWidth = (this.contentWidth - this.spacing) / 2;
            double leGuoRatio = (height * 1.0) / width;
            double stand = (16f / 9f) * 1.5;

            if (leGuoRatio > stand) {
                this.imageHeight = this.contentWidth;
                largeLayout = true;
            } else {
                this.imageHeight = (int) ((ratio) * this.imageWidth);
            }
        }
    }

    /**
     * Lays out image views for count, loads each thumbnail, collects preview URIs, marks GIFs, and
     * hands the set to the GIF player when shown in a single-moment activity.
     */
    private void bindImages(int count, int width, int height, List<String> thumbnails, List<String> normal) {
        this.imageViews = new ImageView[count];
        // Resets the sizes and flag left over from the previously bound item, since this view is
        // rebound with new data.
        this.imageHeight = this.imageWidth = this.halfSize;
        this.largeLayout = false;
        boolean isHaveGif = false;
        RelativeLayout.LayoutParams containerParams =
                new RelativeLayout.LayoutParams(imageContainer.getLayoutParams());
        containerParams.addRule(RelativeLayout.BELOW, IdRes2.moment_content);
        // Counts map to rows (2, 3, 2+2, 2+3, 3+3, 2+2+3, 2+3+3, 3+3+3). Each later row's
        // previousMax is the id of the first image of the row above, e.g. for eight images the
        // third row hangs under id 10002, which is index 2.
        switch (count) {
            case 1:
                computeImageSize(width, height);
                this.addSingleImage();
                if (largeLayout) {
                    // A long single image gets the long-image badge only if it is not a GIF; GIFs
                    // get the GIF badge in the loop below instead.
                    if (!normal.get(0).toLowerCase().endsWith(".gif")) {
                        this.addLabelMark(this.imageViews[0]);
                    }
                }
                break;
            case 2:
                this.layoutImageRow(2, 0, 0);
                break;
            case 3:
                this.layoutImageRow(3, 0, 0);
                break;
            case 4:
                this.layoutImageRow(2, 0, 0);
                this.layoutImageRow(2, 2, 10000);
                break;
            case 5:
                this.layoutImageRow(2, 0, 0);
                this.layoutImageRow(3, 2, 10000);
                break;
            case 6:
                this.layoutImageRow(3, 0, 0);
                this.layoutImageRow(3, 3, 10000);
                break;
            case 7:
                this.layoutImageRow(2, 0, 0);
                this.layoutImageRow(2, 2, 10000);
                this.layoutImageRow(3, 4, 10002);
                break;
            case 8:
                this.layoutImageRow(2, 0, 0);
                this.layoutImageRow(3, 2, 10000);
                this.layoutImageRow(3, 5, 10002);
                break;
            case 9:
                this.layoutImageRow(3, 0, 0);
                this.layoutImageRow(3, 3, 10000);
                this.layoutImageRow(3, 6, 10003);
                break;
            default:
                break;
        }

        // 建立缓存
        imgUris.clear();

        for (int i = 0; i < count; i++) {
            this.imageViews[i].setOnClickListener(this);
            this.imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageViewLoader.loadWithOptions(thumbnails.get(i), this.imageViews[i],
                    ImageOptions.placeholderOptions);
            // Each URI is keyed by its position as a string, matching the index onClick derives
            // from the view id.
            imgUris.add(i, new ImgUri(i + "", normal.get(i)));
            if (!TextUtils.isEmpty(normal.get(i)) && normal.get(i).toLowerCase().endsWith(".gif")) {
                this.addGifMark(this.imageViews[i]);
                isHaveGif = true;
            }
        }

        // The tag is reset to FALSE on every bind so a recycled view does not keep a stale GIF
        // flag from its previous item.
        setTag(IdRes2.gif_tag, Boolean.FALSE);
        if (isHaveGif) {
            setTag(IdRes2.gif_tag, Boolean.TRUE);
            this.thumbnailUrls.clear();
            this.thumbnailUrls.addAll(thumbnails);
            this.normalUrls.clear();
            this.normalUrls.addAll(normal);
        }

        // Only the two single-moment screens start GIF playback immediately after binding.
        if (null != activity) {
            if (activity instanceof SingleMomentActivity2) {
                this.pushImagesToViewer();
            } else if (activity instanceof SingleMomentActivity) {
                this.pushImagesToViewer();
            }
        }
    }

    /**
     * Colors only the first case-insensitive occurrence of keyword in the body text, replacing its
     * text with a spanned copy.
     */
    private void highlightContent(int color, String keyword) {
        String data = this.contentText.getText().toString();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(data);
        //忽略大小写寻找关键词
        int index = data.toLowerCase().indexOf(keyword.toLowerCase());
        if (index == -1) {
            //找不到不做处理
            return;
        }
        //找到的索引为起点，应为关键词长度为终点
        stringBuilder.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.contentText.setText(stringBuilder);
    }

    /**
     * Same search and coloring as highlightContent, applied to the title.
     */
    private void highlightTitle(int color, String keyword) {
        String data = this.titleText.getText().toString();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(data);
        //忽略大小写寻找关键词
        int index = data.toLowerCase().indexOf(keyword.toLowerCase());
        if (index == -1) {
            //找不到不做处理
            return;
        }
        //找到的索引为起点，应为关键词长度为终点
        stringBuilder.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.titleText.setText(stringBuilder);
    }

    @Override
    public void attach(Activity activity, MessageDispatcher presenter, ContextWrapper contextWrapper) {
        super.attach(activity, presenter, contextWrapper);
        this.initHelper(presenter);

        this.commentHolder = new FeedCommentConfig();
        // The comment listener comes from the ContextWrapper, so comment actions reach whatever
        // owns that wrapper.
        this.commentHolder.commentActionListener = contextWrapper.commentListener;
        this.contentPresenter = new CommentItemFactory(this.context, this.commentHolder, null);
        this.textFormatter = new SpanBuilder(this.context, this.contentPresenter);
    }

    @Override
    public void onEvent(int msgId, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        if (this.contentText != null) {
            this.highlightContent(msgId, keyword);
        }

        if (this.titleText != null) {
            this.highlightTitle(msgId, keyword);
        }
    }

    @Override public void onClick(View view) {
        // For a forward (f_type 7), tapping the body opens the forwarded feed, since the body
        // shows the forwarded post's text; source type 3 disables this tap.
        if (view.getId() == IdRes2.moment_content) {
            if (this.contextWrapper.sourceType != 3) {
                long feedId = this.feedItem.f_type == 7 ? feedItem.forwardFeed.f_feedId : feedItem.f_feedId;
                openMoment(this.feedItem.f_gameId, feedId);
                //行为上报
                BehaviorReporter.getInstance().reportBehavior(this.contextWrapper.gameId, this.feedItem, AppActionType.action_type_click);
            }
        } else if (view.getId() == IdRes2.moment_title) {
            // The title holds the forwarding user's own text, so it opens this item's own feed id.
            openMoment(this.feedItem.f_gameId, this.feedItem.f_feedId);
            //行为上报
            BehaviorReporter.getInstance().reportBehavior(this.contextWrapper.gameId, this.feedItem, AppActionType.action_type_click);
        } else if (view.getId() == IdRes2.content) {
            if (this.contextWrapper.sourceType != 3) {
                // Chooses the forwarded feed whenever one exists, rather than checking f_type as
                // the body branch does.
                long feedId = this.feedItem.forwardFeed == null ? this.feedItem.f_feedId : feedItem.forwardFeed.f_feedId;
                openMoment(this.feedItem.f_gameId, feedId);
                //行为上报
                BehaviorReporter.getInstance().reportBehavior(this.contextWrapper.gameId, this.feedItem, AppActionType.action_type_click);
            }
        } else {
            // Any other clicked view is one of the image views, whose id is 10000 plus its index,
            // e.g. id 10004 opens the preview at the fifth image.
            int index = view.getId() - 10000;
            ImagePreviewLauncher2.launch(this.context, index, false, this.imgUris);
            // 查看大图
            MomentEventReporter.reportEvent23403();
        }
    }

    /****** GIF Begin ******/

    public void pushImagesToViewer() {
        // Skips when nothing has been bound yet, or when the player already shows this container,
        // so repeat calls do not restart playback.
        if (this.imageViews == null) {
            return;
        } else if (ContentGifPlayer.getInstance().getContentView() == this.imageContainer) {
            return;
        }
        List<ImageView> imageViewList = new ArrayList<>();
        imageViewList.addAll(Arrays.asList(this.imageViews));
        ContentGifPlayer.getInstance().start(this.imageContainer, imageViewList, this.thumbnailUrls,
                this.normalUrls);
    }

    /****** GIF End ******/

    protected void initHelper(MessageDispatcher presenter) {
        // Keeps the presenter and registers this view with a MsgCallbackRegistry for MSG_TEST.
        this.presenter = presenter;
        this.helper2 = new MsgCallbackRegistry(presenter);
        this.helper2.register(MsgId.MSG_TEST, this);
    }

    /**
     * Fills title, body and images from a feed item; attach must have run first because
     * commentHolder and textFormatter are created there.
     */
    @Override public void bindData(FeedItem data) {
        this.feedItem = data;
        this.commentHolder.setTimeRange(feedItem.f_feedId, feedItem.f_userId);
        // Clears images and badges from the previous bind before new ones are added.
        this.imageContainer.removeAllViews();

        this.titleText.setOnClickListener(null);
        this.contentText.setOnClickListener(null);
        PhotoForm photoForm;
        SpannableStringBuilder contentSpannable = null;
        // For a forward, the title shows this item's own text, while the circle label, body text
        // and images come from the forwarded feed.
        if (data.f_type == 7) {
            FeedTextHolder holder1 = (FeedTextHolder)data.contentForm;
            SpannableStringBuilder spannable = this.textFormatter.buildText(this.titleText, holder1.text, data);
            if (!TextUtils.isEmpty(spannable)) {
                this.titleText.setVisibility(View.VISIBLE);
                // Text longer than maxTextLength is cut to that length and ends with moreText;
                // only a cut title becomes clickable.
                if (spannable.length() > this.maxTextLength) {
                    spannable.delete(this.maxTextLength, spannable.length());
                    spannable.append(moreText);
                    this.titleText.setOnClickListener(this);
                }
                this.titleText.setText(spannable);
                this.titleText.setMovementMethod(LinkMovementHelper.getInstance());
            } else {
                this.titleText.setText("");
                this.titleText.setVisibility(View.GONE);
            }
            this.circleLabel.setFeedItem(data.forwardFeed);
            FeedItem forwardFeed = data.forwardFeed;
            photoForm = (PhotoForm) forwardFeed.contentForm;
            if (photoForm != null) {
                contentSpannable = this.textFormatter.buildForwardText(this.contentText, photoForm.text,
                        forwardFeed);
            }
        } else {
            // A plain photo post has no title; its own PhotoForm supplies body and images.
            this.titleText.setVisibility(View.GONE);
            photoForm = (PhotoForm)data.contentForm;
            if (photoForm != null) {
                contentSpannable = this.textFormatter.buildText(this.contentText, photoForm.text, data);
            }
        }

        if (!TextUtils.isEmpty(contentSpannable)) {
            // 超出添加更多，点击跳转
            this.contentText.setVisibility(View.VISIBLE);
            // Same cut as the title, but the body is clickable whenever it is shown, cut or not.
            if (contentSpannable.length() > this.maxTextLength) {
                contentSpannable.delete(this.maxTextLength, contentSpannable.length());
                contentSpannable.append(moreText);
            }
            this.contentText.setOnClickListener(this);
            this.contentText.setText(contentSpannable);
            this.contentText.setMovementMethod(LinkMovementHelper.getInstance());
        } else {
            this.contentText.setText("");
            this.contentText.setVisibility(View.GONE);
        }

        // Images are bound only when the form has at least one thumbnail; thumbnail and normal are
        // read by the same index, so they are expected to be the same length.
        if (photoForm != null && photoForm.thumbnail.size() > 0) {
            this.bindImages(photoForm.thumbnail.size(), photoForm.width, photoForm.height, photoForm.thumbnail, photoForm.normal);
        }
    }

    @Override public void onMessage(MsgId msgId, Object data) {

    }
}
