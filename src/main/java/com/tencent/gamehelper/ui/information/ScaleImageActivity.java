/*
 * Shows a single image under a fixed title, loading the URL from the EXTRA_IMAGE_URL intent extra
 * into a ScaleImageView. The starting intent must carry extras, because loadImage reads the URL
 * from them directly.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;

import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.view.ScaleImageView;

/**
 * 单独显示图片activity
 */

public class ScaleImageActivity extends BaseActivity {
    public static String EXTRA_IMAGE_URL = "image_url";

    private void loadImage() {
        ScaleImageView imageView = (ScaleImageView) findViewById(ViewIds3.scale_image_view);
        ImageViewLoader.loadInto(getIntent().getExtras().getString(EXTRA_IMAGE_URL),imageView);
        setTitle(getString(StringRes.scale_image_title));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activity_scale_image);
        loadImage();
    }
}
