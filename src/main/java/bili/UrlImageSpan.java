/*
 * Inline text span that draws an image for url. It starts from any DrawableCache entry for that
 * url, or from a placeholder resource when url is empty, and fetches the bitmap in the background
 * when needed. When the bitmap arrives, setDrawable resizes it, caches it and swaps it in. getSize
 * reports the image width plus margins without changing the line's metrics, and draw centers the
 * image vertically. When a jumpUrl is set, onViewBounds shows a TipPopup for it.
 */
package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;

public class UrlImageSpan extends ReplacementSpan implements LayoutListener {
    private String url, jumpUrl;

    private Context context;

    private Drawable drawable =null;

    private int size;

    /**
     * Both values must be set to take effect. Otherwise bounds fall back to a square of size, or
     * to the loaded drawable's own size. Rescaling overwrites them.
     */
    private Integer width =  null, height = null;

    /**
     * True while a placeholder from drawableRes is shown; cleared once a drawable is set.
     */
    private boolean isLoading = true;

    private SpanBuilder options =  new SpanBuilder();

    public static class SpanBuilder{
        Integer width =  null, height = null;
        int sizeRes = SpanDimens.icon_size, drawableRes = ConfigConstants.placeholder_icon, marginLeft = 0, marginRight = 0;
        boolean popup;

        public SpanBuilder setDrawableRes(int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        public SpanBuilder setPopup(boolean popup) {
            this.popup = popup;
            return this;
        }

        public SpanBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public SpanBuilder setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    public UrlImageSpan(Context context, String url, String jumpUrl, SpanBuilder builder){
        if (builder != null)
            this.options = builder;
        this.context = context;
        this.url = url;
        this.jumpUrl = jumpUrl;
        width = options.width;
        height = options.height;
        // Maximum height in pixels; taller explicit sizes are scaled down to it.
        this.size = context.getResources().getDimensionPixelSize(options.sizeRes);

        this.drawable = DrawableCache.getInstance().get(this.url);

        if (TextUtils.isEmpty(url) && options.drawableRes == 0)
            return;

        // An empty url with a placeholder resource shows that resource and still calls loadImage.
        // A non-empty url loads only when the cache returned nothing.
        if (TextUtils.isEmpty(url) && options.drawableRes != 0) {
            drawable = ResourcesHelper.getDrawable4(context, options.drawableRes);
            isLoading = true;
        } else {
            isLoading = false;
        }
        if (drawable != null) {
            if (height == null || width == null) {
                drawable.setBounds(0, 0, size, size);
            } else {
                // Width is scaled by the same ratio, multiplying before dividing to keep integer
                // precision; e.g. 200x100 with size 50 becomes 100x50.
                if (height > size) {
                    width = size * width / height;
                    height = size;
                }
                drawable.setBounds(0, 0, width, height);
            }
        }
        if (isLoading || drawable == null) {
            loadImage();
        }
    }

    private void loadImage(){
        // Only a non-null bitmap replaces the current drawable; a null result leaves what is
        // shown.
        ImageViewLoader.loadBitmapWithCallback(url, new DownloadCallback<Bitmap>() {
            @Override
            public void onSuccess(String url, Bitmap result) {
                if (result != null) {
                    Drawable drawable = new BitmapDrawable(result);
                    setDrawable(drawable, true);
                }
            }
        });
    }

    private void applyBounds(Drawable drawable){
        if (drawable == null)
            return;

        if (height == null || width == null) {
            // Without explicit dimensions, a loaded image keeps its intrinsic size rather than the
            // constructor's square of size.
            Rect bounds = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            drawable.setBounds(bounds);
        } else {
            // Since the fields were already scaled, a later pass sees height equal to size and
            // leaves them unchanged.
            if (height > size) {
                width = size * width / height;
                height = size;
            }
            drawable.setBounds(0, 0, width, height);
        }
    }

    @Override
    public void onMeasured(View view, Rect touchRect) {

    }

    @Override
    public void onViewBounds(View view, Rect visibleRect) {
        if (TextUtils.isEmpty(jumpUrl))
            return;
        TipPopup tipPopup = new TipPopup(context, jumpUrl);
        if (options.popup) {
            // The y offset is minus the part of the view below the visible rect; e.g. view height
            // 100 and visible bottom 80 give -20.
            tipPopup.showAtPosition(view, visibleRect.left, -(view.getHeight() - visibleRect.bottom));
        } else {
            tipPopup.show(view);
        }
    }

    @Override
    public void onVisibilityChanged(boolean shows) {
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b == null) {
            return;
        }
        // Save and restore keep the translation from shifting anything drawn after the span.
        canvas.save();

        // Centers the image between top and bottom; e.g. top 0, bottom 60 and image height 40 give
        // 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x + options.marginLeft, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return 0;
        } else {
            Rect bounds = drawable.getBounds();
            // Copies the paint's own metrics, so the image does not change the line height.
            if (fm != null) {
                Paint.FontMetricsInt fmIn = paint.getFontMetricsInt();
                fm.ascent = fmIn.ascent;
                fm.descent = fmIn.descent;
                fm.top = fmIn.top;
                fm.bottom = fmIn.bottom;
            }
            // Width is the right edge of the bounds plus both margins; with no drawable the span
            // takes no width.
            return bounds.right + options.marginLeft + options.marginRight;
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable, boolean cache) {
        if (drawable == null) {
            return;
        }
        this.drawable = drawable;
        // 设置好bounds边框
        if (drawable instanceof BitmapDrawable) {
            // Bounds must be set here because getSize and draw both read them.
            applyBounds((BitmapDrawable) drawable);
        }
        // Caching under url lets later spans for the same url start with this drawable in their
        // constructor.
        DrawableCache.getInstance().put(url, drawable);
        isLoading = false;
    }

}
