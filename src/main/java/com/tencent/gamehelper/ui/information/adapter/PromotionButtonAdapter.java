/*
 * Binds home-page function entries into promotion button cells. Each bind loads the entry's icon,
 * registers an exposure callback on the root layout with a show ratio of 0.5, sizes the image from
 * the array given to setImageSize, and gives the first cell a 16 dp leading padding and the last a
 * 16 dp trailing padding. The exposure callback sends a tracking event carrying the entry's
 * showGroup value.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import bili.AppContext;
import bili.BaseListAdapter;
import bili.DeviceInfoHelper;
import bili.EventTracker;
import bili.ExposureListener;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ItemViewHolder;
import bili.ResourceIds;

import butterknife.BindView;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.view.downloadbutton.ExposureLayout;

import java.util.Properties;
import bili.IdRes;

public class PromotionButtonAdapter extends BaseListAdapter<PromotionButtonAdapter.ButtonViewHolder, HomePageFunction> {

    private int[] imageSize;
    private InfoPromotion promotion;

    public static class ButtonViewHolder extends ItemViewHolder {
        @BindView(IdRes.root)
        ExposureLayout mRoot;
        @BindView(IdRes.image_view)
        ImageView mImageView;

        @Override
        public int getLayoutId() {
            return ResourceIds.promotion_button_item;
        }
    }

    @Override
    public void bindItem(ButtonViewHolder holder, final HomePageFunction item, int position) {
        // A null entry returns early, leaving the cell's views as they were last bound.
        if (item == null) {
            return;
        }

        ImageViewLoader.loadInto(item.icon, holder.mImageView);
        ViewGroup.LayoutParams layoutParams = holder.mImageView.getLayoutParams();
        holder.mRoot.setExposureMode(1);
        holder.mRoot.setShowRatio(0.5f);
        // Each bind replaces the listener, so a recycled cell reports the entry most recently
        // bound to it.
        holder.mRoot.setExposureListener(new ExposureListener() {
            @Override
            public void onExposure() {
                // Tracks only when the entry's JSON has a showGroup value other than -1; a value
                // that optInt cannot read as a number falls back to -1 and is skipped.
                if (item.getJson() != null && item.getJson().has("showGroup")) {
                    Properties p = new Properties();
                    int showGroup = item.getJson().optInt("showGroup", -1);
                    if (showGroup != -1) {
                        p.put("promoteGameId ", showGroup);
                        EventTracker.trackEvent("540", "75012", p);
                        Log.d("EXPOSURE_TEST", "promotion exposure:" + showGroup);
                    }
                }
            }
        });
        // Width and height come from indexes 0 and 1 of the array set by setImageSize, so it needs
        // at least two entries before any cell binds; new AbsListView params are made only when
        // the image view has none.
        if (getCount() > 0) {
            int[] size = imageSize != null ? imageSize : new int[0];
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(size[0], size[1]);
            } else {
                layoutParams.width = size[0];
                layoutParams.height = size[1];
            }
            holder.mImageView.setLayoutParams(layoutParams);
        }

        int padding = DeviceInfoHelper.dpToPx(AppContext.getInstance().getContext(), 16.0F);
        // With a single entry, position 0 takes this first branch, so that cell gets only the
        // leading padding.
        if (position == 0) {
            holder.mRoot.setPadding(padding, 0, 0, 0);
        } else if (position == getCount() - 1) {
            holder.mRoot.setPadding(0, 0, padding, 0);
        } else {
            holder.mRoot.setPadding(0, 0, 0, 0);
        }
    }

    public void setImageSize(int[] imageSize) {
        this.imageSize = imageSize;
    }

    public void setPromotion(InfoPromotion promotion) {
        this.promotion = promotion;
    }
}
