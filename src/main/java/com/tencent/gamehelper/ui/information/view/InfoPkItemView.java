/*
 * Renders a news list item whose title starts with a small "pk" icon drawn as an image span, plus
 * a large picture whose container is resized to keep the picture's aspect ratio. setParams must
 * run first: it binds the views and creates the badge span and the image options that updateTitle
 * and bind use. bind loads the icon from f_icon into mIvPk after sizing its container, and
 * highlightText later colors a keyword in the title while skipping the badge text.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bili.CenteredImageSpan2;
import bili.DensityUtil;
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

public class InfoPkItemView extends InfoItemView {

    /**
     * Placeholder-only options for the pk picture, built in setParams.
     */
    protected ImageLoadOptions imageOptions3;

    /**
     * Drawn over the two "pk" characters in the title, so that text shows as an icon;
     * highlightText also uses its end offset.
     */
    private CenteredImageSpan2 pkBadgeSpan;

    @BindView(IdRes.iv_pk)
    ImageView mIvPk;

    @BindView(IdRes.iv_pk_container)
    ViewGroup mIvPkContainer;

    public InfoPkItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.view_info_pk_item;
    }

    @Override
    protected int getTitleId() {
        return IdRes.info_title;
    }

    @Override
    protected int getTimeContainerId() {
        return IdRes.info_time_container;
    }

    @Override
    protected void updateTitle() {
        super.updateTitle();
        if (infoData == null || infoData.information == null || titleView == null) {
            return;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Defaults cover the untagged case, where "pk" occupies offsets 0 to 2.
        int start = 0, end = 2;
        // For pinned items the top tag comes first, so the badge range is the last two characters
        // after "pk" is appended.
        if (infoData.information.f_isTop == 1) {
            addTopTag(spannableStringBuilder);
            spannableStringBuilder.append("pk");
            end = spannableStringBuilder.length();
            start = end - 2;
        } else {
            spannableStringBuilder.append("pk");
        }
        spannableStringBuilder
                .setSpan(pkBadgeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //新闻标题前的空格
        if (!infoData.information.f_title.startsWith(" "))
            infoData.information.f_title =" "+infoData.information.f_title;
        // The single leading space is written back into the bean; the startsWith check keeps
        // repeated binds from stacking spaces.
        spannableStringBuilder.append(infoData.information.f_title);

        titleView.setText(spannableStringBuilder);
    }

    @Override
    public void bind(InformationItem data) {
        super.bind(data);

        // Runs before the null check below; a null item only ends up in the catch inside.
        loadPkImageSize();

        if (data == null || data.information == null) {
            return;
        }
        ImageViewLoader.loadWithOptions(
                data.information.f_icon, mIvPk, imageOptions3);

    }

    /**
     * Sets the container to the available width and scales its height by imgH/imgW; nothing
     * changes when either size is zero or negative.
     */
    private void loadPkImageSize() {
        if (mIvPkContainer != null)
            try {
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams)mIvPkContainer.getLayoutParams();
                int imgWidth = infoData.information.imgW;
                int imgHeight = infoData.information.imgH;
                if (imgWidth > 0 && imgHeight > 0) { //图片宽高有效

                    //节点父图片容器的显示宽
                    int containerWidth = mIvPkContainer.getWidth();
                    // Width is 0 before the first layout pass. For example, a 1080px screen with
                    // margins 16+16 and ll_inside padding 24+24 gives 1000px.
                    if (containerWidth == 0) {//宽度取不到时，通过相关组件计算
                        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                        LinearLayout insideLayout = (LinearLayout) findViewById(IdRes.ll_inside);
                        int layoutPaddings =
                                containerParams.leftMargin +
                                containerParams.rightMargin +
                                insideLayout.getPaddingLeft() +
                                insideLayout.getPaddingRight();

                        containerWidth = screenWidth - layoutPaddings;

                    }

                    // For example, a 750x300 image in a 1000px container gives a height of
                    // 1000*300/750 = 400px.
                    int containerHeight = (int) (imgHeight * 1.0 / imgWidth * containerWidth);
                    containerParams.width = containerWidth;
                    containerParams.height = containerHeight;
                    mIvPkContainer.setLayoutParams(containerParams);

                }
            } catch (Throwable throwable) {
                // Any Throwable from the casts or lookups is only logged, so bind still goes on to
                // load the image.
                throwable.printStackTrace();
            }

    }

    @Override
    public void highlightText(int color, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (titleView != null) {
            String contentStr = titleView.getText().toString();
            if (TextUtils.isEmpty(contentStr)) {
                return;
            }

            // 新建一个可以添加属性的文本对象
            SpannableStringBuilder builder =
                    new SpannableStringBuilder(titleView.getText());
            // 新建一个前景色对象
            int badgeEnd = builder.getSpanEnd(pkBadgeSpan);
            // getSpanEnd returns -1 if the badge span is absent, and the search then starts at 2.
            // Either way, the "pk" placeholder itself can never match, and only the first later
            // match is colored.
            int index = contentStr.indexOf(keyword, badgeEnd < 0 ? 2 : badgeEnd);
            if (index == -1) return;
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            builder.setSpan(
                    colorSpan,
                    index,
                    index + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(builder);
        }
    }

    @Override
    public void setParams(ItemParams view) {
        super.setParams(view);
        // Fills mIvPk and mIvPkContainer through InfoPkItemView_ViewBinding.
        ButterKnife.bind(this);

        Drawable drawable;

        Bitmap bm1;
        Bitmap bm;

        drawable = ResourcesHelper.getDrawable4(getContext(), DrawableRes2.ic_pk);
        bm1 = LegacyBitmapUtils.drawableToBitmap(drawable);
        // The badge is scaled to a 15dp square, for example 45px at density 3.
        int size = DensityUtil.dp2px(context, 15.0F);
        bm = Bitmap.createScaledBitmap(bm1, size, size, true);
        // 创建pk子商标
        pkBadgeSpan = new CenteredImageSpan2(context, bm, 2);

        // Reuses the drawable variable for the placeholder shown while f_icon loads.
        drawable = ResourcesHelper.getDrawable4(getContext(), DrawableRes2.img_default);
        imageOptions3 = new ImageLoadOptions()
                .placeholder(drawable);
    }
}
