/*
 * Shows one information item as a single image, either a still image or an animated GIF, which may
 * be much taller than it is wide. bind first sizes the image views from the item's stated width
 * and height, then downloads the icon URL to a file. On success the container is resized from the
 * file's decoded bounds when no size was given, and the file's content decides which view shows
 * it. Results that arrive after the view has been rebound to another item are dropped. setParams
 * must run before bind, because it binds the views and sets the screen width and load options that
 * bind uses.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bili.FloatDensityUtil;
import bili.DrawableRes2;
import bili.DownloadCallback;
import bili.IdRes;
import bili.ImageLoadOptions;
import bili.ImageLoader;
import bili.ImageUtils;
import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;
import bili.ResourcesHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.InformationBean;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class InfoLongPicItemView extends InfoItemView {
    @BindView(IdRes.gifImage)
    GifImageView mGifImage;

    @BindView(IdRes.image)
    ImageView mImage;

    @BindView(IdRes.imageContainer)
    View imageContainer;

    /**
     * Placeholder options passed to every download; built once in setParams.
     */
    private ImageLoadOptions displayOptions;
    /**
     * Display width in pixels, read in setParams; both resize methods take the image width from
     * it.
     */
    private int screenWidth;

    public InfoLongPicItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(InformationItem infoData) {
        super.bind(infoData);
        // Sizing runs before the download starts, so the row already has its final height when the
        // stated size is known, and does not jump when the file arrives.
        resizeImages();

        DownloadCallback<File> downloadCallback = new DownloadCallback<File>() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onSuccess(String url, File result) {
                // The callback captures the item it was started for. If the view has since been
                // bound to another item, the old result is ignored so it cannot overwrite the new
                // row.
                if (InfoLongPicItemView.this.infoData != infoData) {
                    return;
                }
                resizeContainer(result);
                showPicture(result);
            }

            @Override
            public void onFailure(String url, Exception e) {
                if (InfoLongPicItemView.this.infoData != infoData) {
                    return;
                }
                mGifImage.setVisibility(View.GONE);
                mImage.setVisibility(View.VISIBLE);
                // On a failed download only the still view stays visible, and it shows the
                // placeholder.
                mImage.setImageResource(DrawableRes2.placeholder);
            }

            @Override
            public void onProgress(String url, float progress) {
            }
        };

        ImageLoader.downloadFileWithOptions(infoData.information.f_icon, displayOptions, downloadCallback);
    }

    /**
     * Picks the format from the file content, not the URL. Only "gif" goes to GifDrawable;
     * anything else is shown by path through WGImageLoader. The stream is used only for type
     * detection and is closed in finally. On an exception the trace is printed; an IOException
     * also shows the static view with the placeholder.
     */
    private void showPicture(File file) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            String imgType = ImageUtils.detectImageType(stream);
            if ("gif".equals(imgType)) {
                mGifImage.setVisibility(View.VISIBLE);
                mImage.setVisibility(View.GONE);
                // GifDrawable reads the file by itself; the stream above is only used to detect
                // the type.
                GifDrawable drawable = new GifDrawable(file);
                mGifImage.setImageDrawable(drawable);
            } else {
                mGifImage.setVisibility(View.GONE);
                mImage.setVisibility(View.VISIBLE);
                WGImageLoader.displayUrlRes(file.getPath(), mImage, DrawableRes2.placeholder);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            mGifImage.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            mImage.setImageResource(DrawableRes2.placeholder);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs only after a successful download, and only when the item gave no size at all (both 0).
     * The width matches the one resizeImages computes, and the height follows the file's aspect
     * ratio. The same width and height are copied to the container, the still view and the GIF
     * view, so whichever view showPicture makes visible fills the container.
     */
    private void resizeContainer(File file) {
        InformationBean bean = infoData.information;
        // 未给出图片尺寸时按文件解码出的宽高比调整容器，高度最多288dp
        if (bean.imgW == 0 && bean.imgH == 0) {
            ViewGroup.MarginLayoutParams prarentLp = (ViewGroup.MarginLayoutParams) imageContainer.getLayoutParams();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mImage.getLayoutParams();
            View parent = findViewById(IdRes.contentLayout);
            int width = screenWidth - (lp.leftMargin + lp.rightMargin + parent.getPaddingLeft() + parent.getPaddingRight());
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels, which
            // matters for very long images.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), opts);
            // Scales to the target width and rounds to the nearest pixel. For example, a 750x1334
            // file at width 1040 gives 1334*1040/750 = 1849.8, plus 0.5 becomes 1850.
            int height = (int) ((float) opts.outHeight * width / opts.outWidth + 0.5f);
            // Caps the height at 288 dp converted to pixels, so a very long image shows only its
            // top part inside the container.
            height = Math.min(height, FloatDensityUtil.dpToPx(getContext(), 288));
            prarentLp.width = width;
            prarentLp.height = height;
            imageContainer.setLayoutParams(prarentLp);
            lp.width = width;
            lp.height = height;
            mImage.setLayoutParams(lp);
            ViewGroup.LayoutParams gifLp = mGifImage.getLayoutParams();
            gifLp.width = width;
            gifLp.height = height;
            mGifImage.setLayoutParams(gifLp);
        }
    }

    /**
     * Sizes the views from the item's stated imgW and imgH before any download. The view's current
     * width is used if it has been laid out; otherwise the width is computed the same way as in
     * resizeContainer.
     */
    private void resizeImages() {
        try {
            InformationBean bean = infoData.information;
            int imgW = bean.imgW;
            int imgH = bean.imgH;
            int width = 0;
            int height = 0;
            boolean valid = false;
            if (mImage != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mImage.getLayoutParams();
                // Both sizes must be positive. Otherwise valid stays false, the image views keep
                // their layout params, and the container below is set to width 0 and height 0.
                if (imgW > 0 && imgH > 0) {
                    valid = true;
                    width = mImage.getWidth();
                    if (width == 0) {
                        View parent = findViewById(IdRes.contentLayout);
                        width = screenWidth - (lp.leftMargin + lp.rightMargin + parent.getPaddingLeft() + parent.getPaddingRight());
                    }
                    // Height is the width times the stated aspect ratio, truncated and not capped.
                    // For example, imgW 600, imgH 1800 and width 1000 give a scale of 3.0 and a
                    // height of 3000.
                    double scale = 1.0 * imgH / imgW;
                    height = (int) (width * scale);

                    lp.width = width;
                    lp.height = height;
                    mImage.setLayoutParams(lp);
                }
            }

            if (mGifImage != null && valid) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mGifImage.getLayoutParams();
                lp.width = width;
                lp.height = height;
                mGifImage.setLayoutParams(lp);
            }

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageContainer.getLayoutParams();
            lp.width = width;
            lp.height = height;
            imageContainer.setLayoutParams(lp);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void setParams(ItemParams params) {
        super.setParams(params);
        // Binding here, and not in the constructor, means bind must not be called before
        // setParams.
        ButterKnife.bind(this);
        displayOptions = new ImageLoadOptions().setPlaceholder(ResourcesHelper.getDrawable4(getContext(), DrawableRes2.placeholder));
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.infoLongPicItem;
    }

    @Override
    protected int getTimeContainerId() {
        return IdRes.timeContainer;
    }

    @Override
    protected int getTitleId() {
        return IdRes.title;
    }
}
