/*
 * Stacks the zoomable image and the crop border overlay as two full-size children, the border
 * added last so it draws on top. setShapeType picks padding ratios and passes the shape to both
 * children. onSizeChanged turns those ratios into horizontal and vertical padding in pixels and
 * gives both children the same values, so the overlay hole and the clipping area line up.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {
    private ClipZoomImageView zoomImageView;
    private ClipImageBorderView borderView;
    private int shapeType;

    private double widthRatio = 0.18;
    private double heightRatio = 0.18;
    /**
     * 水平方向与View的边距
     */
    private int clipWidth = 0;
    /**
     * 垂直方向与View的边距
     */
    private int clipHeight = 0;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(zoomImageView, lp);
        addView(borderView, lp);
    }

    /**
     * For shape 2, a view taller than the box width gets vertical padding that makes the box
     * square: 1080x1920 with 129px sides gives 1920 - 822 = 1098, so 549 per side and an 822x822
     * box.
     */
    private void adjustClipOffset(int width, int height, int padding) {
        int dis = height - (width - 2 * padding);
        if (shapeType == 2 && dis > 0) {
            clipHeight = dis / 2;
        }
    }

    public Bitmap getClippedBitmap() {
        return zoomImageView.getClippedBitmap();
    }

    /**
     * 设置待裁剪的图片
     */
    public void setImageBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    /**
     * The ratios are read only in onSizeChanged, so this must run before the first layout for them
     * to take effect; shapes other than 0, 1 and 2 keep the previous ratios.
     */
    public void setShapeType(int type) {
        this.shapeType = type;
        if (type == 0) {
            this.widthRatio = 0.18;
            this.heightRatio = 0.18;
        }else if(type == 1 || type == 2){
            this.widthRatio = 0.12;
            this.heightRatio = this.widthRatio * 3.1;
        }
        zoomImageView.setClipShape(type);
        borderView.setShapeType(type);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // clipWidth and clipHeight hold padding per side, not box size: shape 0 on 1080x1920 gives
        // 194 and 345.
        if (width != oldWidth || height != oldHeight) {
            // 计算padding的px
            clipWidth = (int) (width * widthRatio);
            clipHeight = (int) (height * heightRatio);
            adjustClipOffset(width, height, clipWidth);
            zoomImageView.setHorizontalPadding(clipWidth);
            zoomImageView.setVerticalPadding(clipHeight);
            borderView.setHorizontalPadding(clipWidth);
            borderView.setVerticalPadding(clipHeight);
        }
    }
}
