/*
 * Shows a feed item with one large picture, sized to the picture's aspect ratio, and a badge with
 * the picture count. setParams must run before bind, because setParams binds the views, builds the
 * placeholder load options and records the screen width. bind calls the superclass, resizes the
 * static and GIF views to the same size, and fills the badge from the f_param JSON. It then loads
 * f_icon into the static view. When that load completes, ImageLoader.getCachedFile runs through
 * AsyncTaskRunner, and a GifDrawable replaces the bitmap if the cached file is a GIF. boundUrl
 * records the last bound URL, so a late result for an earlier binding is dropped.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bili.AsyncTaskRunner;
import bili.DrawableRes2;
import bili.BitmapLoadListener;
import bili.ImageLoadOptions;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageUtils;
import bili.IdRes;
import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;
import bili.ResourcesHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.InformationBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class InfoSingleLargePicItemView extends InfoItemView {

    @BindView(IdRes.gifImage)
    GifImageView gifImage;
    @BindView(IdRes.image)
    ImageView image;
    @BindView(IdRes.tvPicCount)
    TextView tvPicCount;

    /**
     * Placeholder-only load options. They are built in setParams and stay null until then.
     */
    private ImageLoadOptions requestOptions;
    /**
     * Screen width in pixels. resizeImage falls back to it when the image view has not been
     * measured yet.
     */
    private int screenWidth;
    /**
     * URL of the most recent bind. The load callback compares against it, so a recycled view never
     * shows a previous item's picture.
     */
    private String boundUrl;

    public InfoSingleLargePicItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.infoSingleLargePicItem;
    }

    @Override
    protected int getTimeContainerId() {
        return IdRes.timeContainer;
    }

    @Override
    protected int getTitleId() {
        return IdRes.title;
    }

    @Override
    protected int getExtraType() {
        return 2;
    }

    /**
     * Scales the image view to the source ratio, with height = imgH / imgW * width. For example,
     * imgW 750, imgH 500 and width 1000 give 666, because the cast truncates 666.67. If either
     * source dimension is 0 or negative, both views keep their current layout params. Any
     * Throwable is only printed, so a layout failure does not stop bind.
     */
    private void resizeImage() {
        try {
            InformationBean data = infoData.information;
            int imgW = data.imgW;
            int imgH = data.imgH;
            boolean resized = false;
            int realW = 0;
            int realH = 0;
            if (image != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) image
                        .getLayoutParams();
                if (imgW > 0 && imgH > 0) {
                    realW = image.getWidth();
                    if (realW == 0) {
                        //尚未测量宽度时按屏幕宽度减去边距计算
                        View contentLayout = findViewById(IdRes.contentLayout);
                        // For example, a 1080 px screen with no image margins and 30 px padding on
                        // each side of contentLayout gives a width of 1020.
                        realW = screenWidth - (layoutParams.leftMargin + layoutParams.rightMargin + contentLayout.getPaddingLeft()
                                + contentLayout.getPaddingRight());
                    }
                    realH = (int) (imgH * 1.0D / imgW * realW);
                    layoutParams.width = realW;
                    layoutParams.height = realH;
                    image.setLayoutParams(layoutParams);
                    resized = true;
                }
            }
            // The GIF view gets the same size as the static view, so swapping between the two does
            // not shift the layout.
            if (gifImage != null && resized) {
                ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) gifImage
                        .getLayoutParams();
                llp.width = realW;
                llp.height = realH;
                gifImage.setLayoutParams(llp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bind(InformationItem informationItem) {
        // resizeImage reads infoData.information rather than the argument, so it runs after the
        // superclass bind.
        super.bind(informationItem);
        resizeImage();
        //图集-图片数量
        try {
            // f_param is read as JSON. A missing or non-positive imgCnt hides the count. Malformed
            // JSON also hides the count, so the badge never keeps its state from the previous
            // binding.
            JSONObject params = new JSONObject(informationItem.information.f_param);
            int imgCnt = params.optInt("imgCnt");
            if (imgCnt > 0) {
                tvPicCount.setVisibility(VISIBLE);
                // For example, imgCnt 5 shows "5张".
                tvPicCount.setText(imgCnt + "张");
            } else {
                tvPicCount.setVisibility(GONE);
            }
        } catch (Exception e) {
            tvPicCount.setVisibility(GONE);
            e.printStackTrace();
        }

        final String url = informationItem.information.f_icon;
        // Recorded before the load starts, so the callback below can tell whether this view has
        // been rebound in the meantime.
        boundUrl = url;
        ImageViewLoader.loadWithOptionsAndListener(url, image, requestOptions,
                new BitmapLoadListener(image) {
                    @Override
                    public void onLoadingComplete(final String imageUri, View view,
                            final Bitmap loadedImage) {

                        // The cached file is looked up only after the bitmap has loaded. The
                        // file's own bytes decide whether the picture is a GIF.
                        AsyncTaskRunner
                                .execute(new AsyncTaskRunner.BackgroundTask<String, File>(imageUri) {
                                    @Override
                                    public File doInBackground(String data) {
                                        return ImageLoader.getCachedFile(data);
                                    }
                                }, new AsyncTaskRunner.AsyncCallback<File>() {
                                    @Override
                                    public void run(File file) {
                                        // The view was rebound to a different URL while the lookup
                                        // ran, so this result is discarded. TextUtils.equals
                                        // treats two nulls as equal.
                                        if (!TextUtils.equals(url, boundUrl)) {
                                            return;
                                        }
                                        FileInputStream in = null;

                                        try {
                                            // Without a cached file, the type cannot be detected
                                            // and the static bitmap is shown.
                                            if (file != null) {
                                                in = new FileInputStream(file);
                                                String formatName = ImageUtils
                                                        .detectImageType(in);
                                                // A GIF plays from the cached file in the GIF view,
                                                // and the static view is hidden.
                                                if ("gif".equals(formatName)) {
                                                    gifImage.setVisibility(View.VISIBLE);
                                                    image.setVisibility(View.GONE);
                                                    GifDrawable gifDrawable = new GifDrawable(
                                                            file);
                                                    gifImage.setImageDrawable(gifDrawable);

                                                } else {
                                                    // Every branch sets both visibilities, so a recycled
                                                    // view never keeps the previous item's GIF state.
                                                    gifImage.setVisibility(View.GONE);
                                                    image.setVisibility(View.VISIBLE);
                                                    image.setImageBitmap(loadedImage);
                                                }
                                            } else {
                                                gifImage.setVisibility(View.GONE);
                                                image.setVisibility(View.VISIBLE);
                                                image.setImageBitmap(loadedImage);
                                            }
                                        } catch (Exception e) {
                                            // Any failure while opening the file, detecting its
                                            // type or decoding the GIF falls back to the static
                                            // bitmap.
                                            TLog.e("InfoSingleLargePicItemView",
                                                    e.getMessage(), e);
                                            gifImage.setVisibility(View.GONE);
                                            image.setVisibility(View.VISIBLE);
                                            image.setImageBitmap(loadedImage);
                                        } finally {
                                            // Closes the stream opened for type detection.
                                            // GifDrawable was built from the File, not from this
                                            // stream.
                                            if (in != null) {
                                                try {
                                                    in.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                });

                    }
                });
    }

    @Override
    public void setParams(ItemParams itemParams) {
        super.setParams(itemParams);
        // The views are bound here, so they are null until setParams has run.
        ButterKnife.bind(this);

        Drawable placeHolderImage = null;
        placeHolderImage = ResourcesHelper.getDrawable4(getContext(), DrawableRes2.defaultImage);
        // The placeholder drawable is shown while f_icon loads.
        requestOptions = new ImageLoadOptions().placeholder(placeHolderImage);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
