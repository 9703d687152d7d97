/*
 * Renders a vote entry in the information list: a title that starts with an image tag, plus an
 * optional cover image whose height follows the image's aspect ratio. setParams binds the child
 * views and builds the tag span and the cover placeholder options. bind and updateTitle rely on
 * those, so setParams must run first or functionView is still null. bind shows or hides the cover
 * from f_icon and moves the function row to match. updateTitle places the tag image over a
 * four-character "vote" placeholder. highlightText searches only the text after that tag.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bili.CenteredImageSpan2;
import bili.FloatDensityUtil;
import bili.DrawableRes2;
import bili.IdRes;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.ItemParams;
import bili.InformationItem;
import bili.LegacyBitmapUtils;
import bili.ResourceIds5;
import bili.ResourcesHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.InformationBean;

public class InfoVoteItemView extends InfoItemView {

    @BindView(IdRes.function_view)
    View functionView;
    @BindView(IdRes.image)
    ImageView image;
    @BindView(IdRes.image_container)
    ViewGroup imageContainer;

    /**
     * Built in setParams. updateTitle lays it over the "vote" placeholder, and highlightText reads
     * its end offset to skip the tag.
     */
    private CenteredImageSpan2 tagSpan;
    /**
     * Placeholder options for the cover load; null until setParams has run.
     */
    private ImageLoadOptions imageOptions5;

    /**
     * 调整文章封面大小，以图片大小决定封面大小
     */
    private void resizeImageContainer() {
        if (imageContainer == null) {
            return;
        }
        try {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
            boolean isNormal = true;
            InformationBean information = infoData.information;
            int imgW = information.imgW;
            int imgH = information.imgH;
            if (imgW > 0 && imgH > 0) {
                // A width of 0 means the container has not been laid out yet, so the width is
                // estimated as the screen width minus the container's side margins and the
                // item_content side paddings.
                int maxW = imageContainer.getWidth();
                if (maxW == 0) {
                    int width = context.getResources().getDisplayMetrics().widthPixels;
                    View timeAndTag = this.findViewById(IdRes.item_content);
                    maxW = width - (lp.leftMargin + lp.rightMargin + timeAndTag.getPaddingLeft() + timeAndTag.getPaddingRight());
                }
                // Height keeps the image's aspect ratio, for example an 800x400 image with maxW
                // 1000 gives 400.0 / 800 * 1000 = 500.
                int height = (int) ((imgH) * 1.0 / (imgW) * maxW);
                lp.width = maxW;
                lp.height = height;
                imageContainer.setLayoutParams(lp);
            } else {
                isNormal = false;
            }
            // When either reported dimension is zero or negative, the width is left as it is and
            // the height is fixed at 90dp.
            if (!isNormal) {
                lp.height = FloatDensityUtil.dpToPx(context, 90.0f);
                imageContainer.setLayoutParams(lp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public InfoVoteItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(InformationItem infoData) {
        super.bind(infoData);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) functionView.getLayoutParams();
        // Without an icon the cover is hidden and the function row gets a 10dp top margin instead.
        // With an icon the margin is 0 and the container is sized before the image starts loading.
        if (TextUtils.isEmpty(infoData.information.f_icon)) {
            imageContainer.setVisibility(View.GONE);
            lp.topMargin = FloatDensityUtil.dpToPx(context, 10.0f);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            lp.topMargin = 0;
            resizeImageContainer();
            ImageViewLoader.loadWithOptions(this.infoData.information.f_icon, image, imageOptions5);
        }
        functionView.setLayoutParams(lp);

    }

    @Override
    public void highlightText(int color, String highlight) {
        // Only the first match after the tag is coloured. Earlier highlight spans copied along
        // with the text stay in place.
        if (TextUtils.isEmpty(highlight) || titleView == null) {
            return;
        }

        String title = titleView.getText().toString();

        if (TextUtils.isEmpty(title)) {
            return;
        }

        // Copying the current text with its spans keeps tagSpan attached, so its end can be looked
        // up below.
        SpannableStringBuilder builder = new SpannableStringBuilder(titleView.getText());
        // skip the leading "vote" tag
        int tagEnd = builder.getSpanEnd(tagSpan);
        // getSpanEnd returns -1 when tagSpan is not on the text, and the search then starts at 4,
        // the length of the placeholder. For "vote Title" with highlight "Title", the search
        // starts at 4, finds index 5 and colours 5..10.
        int index = title.indexOf(highlight, tagEnd < 0 ? 4 : tagEnd);

        if (index == -1) {
            return;
        }

        builder.setSpan(new ForegroundColorSpan(color), index, index + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleView.setText(builder);
    }

    @Override
    public void setParams(ItemParams params) {
        super.setParams(params);
        // Fills the @BindView fields, which bind and updateTitle use.
        ButterKnife.bind(this);
        Drawable drawable = ResourcesHelper.getDrawable4(this.getContext(),
                DrawableRes2.ic_vote_tag);
        FloatDensityUtil.dpToPx(context, 15.0f);
        // The vote tag drawable is turned into a bitmap so the image span can draw it inline in
        // the title.
        Bitmap bDraw = Bitmap.createBitmap(LegacyBitmapUtils.drawableToBitmap(drawable));
        tagSpan = new CenteredImageSpan2(context,
                bDraw, 2);

        Drawable placeholder = ResourcesHelper.getDrawable4(this.getContext(), DrawableRes2.image_placeholder);
        imageOptions5 = new ImageLoadOptions()
                .placeholder(placeholder);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.info_vote_item_view;
    }

    /**
     * The time container is function_view, the same row whose top margin bind changes.
     */
    @Override
    protected int getTimeContainerId() {
        return IdRes.function_view;
    }

    @Override
    protected int getTitleId() {
        return IdRes.info_title;
    }


    @Override
    protected void updateTitle() {
        super.updateTitle();

        if (infoData == null || infoData.information == null || titleView == null) {
            return;
        }

        InformationBean information = infoData.information;

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = 0;

        // For top entries, addTopTag writes into the builder first, so the placeholder starts at
        // the length minus 4. If the top tag adds 3 characters, "vote" occupies 3..7 and the span
        // covers exactly that range.
        if (information.f_isTop == 1) {
            addTopTag(builder);
            builder.append("vote");

            start = builder.length() - 4;
        } else {
            builder.append("vote");
        }

        // the "vote" placeholder text is replaced by the tag image
        builder.setSpan(tagSpan, start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This adds a space between the tag image and the title. Because the bean itself is
        // updated, calling updateTitle again does not add a second space.
        if (!information.f_title.startsWith(" ")) {
            information.f_title = " " + information.f_title;
        }
        builder.append(information.f_title);

        titleView.setText(builder);
    }

}
