/*
 * Shows an action-type information entry: a title led by an action icon and an optional top tag,
 * an award line, and an optional picture. setParams must run before bind, since it binds the views
 * and creates the icon span and image options that bind and updateTitle use. updateTitle places
 * the icon span over a placeholder word at the start of the title, and highlightText uses that
 * span's end to color a keyword only in the real title. The picture container is sized from the
 * item's image width and height before the picture loads.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.LegacyBitmapUtils;
import bili.CenteredImageSpan2;
import bili.FloatDensityUtil;
import bili.DrawableRes2;
import bili.IdRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;
import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;
import bili.ResourcesHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

public class InfoActionItemView extends InfoItemView {

    /**
     * Image span covering the "action" placeholder; its end marks where the top tag and icon stop
     * and the real title text begins.
     */
    private CenteredImageSpan2 actionSpan;

    @BindView(IdRes.image)
    ImageView image;

    @BindView(IdRes.award)
    TextView awardView;

    @BindView(IdRes.image_container)
    ViewGroup imageContainer;

    public InfoActionItemView(Context context) {
        super(context);
    }

    /**
     * Load options whose error drawable is set in setParams.
     */
    private ImageLoadOptions imageOptions2;

    /**
     * Sizes imageContainer. Its layout params must be LinearLayout params and item_container must
     * exist when the width is estimated; otherwise the catch below leaves the size unchanged.
     */
    private void adjustImageContainer(){
        if(imageContainer == null)
            return;

        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageContainer.getLayoutParams();
            boolean isFixedWidth = false;
            int imgWidth = infoData.information.imgW;
            int imgHeight = infoData.information.imgH;
            // With both sizes positive the height keeps the aspect ratio. For example, a 400x300
            // image in a 1000-wide container gives a height of (int)(300.0 / 400 * 1000) = 750.
            if (imgWidth > 0 && imgHeight > 0) {
                isFixedWidth = true;
                int displayWidth = imageContainer.getWidth();
                int imageWidth = displayWidth;
                // Before the first layout the width reads 0, so it is estimated as the screen
                // width minus the container's margins and item_container's padding.
                if (imageWidth == 0) {
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    View parent = findViewById(IdRes.item_container);
                    imageWidth = screenWidth - (layoutParams.leftMargin + layoutParams.rightMargin + parent.getPaddingLeft() + parent.getPaddingRight());
                }
                int imageHeight = (int)(imgHeight * 1.0 / imgWidth * imageWidth);
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                imageContainer.setLayoutParams(layoutParams);
            }
            // Without a valid size the container is full width and wraps the picture, with an 85dp
            // minimum height so it keeps space before the picture arrives.
            if (!isFixedWidth) {
                int displayWidth = imageContainer.getWidth();
                int imageWidth = displayWidth;
                if (imageWidth == 0) {
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    View parent = findViewById(IdRes.item_container);
                    imageWidth = screenWidth - (layoutParams.leftMargin + layoutParams.rightMargin + parent.getPaddingLeft() + parent.getPaddingRight());
                }
                layoutParams.width = imageWidth;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                imageContainer.setMinimumHeight(FloatDensityUtil.dp2px(context, 85.0F));
                imageContainer.setLayoutParams(layoutParams);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void highlightText(int color, String keyword){
        if(TextUtils.isEmpty(keyword))
            return;

        if(titleView == null)
            return;

        String text = titleView.getText().toString();
        if(TextUtils.isEmpty(text))
            return;

        // Built from the existing text, so the top tag and action icon spans are kept.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(titleView.getText());
        // Search starts after the "action" placeholder (and any top tag before it) that updateTitle
        // puts before the title, so they are skipped. Only the first match is colored.
        int searchStart = spannableStringBuilder.getSpanEnd(actionSpan);
        // getSpanEnd returns -1 when actionSpan is not in the text; the search then starts at 6,
        // the length of "action". Only the first match is colored.
        int index = text.indexOf(keyword, searchStart >= 0 ? searchStart : 6);
        if(index == -1)
            return;

        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableStringBuilder);
    }

    @Override
    public void bind(InformationItem item) {
        super.bind(item);
        // With no icon URL the picture area is hidden. Otherwise the container is sized first and
        // the picture then loads into it.
        if(TextUtils.isEmpty(item.information.f_icon)){
            imageContainer.setVisibility(GONE);
        }else{
            imageContainer.setVisibility(VISIBLE);
            image.setVisibility(VISIBLE);
            adjustImageContainer();
            ImageViewLoader.loadWithOptions(infoData.information.f_icon, image, imageOptions2);
        }
    }

    @Override
    public void setParams(ItemParams params){
        super.setParams(params);
        // Assigns image, awardView and imageContainer through InfoActionItemView_ViewBinding; bind
        // and updateTitle depend on these.
        ButterKnife.bind(this);
        Drawable drawable = ResourcesHelper.getDrawable4(getContext(), DrawableRes2.action);
        int size = FloatDensityUtil.dp2px(context, 15.0F);
        int dMargin = FloatDensityUtil.dp2px(context, 32.0F);
        // The action drawable is turned into a bitmap for the span.
        Bitmap b = Bitmap.createBitmap(LegacyBitmapUtils.drawableToBitmap(drawable));
        actionSpan = new CenteredImageSpan2(context, b, 2);

        Drawable errorDrawable = ResourcesHelper.getDrawable4(getContext(), DrawableRes2.bg_default_vrc_img);
        imageOptions2 = new ImageLoadOptions().error(errorDrawable);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.info_action_item_view;
    }

    @Override
    protected int getTitleId() {
        return IdRes.title;
    }

    @Override
    protected void updateTitle() {
        super.updateTitle();
        if(infoData == null || infoData.information == null || titleView == null)
            return;

        // Title layout: optional top tag, then the "action" placeholder covered by the icon span,
        // then the title with a leading space.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int startIndex = 0;
        int endIndex = 0;
        // For top items the span range starts after the tag. For example, a tag 2 characters long
        // gives the range 2 to 8; without a tag the range is 0 to 6.
        if(infoData.information.f_isTop == 1) {
            addTopTag(spannableStringBuilder);

            String action = "action";
            spannableStringBuilder.append(action);
            endIndex = spannableStringBuilder.length();
            startIndex = endIndex - action.length();
        }else{
            String action = "action";
            spannableStringBuilder.append(action);
            endIndex = action.length();
        }

        spannableStringBuilder.setSpan(actionSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The space is written back into the item's own title, so repeated updates find it and do
        // not add another.
        if(!infoData.information.f_title.startsWith(" ")) {
            infoData.information.f_title = " " + infoData.information.f_title;
        }
        spannableStringBuilder.append(infoData.information.f_title);
        titleView.setText(spannableStringBuilder);
        awardView.setText(infoData.information.f_bottomtitle);
    }
}
