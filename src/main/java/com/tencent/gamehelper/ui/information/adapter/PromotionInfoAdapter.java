/*
 * Binds information entries into promotion cards. Each bind loads the icon with a shared
 * placeholder, shows the title, sizes the image container to 145 dp wide with a height from the
 * aspect ratio, pads the first and last cards by 16 dp, shows the cover only for videos, and
 * passes the entry's id to a batch reporter.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bili.AppContext;
import bili.BaseListAdapter;
import bili.DeviceInfoHelper;
import bili.DrawableRes;
import bili.IdBatchReporter;
import bili.ImageLoadOptions;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ItemViewHolder;
import bili.ResourceIds;
import bili.ResourcesHelper;

import butterknife.BindView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.InformationBean;
import bili.IdRes;

public class PromotionInfoAdapter extends BaseListAdapter<PromotionInfoAdapter.InfoViewHolder, InformationBean> {

    /**
     * Width-to-height ratio of the image container; the default of 2 makes the height half the
     * width.
     */
    private double aspectRatio = 2.f;
    private ImageLoadOptions imageOptions;

    public PromotionInfoAdapter() {
        Drawable roundDefault = ResourcesHelper.getDrawable4(AppContext.getInstance().getContext(), DrawableRes.promotion_image_placeholder);
        // Built once in the constructor, so every card shares the same placeholder options.
        imageOptions = new ImageLoadOptions().setPlaceholder(roundDefault);
    }

    public static class InfoViewHolder extends ItemViewHolder {
        @BindView(IdRes.image_container)
        View mImageContainer;
        @BindView(IdRes.image_view)
        ImageView mImageView;
        @BindView(IdRes.tv_desc)
        TextView mTvDesc;
        @BindView(IdRes.image_cover)
        View mImageCover;
        @BindView(IdRes.root)
        ViewGroup mRoot;

        @Override
        public int getLayoutId() {
            return ResourceIds.promotion_info_item;
        }
    }

    @Override
    public void bindItem(InfoViewHolder holder, InformationBean item, int position) {
        if (item == null) {
            return;
        }
        ImageViewLoader.loadWithOptions(item.f_icon, holder.mImageView, imageOptions);
        holder.mTvDesc.setText(item.f_title);

        // The cast requires the layout's image view to be a RoundedImageView; when the check
        // holds, its corners become square.
        if (GameManager.isCFTypeGatherGame()) {
            ((RoundedImageView) holder.mImageView).setCornerRadius(0.0F);
        }

        Context context = AppContext.getInstance().getContext();
        int imageWidth = DeviceInfoHelper.dpToPx(context, 145.0F);
        // Rounds to the nearest pixel: a width of 435 px and ratio 2 give (int)(217.5 + 0.5) =
        // 218.
        int imageHeight = (int) (imageWidth / aspectRatio + 0.5);
        // The container's existing layout params are edited in place, so the item layout must
        // already give it some.
        ViewGroup.LayoutParams layoutParams = holder.mImageContainer.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        holder.mImageContainer.setLayoutParams(layoutParams);

        int padding = DeviceInfoHelper.dpToPx(AppContext.getInstance().getContext(), 16.0F);
        if (position == 0) {
            holder.mRoot.setPadding(padding, 0, 0, 0);
        } else if (position == getCount() - 1) {
            holder.mRoot.setPadding(0, 0, padding, 0);
        } else {
            holder.mRoot.setPadding(0, 0, 0, 0);
        }

        // Only the value 1 counts as a video; any other value hides the cover.
        holder.mImageCover.setVisibility(item.f_isVideo == 1 ? View.VISIBLE : View.GONE);

        // The id is passed on every bind, including rebinds of the same entry.
        IdBatchReporter.getInstance().addId(item.f_infoId);
    }

    public void setAspectRatio(double ratio) {
        // Zero, negative and NaN ratios fail this test and are ignored, which keeps the height
        // division finite and positive.
        if (ratio > 0.0) {
            aspectRatio = ratio;
        }
    }
}
