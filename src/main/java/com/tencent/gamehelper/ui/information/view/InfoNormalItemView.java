/*
 * Shows an information item with an optional thumbnail, a video badge, and a time row whose
 * position depends on whether there is a thumbnail. The thumbnail is first loaded as a bitmap.
 * When that load completes, the cached file is fetched through AsyncTaskRunner and its content is
 * checked: a GIF is played in the GIF view, and anything else shows the decoded bitmap. mBoundUrl
 * records the latest bound URL, so callbacks from an earlier bind are dropped. setParams must run
 * first to bind the views.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bili.AsyncTaskRunner;
import bili.DensityUtil;
import bili.IdRes;
import bili.BitmapLoadListener;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageUtils;
import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.InformationBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class InfoNormalItemView extends InfoItemView {
    @BindView(IdRes.image)
    ImageView image;

    @BindView(IdRes.videoLogo)
    ImageView videoLogo;

    @BindView(IdRes.frameImg)
    View frameImg;

    @BindView(IdRes.gifImage)
    GifImageView mGifImage;

    /**
     * URL of the item currently bound. Late callbacks compare their own URL with it to find out
     * whether they are stale.
     */
    private String mBoundUrl;

    public InfoNormalItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(InformationItem infoData) {
        super.bind(infoData);

        final InformationBean data = infoData.information;
        mBoundUrl = data.f_icon;
        // Only the value 1 shows the video badge; any other value hides it.
        if (data.f_isVideo == 1) {
            videoLogo.setVisibility(View.VISIBLE);
        } else {
            videoLogo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.f_icon)) {
            frameImg.setVisibility(View.VISIBLE);
            final ImageView imageView = image;
            final String url = data.f_icon;
            // The listener fires after the bitmap has decoded. The bitmap is kept as loadedImage
            // and used as the still image when the file is not a GIF or cannot be read.
            ImageViewLoader.loadWithOptionsAndListener(url, imageView, imageOptions, new BitmapLoadListener(imageView) {
                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    // Looks up the loader's cached file for the URL that just loaded; its result
                    // is passed to the callback below.
                    AsyncTaskRunner.BackgroundTask<String, File> backgroundTask = new AsyncTaskRunner.BackgroundTask<String, File>(imageUri) {
                        @Override
                        public File doInBackground(String input) {
                            return ImageLoader.getCachedFile(input);
                        }
                    };
                    AsyncTaskRunner.AsyncCallback<File> callback = new AsyncTaskRunner.AsyncCallback<File>() {
                        @Override
                        public void run(File file) {
                            // The row was rebound to a different URL while the lookup ran, so this
                            // result is dropped and the old image does not replace the new one.
                            if (!url.equals(mBoundUrl)) {
                                return;
                            }
                            // When the file is found, its content decides between the GIF and the
                            // still bitmap.
                            if (file != null) {
                                FileInputStream stream = null;
                                try {
                                    stream = new FileInputStream(file);
                                    String imgType = ImageUtils.detectImageType(stream);
                                    if ("gif".equals(imgType)) {
                                        mGifImage.setVisibility(View.VISIBLE);
                                        image.setVisibility(View.GONE);
                                        GifDrawable drawable = new GifDrawable(file);
                                        mGifImage.setImageDrawable(drawable);
                                    } else {
                                        mGifImage.setVisibility(View.GONE);
                                        image.setVisibility(View.VISIBLE);
                                        image.setImageBitmap(loadedImage);
                                    }
                                } catch (Exception e) {
                                    // Exceptions are logged, and the decoded bitmap is shown as a
                                    // still image.
                                    TLog.e("InfoNormalItemView", e.getMessage(), e);
                                    mGifImage.setVisibility(View.GONE);
                                    image.setVisibility(View.VISIBLE);
                                    image.setImageBitmap(loadedImage);
                                } finally {
                                    if (stream != null) {
                                        try {
                                            stream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // No cached file means no type check, so the decoded bitmap is
                                // shown as a still image.
                                try {
                                    mGifImage.setVisibility(View.GONE);
                                    image.setVisibility(View.VISIBLE);
                                    image.setImageBitmap(loadedImage);
                                } catch (Exception e) {
                                    TLog.e("InfoNormalItemView", e.getMessage(), e);
                                }
                            }

                        }
                    };
                    AsyncTaskRunner.execute(backgroundTask, callback);
                }
            });

            //有图模式 时间行对齐到图片底部
            View view = findViewById(getTimeContainerId());
            if (view != null) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
                    // A rule id of 0 clears BELOW and the top margin, so the time row can align to
                    // the thumbnail frame instead of sitting under the title.
                    rlp.addRule(RelativeLayout.BELOW, 0);
                    rlp.topMargin = 0;
                    rlp.addRule(RelativeLayout.ALIGN_BASELINE, IdRes.frameImg);
                    rlp.addRule(RelativeLayout.ALIGN_BOTTOM, IdRes.frameImg);
                    view.setLayoutParams(rlp);
                }
            }
        } else {
            frameImg.setVisibility(View.GONE);
            //无图片模式 时间行显示到标题下方
            View view = findViewById(getTimeContainerId());
            if (view != null) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
                    // The reverse of the thumbnail branch: the time row goes 10 dp below the
                    // title, and the frame alignment rules are cleared with 0.
                    rlp.topMargin = DensityUtil.dpToPx(context, 10);
                    rlp.addRule(RelativeLayout.BELOW, IdRes.title);
                    rlp.addRule(RelativeLayout.ALIGN_BASELINE, 0);
                    rlp.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    view.setLayoutParams(rlp);
                }
            }
        }
    }

    @Override
    protected int getExtraType() {
        // Overrides the base value with 1; how the base class uses it is not shown here.
        return 1;
    }

    @Override
    public void setParams(ItemParams params) {
        super.setParams(params);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.infoNormalItem;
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
