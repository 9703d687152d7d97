/*
 * Shows one article image from a FeedEntry whose data is an ArticlePhotoData. The image's height
 * is scaled to the photo's aspect ratio at a content width computed once in the constructor.
 * bindData hides the view when there is no URL; otherwise it sets the height and loads the image.
 * setImageLoaded lets callers drop the bitmap and restore it later.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bili.ArticlePhotoData;
import bili.DeviceInfoHelper;
import bili.DimenRes;
import bili.FeedEntry;
import bili.ImageViewLoader;
import bili.ImageOptions;
import bili.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.section.ArticleBaseView;
import bili.IdRes2;

public class ArticlePhotoView extends ArticleBaseView {
    @BindView(IdRes2.article_image)
    ImageView mImageView;
    private ArticlePhotoData photoData;
    private FeedItem feedItem;
    private int contentWidth;

    public ArticlePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutRes.article_photo_view, this, true);
        ButterKnife.bind(this);

        // contentWidth is the value from DeviceInfoHelper.getNavigationBarHeight minus two content
        // margins and the content indent. For example, 1080 - 2*16 - 60 = 988 px.
        int horizontalMargin = context.getResources().getDimensionPixelSize(DimenRes.content_margin);
        int maxImageWidth = context.getResources().getDimensionPixelSize(DimenRes.content_indent);
        int screenWidth = DeviceInfoHelper.getNavigationBarHeight(context) - horizontalMargin * 2;
        contentWidth = (screenWidth - maxImageWidth);
    }

    private void updateImageHeight(int width, int height) {
        // A zero dimension would give an infinite or zero ratio, so the height from the previous
        // bind is kept.
        if (width == 0 || height == 0) {
            return;
        }

        // Example: a 1600x900 photo gives a ratio of 0.5625, so a 988 px width yields (int)555.75
        // = 555 px. Only the height is changed; the width comes from the layout.
        float aspectRatio = 1.f * height / width;
        int imageHeight = (int) (contentWidth * aspectRatio);

        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.height = imageHeight;
        mImageView.setLayoutParams(layoutParams);
    }

    @Override
    public void attach(Activity activity, ContextWrapper contextWrapper) {
        super.attach(activity, contextWrapper);
    }

    /**
     * Reloading reads photoData.url, so it needs an earlier bindData that stored a non-null
     * photoData. Passing false clears the drawable with resource 0.
     */
    public void setImageLoaded(boolean loaded) {
        if (loaded) {
            ImageViewLoader.loadWithOptions(photoData.url, mImageView, ImageOptions.placeholderOptions);
        } else {
            mImageView.setImageResource(0);
        }
    }

    public void bindData(FeedItem feedItem, FeedEntry feedEntry) {
        this.feedItem = feedItem;
        ArticlePhotoData photoData = (ArticlePhotoData) feedEntry.data;
        // TextUtils.isEmpty treats null and "" alike. A hidden entry returns before photoData is
        // replaced and before any image load.
        if (photoData == null || TextUtils.isEmpty(photoData.url)) {
            this.setVisibility(View.GONE);
            return;
        }
        this.photoData = photoData;
        this.setVisibility(View.VISIBLE);
        updateImageHeight(photoData.width, photoData.height);
        ImageViewLoader.loadWithOptions(photoData.url, mImageView, ImageOptions.placeholderOptions);
    }
}
