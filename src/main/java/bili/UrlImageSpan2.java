/*
 * Draws an image fetched from a URL inline inside a TextView's text. The constructor uses a cached
 * drawable when there is one; otherwise it shows the errorRes drawable and starts an asynchronous
 * load. It sizes the drawable from the options, then from w and h query parameters, with a minimum
 * of defaultSize. When a bitmap arrives, setDrawable swaps it in, re-bounds it and caches it by
 * URL. It then re-sets the view's text so that getSize and draw run again.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

public class UrlImageSpan2 extends ReplacementSpan {
    private static final String TAG = UrlImageSpan2.class.getSimpleName();

    /**
     * Holds the placeholder until a load completes.
     */
    private Drawable drawable;
    /**
     * Pixel size read from the placeholderRes dimension; used as the minimum and fallback square
     * size.
     */
    private int defaultSize;
    /**
     * Null means unknown. The options value is taken first and can be overridden by the URL's w
     * parameter; height works the same way with h.
     */
    private Integer width = null;
    private Integer height = null;
    private String url;
    /**
     * True until a cached or loaded image is in place.
     */
    private boolean loading = true;

    private ImageOptions options = new ImageOptions();
    private TextView textView = null;

    public UrlImageSpan2(TextView textView, String url1) {
        this(textView, url1, null);
    }

    public UrlImageSpan2(TextView textView, String url1, ImageOptions options) {
        if (options != null) {
            this.options = options;
        }
        url = url1;
        this.textView = textView;

        width = this.options.width;
        height = this.options.height;

        defaultSize = textView.getResources().getDimensionPixelSize(this.options.placeholderRes);
        drawable = DrawableCache.getInstance().get(url1);
        if (drawable == null) {
            drawable = textView.getResources().getDrawable(this.options.errorRes);
            loading = true;
        } else {
            loading = false;
        }

        // Parsing runs whenever the URL is non-null or either size is missing. For example,
        // "...?w=40&h=30" sets width 40 and height 30.
        if(height == null || width == null || url1 != null) {
            parseUrlSize(url1);
        }

        if (height != null && width != null) {
            // Only the width is compared. With defaultSize 48, a 40x30 size becomes 48x48, while
            // 100x30 is kept.
            if (width < defaultSize) {
                width = defaultSize;
                height = defaultSize;
            }
            drawable.setBounds(0, 0, width, height);
        } else {
            // If either size is still unknown, the drawable is a defaultSize square.
            drawable.setBounds(0, 0, defaultSize, defaultSize);
        }

        if(loading){
            loadImage();
        }

    }

    private void loadImage() {

        ImageViewLoader.loadBitmapWithCallback(url, new ImageLoadListener<Bitmap>() {

            @Override
            public void onLoadComplete(String key, Bitmap value) {
                // A null bitmap leaves the placeholder in place and loading stays true.
                if (value != null) {
                    Drawable drawable = new BitmapDrawable(value);
                    setDrawable(drawable, true);
                }
            }

            @Override
            public void onLoadFailed(String key, Exception value) {
                super.onLoadFailed(key, value);
            }
        });
    }

    // 从url参数中读取图片宽(w)高(h)
    private void parseUrlSize(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only text after the first "?" is read. Keys must be exactly "w" or "h", later duplicates
        // override earlier ones, and a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        final int index = url.indexOf("?");
        if (index != -1) {
            final String paramString = url.substring(index + 1);
            final String[] kvs = paramString.split("&");
            if (kvs != null) {
                for (int i = 0; i < kvs.length; i++) {
                    final String kv = kvs[i].trim();
                    final int eqIndex = kv.indexOf("=");
                    if (eqIndex != -1) {
                        final String key = kv.substring(0, eqIndex);
                        final String value = kv.substring(eqIndex + 1);
                        if ("w".equals(key)) {
                            width = Integer.parseInt(value);
                        } else if ("h".equals(key)) {
                            height = Integer.parseInt(value);
                        }
                    }
                }

            }
        }
    }

    private void applyBounds(Drawable drawable) {
        if(drawable == null) {
            return;
        }
        // Known sizes win. Otherwise an intrinsic width below defaultSize gives a square, and
        // anything else keeps the intrinsic size.
        if (height != null && width != null) {
            drawable.setBounds(0, 0, width, height);
        } else {
            if (drawable.getIntrinsicWidth() < defaultSize) {
                drawable.setBounds(0, 0, defaultSize, defaultSize);
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable, boolean reload) {
        if (drawable == null) {
            return;
        }
        this.drawable = drawable;
        // Only bitmap drawables are re-bounded; other drawables keep the bounds they arrive with.
        if (drawable instanceof BitmapDrawable) {
            applyBounds((BitmapDrawable) drawable);
        }

        // Cached under the span's URL, so later spans for the same URL skip loading.
        DrawableCache.getInstance().put(url, this.drawable);
        // 需要刷新界面, 重新设置文字以重绘span
        textView.setText(textView.getText());
        loading = false;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b == null) {
            return;
        }
        canvas.save();
        // Centers the image vertically in the line. For example, top 0, bottom 60 and an image
        // bottom of 40 give (60 - 0 - 40) / 2 + 0 = 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x + options.paddingLeft, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        Rect rect = d.getBounds();

        // Copies the paint's font metrics, so the line height follows the text rather than the
        // image.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;

            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        // Bounds start at 0, so right is the image width. For example, 48 plus paddings of 4 and 2
        // gives 54.
        return rect.right + options.paddingLeft + options.paddingRight;
    }

    /**
     * Settings for the span. The setters return this so calls can be chained.
     */
    public static class ImageOptions {

        Integer width = null;
        Integer height = null;

        /**
         * placeholderRes is read as a dimension for the size, while errorRes is the drawable shown
         * until loading succeeds.
         */
        int placeholderRes = DimenRes.imageSpanSize;
        int errorRes = DrawableRes3.imageSpanPlaceholder;
        int paddingLeft = 0;
        int paddingRight = 0;

        /**
         * @param errorRes
         *            the errorRes to set
         */
        public ImageOptions setErrorRes(int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        /**
         * @param paddingRight
         *            the paddingRight to set
         */
        public ImageOptions setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        /**
         * @param placeholderRes
         *            the placeholderRes to set
         */
        public ImageOptions setPlaceholderRes(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

    }
}
