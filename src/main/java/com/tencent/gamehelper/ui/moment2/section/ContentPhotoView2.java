/*
 * Shows one feed entry's text and photos. bindData takes text and images from the feed itself or,
 * for type 7, from its forwarded feed. It trims long text and hands the photo lists to bindPhotos,
 * which lays out one image, a 2x2 grid or a grid of up to nine cells, and it shows a vote list
 * when vote data exists. contextWrapper.momentIncomeType value 11 switches to a compact mode: one
 * row of cells, count badges, a fixed single-image size and three-line ellipsized text. Each bound
 * photo adds an ImgUri to imgUris and tags its view with an index, so onClick can open the preview
 * at the right image. When a GIF is bound, the URL lists go to the shared ContentGifPlayer, and
 * this is repeated whenever the view becomes visible again. attach must run before bindData
 * because it creates textFormatter and commentManager.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bili.MessageDispatcher;
import bili.DrawableRes3;
import bili.FeedTextHolder;
import bili.CommentItemFactory;
import bili.MsgCallbackRegistry;
import bili.ImageOptions;
import bili.StatReporter;
import bili.IdRes2;
import bili.VoteViewHelper;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.DimenRes;
import bili.MsgEventListener;
import bili.LayoutRes;
import bili.FeedCommentConfig;
import bili.ContentGifPlayer;
import bili.ViewTagUtil;
import bili.ImagePreviewLauncher2;
import bili.SpanBuilder;
import bili.DeviceInfoHelper;
import bili.ImageViewLoader;
import bili.LinkMovementHelper;
import bili.MomentEventReporter;

import com.tencent.bible.ui.widget.image.ExtendImageView;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.section.CiecleLabelSimpView;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.selectimage.SquaredImageView;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * feed内容（图片）
 */
public class ContentPhotoView2 extends AbsContentView implements MsgEventListener, View.OnClickListener
{
    private Context context = null;
    private TextView contentText = null;
    private TextView titleText = null;

    // 显示所有图片缩略图的容器
    private ViewGroup photoContainer;

    // 限制在一个正方形内的9个显示图片的imageView
    private SquaredImageView[] photoViews;

    // 单张图片模式下使用的imageView
    private ExtendImageView singleImageView;

    // 存储要显示gif时候的数据
    private List<String> thumbnailUrls = new ArrayList<>();
    /**
     * Copy of the normal-size URLs, filled only when a GIF is bound and read by refreshImageList
     * together with thumbnailUrls.
     */
    private List<String> normalUrls = new ArrayList<>();
    /**
     * Preview list for ImagePreviewLauncher2, cleared at the start of bindPhotos and then appended
     * once per bindImage call, so its order matches the index tags on the image views.
     */
    private ArrayList<ImgUri> imgUris = new ArrayList<>();

    // 3行的ViewGroup
    private ViewGroup[] photoGroups;

    // 单张图片模式下使用
    private int singleHeight = 0;
    /**
     * Written by computeSingleSize in single-image mode; bindPhotos first resets both to itemSize.
     */
    private int singleWidth = 0;

    private int largePadding = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 24.f);
    private int smallPadding = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 16.f);

    private float fontSize = GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.content_text_size);


    /**
     * Created in initPresenter; holds this view's registration for MsgId.MSG_TEST.
     */
    private MsgCallbackRegistry msgHelper;

    // 是否是长图,以此判断是否要加长图的标记
    private boolean isLongImage = false;

    /**
     * Filled only for forwarded (type 7) feeds, from the forwarded feed.
     */
    private CiecleLabelSimpView labelView;

    // 包含当前显示的ImageView
    private ImageView[] currentImageViews = null;

    // 文字渲染
    private SpanBuilder textFormatter;
    // 评论
    private FeedCommentConfig commentManager;
    /**
     * Built in attach from commentManager and passed into textFormatter, which builds the spanned
     * title and content.
     */
    private CommentItemFactory contentBinder;

    /**
     * Visible only when the feed (type 10) or its forwarded feed (type 7) carries voteInfo.
     */
    private RecyclerView voteList;

    // 加载文字重试次数
    private int retryCount = 0;

    // 多张图片的时候，cell的容器宽度，屏幕宽度
    private int itemSize;
    private int contentWidth;
    private int imageSpacing;

    /**
     * Last bound feed, read later by onClick, by computeSingleSize (f_type) and by the vote
     * callbacks.
     */
    private FeedItem feedItem;

    /**
     * Inflates the layout and registers this object as the click listener for the container, all
     * nine grid cells and the single image. isPostCommentListPage picks either a padded background
     * or no background and zero padding.
     */
    public ContentPhotoView2(Context context, boolean isPostCommentListPage) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(LayoutRes.content_photo_view2, this, true);
        titleText = (TextView) view.findViewById(IdRes2.title_text);
        contentText = (TextView) view.findViewById(IdRes2.content_text);
        container = (ViewGroup) view.findViewById(IdRes2.content_container);
        container.setOnClickListener(this);
        labelView = (CiecleLabelSimpView) view.findViewById(IdRes2.label_view);
        if (isPostCommentListPage) {
            container.setBackground(this.context.getResources().getDrawable(DrawableRes3.content_bg));
            int padding = this.context.getResources().getDimensionPixelSize(DimenRes.content_padding);
            // Horizontal padding is a third of the vertical one; for example, a content_padding of
            // 30px gives 10px left and right and 30px top and bottom.
            container.setPadding(padding / 3, padding, padding / 3, padding);
        } else {
            container.setBackground(null);
            container.setPadding(0, 0, 0, 0);
        }
        // Subtracts two 16dp margins from the value returned by getNavigationBarHeight. For
        // example, 1080px with 16dp = 48px gives contentWidth = 984.
        contentWidth = DeviceInfoHelper.getNavigationBarHeight(this.context) - DensityUtil.dip2px(this.context, 16.f) * 2;
        imageSpacing = context.getResources().getDimensionPixelSize(DimenRes.photo_spacing);
        // Two cells plus one gap fill contentWidth; with 984 and a 12px spacing, itemSize = (984 -
        // 12) / 2 = 486.
        itemSize = (contentWidth - imageSpacing) / 2;

        photoContainer = (ViewGroup) view.findViewById(IdRes2.photo_container);
        // Three rows; bindPhotos reaches a cell's row through getParent() and treats every cell
        // whose index % 3 == 2 as the last one in its row.
        photoGroups = new ViewGroup[3];
        photoGroups[0] = (ViewGroup) view.findViewById(IdRes2.photo_row1);
        photoGroups[1] = (ViewGroup) view.findViewById(IdRes2.photo_row2);
        photoGroups[2] = (ViewGroup) view.findViewById(IdRes2.photo_row3);

        // 图片
        photoViews = new SquaredImageView[9];
        photoViews[0] = (SquaredImageView) view.findViewById(IdRes2.photo1);
        photoViews[1] = (SquaredImageView) view.findViewById(IdRes2.photo2);
        photoViews[2] = (SquaredImageView) view.findViewById(IdRes2.photo3);
        photoViews[3] = (SquaredImageView) view.findViewById(IdRes2.photo4);
        photoViews[4] = (SquaredImageView) view.findViewById(IdRes2.photo5);
        photoViews[5] = (SquaredImageView) view.findViewById(IdRes2.photo6);
        photoViews[6] = (SquaredImageView) view.findViewById(IdRes2.photo7);
        photoViews[7] = (SquaredImageView) view.findViewById(IdRes2.photo8);
        photoViews[8] = (SquaredImageView) view.findViewById(IdRes2.photo9);
        // Clicks on cells fall through to the last branch of onClick, which reads the index tag
        // that bindImage sets.
        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i].setOnClickListener(this);
        }

        singleImageView = (ExtendImageView) view.findViewById(IdRes2.single_photo);
        singleImageView.setOnClickListener(this);
        // Tagged with index 0 up front, so a click on the single image always opens the first
        // preview entry.
        ViewTagUtil.setTag(singleImageView, IdRes2.photo_container, 0);


        voteList = (RecyclerView) view.findViewById(IdRes2.vote_list);

    }

    /**
     * Maps image counts 4 to 9 to their badge drawables; any other count falls back to the count-4
     * badge. bindImage only asks for a badge when totalCount is above 3.
     */
    private int getBadgeResId(int imageCnt) {
        if (imageCnt == 4) {
            return DrawableRes3.badge_count4;
        }
        if (imageCnt == 5) {
            return DrawableRes3.badge_count5;
        }
        if (imageCnt == 6){
            return DrawableRes3.badge_count6;
        }
        if (imageCnt == 7) {
            return DrawableRes3.badge_count7;
        }
        if (imageCnt == 8) {
            return DrawableRes3.badge_count8;
        }
        if (imageCnt == 9) {
            return DrawableRes3.badge_count9;
        }
        return DrawableRes3.badge_count4;
    }

    /**
     * Registers a listener for the next global layout. Once the TextView has a non-zero width, the
     * listener runs setTextWithEllipsis again.
     */
    private void waitForLayout(TextView textView, SpannableStringBuilder spannableStringBuilder) {

        //为视图树注册一个完成显示的监听，主要是获取视图树的宽度
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Log.d("updateInfoText", "updateInfoText ....==" + textView.getWidth());
                //宽度大于0说明已完成布局
                if (textView.getWidth() > 0) {

                    //获取一个绘制带宽的带省略号的文本
                    setTextWithEllipsis(textView, spannableStringBuilder);
                }

                //删除之前注册的监听事件
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 绑定单张图片
     */
    private boolean bindImage(boolean showMask, int totalCount, ImageView imageView, String thumbnailUrl, String normalUrl, String originalUrl, long originalSize, int index) {
        // Records which view shows this index so the GIF player can find it; the array has
        // photoCount slots, so indexes outside it are skipped.
        if (currentImageViews != null && currentImageViews.length > index) {
            currentImageViews[index] = imageView;
        }
        boolean hasGif = false;
        // The ImgUri is added before the range check below, so images that are not loaded still
        // appear in the preview list at their own index.
        imgUris.add(new ImgUri(index + "", normalUrl, originalUrl, originalSize));
        // A totalCount of 0 means no limit (single-image mode). Otherwise indexes at or beyond
        // totalCount stop here without loading: in compact mode with 6 photos, index 4 is bound
        // with totalCount 3, so only its ImgUri is recorded.
        if (totalCount > 0 && index >= totalCount) {
            return false;
        }
        ImageViewLoader.loadWithOptions(thumbnailUrl, imageView, ImageOptions.placeholderOptions);
        ViewTagUtil.setTag(imageView, IdRes2.photo_container, index);
        if (imageView instanceof ExtendImageView) {
            ExtendImageView extendImageView = (ExtendImageView)imageView;
            // GIFs are detected by a case-insensitive ".gif" suffix on the normal URL; the GIF
            // marker takes precedence over the count badge.
            if (!TextUtils.isEmpty(normalUrl) && normalUrl.toLowerCase().endsWith(".gif")) {
                extendImageView.setMarkerResource(DrawableRes3.gif_marker);
                hasGif = true;
            } else if (showMask && totalCount > 3) {
                extendImageView.setMarkerResource(getBadgeResId(totalCount));
            } else {
                // Views are rebound for new feeds, so a leftover marker has to be cleared
                // explicitly.
                extendImageView.setMarkerResource(0);
            }
        }
        return hasGif;
    }

    /**
     * 显示长图标记
     */
    private void updateSingleIcon(ImageView imageView, boolean isLongImage, boolean hasGif) {
        // Sets the long-image marker; clears the marker only when the image is neither long nor a
        // GIF, so a GIF marker set by bindImage stays. The caller passes isLongImage && !hasGif,
        // so a long GIF shows the GIF marker.
        if (imageView == null) {
            return;
        }
        if (imageView instanceof ExtendImageView) {
            ExtendImageView extendImageView = (ExtendImageView)imageView;
            if (isLongImage) {
                extendImageView.setMarkerResource(DrawableRes3.long_image_marker);
            } else if (!hasGif) {
                extendImageView.setMarkerResource(0);
            }
        }
    }


    /**
     * 绑定多张图片
     */
    private void bindPhotos(int photoCount, int imgWidth, int imgHeight, List<String> thumbnailUrl, List<String> normalUrls, List<String> originalUrl, List<Long> originSize)
    {
        // Rebuilt on every bind with one slot per photo; refreshImageList hands these views to the
        // GIF player.
        currentImageViews = new ImageView[photoCount];
        // Default size for single-image mode; computeSingleSize overwrites it when there is
        // exactly one photo.
        singleWidth = singleHeight = itemSize;

        // Everything is hidden first, and each layout branch below re-shows only the rows and
        // cells it uses.
        singleImageView.setVisibility(View.GONE);
        for (ViewGroup viewGroup : photoGroups) {
            viewGroup.setVisibility(View.GONE);
        }
        for (SquaredImageView imageView : photoViews) {
            imageView.setVisibility(View.GONE);
        }

        int appCode = contextWrapper.momentIncomeType;
        // appCode 11 selects the compact layout: one row of cells, a count badge on the third cell
        // and a fixed 112dp single image.
        boolean isMiniGame = (appCode == 11) ;
        // Cleared here so the preview list holds only this bind's images.
        imgUris.clear();
        boolean hasGif = false;
        if (photoCount == 1) {
            singleImageView.setVisibility(View.VISIBLE);
            computeSingleSize(imgWidth, imgHeight);
            hasGif = bindImage(false, 0, singleImageView, thumbnailUrl.get(0), normalUrls.get(0), originalUrl.get(0), originSize.get(0), 0);
            updateSingleIcon(singleImageView, isLongImage && !hasGif, hasGif);
        } else if (photoCount == 4){
            if (isMiniGame) {
                photoViews[0].setVisibility(View.VISIBLE);
                photoViews[1].setVisibility(View.VISIBLE);
                photoViews[2].setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the cell's space, so the visible cells are not
                // stretched.
                photoViews[3].setVisibility(View.INVISIBLE);
                photoViews[4].setVisibility(View.INVISIBLE);
                photoViews[5].setVisibility(View.INVISIBLE);
                photoGroups[0].setVisibility(View.VISIBLE);
                photoGroups[1].setVisibility(View.GONE);
                photoGroups[2].setVisibility(View.GONE);
            } else {
                photoViews[0].setVisibility(View.VISIBLE);
                photoViews[1].setVisibility(View.VISIBLE);
                photoViews[2].setVisibility(View.INVISIBLE);

                photoViews[3].setVisibility(View.VISIBLE);
                photoViews[4].setVisibility(View.VISIBLE);
                photoViews[5].setVisibility(View.INVISIBLE);
                photoGroups[0].setVisibility(View.VISIBLE);
                photoGroups[1].setVisibility(View.VISIBLE);
                photoGroups[2].setVisibility(View.GONE);
            }
            // Maps preview index to the cell that shows it. In compact mode the fourth image goes
            // to cell 3, whose row is GONE, so it is bound but not seen.
            SquaredImageView[] targetView = new SquaredImageView[4];
            SquaredImageView[] imageViews = photoViews;
            if (isMiniGame) {
                targetView[0] = imageViews[0];
                targetView[1] = imageViews[1];
                targetView[2] = imageViews[2];
                targetView[3] = imageViews[3];
            } else {
                targetView[0] = imageViews[0];
                targetView[1] = imageViews[1];
                targetView[2] = imageViews[3];
                targetView[3] = imageViews[4];
            }
            for (int index = 0; index < targetView.length; index++) {
                boolean showMask = false;
                // In compact mode the third visible cell carries the badge4 marker for the hidden
                // fourth image.
                if (isMiniGame && index == 2){
                    showMask = true;
                }
                boolean gif = bindImage(showMask, 4, targetView[index], thumbnailUrl.get(index), normalUrls.get(index), originalUrl.get(index), originSize.get(index), index);
                if (gif) {
                    hasGif = true;
                }
            }
        } else {
            // Every count other than 1 and 4 fills cells in order; only indexes below photoCount
            // are bound. With 5 photos, cells 0 to 4 show, cell 5 is INVISIBLE and row three is
            // never made visible, so it stays GONE.
            for (int index = 0; index < 9; index++) {
                ImageView imageView = photoViews[index];
                if (index < photoCount) {
                    boolean showMask = false;
                    if (isMiniGame && photoCount>3 && index == 2) {
                        showMask = true;
                    }
                    // Compact mode shows at most three cells; later images are bound with
                    // totalCount 3, which records only their preview entry.
                    if (isMiniGame && index >= 3) {
                        imageView.setVisibility(View.INVISIBLE);
                        bindImage(false, 3, imageView, thumbnailUrl.get(index), normalUrls.get(index), originalUrl.get(index), originSize.get(index), index);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        boolean gif = bindImage(showMask, photoCount, imageView, thumbnailUrl.get(index), normalUrls.get(index), originalUrl.get(index), originSize.get(index), index);
                        if (gif) {
                            hasGif = true;
                        }
                    }
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
                // A row becomes visible as soon as one of its cells is visible. At the row's last
                // cell, a row that is still not visible is set to GONE so it takes no height.
                ViewGroup team = (ViewGroup)imageView.getParent();
                if (imageView.getVisibility() == View.VISIBLE) {
                    team.setVisibility(View.VISIBLE);
                }
                if (index % 3 == 2 && team.getVisibility() != View.VISIBLE) {
                    team.setVisibility(View.GONE);
                }
            }
        }
        // The tag is written from the result on every bind. The field below is what
        // onVisibilityChanged reads to decide whether to re-register with the GIF player.
        setTag(IdRes2.tag_has_gif, Boolean.valueOf(hasGif));
        this.hasGif = hasGif;
        // The player needs the full URL lists of the current feed, so they are copied before
        // refreshImageList runs.
        if (hasGif) {
            setTag(IdRes2.tag_has_gif, Boolean.TRUE);
            thumbnailUrls.clear();
            thumbnailUrls.addAll(thumbnailUrl);
            this.normalUrls.clear();
            this.normalUrls.addAll(normalUrls);
            refreshImageList();
        }
    }

    /**
     * Colors the first case-insensitive match of the keyword in the content text, using the given
     * color int; later matches are left plain. For example, "Hello World" with keyword "world"
     * gives start 6 and end 11.
     */
    private void highlightContent(int contentColor, String mHighlightKeywords)
    {
        CharSequence text = contentText.getText();
        if (TextUtils.isEmpty(text))
        {
            return;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        String contentString = text.toString();
        String keyString = mHighlightKeywords;
        int start = contentString.toLowerCase().indexOf(keyString.toLowerCase());
        if (start == -1)
        {
            return;
        }
        int end = start + keyString.length();
        style.setSpan(new ForegroundColorSpan(contentColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(style);
    }

    /**
     * Same first-match, case-insensitive coloring as highlightContent, applied to the title.
     */
    private void highlightTitle(int titleColor, String mHighlightKeywords)
    {
        CharSequence text = titleText.getText();
        if (TextUtils.isEmpty(text))
        {
            return;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        String contentString = text.toString();
        String keyString = mHighlightKeywords;
        int start = contentString.toLowerCase().indexOf(keyString.toLowerCase());
        if (start == -1)
        {
            return;
        }
        int end = start + keyString.length();
        style.setSpan(new ForegroundColorSpan(titleColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(style);
    }

    private void computeSingleSize(int width, int height) {
        isLongImage = false;
        // x is the height-to-width ratio. Float division means a zero width gives infinity or NaN
        // rather than an exception, and zero sides are handled separately below.
        float x = (float)height / (float)width;
        int adjuster = 0;
        // Forwarded feeds are inset by a third of content_padding on each side, the same
        // horizontal inset the constructor can apply to the container.
        if (feedItem.f_type == 7) {
            adjuster = context.getResources().getDimensionPixelSize(DimenRes.content_padding) / 3;
        }
        int adjusterLeft = DeviceInfoHelper.dpToPx(getContext(), 16.0F) + adjuster;
        int adjusterRight = DeviceInfoHelper.dpToPx(getContext(), 16.0F) + adjuster;
        int adjusterCenter = DeviceInfoHelper.dpToPx(getContext(), 8.0F);
        // w is the space left after the side insets. s is one of three cells with two 8dp gaps,
        // and y is two cells plus one gap. For example, w = 960 and gap = 24 give s = 304 and y =
        // 632.
        int w = DeviceInfoHelper.getNavigationBarHeight(getContext()) - adjusterLeft - adjusterRight;
        int s = (w - adjusterCenter * 2) / 3;
        int y = s * 2 + adjusterCenter;
        if (width == 0 || height == 0) {
            singleHeight = singleWidth = y;
        } else {
            // Portrait cases. A ratio in (1, 1.5] keeps height y and derives the width, so 600x800
            // (x = 1.333) gives 474x632. A ratio in [1.5, 2) fixes the width at y/1.5 and scales
            // the height. A ratio of 2 or more caps the height at twice the width and marks the
            // image as long.
            if (width < height) {
                if (x > 1.0f && x <= 1.5) {
                    singleHeight = y;
                    singleWidth = (int)((float)y / x);
                } else if (x >= 1.5 && x < 2.0f){
                    singleWidth = (int)((float)y / 1.5f);
                    singleHeight = (int)((float)singleWidth * x);
                } else if (x >= 2.0f){
                    singleWidth = (int)((float)y / 1.5f);
                    singleHeight = singleWidth * 2;
                    isLongImage = true;
                }
            } else if (width > height) {
                // Landscape cases. Below 0.5 the image uses the full width w at half height and is
                // marked long. A ratio in [0.5, 0.667) keeps width w, so 1200x800 (x = 0.6667)
                // gives 960x640 when w = 960. A ratio in [0.667, 1] keeps height y.
                if (x < 0.5) {
                    singleWidth = w;
                    singleHeight = w/2;
                    isLongImage = true;
                } else if (x >= 0.5 && x < 0.667) {
                    singleWidth = w;
                    singleHeight = (int)((float)w * x);
                } else if (x >= 0.667 && x <= 1.0f) {
                    singleWidth = (int)((float)y / x);
                    singleHeight = y;
                }
            } else {
                singleHeight = singleWidth = y;
            }
        }
        TLog.d("ContentPhotoView2", "ContentPhotoView2.computeSingleSize: width=" + width + " height=" + height + " x=" + x + " mSingleWidth=" + singleWidth + " mSingleHeight=" + singleHeight + " w=" + w + " y=" + y + " itemW=" + s);

        int mode = contextWrapper.momentIncomeType;
        // Compact mode ignores the computed size and always uses a 112dp square.
        if (mode == 11) {
            setSingleSize(DensityUtil.dip2px(context, 112.0f), DensityUtil.dip2px(context, 112.0f));
        } else {
            ViewGroup.LayoutParams layoutParams = singleImageView.getLayoutParams();
            layoutParams.width = singleWidth;
            layoutParams.height = singleHeight;
            singleImageView.setLayoutParams(layoutParams);
        }
    }

    private void setSingleSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = singleImageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        singleImageView.setLayoutParams(layoutParams);
    }

    /**
     * 重新设置gif播放列表内容
     */
    public void refreshImageList() {
        // Nothing to do if the shared player already drives this container. If the player is busy
        // elsewhere, a separate ContentGifPlayer instance is started; otherwise the shared one
        // takes over. Relies on currentImageViews set by bindPhotos.
        if (ContentGifPlayer.getInstance().getContentView() == photoContainer) {
            return;
        }
        List<ImageView> currentImages = new ArrayList<>();
        currentImages.addAll(Arrays.asList(currentImageViews));
        if (ContentGifPlayer.getInstance().isPlaying()) {
            new ContentGifPlayer().start(photoContainer, currentImages, thumbnailUrls, normalUrls);
        }else {
            ContentGifPlayer.getInstance().start(photoContainer, currentImages, thumbnailUrls, normalUrls);
        }
    }

    private void setTextWithEllipsis(final TextView textView, final SpannableStringBuilder spannableStringBuilder) {
        Log.d("updateInfoText", "updateInfoText ....");
        //文本为空或过短时直接设置
        if (textView == null || spannableStringBuilder == null || spannableStringBuilder.length() < 10) {
            if (textView != null && spannableStringBuilder != null) {
                textView.setText(spannableStringBuilder);
            }
            return;
        }

        //获取视图树的宽度，用于改变多余文本的大小
        post(new Runnable() {
            @Override
            public void run() {
                int width = textView.getWidth();
                // With no width yet, the full text is shown at once and a layout listener retries,
                // at most twice in a row; a later successful measure resets retryCount to 0.
                if (width <= 0) {
                    textView.setText(spannableStringBuilder);
                    //递归重绘宽度
                    if (retryCount < 2) {
                        waitForLayout(textView, spannableStringBuilder);
                        retryCount++;
                    }

                    return;
                } else {
                    retryCount = 0;
                }

                // Works on a copy, so the caller's builder is not cut.
                SpannableStringBuilder newBuilder = new SpannableStringBuilder(spannableStringBuilder);
                DynamicLayout dynamicLayout = new DynamicLayout(newBuilder, newBuilder, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                // More than three lines: the text is cut at the end of the third line and moreText
                // is appended. If that end is past 15, four more characters are dropped to make
                // room; for example, a line end of 87 keeps 83 characters.
                if (dynamicLayout.getLineCount() > 3) {
                    int lineEndIndex = dynamicLayout.getLineEnd(2);
                    int delTextLength = lineEndIndex > 15 ? lineEndIndex - 4 : lineEndIndex;
                    newBuilder.delete(delTextLength, newBuilder.length());
                    newBuilder.append(moreText);
                }

                textView.setText(newBuilder);
            }
        });
    }

    /**
     * Stores the dispatcher and registers this view for MSG_TEST; onMessage is empty, so those
     * messages cause no change.
     */
    protected void initPresenter(MessageDispatcher eventPresenter)
    {
        this.presenter = eventPresenter;
        msgHelper = new MsgCallbackRegistry(eventPresenter);
        msgHelper.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void onMessage(MsgId id, Object arg)
    {
    }

    /**
     * Order matters: initPresenter and the comment objects run after super.attach, and bindData
     * later uses commentManager and textFormatter.
     */
    @Override
    public void attach(Activity activity, MessageDispatcher eventPresenter, ContextWrapper contextWrapper)
    {
        super.attach(activity, eventPresenter, contextWrapper);
        initPresenter(eventPresenter);
        commentManager = new FeedCommentConfig();
        commentManager.commentActionListener = contextWrapper.commentListener;
        contentBinder = new CommentItemFactory(context, commentManager, null);
        textFormatter =
                new SpanBuilder(context, contentBinder);
    }

    /**
     * eventId is used as the highlight color int and obj as the keyword; an empty keyword leaves
     * both texts unchanged.
     */
    @Override
    public void onEvent(int eventId, String obj)
    {
        if (TextUtils.isEmpty(obj))
        {
            return;
        }
        if (contentText != null)
        {
            highlightContent(eventId, obj);
        }
        if (titleText != null)
        {
            highlightTitle(eventId, obj);
        }
    }

    @Override
    public void bindData(FeedItem feedItem)
    {
        this.feedItem = feedItem;
        commentManager.setTimeRange(feedItem.f_feedId, feedItem.f_userId);

        PhotoForm target = null;
        SpannableStringBuilder contentText = null;
        // Listeners are reset because the view is reused; below, the title gets one only when
        // truncated and the content whenever it is shown.
        titleText.setOnClickListener(null);
        this.contentText.setOnClickListener(null);

        // A forwarded feed (type 7) takes its title from its own FeedTextHolder, and its content
        // text and photos from the forwarded feed's PhotoForm.
        if (feedItem.f_type == 7)
        {
            FeedTextHolder text = (FeedTextHolder) feedItem.contentForm;
            SpannableStringBuilder titleBuilder = textFormatter.buildText(titleText, text.text, feedItem);
            if (!TextUtils.isEmpty(titleBuilder))
            {
                titleText.setVisibility(View.VISIBLE);
                int length = titleBuilder.length();
                // Text longer than maxTextLength is cut to that length and moreText is appended; a
                // truncated title becomes clickable to open the feed.
                if (length > maxTextLength)
                {
                    titleBuilder.delete(maxTextLength, titleBuilder.length());
                    titleBuilder.append(moreText);
                    titleText.setOnClickListener(this);
                }

                int appCode = contextWrapper.momentIncomeType;
                if (appCode == 11) {
                    setTextWithEllipsis(titleText, titleBuilder);
                } else {
                    titleText.setText(titleBuilder);
                }
                titleText.setMovementMethod(LinkMovementHelper.getInstance());
            }
            else
            {
                titleText.setText("");
                titleText.setVisibility(View.GONE);
            }

            labelView.setFeedItem(feedItem.forwardFeed);
            target = (PhotoForm) feedItem.forwardFeed.contentForm;
            if (target != null)
            {
                contentText = textFormatter.buildForwardText(this.contentText, target.text, feedItem.forwardFeed);
            }
        }
        else
        {
            titleText.setVisibility(View.GONE);
            target = (PhotoForm) feedItem.contentForm;
            if (target != null)
            {
                contentText = textFormatter.buildText(this.contentText, target.text, feedItem);
            }
        }
        // A null or empty result, including a null PhotoForm, hides the content text.
        if (!TextUtils.isEmpty(contentText))
        {
            this.contentText.setVisibility(View.VISIBLE);
            int length = contentText.length();
            if (length > maxTextLength)
            {
                contentText.delete(maxTextLength, contentText.length());
                contentText.append(moreText);
            }
            this.contentText.setOnClickListener(this);

            int appCode = contextWrapper.momentIncomeType;
            if (appCode == 11) {
                setTextWithEllipsis(this.contentText, contentText);
            } else {
                this.contentText.setText(contentText);
            }
            this.contentText.setMovementMethod(LinkMovementHelper.getInstance());
        }
        else
        {
            this.contentText.setText("");
            this.contentText.setVisibility(View.GONE);
        }

        // Photos are laid out only when the PhotoForm has at least one thumbnail; the other URL
        // lists are read by index, so they are expected to be at least as long.
        if (target != null && target.thumbnail.size() > 0)
        {
            photoContainer.setVisibility(View.VISIBLE);
            bindPhotos(target.thumbnail.size(), target.width, target.height, target.thumbnail, target.normal, target.original, target.originalSize);
        }
        else
        {
            photoContainer.setVisibility(View.GONE);
            // A forwarded feed without photos gets an 8dp top margin on its content text.
            if (feedItem.f_type == 7) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.contentText.getLayoutParams();
                params.topMargin = DensityUtil.dip2px(getContext(), 8.0F);
                this.contentText.setLayoutParams(params);
            }
        }

        // Vote data comes from the feed itself for type 10 and from the forwarded feed for type 7.
        // Both paths end with super.bindData.
        boolean hasVote = false;
        if (feedItem.f_type == 10 && feedItem.voteInfo != null) {
            hasVote = true;
        } else if (feedItem.f_type == 7 && feedItem.forwardFeed != null && feedItem.forwardFeed.voteInfo != null) {
            hasVote = true;
        }
        if (!hasVote) {
            voteList.setVisibility(View.GONE);
            super.bindData(feedItem);
            return;
        }
        FeedItem visualFeed;
        if (feedItem.f_type == 10) {
            visualFeed = feedItem;
        } else {
            visualFeed = feedItem.forwardFeed;
        }
        voteList.setVisibility(View.VISIBLE);
        // The boolean tells VoteViewHelper whether the host is a SingleMomentActivity.
        VoteViewHelper.bind(voteList, getContext() instanceof SingleMomentActivity, visualFeed, new VoteViewHelper.VoteCallback() {
            @Override
            public void onVoted(boolean b) {
                // Only successful votes are reported. The source is "moment" by default,
                // "userHome" for codes 3 and 4 and "information" for 11. It becomes "history" when
                // the hosting activity's class name contains "InfoActivity" and its intent JSON
                // has isCollectionInfos of 1 or more; a JSON parse error keeps "information".
                if (!b) {
                    return;
                }
                Properties properties = new Properties();
                String source = "moment";
                int code = contextWrapper.momentIncomeType;
                if (code == 4 || code == 3) {
                    source = "userHome";
                } else if (code == 11) {
                    source = "information";
                    if (getContext() instanceof BaseActivity) {
                        BaseActivity activity = (BaseActivity) getContext();
                        ComponentName componentName = activity.getComponentName();
                        String className = componentName.getClassName();
                        if (className != null && className.contains("InfoActivity")) {
                            Intent intent = activity.getIntent();
                            if (intent != null && intent.hasExtra("KEY_HOMEPAGEFUNCTION_PARAM")) {
                                String bundleData = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
                                try {
                                    JSONObject j = new JSONObject(bundleData);
                                    int realIntent = j.optInt("isCollectionInfos", -1);
                                    if (realIntent >= 1) {
                                        source = "history";
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
                properties.put("source", source);
                StatReporter.report("600", "70606", properties);
            }

            @Override
            public void onOpenFeed() {
                // Opens the forwarded feed for type 7 and the feed itself otherwise, always under
                // the outer feed's game id.
                FeedItem current = ContentPhotoView2.this.feedItem;
                FeedItem targetFeed;
                if (current.f_type == 7) {
                    targetFeed = current.forwardFeed;
                } else {
                    targetFeed = current;
                }
                long feedId = targetFeed.f_feedId;
                ContentPhotoView2.this.openMoment(current.f_gameId, feedId);
            }
        });
        super.bindData(feedItem);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == IdRes2.title_text)
        {
            openFeed(feedItem);
        }
        else if (id == IdRes2.content_text)
        {
            // Content-text clicks are ignored when sourceType is 3; container clicks still open
            // the feed.
            if (contextWrapper.sourceType == 3)
            {
                return;
            }
            onFeedClicked(feedItem);
        }
        else if (id == IdRes2.content_container)
        {
            onFeedClicked(feedItem);
        }
        else
        {
            // Any other view is an image. Compact mode opens the whole moment instead of the
            // preview.
            int appCode = contextWrapper.momentIncomeType;
            if (appCode == 11) {
                openMoment(feedItem.f_gameId, feedItem.f_feedId);
                return;
            }
            // The index tag set by bindImage picks the preview start; in the 2x2 layout cell
            // photo5 carries index 3, so the preview opens at the fourth image.
            Object tag = ViewTagUtil.getTag(v, IdRes2.photo_container);
            if (tag instanceof Integer) {
                int selectIndex = ((Integer)tag).intValue();
                ImagePreviewLauncher2.launch(context, selectIndex, false, imgUris);
                MomentEventReporter.reportEvent23403();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When the view becomes visible again, the GIF list is handed back to the player, which
        // may have been driving another container meanwhile.
        if (visibility == VISIBLE) {
            if (hasGif) {
                refreshImageList();
            }
        }
    }

    /**
     * Set by bindPhotos on each bind.
     */
    private boolean hasGif = false;
}
