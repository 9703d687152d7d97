/*
 * Card that shows one LevelInfo: its description as the title, an image loaded from bImage, and
 * either a level badge with "LV" text or a placeholder label. bind stores the item and loads the
 * image, then sets the jump URL as the view tag. refreshLevel chooses between the badge and the
 * placeholder from the item's status. markLevelShown sets the status to 1 and redraws. All views
 * come from the layout inflated in every constructor, so bind works only after construction.
 */
package com.tencent.gamehelper.ui.digitalsystem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.DrawableRes2;
import bili.RoundRectBuilder;
import bili.ResourcesHelper;
import bili.FloatDensityUtil;
import bili.LayoutRes;
import bili.DownloadCallback;
import bili.LevelInfo;
import bili.IdRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;

import com.tencent.bible.ui.widget.image.AsyncImageView;

/**
 * 等级信息展示
 */
public class DNFDigitalSystemView extends FrameLayout {

    private TextView titleText;
    private AsyncImageView iconView;
    private TextView levelText;
    private ImageView badgeIcon;
    private LinearLayout levelLayout;
    private TextView placeholderText;

    /**
     * The last item passed to bind. markLevelShown changes this same object, so the caller's
     * LevelInfo also sees the new status.
     */
    private LevelInfo digitalItem;

    private void initViews() {
        // Attaches the inflated layout to this FrameLayout, so the findViewById calls below find
        // its children.
        LayoutInflater.from(this.getContext()).inflate(LayoutRes.dnfDigitalSystemView, this, true);
        titleText = findViewById(IdRes.titleText);
        iconView = findViewById(IdRes.iconView);
        levelText = findViewById(IdRes.levelText);
        badgeIcon = findViewById(IdRes.badgeIcon);
        levelLayout = findViewById(IdRes.levelLayout);
        placeholderText = findViewById(IdRes.placeholderText);
    }

    public DNFDigitalSystemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DNFDigitalSystemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DNFDigitalSystemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Does nothing before a successful bind. Otherwise it marks the level as shown and switches
     * the card from the placeholder to the badge at once.
     */
    public void markLevelShown() {
        if(digitalItem == null) {
            return;
        }
        digitalItem.status = 1;
        refreshLevel();
    }

    /**
     * A null argument is ignored, and the card keeps showing the previous item.
     */
    public void bind(LevelInfo levelInfo) {
        if(levelInfo == null) {
            return;
        }
        digitalItem = levelInfo;

        titleText.setText(levelInfo.description);

        ImageLoadOptions imageRequestOptions = new ImageLoadOptions();
        Drawable placeholder = ResourcesHelper.getDrawable4(getContext(), DrawableRes2.placeholder);
        imageRequestOptions.setDefaultDrawable(placeholder);

        String bImage = levelInfo.bImage;
        // A URL that contains ".gif" goes through the wildcard drawable loader. If the download
        // fails, the icon gets 6dp rounded corners and the placeholder as its background.
        if(!TextUtils.isEmpty(bImage) && bImage.contains(".gif")) {
            iconView.getDrawableLoaderWildcard().setUrl(bImage).display();
            iconView.setOptions(new DownloadCallback() {
                @Override
                public void onFailure(String url, Exception e) {
                    iconView.applyRoundRect(new RoundRectBuilder().setRadius(FloatDensityUtil.dp2px(getContext(), 6)))
                            .setBackground(placeholder);
                }

                @Override
                public void onSuccess(String url, Object result) {
                }

                @Override
                public void onStart(String url) {

                }

                @Override
                public void onProgress(String url, float progress) {

                }
            });
        }else {
            // Empty URLs and non-GIF images go here. The placeholder default and the 6dp radius,
            // converted to pixels, go into the load options.
            imageRequestOptions.setCornerRadius(FloatDensityUtil.dp2px(getContext(), 6));
            ImageViewLoader.load(bImage, iconView, imageRequestOptions);
        }
        // Code holding this view can read the jump target back with getTag.
        setTag(levelInfo.jumpUrl);
        refreshLevel();
    }

    /**
     * Status 1 shows the badge row; a level of 12, for example, gives "LV12". Any other status
     * hides that row and shows the placeholder text. Does nothing before bind.
     */
    private void refreshLevel() {
        if(digitalItem == null) {
            return;
        }
        if(digitalItem.status == 1) {
            levelLayout.setVisibility(View.VISIBLE);
            placeholderText.setVisibility(GONE);
            ImageViewLoader.loadInto(digitalItem.levelIcon, badgeIcon);
            String levelDesc = "LV" + digitalItem.level;
            levelText.setText(levelDesc);
        }else {
            levelLayout.setVisibility(View.GONE);
            placeholderText.setVisibility(View.VISIBLE);
        }
    }
}
