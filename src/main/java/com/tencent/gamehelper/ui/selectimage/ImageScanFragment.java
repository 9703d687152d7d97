/*
 * Shows a full-screen, swipeable preview of images and lets the user mark them for selection.
 * onViewCreated runs initViews, which calls loadData. loadData takes the chosen images from the
 * intent and the preview list from a shared cache, marks preview items whose path was chosen,
 * opens the pager at the start index and sets the bars. Tapping the select icon toggles the
 * current image in selectedList and flips its isSelected flag. The back button, the back key and
 * Done each finish with RESULT_OK and selectedList as "IMG_RESULT_LIST", and Done also sets
 * "CLICK_COMMIT_BTN".
 */
package com.tencent.gamehelper.ui.selectimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.ConfigConstants;
import bili.ConfigHolder;
import bili.DownloadCallback;
import bili.IdRes3;
import bili.ImageLoader;
import bili.LayoutIds4;
import bili.ResourcesHelper;
import bili.StringRes;
import bili.WeakCache;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.ui.personhomepage.RotateGifImageView;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 图片预览
 */
public class ImageScanFragment extends BaseFragment implements View.OnClickListener {
    private View topBar;
    private View backButton;
    private TextView indexText;
    private Button doneButton;

    private View bottomBar;
    private ImageView selectIcon;

    /**
     * Its adapter and page listener are attached in initViews, before loadData fills previewList.
     */
    private ViewPager viewPager;

    /**
     * 预览图片的下标
     */
    private int currentIndex;

    /**
     * 最多图片张数
     */
    private int maxSelectCount;

    /**
     * 预览大图数据
     */
    protected ArrayList<ImgUri> previewList = new ArrayList<>();
    /**
     * 已经选中的数据
     */
    protected ArrayList<ImgUri> selectedList = new ArrayList<>();
    /**
     * 仅仅是预览，不能选择图片
     */
    private boolean onlyPreview = false;

    // 隐藏显示上下工具栏
    private View.OnClickListener toggleBarsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleBars();
        }
    };

    /**
     * Builds one page per entry in previewList. A page starts loading its file when it is created,
     * and shows it as a GIF or a zoomable still image depending on the item's isGif flag.
     */
    protected PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return previewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough here.
            return view == object;
        }

        @Override
        @SuppressLint("InflateParams")
        public Object instantiateItem(ViewGroup container, int position) {
            final ImgUri imgUri = previewList.get(position);

            View convertView = LayoutInflater.from(getActivity()).inflate(bili.LayoutIds4.image_scan_page_item, null);
            // The tag carries the page's position, so the page can be found by a tag lookup in the
            // pager.
            convertView.setTag("photoViewTag" + position);
            final PhotoView photoView = (PhotoView) convertView.findViewById(bili.IdRes3.photo_view);
            photoView.setOnClickListener(toggleBarsListener);
            photoView.prepare();

            // GIF
            final RotateGifImageView ivGif = (RotateGifImageView) convertView.findViewById(bili.IdRes3.gif_view);
            final ProgressBar gifLoading = (ProgressBar) convertView.findViewById(bili.IdRes3.loading_progress);
            ivGif.setOnClickListener(toggleBarsListener);
            ivGif.prepare();
            final ImgUri uri = new ImgUri("0", "file://" + imgUri.image);
            uri.isSelected = imgUri.isSelected;

            ImageLoader.downloadFile(uri.image, new DownloadCallback<File>() {
                @Override
                public void onSuccess(String origin, File result) {
                    // The callback may run after the fragment has left its activity or lost its
                    // view; it returns early in that case so it never touches stale views.
                    if (getActivity() == null || getView() == null) {
                        return;
                    }
                    gifLoading.setVisibility(View.INVISIBLE);
                    try {
                        if (imgUri.isGif) {
                            photoView.setVisibility(View.INVISIBLE);
                            ivGif.setVisibility(View.VISIBLE);

                            GifDrawable gifDrawable = new GifDrawable(new File(imgUri.image));
                            ivGif.setImageDrawable(gifDrawable);
                        } else {
                            photoView.setVisibility(View.VISIBLE);
                            ivGif.setVisibility(View.INVISIBLE);

                            photoView.loadImage(uri, true, ConfigHolder.secondaryConfig);
                        }
                    } catch (Throwable e) {
                        // Any error while showing the image is only printed, so one bad file
                        // cannot crash the preview; the spinner stays hidden.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, Exception e) {
                }

                @Override
                public void onStart(String uri) {
                    if (getActivity() == null || getView() == null) {
                        return;
                    }
                    gifLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgress(String uri, float percent) {
                }
            });

            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View itemView = (View) object;
            ImageView photoView = (ImageView) itemView.findViewById(bili.IdRes3.photo_view);
            container.removeView(itemView);
        }

    };

    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);
        }
    };

    /**
     * Also the only place currentIndex changes, and the select click relies on it. The counter is
     * 1-based: page 0 of 5 passes 1 and 5 to the format.
     */
    private void updateIndicator(int current) {
        currentIndex = current;
        indexText.setText(getResources().getString(StringRes.image_index_format,
                current + 1, previewList.size()));

        // 完成按钮
        if (topBar.getVisibility() == View.VISIBLE) {
            // Shows the selection as "完成" with the count and the limit, for example 2 and 9.
            // Without any selection it shows just "完成".
            if (selectedList != null && selectedList.size() > 0) {
                doneButton.setText(getString(StringRes.image_done_format, "完成", selectedList.size(), this.maxSelectCount));
            } else {
                doneButton.setText("完成");
            }
        }

        // A bar that is hidden keeps its old widget state; it is refreshed on the next call made
        // while the bar is visible.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            if (previewList.get(current).isSelected) {
                selectIcon.setImageDrawable(ResourcesHelper.getDrawable4(getContext(), ConfigConstants.image_selected));
            } else {
                selectIcon.setImageDrawable(ResourcesHelper.getDrawable4(getContext(), ConfigConstants.image_unselected));
            }
        }
    }

    /**
     * The top bar only flips between GONE and VISIBLE; any other visibility leaves it as it is.
     * The bottom bar can only be shown when onlyPreview is false, but it can always be hidden.
     */
    private void toggleBars() {
        if (topBar.getVisibility() == View.GONE) {
            topBar.setVisibility(View.VISIBLE);
        } else if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.GONE);
        }

        if (bottomBar.getVisibility() == View.GONE && !onlyPreview) {
            bottomBar.setVisibility(View.VISIBLE);
        } else if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        topBar = view.findViewById(bili.IdRes3.top_bar);
        backButton = view.findViewById(bili.IdRes3.back_button);
        backButton.setOnClickListener(this);
        indexText = (TextView) view.findViewById(bili.IdRes3.index_text);
        doneButton = (Button) view.findViewById(bili.IdRes3.done_button);
        doneButton.setOnClickListener(this);

        bottomBar = view.findViewById(bili.IdRes3.bottom_bar);
        selectIcon = (ImageView) view.findViewById(bili.IdRes3.select_icon);
        selectIcon.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(bili.IdRes3.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so swiping back and forth
        // nearby does not start their downloads again.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Has to run after the adapter is set, because it refreshes the adapter and moves the
        // pager.
        loadData();
    }

    private void loadData() {
        // Replaces the initial list with the caller's selection. An empty list is used when the
        // extra is absent.
        selectedList = (ArrayList<ImgUri>) getActivity().getIntent().getSerializableExtra("IMG_RESULT_LIST");
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        // Paths of the images already chosen, used to mark matching preview items.
        List<String> selectImages = new ArrayList<>();

        if (selectedList != null && selectedList.size() > 0) {
            for (ImgUri ele : selectedList) {
                selectImages.add(ele.image);
            }
        }

        final ArrayList<ImgUri> preView = (ArrayList<ImgUri>) WeakCache.getInstance().get("IMG_PREVIEW_DATA");
        int size = 0;
        if (preView != null) {
            size = preView.size();
        }
        TLog.d("ABC", "preView.size=" + size);

        // 设置预览大图的数据，并且区分用户已经选择过的图片
        if (preView != null && preView.size() > 0) {
            previewList.clear();
            for (ImgUri ele : preView) {
                // Each matched path is removed after its first match, so when the preview has the
                // same path twice only the first copy is marked. For example, a selection [a] with
                // a preview [a, a] marks only the first a.
                if (selectImages.size() > 0 && selectImages.contains(ele.image)) {
                    ele.isSelected = true;
                    selectImages.remove(ele.image);
                }
                previewList.add(ele);
            }

        }
        // The cache entry is cleared once read, so a later preview cannot pick up this list.
        WeakCache.getInstance().put("IMG_PREVIEW_DATA", null);

        maxSelectCount = getActivity().getIntent().getIntExtra("EXTRA_SELECT_COUNT", 9);

        // With nothing to preview, the method stops here: onlyPreview stays false, and the bars
        // and counter are left as the layout set them.
        if (previewList == null || previewList.size() == 0) {
            return;
        }
        pagerAdapter.notifyDataSetChanged();

        // 预览下标，从哪个图片开始预览
        int startIndex = getActivity().getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
        // A start index at or past the end falls back to the first image.
        if (startIndex >= previewList.size()) {
            startIndex = 0;
        }
        viewPager.setCurrentItem(startIndex);

        // Read after the pager is set up; in preview-only mode the Done button is hidden, and
        // toggleBars will not show the bottom bar.
        onlyPreview = getActivity().getIntent().getBooleanExtra("ONLY_PREVIEW", false);
        if (onlyPreview) {
            doneButton.setVisibility(View.GONE);
        }

        // Bars are toggled before updateIndicator, whose visibility checks must see the new state.
        // The indicator is updated directly because setCurrentItem reports no page change when the
        // pager is already on that page, such as index 0.
        toggleBars();
        updateIndicator(startIndex);
    }

    /** 系统的返回键按下处理 */
    public void handleKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the current selection in the same way as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("IMG_RESULT_LIST", selectedList);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == bili.IdRes3.back_button) {
            Intent data = new Intent();
            data.putExtra("IMG_RESULT_LIST", selectedList);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else if (id == bili.IdRes3.done_button) {
            // With nothing selected, Done first simulates a tap on the select icon, so the image
            // on screen gets selected and committed. With a limit of 0 the tap only shows the
            // limit toast, and an empty list is returned.
            if (selectedList.size() <= 0) {
                selectIcon.performClick();
            }
            Intent data = new Intent();
            data.putExtra("CLICK_COMMIT_BTN", true);
            data.putExtra("IMG_RESULT_LIST", selectedList);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else if (id == bili.IdRes3.select_icon) {
            // The item comes from previewList, which can be a different object from the matching
            // entry in selectedList, because the two lists come from different sources.
            final ImgUri imgUri = previewList.get(currentIndex);

            if (imgUri.isSelected) {
                for (ImgUri uri : selectedList) {
                    // Entries are matched by path, not by object, for that reason. The loop breaks
                    // right after the removal, so it never keeps iterating a list it has just
                    // changed.
                    if (TextUtils.equals(uri.image, imgUri.image)) {
                        selectedList.remove(uri);
                        break;
                    }
                }

                imgUri.isSelected = false;
                selectIcon.setImageDrawable(ResourcesHelper.getDrawable4(getContext(), ConfigConstants.image_unselected));
            } else {
                // Selection stops at the limit. With the default of 9, a tenth tap only shows the
                // toast and leaves the list and the icon unchanged.
                if (selectedList.size() < this.maxSelectCount) {
                    selectedList.add(imgUri);

                    imgUri.isSelected = true;
                    selectIcon.setImageDrawable(ResourcesHelper.getDrawable4(getContext(), ConfigConstants.image_selected));
                } else {
                    showToast("最多只能选择" + this.maxSelectCount + "张图片");
                }
            }

            // Refreshes the selected count on the Done button.
            updateIndicator(currentIndex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(bili.LayoutIds4.fragment_image_scan, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
