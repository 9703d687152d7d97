/*
 * Shows a moment feed item's text and its 1 to 9 photos inside a RelativeLayout, both for plain
 * posts and for forwards (f_type 7), where the photos come from the forwarded feed. attach must
 * run before bindData, because it creates the comment config and span builder that bindData uses.
 * bindData clears the previous photos, fills and truncates the text views, then calls
 * layoutPhotos. layoutPhotos builds the grid, loads thumbnails, records full-size URLs for the
 * preview and adds GIF badges. Clicks on text or on the frame open the moment page, and a click on
 * a photo opens the image preview at the index taken from its view id, which counts up from 10000.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.CommentItemFactory;
import bili.DensityUtil;
import bili.DimenRes;
import bili.DrawableRes3;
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
import bili.ContentGifPlayer;
import bili.MomentEventReporter;
import bili.SpanBuilder;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SingleMomentActivity2;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for text, frame and photos, and as the message listener that
 * initPresenter registers.
 */
public class ContentPhotoView extends ContentBaseView<FeedItem> implements MsgEventListener, View.OnClickListener {

    private Context context = null;
    // 图片容器
    private RelativeLayout photoContainer = null;
    // 转发文字
    private TextView forwardText = null;
    // 文字内容
    private TextView contentText = null;
    // 图片容器背景
    private ViewGroup photoFrame = null;
    // 待图片放大查看
    private ImageView[] photoViews = null;
    // 缩略图列表
    private List<String> thumbUrls = new ArrayList<>();
    // 原图列表
    private List<String> normalUrls = new ArrayList<>();
    // 图片布局参数
    private RelativeLayout.LayoutParams[] photoParams = null;
    // 待图片放大查看
    private ArrayList<ImgUri> imgUris = new ArrayList<>();
    // 图片高度
    private int photoHeight = 0;
    // 图片宽度
    private int photoWidth = 0;
    // 图片最大尺寸，大于此数字图片等比缩小
    private int maxPhotoSize = 0;
    // 图片最小尺寸，宽高都小于此数字时固定为此尺寸
    private int minPhotoSize = 0;
    /**
     * Gap in pixels between neighbouring photos, used both as cell margins and in the container
     * size sums.
     */
    private int photoSpacing = 0;
    // 定义icon宽高
    private int maxIconWidth = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 24f);
    private int maxIconHeight = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 16f);
    // 定义icon与图片边缘间距
    private float iconMargin = GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.common_dimen_7dp);
    // 当前动态
    private FeedItem feed;
    // 职责链管理者
    private MsgCallbackRegistry presenter3;
    // 文字格式化工具
    private SpanBuilder textFormatter;
    /**
     * Built in attach from the comment config and passed into the SpanBuilder.
     */
    private CommentItemFactory actionHelper;
    // 评论回调
    private FeedCommentConfig commentHelper;

    /**
     * img9bg picks one of two looks. The framed look has the frame drawable, 4dp padding on every
     * side and a click listener that opens the forwarded moment. The bare look has no background,
     * padding or listener. The size limits are read once here and later drive computePhotoSize and
     * the grid cell size.
     */
    public ContentPhotoView(Context context, boolean img9bg) {
        super(context);

        this.context = context;

        View view = LayoutInflater.from(context).inflate(LayoutRes.component_moment_content_photo, this, true);

        photoContainer = (RelativeLayout) view.findViewById(IdRes2.content_photo);
        forwardText = (TextView) view.findViewById(IdRes2.feed_forward_content);
        contentText = (TextView) view.findViewById(IdRes2.feed_content);
        photoFrame = (ViewGroup) view.findViewById(IdRes2.photo_frame);
        if(img9bg){
            photoFrame.setBackground(context.getResources().getDrawable(DrawableRes3.moment_photo_frame));
            final int padding = DensityUtil.dp2px(context, 4f);
            photoFrame.setPadding(padding, padding, padding, padding);
            photoFrame.setOnClickListener(this);
        }else{
            photoFrame.setBackground(null);
            photoFrame.setPadding(0, 0, 0, 0);
            photoFrame.setOnClickListener(null);
        }

        maxPhotoSize = context.getResources().getDimensionPixelSize(DimenRes.moment_photo_max_size);
        minPhotoSize = context.getResources().getDimensionPixelSize(DimenRes.moment_photo_min_size);
        photoSpacing = context.getResources().getDimensionPixelSize(DimenRes.moment_image_spacing);
    }

    /**
     * Adds a new badge view to photoContainer, not to the photo itself, pinned to the photo's
     * bottom-right corner by ALIGN_BOTTOM and ALIGN_RIGHT with an iconMargin inset. This relies on
     * the photo's id already being set, and a null photo adds nothing.
     */
    private void addGifBadge(ImageView photoView){
        if(photoView == null)
            return;
        ImageView gifBadge = new ImageView(context);
        gifBadge.setImageResource(DrawableRes3.moment_gif_icon);
        RelativeLayout.LayoutParams gifIconParams = new RelativeLayout.LayoutParams(maxIconWidth, maxIconHeight);
        gifIconParams.addRule(RelativeLayout.ALIGN_BOTTOM, photoView.getId());
        gifIconParams.addRule(RelativeLayout.ALIGN_RIGHT, photoView.getId());
        gifIconParams.bottomMargin = (int)iconMargin;
        gifIconParams.rightMargin = (int)iconMargin;
        photoContainer.addView(gifBadge, gifIconParams);
    }

    /**
     * Sizes a single photo from its source size: the longer side is clamped to maxPhotoSize, and
     * the shorter side is scaled by the same ratio but kept at least minSize/2. A result with both
     * sides under minSize then becomes a minSize square, and equal sides take the height branch.
     * Example with max 400 and min 200: 800x100 gives 400 and 400/800*100=50, raised to 100, so
     * 400x100. 50x80 is not scaled, and since both sides are under 200 it becomes 200x200.
     */
    private void computePhotoSize(int width, int height) {
        final int maxSize = maxPhotoSize;
        final int minSize = minPhotoSize;
        photoWidth = width;
        photoHeight = height;
        if (width > height) {
            if (width > maxSize) {
                photoWidth = maxSize;
                photoHeight = (int) (maxSize * 1.0f / width * height);
                if (photoHeight < minSize / 2) {
                    photoHeight = minSize / 2;
                }
            }
        } else {
            if (height > maxSize) {
                photoHeight = maxSize;
                photoWidth = (int) (maxSize * 1.0f / height * width);
                if (photoWidth < minSize / 2) {
                    photoWidth = minSize / 2;
                }
            }
        }
        if (photoWidth < minSize && photoHeight < minSize) {
            photoWidth = minSize;
            photoHeight = minSize;
        }
    }

    /**
     * Creates photo 0 with id 10000 at the current photoWidth x photoHeight and no position rules,
     * so it sits at the container's top-left; onClick turns this id back into index 0.
     */
    private void addFirstPhoto() {
        photoViews[0] = new ImageView(context);
        photoViews[0].setId(10000);
        photoParams[0] = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        photoViews[0].setLayoutParams(photoParams[0]);
        photoContainer.addView(photoViews[0], photoParams[0]);
    }

    /**
     * Each addNthPhoto first builds the smaller layout it extends and then appends its own cells,
     * so every call fills photoViews and photoParams from index 0 up, and the arrays must already
     * hold that many slots. Here photo 1 goes right of photo 0 with a spacing gap, making one row
     * of two.
     */
    private void addSecondPhoto(int spacing) {
        addFirstPhoto();
        photoViews[1] = new ImageView(context);
        photoViews[1].setId(10001);
        photoParams[1] = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        photoParams[1].leftMargin = spacing;
        photoParams[1].addRule(RelativeLayout.RIGHT_OF, photoViews[0].getId());
        photoViews[1].setLayoutParams(photoParams[1]);
        photoContainer.addView(photoViews[1], photoParams[1]);
    }

    /**
     * One row of three: photo 2 goes right of photo 1.
     */
    private void addThirdPhoto(int spacing) {
        addSecondPhoto(spacing);
        photoViews[2] = new ImageView(context);
        photoViews[2].setId(10002);
        photoParams[2] = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        photoParams[2].leftMargin = spacing;
        photoParams[2].addRule(RelativeLayout.RIGHT_OF, photoViews[1].getId());
        photoViews[2].setLayoutParams(photoParams[2]);
        photoContainer.addView(photoViews[2], photoParams[2]);
    }

    /**
     * Four photos form a 2x2 grid instead of extending the row of three. Photo 2 starts a second
     * row below photo 0 at the left edge, and photo 3 sits below photo 0 and right of photo 2.
     */
    private void addFourthPhoto(int spacing) {
        addSecondPhoto(spacing);
        photoViews[2] = new ImageView(context);
        photoViews[2].setId(10002);
        photoParams[2] = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        photoParams[2].topMargin = spacing;
        photoParams[2].addRule(RelativeLayout.BELOW, photoViews[0].getId());
        photoViews[2].setLayoutParams(photoParams[2]);
        photoContainer.addView(photoViews[2], photoParams[2]);

        photoViews[3] = new ImageView(context);
        photoViews[3].setId(10003);
        photoParams[3] = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        photoParams[3].topMargin = spacing;
        photoParams[3].leftMargin = spacing;
        photoParams[3].addRule(RelativeLayout.BELOW, photoViews[0].getId());
        photoParams[3].addRule(RelativeLayout.RIGHT_OF, photoViews[2].getId());
        photoViews[3].setLayoutParams(photoParams[3]);
        photoContainer.addView(photoViews[3], photoParams[3]);
    }

    /**
     * Five photos: a full row of three, then photo 3 starts row two below photo 0 at the left edge
     * (no horizontal rule), and photo 4 follows to its right.
     */
    private void addFifthPhoto(int spacing) {
        addThirdPhoto(spacing);
        photoViews[3] = new ImageView(context);
        photoViews[3].setId(10003);
        photoParams[3] = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        photoParams[3].topMargin = spacing;
        photoParams[3].addRule(RelativeLayout.BELOW, photoViews[0].getId());
        photoViews[3].setLayoutParams(photoParams[3]);
        photoContainer.addView(photoViews[3], photoParams[3]);

        photoViews[4] = new ImageView(context);
        photoViews[4].setId(10004);
        photoParams[4] = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        photoParams[4].topMargin = spacing;
        photoParams[4].leftMargin = spacing;
        photoParams[4].addRule(RelativeLayout.BELOW, photoViews[0].getId());
        photoParams[4].addRule(RelativeLayout.RIGHT_OF, photoViews[3].getId());
        photoViews[4].setLayoutParams(photoParams[4]);
        photoContainer.addView(photoViews[4], photoParams[4]);
    }

    /**
     * Completes the second row with photo 5 right of photo 4, giving two rows of three.
     */
    private void addSixthPhoto(int spacing) {
        addFifthPhoto(spacing);
        photoViews[5] = new ImageView(context);
        photoViews[5].setId(10005);
        photoParams[5] = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        photoParams[5].topMargin = spacing;
        photoParams[5].leftMargin = spacing;
        photoParams[5].addRule(RelativeLayout.BELOW, photoViews[0].getId());
        photoParams[5].addRule(RelativeLayout.RIGHT_OF, photoViews[4].getId());
        photoViews[5].setLayoutParams(photoParams[5]);
        photoContainer.addView(photoViews[5], photoParams[5]);
    }

    /**
     * Photo 6 starts the third row below photo 3, the first cell of row two, at the left edge.
     */
    private void addSeventhPhoto(int spacing) {
        addSixthPhoto(spacing);
        photoViews[6] = new ImageView(context);
        photoViews[6].setId(10006);
        photoParams[6] = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        photoParams[6].topMargin = spacing;
        photoParams[6].addRule(RelativeLayout.BELOW, photoViews[3].getId());
        photoViews[6].setLayoutParams(photoParams[6]);
        photoContainer.addView(photoViews[6], photoParams[6]);
    }

    /**
     * Photo 7 goes below photo 3 and right of photo 6.
     */
    private void addEighthPhoto(int spacing) {
        addSeventhPhoto(spacing);
        photoViews[7] = new ImageView(context);
        photoViews[7].setId(10007);
        photoParams[7] = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        photoParams[7].topMargin = spacing;
        photoParams[7].leftMargin = spacing;
        photoParams[7].addRule(RelativeLayout.BELOW, photoViews[3].getId());
        photoParams[7].addRule(RelativeLayout.RIGHT_OF, photoViews[6].getId());
        photoViews[7].setLayoutParams(photoParams[7]);
        photoContainer.addView(photoViews[7], photoParams[7]);
    }

    /**
     * Completes the 3x3 grid with photo 8 right of photo 7.
     */
    private void addNinthPhoto(int spacing) {
        addEighthPhoto(spacing);
        photoViews[8] = new ImageView(context);
        photoViews[8].setId(10008);
        photoParams[8] = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        photoParams[8].topMargin = spacing;
        photoParams[8].leftMargin = spacing;
        photoParams[8].addRule(RelativeLayout.BELOW, photoViews[3].getId());
        photoParams[8].addRule(RelativeLayout.RIGHT_OF, photoViews[7].getId());
        photoViews[8].setLayoutParams(photoParams[8]);
        photoContainer.addView(photoViews[8], photoParams[8]);
    }

    /**
     * count is the thumbnail list size, and normalUrls is read at the same indices, so it needs at
     * least count entries. Grids use square cells of minPhotoSize; only a single photo is sized
     * from its source width and height.
     */
    private void layoutPhotos(int count, int width, int height, List<String> thumbUrls, List<String> normalUrls) {
        photoViews = new ImageView[count];
        photoParams = new RelativeLayout.LayoutParams[count];
        photoWidth = minPhotoSize;
        photoHeight = minPhotoSize;

        // Copies the container's current params and keeps it below the content text; each case
        // below changes only width and height.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(photoContainer.getLayoutParams());
        containerParams.addRule(RelativeLayout.BELOW, IdRes2.feed_content);
        // Container size is cells per row (or column) times cell size, plus one gap between each
        // pair. Example with 200px cells and 10px spacing: 5 photos lay out 3 across and 2 down,
        // giving 3*200+2*10 = 620 wide and 2*200+10 = 410 high. 4 photos use 2x2, giving 410x410.
        switch (count) {
            case 9:
                addNinthPhoto(photoSpacing);
                containerParams.width = 3 * photoWidth + 2 * photoSpacing;
                containerParams.height = 3 * photoHeight + 2 * photoSpacing;
                photoContainer.setLayoutParams(containerParams);
                break;
            case 8:
                addEighthPhoto(photoSpacing);
                containerParams.width = 3 * photoWidth + 2 * photoSpacing;
                containerParams.height = 3 * photoHeight + 2 * photoSpacing;
                photoContainer.setLayoutParams(containerParams);
                break;
            case 7:
                addSeventhPhoto(photoSpacing);
                containerParams.width = 3 * photoWidth + 2 * photoSpacing;
                containerParams.height = 3 * photoHeight + 2 * photoSpacing;
                photoContainer.setLayoutParams(containerParams);
                break;
            case 6:
                addSixthPhoto(photoSpacing);
                containerParams.width = 3 * photoWidth + 2 * photoSpacing;
                containerParams.height = 2 * photoHeight + photoSpacing;
                photoContainer.setLayoutParams(containerParams);
                break;
            case 5:
                addFifthPhoto(photoSpacing);
                containerParams.width = 3 * photoWidth + 2 * photoSpacing;
                containerParams.height = 2 * photoHeight + photoSpacing;
                photoContainer.setLayoutParams(containerParams);
                break;
            case 4:
                addFourthPhoto(photoSpacing);
                containerParams.width = 2 * photoWidth + photoSpacing;
                containerParams.height = 2 * photoHeight + photoSpacing;
                photoContainer.setLayoutParams(containerParams);
                break;
            case 3:
                addThirdPhoto(photoSpacing);
                containerParams.width = 3 * photoWidth + 2 * photoSpacing;
                containerParams.height = photoHeight;
                photoContainer.setLayoutParams(containerParams);
                break;
            case 2:
                addSecondPhoto(photoSpacing);
                containerParams.width = 2 * photoWidth + photoSpacing;
                containerParams.height = photoHeight;
                photoContainer.setLayoutParams(containerParams);
                break;
            case 1:
                computePhotoSize(width, height);
                addFirstPhoto();
                containerParams.width = photoWidth;
                containerParams.height = photoHeight;
                photoContainer.setLayoutParams(containerParams);
                break;
            default:
                break;
        }

        // Rebuilds the preview list in step with the views: entry i has the string of i as its key
        // plus the full-size URL, matching the index that onClick derives from the view id.
        imgUris.clear();
        boolean hasGif = false;
        for (int i = 0; i < count; ++i) {
            photoViews[i].setOnClickListener(this);
            photoViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageViewLoader.loadWithOptions(thumbUrls.get(i), photoViews[i], ImageOptions.placeholderOptions);
            imgUris.add(i, new ImgUri(i + "", normalUrls.get(i)));
            // An empty full-size URL still gets a preview entry but skips the GIF check.
            if(TextUtils.isEmpty(normalUrls.get(i)))
                continue;
            // A URL ending in .gif, in any letter case, marks the item as holding a GIF and gets a
            // badge over its photo.
            if(normalUrls.get(i).toLowerCase().endsWith(".gif")) {
                hasGif = true;
                addGifBadge(photoViews[i]);
            }
        }

        // 设置图片标记
        setTag(IdRes2.extra_gif_photo, false);
        // The tag is first reset to false so a reused view does not keep a previous item's flag.
        // URL copies are stored only for GIF items, since updatePhotoViewer is their only reader.
        if(hasGif) {
            setTag(IdRes2.extra_gif_photo, true);
            this.thumbUrls.clear();
            this.thumbUrls.addAll(thumbUrls);
            this.normalUrls.clear();
            this.normalUrls.addAll(normalUrls);
        }

        // The GIF player starts straight away only on the two single moment pages; elsewhere
        // updatePhotoViewer has to be called from outside.
        if(this.activity != null && (this.activity instanceof SingleMomentActivity2
                || this.activity instanceof SingleMomentActivity) ) {
            updatePhotoViewer();
        }
    }

    /**
     * Must run before bindData. It registers this view with the dispatcher and creates the comment
     * config, comment item factory and span builder that bindData uses, wiring in the wrapper's
     * comment listener.
     */
    @Override
    public void attach(Activity activity, MessageDispatcher p, final ContextWrapper contextWapper) {
        super.attach(activity, p, contextWapper);
        this.initPresenter(p);

        commentHelper = new FeedCommentConfig();
        commentHelper.commentActionListener = contextWapper.commentListener;
        actionHelper = new CommentItemFactory(context, commentHelper, null);
        textFormatter = new SpanBuilder(context, actionHelper);
    }

    /**
     * Messages are received but ignored.
     */
    @Override
    public void onMessage(MsgId id, Object sender) {

    }

    /**
     * Branches by view id. Forward text opens the feed itself. Content text opens the forwarded
     * feed when f_type is 7, otherwise the feed. The frame opens the forwarded feed and does
     * nothing without one. Any other id is a photo: id 10003, for example, gives index 3 into
     * imgUris for the preview, and an event is reported.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == IdRes2.feed_forward_content) {
            openMoment(feed.f_gameId, feed.f_feedId);
        } else if(v.getId() == IdRes2.feed_content) {
            long feedId = feed.f_type != 7 ? feed.f_feedId : feed.forwardFeed.f_feedId;
            openMoment(feed.f_gameId, feedId);
        } else if(v.getId() == IdRes2.photo_frame) {
            if(feed.forwardFeed == null)
                return;
            openMoment(feed.f_gameId, feed.forwardFeed.f_feedId);
        }
        else {
            int index = v.getId() - 10000;
            ImagePreviewLauncher2.launch(context, index, false, imgUris);
            MomentEventReporter.reportEvent23403();
        }
    }

    /**
     * Hands the photo views and the saved URL lists to the shared ContentGifPlayer. It does
     * nothing before photos are laid out, or when the player already shows this container, so
     * repeated calls do not restart it. The array is copied into a list because start takes a
     * List.
     */
    public void updatePhotoViewer() {
        // 数据未更新
        if(this.photoViews == null)
            return;

        // 如果当前gifPlayer正在播放，则直接退出
        if(ContentGifPlayer.getInstance().getContentView() == this.photoContainer) {
            return;
        }

        List<ImageView> photoViews = new ArrayList<>();
        for(ImageView item: this.photoViews) {
            photoViews.add(item);
        }

        // 启动gif轮播
        ContentGifPlayer.getInstance().start(this.photoContainer, photoViews, this.thumbUrls, this.normalUrls);
    }

    /**
     * Stores the dispatcher in the inherited presenter field and registers this view for MSG_TEST
     * through a new registry.
     */
    protected void initPresenter(MessageDispatcher p) {
        this.presenter = p;
        this.presenter3 = new MsgCallbackRegistry(p);
        this.presenter3.register(MsgId.MSG_TEST, this);
    }

    /**
     * The view may be reused, so every call clears old photos and badges and removes the text
     * click listeners. A listener is added back only when text gets truncated.
     */
    @Override
    public void bindData(final FeedItem item) {
        feed = item;

        // Uses commentHelper, which only exists after attach.
        commentHelper.setTimeRange(item.f_feedId, item.f_userId);

        photoContainer.removeAllViews();
        forwardText.setOnClickListener(null);
        contentText.setOnClickListener(null);
        PhotoForm photoForm;
        SpannableStringBuilder text;
        // f_type 7 is a forward: the forwarder's own text goes to forwardText, while the text and
        // photos shown below come from item.forwardFeed's PhotoForm.
        if(item.f_type == 7) {
            // 转发内容
            final FeedTextHolder feedTextHolder = (FeedTextHolder)item.contentForm;
            text = textFormatter.buildText(forwardText, feedTextHolder.text, item);
            if(!TextUtils.isEmpty(text)) {
                forwardText.setVisibility(VISIBLE);
                // Text longer than maxTextLength is cut to that length and moreText is appended,
                // and only then does the text view become clickable to open the full moment.
                // Example with a limit of 100: a 130-character text keeps characters 0 to 99 plus
                // moreText.
                if(text.length() > maxTextLength) {
                    text.delete(maxTextLength, text.length());
                    text.append(moreText);
                    forwardText.setOnClickListener(this);
                }
                forwardText.setText(text);
                forwardText.setMovementMethod(LinkMovementHelper.getInstance());
            } else {
                forwardText.setText("");
                forwardText.setVisibility(GONE);
            }

            // 被转发内容
            photoForm = (PhotoForm)item.forwardFeed.contentForm;
            text = textFormatter.buildForwardText(contentText, photoForm.text, item.forwardFeed);
        } else {
            // 非转发内容
            forwardText.setVisibility(GONE);

            // 图片内容
            photoForm = (PhotoForm)item.contentForm;
            text = textFormatter.buildText(contentText, photoForm.text, item);
        }

        // Same empty check and truncation as for the forward text, applied to the post text or the
        // forwarded post text.
        if(!TextUtils.isEmpty(text)) {
            contentText.setVisibility(VISIBLE);
            if(text.length() > maxTextLength) {
                text.delete(maxTextLength, text.length());
                text.append(moreText);
                contentText.setOnClickListener(this);
            }
            contentText.setText(text);
            contentText.setMovementMethod(LinkMovementHelper.getInstance());
        } else {
            contentText.setText("");
            contentText.setVisibility(GONE);
        }

        // With no thumbnails, layoutPhotos is skipped and the container stays empty after
        // removeAllViews.
        if (photoForm.thumbnail.size() > 0) {
            layoutPhotos(photoForm.thumbnail.size(), photoForm.width, photoForm.height, photoForm.thumbnail, photoForm.normal);
        }
    }
}
