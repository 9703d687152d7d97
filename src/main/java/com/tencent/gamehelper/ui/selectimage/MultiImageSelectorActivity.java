/*
 * Starts the multi-image picker. It reads the launch options from the intent extras and passes
 * them on under the same keys in an argument Bundle to MultiImageSelectorFragment, which is added
 * to the container. Missing extras get defaults: mode 1, count 9, camera on, 3 columns, category
 * 0, no time, preview on, direct-select off, GIF off and source off. The category path has no
 * default and may be null.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import bili.IdRes3;
import bili.LayoutIds4;

import com.tencent.gamehelper.BaseActivity;

public class MultiImageSelectorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bili.LayoutIds4.activity_container);
        setTitle("选择图片");

        final Intent intent = getIntent();
        final int selectedMode = intent.getIntExtra("EXTRA_SELECT_MODE", 1);
        final int maxNum = intent.getIntExtra("EXTRA_SELECT_COUNT", 9);
        final boolean isShow = intent.getBooleanExtra("EXTRA_SHOW_CAMERA", true);
        final int columnNum = intent.getIntExtra("EXTRA_GRIDVIEW_COLUMN", 3);
        final int singleCategory = intent.getIntExtra("EXTRA_SINGLE_CATEGORY", 0);
        final String categoryPath = intent.getStringExtra("EXTRA_CATEGORY_PATH");
        final boolean isShowTime = intent.getBooleanExtra("EXTRA_SHOW_TIME", false);
        final boolean isShowPreview = intent.getBooleanExtra("EXTRA_SHOW_PREVIEW", true);
        final boolean isDirectSelectMode = intent.getBooleanExtra("EXTRA_IS_DIRECT_SELECT_MODE", false);
        final boolean isGif = intent.getBooleanExtra("EXTRA_GIF", false);
        final boolean isSource = intent.getBooleanExtra("EXTRA_SOURCE", false);

        // A new fragment object is created on every call, but it is used only in the branch below.
        Fragment fragment = new MultiImageSelectorFragment();
        // The fragment is added only on first creation. After recreation, the fragment manager
        // restores the first one with its arguments.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_SELECT_MODE", selectedMode);
            bundle.putInt("EXTRA_SELECT_COUNT", maxNum);
            bundle.putBoolean("EXTRA_SHOW_CAMERA", isShow);
            bundle.putInt("EXTRA_GRIDVIEW_COLUMN", columnNum);
            bundle.putInt("EXTRA_SINGLE_CATEGORY", singleCategory);
            bundle.putString("EXTRA_CATEGORY_PATH", categoryPath);
            bundle.putBoolean("EXTRA_SHOW_TIME", isShowTime);
            bundle.putBoolean("EXTRA_SHOW_PREVIEW", isShowPreview);
            bundle.putBoolean("EXTRA_IS_DIRECT_SELECT_MODE", isDirectSelectMode);
            bundle.putBoolean("EXTRA_GIF", isGif);
            bundle.putBoolean("EXTRA_SOURCE", isSource);

            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through even if the state has already been
            // saved.
            getSupportFragmentManager().beginTransaction()
                    .add(bili.IdRes3.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
