/*
 * Image picker screen that queries MediaStore for JPEG and PNG images, plus GIF when enabled,
 * shows them newest first in a grid, and hands the chosen images back to the host activity as its
 * result. A CursorLoader delivers the cursor. ImageLoadTask walks that cursor off the main thread,
 * building ImgUri items and per-directory folders, and updateImageList pushes them into the grid
 * adapter on the main thread. selectedImages is the shared selection state: grid checkmarks,
 * results from the preview screen, and the commit and preview buttons all read or rewrite it.
 * Tapping an image opens ImageScanActivity to preview it, the first tile can launch the camera,
 * and the result paths set an activity result and finish the host activity.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import bili.DateUtil;
import bili.DeviceInfoHelper;
import bili.DimenRes;
import bili.DirManager;
import bili.FileHelper;
import bili.FolderAdapter;
import bili.IdRes3;
import bili.ImageFolder;
import bili.ImageGridAdapter;
import bili.ColorRes5;
import bili.LayoutIds4;
import bili.NumberUtil;
import bili.StringRes;
import bili.ToastUtil;
import bili.WeakCache;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment arguments, read through the getters below, drive the behaviour. selectMode 1 means
 * multi-select with a commit button; selectMode 0 means a single pick is returned at once.
 */
public class MultiImageSelectorFragment extends BaseFragment implements View.OnClickListener {
    private GridView gridView;
    private View loadingView;
    private ImageGridAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    private Button commitButton;
    private Button folderButton;
    private TextView previewButton;
    /**
     * Current selection, in the order it was picked. handleResultList replaces it wholesale after
     * a preview, and onImageSelected changes it on checkmark taps. Its size is checked against
     * getSelectCount() as the limit.
     */
    private List<ImgUri> selectedImages = new ArrayList<>();
    private PopupWindow folderPopup;
    /**
     * Folders grouped by parent directory. They are filled by the background load on the first
     * pass only and handed to folderAdapter once that load ends.
     */
    private List<ImageFolder> folders = new ArrayList<>();
    /**
     * Output file for the pending camera capture. It is set before request 100 is launched and
     * read back in onActivityResult.
     */
    private File cameraFile;
    private CheckBox sourceCheckBox;
    /**
     * Mirrors the source checkbox; returnResult stamps this value onto every returned item.
     */
    private boolean useSource = false;
    /**
     * Set after the first complete load. Later loads, such as the all-images restart, skip folder
     * building, so entries are not added to folders twice.
     */
    private boolean foldersLoaded = false;

    /**
     * With no arguments at all this yields an empty string. With arguments that lack the key it
     * yields null, so the caller checks both cases.
     */
    private String getCategoryPath() {
        return getArguments() == null ? "" : getArguments().getString("EXTRA_CATEGORY_PATH");
    }

    /**
     * Used as the loader id in onActivityCreated. It defaults to 0, the same id that the
     * all-images folder entry restarts.
     */
    private int getSingleCategory() {
        return getArguments() == null ? 0 : getArguments().getInt("EXTRA_SINGLE_CATEGORY", 0);
    }

    private int getGridColumnCount() {
        return getArguments() == null ? 3 : getArguments().getInt("EXTRA_GRIDVIEW_COLUMN", 3);
    }

    private int getSelectMode() {
        return getArguments() == null ? 1 : getArguments().getInt("EXTRA_SELECT_MODE", 1);
    }

    private boolean isShowPreview() {
        return getArguments() != null && getArguments().getBoolean("EXTRA_SHOW_PREVIEW", true);
    }

    private boolean isShowTime() {
        return getArguments() != null && getArguments().getBoolean("EXTRA_SHOW_TIME", false);
    }

    private boolean isDirectSelectMode() {
        return getArguments() != null && getArguments().getBoolean("EXTRA_IS_DIRECT_SELECT_MODE", false);
    }

    private boolean isShowCamera() {
        return getArguments() == null || getArguments().getBoolean("EXTRA_SHOW_CAMERA", true);
    }

    /**
     * A missing arguments bundle yields true here, while a present bundle without the key yields
     * false.
     */
    private boolean isGifEnabled() {
        return getArguments() == null || getArguments().getBoolean("EXTRA_GIF", false);
    }

    private boolean isSourceEnabled() {
        return getArguments() != null && getArguments().getBoolean("EXTRA_SOURCE", false);
    }

    /**
     * Maximum number of images in multi-select. It defaults to 9 and is also passed on to the
     * preview screen.
     */
    private int getSelectCount() {
        return getArguments() == null ? 9 : getArguments().getInt("EXTRA_SELECT_COUNT", 9);
    }

    @Override @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds4.activity_multi_image_selector, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int selectMode = getSelectMode();
        boolean isSource = isSourceEnabled();
        gridView = view.findViewById(IdRes3.grid);
        gridView.setNumColumns(getGridColumnCount());
        // The adapter gets the same column count as the grid, plus whether a camera tile is shown
        // first.
        imageAdapter = new ImageGridAdapter(getActivity(), isShowCamera(), getGridColumnCount());
        imageAdapter.setShowTime(isShowTime());
        imageAdapter.setMultiSelect(selectMode == 1);
        // Checkmark clicks arrive in onClick, which expects the ImgUri as the clicked view's tag.
        imageAdapter.setOnCheckClickListener(this);

        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(imageClickListener);
        gridView.setOnScrollListener(scrollListener);

        folderButton = view.findViewById(IdRes3.button_folder);
        folderButton.setText(StringRes.all_images);
        folderButton.setOnClickListener(this);
        folderButton.setVisibility(View.VISIBLE);
        previewButton = view.findViewById(IdRes3.button_preview);
        // Looked up without failing when absent, and only dereferenced when the source option is
        // enabled.
        sourceCheckBox = (CheckBox) findViewOrNull(IdRes3.cb_source);
        if (isSource) {
            sourceCheckBox.setVisibility(View.VISIBLE);
            sourceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    useSource = isChecked;
                }
            });
        }

        if (isShowPreview()) {
            previewButton.setVisibility(View.VISIBLE);
            previewButton.setText(StringRes.preview);
            previewButton.setOnClickListener(this);
        } else {
            previewButton.setVisibility(View.GONE);
        }
        folderAdapter = new FolderAdapter(getActivity());

        // The commit button is found in the host activity's layout, not the fragment's view, so
        // the host must provide IdRes3.commit.
        commitButton = getActivity().findViewById(IdRes3.commit);
        commitButton.setOnClickListener(this);
        commitButton.setVisibility(selectMode == 1 ? View.VISIBLE : View.GONE);

        // It starts disabled with the plain label. updateCommitButton enables it once something is
        // selected.
        if (commitButton.getVisibility() == View.VISIBLE) {
            commitButton.setText("完成");
            commitButton.setEnabled(false);
        }
        loadingView = view.findViewById(IdRes3.loading_view);
    }

    /**
     * Linear scan by absolute directory path. A null return tells the loading loop to create a new
     * folder.
     */
    private ImageFolder findFolderByPath(String path) {
        if (folders != null) {
            for (ImageFolder folder : folders) {
                if (TextUtils.equals(folder.path, path)) {
                    return folder;
                }
            }
        }
        return null;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The single-category value doubles as the loader id.
        int loaderId = getSingleCategory();
        Bundle bundle = new Bundle();
        // The path is added only when it is neither null nor empty.
        if (getCategoryPath() != null && !TextUtils.isEmpty(getCategoryPath())) {
            bundle.putString("path", getCategoryPath());
        }
        // The spinner stays up until ImageLoadTask posts its first batch or finds no cursor.
        loadingView.setVisibility(View.VISIBLE);
        // Without read permission the query never starts; a toast is shown and the host activity
        // finishes.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getActivity().getSupportLoaderManager().initLoader(loaderId, bundle, loaderCallbacks);
        } else {
            TGTToast.showToast("请授予读写手机存储权限");
            getActivity().finish();
        }
    }

    /**
     * Handles folder popup picks. Position 0 is treated as all images; any other position is read
     * from the list adapter as an ImageFolder.
     */
    private AdapterView.OnItemClickListener folderClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long l) {
            folderAdapter.setSelectIndex(position);
            // The switch runs 100 ms later on a new Handler, after setSelectIndex has already
            // updated the list's selected index.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    folderPopup.dismiss();
                    if (position == 0) {
                        // Restarting loader 0 runs the full query again. foldersLoaded is already
                        // true, so the folders are not rebuilt.
                        getActivity().getSupportLoaderManager().restartLoader(0, null, loaderCallbacks);
                        folderButton.setText(StringRes.all_images);
                        if (isShowCamera()) {
                            imageAdapter.setShowCamera(true);
                        } else {
                            imageAdapter.setShowCamera(false);
                        }
                    } else {
                        ImageFolder folder = (ImageFolder) adapterView.getAdapter().getItem(position);
                        if (null != folder) {
                            // A real folder shows its cached images without a new query. The
                            // selection is then reapplied by path so checkmarks carry over.
                            imageAdapter.setData(folder.images);
                            folderButton.setText(folder.name);
                            if (null != selectedImages && selectedImages.size() > 0) {
                                List<String> paths = new ArrayList<>();
                                for (ImgUri image : selectedImages) {
                                    paths.add(image.image);
                                }
                                imageAdapter.setSelectedPaths(paths);
                            }
                        }
                        // Folder views never show the camera tile, whatever the argument says.
                        imageAdapter.setShowCamera(false);
                    }
                    gridView.smoothScrollToPosition(0);
                }
            }, 100);
        }
    };

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the camera capture started by captureImage.
        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_OK) {
                // On cancel the pre-created file is deleted. The reference is cleared only if the
                // delete succeeds.
                if (cameraFile != null && cameraFile.exists()) {
                    boolean success = cameraFile.delete();
                    if (success) {
                        cameraFile = null;
                    }
                }
            } else {
                if (cameraFile != null) {
                    Uri uri = Uri.fromFile(cameraFile);
                    // The media scanner broadcast registers the new photo with MediaStore so later
                    // queries list it.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                    Intent resultIntent = new Intent();
                    ArrayList<String> resultList = new ArrayList<>();
                    resultList.add(cameraFile.getAbsolutePath());

                    ArrayList<ImgUri> list = new ArrayList<>();
                    // The captured photo is returned alone, with id "0", bypassing the current
                    // selection.
                    list.add(new ImgUri("0", cameraFile.getAbsolutePath()));

                    resultIntent.putExtra("EXTRA_RESULT", list);
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                }
            }
        }
        // Request 99 comes from previewImage (tapping a grid image) and 98 from the preview
        // button. Both return the selection as edited in ImageScanActivity, plus whether its
        // commit button was pressed.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            ArrayList<ImgUri> list = (ArrayList<ImgUri>) data.getSerializableExtra("IMG_RESULT_LIST");
            boolean isCommit = data.getBooleanExtra("CLICK_COMMIT_BTN", false);
            // A commit there finishes at once with that list. Otherwise the list replaces the
            // local selection.
            if (isCommit) {
                returnResult(list);
            } else {
                handleResultList(list, getSelectMode());
            }
        }

        if (requestCode == 98 && resultCode == Activity.RESULT_OK) {
            ArrayList<ImgUri> list = (ArrayList<ImgUri>) data.getSerializableExtra("IMG_RESULT_LIST");
            boolean isCommit = data.getBooleanExtra("CLICK_COMMIT_BTN", false);
            if (isCommit) {
                returnResult(list);
            } else {
                handleResultList(list, getSelectMode());
            }
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // The popup is built lazily on first open and reused afterwards.
        if (id == IdRes3.button_folder) {
            if (folderPopup == null) {
                initFolderPopup();
            }
            int margin = (int) getResources().getDimension(DimenRes.folder_popup_offset);
            if (folderPopup != null) {
                folderPopup.showAtLocation(gridView, Gravity.BOTTOM, 0, margin);
            }
        } else if (id == IdRes3.button_preview) {
            Intent intent = new Intent(getActivity(), ImageScanActivity.class);
            ArrayList<ImgUri> list = new ArrayList<>();
            ArrayList<ImgUri> dataList = new ArrayList<>();
            // The preview button does nothing when the selection is empty. Otherwise it previews
            // only the selected images, starting at index 0, under request 98.
            if (selectedImages != null && selectedImages.size() > 0) {
                for (ImgUri image : selectedImages) {
                    list.add(image);
                    dataList.add(image);
                }
                // The image list travels through WeakCache, while the selection travels in the
                // intent extras.
                WeakCache.getInstance().put("IMG_PREVIEW_DATA", dataList);
                intent.putExtra("IMG_PREVIEW_INDEX", 0);
                intent.putExtra("IMG_RESULT_LIST", list);
                intent.putExtra("EXTRA_SELECT_COUNT", getSelectCount());
                startActivityForResult(intent, 98);
            }
        } else if (id == IdRes3.commit) {
            // Commit with an empty selection is ignored; updateCommitButton also disables the
            // button in that state.
            if (selectedImages != null && selectedImages.size() > 0) {
                ArrayList<ImgUri> list = new ArrayList<>();
                for (ImgUri image : selectedImages) {
                    list.add(image);
                }
                returnResult(list);
            }
        } else if (id == IdRes3.checkmark) {
            // The adapter tags each checkmark view with its ImgUri; any other tag is ignored.
            Object tag = v.getTag();
            if (tag instanceof ImgUri) {
                onImageSelected((ImgUri) tag, getSelectMode());
            }
        }
    }

    private void initFolderPopup() {
        View view = LayoutInflater.from(getActivity()).inflate(LayoutIds4.popupwindow_folder, null);
        ListView listView = view.findViewById(IdRes3.listview_folder);
        listView.setAdapter(folderAdapter);
        listView.setOnItemClickListener(folderClickListener);

        int w = DeviceInfoHelper.getScreenWidth(getActivity());
        // The popup spans the full screen width and 4.5/8 of the screen height; on a 1920 px tall
        // screen that is 1080 px.
        int h = (int) (DeviceInfoHelper.getScreenHeight(getActivity()) * 4.5f / 8f);
        folderPopup = new PopupWindow(view, w, h);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        folderPopup.setBackgroundDrawable(new BitmapDrawable());
        folderPopup.setOutsideTouchable(true);
    }

    /**
     * Runs the cursor walk on an AsyncTask thread and reports back only through runOnMainThread,
     * so adapters and views are updated on the main thread.
     */
    class ImageLoadTask extends AsyncTask<Cursor, Integer, Boolean> {

        @Override protected Boolean doInBackground(Cursor... cursor) {
            // A null or missing cursor just hides the spinner and leaves the grid as it was.
            if (cursor == null || cursor.length <= 0 || cursor[0] == null) {
                runOnMainThread(new Runnable() {
                    @Override public void run() {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
                return true;
            }
            Cursor cr = cursor[0];
            // An empty cursor posts no update at all, so the spinner is not hidden on this path.
            if (cr.getCount() > 0) {
                List<ImgUri> data = new ArrayList<>();
                cr.moveToFirst();
                while (true) {
                    // Column names come from projection by index: 0 is the file path, 2 the time
                    // added, and 3 the MIME type.
                    String path = cr.getString(cr.getColumnIndexOrThrow(projection[0]));
                    String created_at = cr.getString(cr.getColumnIndexOrThrow(projection[2]));
                    String mimeType = cr.getString(cr.getColumnIndexOrThrow(projection[3]));
                    // DATE_ADDED is in seconds, so it is scaled by 1000 to milliseconds before
                    // being formatted as month and day.
                    String leftTime = DateUtil.formatDate(NumberUtil.parseLong(created_at) * 1000L, "MM月dd日");

                    // Rows whose file no longer exists on disk are skipped entirely, including for
                    // folder grouping.
                    if (fileExists(path)) {
                        ImgUri imgUri = new ImgUri("0", path);
                        imgUri.leftTime = leftTime;
                        if (TextUtils.equals(mimeType, "image/gif")) {
                            imgUri.isGif = true;
                        } else {
                            imgUri.isGif = false;
                        }
                        data.add(imgUri);
                        if (!foldersLoaded) {
                            // 获取文件夹名称
                            File file = new File(path);
                            // Images are grouped by parent directory. The first image found
                            // becomes the folder cover; because rows are sorted newest first, that
                            // is the folder's newest image.
                            File imageFile = file.getParentFile();
                            if (imageFile != null && imageFile.exists()) {
                                String imagePath = imageFile.getAbsolutePath();
                                ImageFolder folder = findFolderByPath(imagePath);
                                if (folder == null) {
                                    ImageFolder newFolder = new ImageFolder();
                                    newFolder.name = imageFile.getName();
                                    newFolder.path = imagePath;
                                    newFolder.cover = imgUri;
                                    List<ImgUri> imageList = new ArrayList<>();
                                    imageList.add(imgUri);
                                    newFolder.images = imageList;
                                    folders.add(newFolder);
                                } else {
                                    folder.images.add(imgUri);
                                }
                            }
                        }
                        // Because data only grows, its size equals 200 exactly once. With 500
                        // images, the grid first gets a copy of the first 200 and then all 500 at
                        // the end. The copy keeps the adapter's list apart from the list still
                        // being filled.
                        if (data.size() == 200) {
                            List<ImgUri> temp = new ArrayList<>();
                            temp.addAll(data);
                            updateImageList(temp, false);
                        }
                    }

                    // The loop ends when the host is gone, the cursor is closed, or rows run out.
                    // In each case the final update carries everything collected so far and is
                    // marked as the last pass.
                    if (isActivityGone() || cr.isClosed() || !cr.moveToNext()) {
                        updateImageList(data, true);
                        break;
                    }
                }
            }
            return true;
        }
    }

    /**
     * The update is posted to the main thread and dropped if the host is gone by then. Each call
     * replaces the adapter data and reapplies the selection by path, so images picked during an
     * earlier batch keep their checkmarks.
     */
    private void updateImageList(final List<ImgUri> images, final boolean lastUpdate) {
        runOnMainThread(new Runnable() {
            @Override public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                imageAdapter.setData(images);
                if (null != selectedImages && selectedImages.size() > 0) {
                    List<String> paths = new ArrayList<>();
                    for (ImgUri image : selectedImages) {
                        paths.add(image.image);
                    }
                    imageAdapter.setSelectedPaths(paths);
                }
                // Folders reach the adapter once, on the last update of the first load.
                if (lastUpdate && !foldersLoaded) {
                    folderAdapter.setData(folders);
                    foldersLoaded = true;
                }
            }
        });
    }

    /**
     * Null or empty paths count as missing.
     */
    private boolean fileExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        }
        return false;
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Each cursor the loader delivers is handed to a new ImageLoadTask.
            new ImageLoadTask().execute(cursor);
        }

        @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The selection keeps rows with SIZE > 0 and an allowed MIME type, sorted by
            // DATE_ADDED newest first. GIF joins JPEG and PNG only when enabled.
            if (isGifEnabled()) {
                return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, projection[4] + ">0 AND (" + projection[3] + " = ? OR " + projection[3] + " = ? OR " + projection[3] + " = ?) ", new String[] { "image/jpeg", "image/png", "image/gif" }, projection[2] + " DESC");
            } else {
                return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, projection[4] + ">0 AND (" + projection[3] + "=? OR " + projection[3] + "=?) ", new String[] { "image/jpeg", "image/png" }, projection[2] + " DESC");
            }
        }

        @Override public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    /**
     * Column order matters, because other code reads these by index: 0 path, 2 date added, 3 MIME
     * type, 4 size.
     */
    private final String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID };

    /**
     * position is already an index into the adapter data, because the click listener has
     * subtracted the camera tile.
     */
    private void previewImage(int position) {
        Intent intent = new Intent(getActivity(), ImageScanActivity.class);
        List<ImgUri> list = imageAdapter.getData();
        List<ImgUri> contentList = new ArrayList<>();
        // When a camera tile exists, entries with an empty image path are dropped and position is
        // remapped by path. For example, data ["", a, b] with position 2 previews b at index 1 of
        // [a, b].
        if (imageAdapter.hasCameraItem()) {
            String uri = null;
            if (list.size() > position) {
                uri = list.get(position).image;
                // Tapping an entry with an empty path opens nothing.
                if (TextUtils.isEmpty(uri)) {// 拍照条目
                    return;
                }
            }
            for (ImgUri imgUri : list) {
                if (!TextUtils.isEmpty(imgUri.image)) {
                    contentList.add(imgUri);
                }
            }
            if (uri != null) {
                for (int i = 0; i < contentList.size(); i++) {
                    if (TextUtils.equals(contentList.get(i).image, uri)) {
                        position = i;
                        break;
                    }
                }
            }
        } else {
            contentList.addAll(list);
        }
        WeakCache.getInstance().put("IMG_PREVIEW_DATA", contentList);
        intent.putExtra("IMG_PREVIEW_INDEX", position);
        ArrayList<ImgUri> selectedList = new ArrayList<>();
        // The current selection goes along so the preview can show and edit it; its result comes
        // back as request 99.
        selectedList.addAll(selectedImages);

        intent.putExtra("IMG_RESULT_LIST", selectedList);
        intent.putExtra("EXTRA_SELECT_COUNT", getSelectCount());
        startActivityForResult(intent, 99);
    }

    /**
     * Rebuilds the selection from the preview screen's list, skipping null entries.
     */
    private void handleResultList(ArrayList<ImgUri> list, int selectMode) {
        selectedImages.clear();
        if (list.size() <= 0) {
            // An empty list clears the selection and, in multi mode, resets the buttons.
            if (selectMode == 1) {
                updateCommitButton(new ArrayList<ImgUri>());
            }
        } else {
            for (final ImgUri imgUri : list) {
                if (imgUri == null) {
                    continue;
                }
                if (selectMode == 1) {
                    selectedImages.add(imgUri);
                    updateCommitButton(selectedImages);
                } else if (selectMode == 0) {
                    Intent data = new Intent();
                    ArrayList<ImgUri> resultList = new ArrayList<>();
                    resultList.add(imgUri);
                    data.putExtra("EXTRA_RESULT", resultList);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }
        }
        // The adapter receives the list exactly as the preview returned it, nulls included.
        imageAdapter.setSelectedImages(list);
    }

    private void onImageSelected(ImgUri imgUri, int selectMode) {
        if (imgUri == null) {
            return;
        }
        if (selectMode == 1) {
            boolean result = false;
            // The loop iterates a copy so removing the match does not disturb it. Matching is by
            // image path, not by object identity.
            List<ImgUri> temp = new ArrayList<>();
            temp.addAll(selectedImages);
            for (ImgUri img : temp) {
                if (TextUtils.equals(img.image, imgUri.image)) {
                    selectedImages.remove(img);
                    updateCommitButton(selectedImages);
                    result = true;
                    break;
                }
            }
            if (!result) {
                // Adding is refused when the selection already holds getSelectCount() items, for
                // example on the tenth pick with the default of 9. The early return also skips
                // toggleSelected, so the grid stays unchanged.
                if (getSelectCount() == selectedImages.size()) {
                    ToastUtil.makeText(getActivity(), StringRes.reach_chose_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedImages.add(imgUri);
                updateCommitButton(selectedImages);
            }

            imageAdapter.toggleSelected(imgUri);
        } else if (selectMode == 0) {
            // Single mode returns just the path, as a string list, and finishes.
            Intent data = new Intent();
            ArrayList<String> resultList = new ArrayList<>();
            resultList.add(imgUri.image);
            data.putStringArrayListExtra("EXTRA_RESULT", resultList);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * The camera opens only from onGranted; onResult does nothing.
     */
    private void requestCameraPermission() {
        GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override public void onResult(boolean success) {
            }

            @Override public void onGranted() {
                startCamera();
            }
        });
    }

    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles the capture intent, a toast is shown instead.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // The file is created before the camera launches. If it does not exist afterwards,
            // storage is reported as unavailable.
            cameraFile = DirManager.newImageFile();
            if (cameraFile.exists()) {
                // The camera app writes into the file through a FileProvider content URI; the
                // result comes back as request 100.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), FileHelper.getFileProviderAuthority(getActivity()), cameraFile));
                startActivityForResult(intent, 100);
            } else {
                ToastUtil.makeText(getActivity(), StringRes.sdcard_unavailable, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.makeText(getActivity(), StringRes.no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    public void startCamera() {
        captureImage();
    }

    /**
     * Direct-select result: returns only the path, under the "imgUri" key. Positions past the end
     * of the data are ignored.
     */
    private void returnSingleImage(int position) {
        List<ImgUri> list = imageAdapter.getData();
        if (position < list.size()) {
            ImgUri imgUri = list.get(position);
            Intent data = new Intent();
            data.putExtra("imgUri", imgUri.image);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Null or empty lists do nothing. Otherwise each item object passed in gets the
     * source-checkbox state, and the list is returned under EXTRA_RESULT.
     */
    private void returnResult(List<ImgUri> list) {
        if (list != null && list.size() > 0) {
            Intent data = new Intent();
            ArrayList<ImgUri> resultList = new ArrayList<>();
            for (ImgUri imgUri : list) {
                imgUri.useSource = useSource;
                resultList.add(imgUri);
            }
            data.putExtra("EXTRA_RESULT", resultList);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Enabled state and labels follow the selection size. With items, the commit label shows the
     * count and the limit, and the preview text turns white. With none, both fall back to plain
     * labels and the preview text turns gray.
     */
    private void updateCommitButton(List<ImgUri> selectedImages) {
        if (selectedImages != null && selectedImages.size() > 0) {
            int selectCount = selectedImages.size();
            commitButton.setEnabled(true);
            previewButton.setTextColor(getResources().getColor(ColorRes5.white));
            commitButton.setText(getString(StringRes.mis_finish_with_selectnum, "完成", selectCount, getSelectCount()));
            previewButton.setText(getString(StringRes.mis_preview_with_selectnum, selectCount));
        } else {
            commitButton.setText("完成");
            commitButton.setEnabled(false);
            previewButton.setText("预览");
            previewButton.setTextColor(getResources().getColor(ColorRes5.gray));
        }
    }

    private GridView.OnScrollListener scrollListener = new GridView.OnScrollListener() {

        @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * With the camera tile shown, grid position 0 is the camera and every other position maps to
     * adapter index position - 1; for example, position 3 maps to index 2.
     */
    private AdapterView.OnItemClickListener imageClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Direct-select mode returns the tapped image immediately instead of previewing it.
            if (isDirectSelectMode()) {
                if (imageAdapter.isShowCamera()) {
                    if (position == 0) {
                        requestCameraPermission();
                    } else {
                        returnSingleImage(position - 1);
                    }
                } else {
                    returnSingleImage(position);
                }
                return;
            }
            if (imageAdapter.isShowCamera()) {
                if (position == 0) {
                    requestCameraPermission();
                } else {
                    previewImage(position - 1);
                }
            } else {
                previewImage(position);
            }
        }
    };
}
