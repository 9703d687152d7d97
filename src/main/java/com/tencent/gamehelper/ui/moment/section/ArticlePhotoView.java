/*
 * Shows one article image at the content width. The constructor inflates the layout, binds
 * mImageView and computes contentWidth once. bindData then hides the section when there is no data
 * or no URL. Otherwise it resizes the image view to keep the source aspect ratio and loads the URL
 * with placeholder options.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import bili.ArticlePhotoData;
import bili.DeviceInfoHelper;
import bili.DimenRes;
import bili.FeedEntry;
import bili.IdRes2;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageOptions;
import bili.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

/**
 * 主要属性：
 * - 绑定的view
 * 主要方法：
 * - 做什么: bind数据，能刷UI
 */
public class ArticlePhotoView extends ArticleBaseView {
    @BindView(IdRes2.article_photo_image)
    ImageView mImageView;
    private int contentWidth;
    private FeedItem feedItem;

    public ArticlePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.v3_moment_article_photo_view, this, true);
        ButterKnife.bind(this);

        int shortSideEdge = context.getResources().getDimensionPixelSize(DimenRes.short_side_edge);
        int dividerSize = context.getResources().getDimensionPixelSize(DimenRes.divider_size);
        // contentWidth subtracts the divider and both side edges from the value
        // DeviceInfoHelper.getNavigationBarHeight returns, and it stays fixed for the view's
        // lifetime.
        contentWidth = DeviceInfoHelper.getNavigationBarHeight(context) - dividerSize - shortSideEdge * 2;
    }

    @Override
    public void attach(Activity activity, ContextWrapper contextWrapper) {
        super.attach(activity, contextWrapper);
    }

    public void bindData(FeedItem feedItem, FeedEntry bindingInfo) {
        this.feedItem = feedItem;
        ArticlePhotoData data = (ArticlePhotoData) bindingInfo.data;
        // A GONE section takes no layout space, so a recycled item without an image collapses; the
        // image's layout height is left untouched.
        if (data == null || TextUtils.isEmpty(data.url)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            updateImageHeight(data.width, data.height);
            ImageViewLoader.loadWithOptions(data.url, mImageView, ImageOptions.placeholderOptions);
        }
    }

    /**
     * 更新图片尺寸，会触发重新布局
     */
    private void updateImageHeight(int width, int height) {
        // A zero width or height skips the resize, which avoids a division by zero and keeps the
        // previous height.
        if (width == 0 || height == 0) {
            return;
        }
        // Example: an 800x600 image with contentWidth 1000 gives 600 / 800 * 1000 = 750 px, and
        // the int cast truncates any fraction.
        int tmpHeight = (int) ((float) height * 1f / width * contentWidth);
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.height = tmpHeight;
        mImageView.setLayoutParams(params);
    }

}
