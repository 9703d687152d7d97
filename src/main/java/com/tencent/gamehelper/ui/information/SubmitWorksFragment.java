/*
 * Implements the screen for composing and submitting a work: a title, a description, up to three
 * cover images and a rich-text body that can hold local images and outside video links. Images
 * come from the camera or the gallery; pendingImageTarget records which view asked for the image,
 * so onActivityResult knows whether to insert it into the body or store it as a cover. When the
 * user confirms a submission, validateAndSubmit checks the input, then uploadImagesThenSubmit
 * uploads each local cover and body image. The local references in the HTML and in coverImages are
 * swapped for the uploaded paths, and submitWork sends the result in a PublishPostScene. gameId
 * starts from the account's current sub-game and can be changed from the toolbar title popup.
 */
package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import bili.DensityUtil;
import bili.DirManager;
import bili.DownloadCallback;
import bili.DrawableRes2;
import bili.EditorTracker;
import bili.FileUtil;
import bili.GameToolsManager;
import bili.IdRes;
import bili.ImageViewLoader;
import bili.ImageUtils;
import bili.NetEndListener;
import bili.PlatformAccountInfo;
import bili.PublishHelper;
import bili.PublishPostScene;
import bili.ResourceIds5;
import bili.ResultCallback;
import bili.SceneCenter;
import bili.StringIds;

import com.tencent.base.dialog.BottomDialog;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.CompressImg;
import com.tencent.gamehelper.model.UploadFile;
import com.tencent.gamehelper.richeditor.GHRichEditor;
import com.tencent.gamehelper.ui.information.view.CheckVideoDialog;
import com.tencent.gamehelper.ui.information.view.GameSelectPopup;
import com.tencent.gamehelper.ui.information.view.GameSelectPopup.PopSelectItem;
import com.tencent.gamehelper.ui.information.view.PopSelectGameAdapter;
import com.tencent.gamehelper.ui.information.view.WorkCoverView;
import com.tencent.gamehelper.ui.information.view.WorkTextStyleView;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.skin.SkinTextView;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SubmitWorksFragment extends BaseContentFragment {
    /**
     * Game the work is filed under; the toolbar popup overwrites it with the chosen item's
     * getCount() value.
     */
    private int gameId;
    /**
     * Read from the "submit_work_type" argument; type 2 hides image and style tools and turns
     * "<br>" into newlines on submit.
     */
    private int submitType;
    private View rootView;
    public final String tag = "SubmitWorksFragment";
    private View toolbar;

    private GameSelectPopup gameSelectPopup;
    private TextView gameSelectText;

    /**
     * Created lazily on the first upload and then reused for later attempts.
     */
    private PublishHelper uploader;
    /**
     * View that opened the image source menu (a cover view or the insert-image button); set before
     * the permission request and cleared once a result is handled.
     */
    private View pendingImageTarget;
    /**
     * File that the camera writes into; onActivityResult reads or deletes it for request 10001.
     */
    private File captureFile;

    private EditText titleEdit;
    private EditText descEdit;
    private GHRichEditor richEditor;
    private WorkCoverView coverView1;
    private WorkCoverView coverView2;
    private WorkCoverView coverView3;
    private View editorContainer;
    private View insertImageButton;
    private View insertVideoButton;
    private View styleButton;
    private View clearButton;

    /**
     * Tracks whether the last colour applied was red, so the colour option toggles between red and
     * black.
     */
    private boolean textColorRed;
    /**
     * Editor font size, kept within 2..4 by the style popup; it starts at 3.
     */
    private int fontSize = 3;
    final Pattern imagePattern = Pattern.compile("file://(.*?)\\\"");
    /**
     * Cover images keyed by the cover view that holds them; the insertion order becomes the order
     * of the submitted comma-joined cover list.
     */
    private Map<View, ImgUri> coverImages = new LinkedHashMap<>();
    private final Map<String, String> pathMap = new HashMap<>();

    /**
     * Dispatches the editor toolbar and cover clicks; all three covers and the insert-image button
     * share the image source menu and pass themselves along as the target.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == IdRes.insert_image || id == IdRes.cover1 || id == IdRes.cover2 || id == IdRes.cover3) {
                openImageSourceDialog(view);
                if (id == IdRes.insert_image) {
                    EditorTracker.reportImageClick();
                }
            } else if (id == IdRes.btn_style) {
                showTextStylePopup(view);
                EditorTracker.reportStyleClick();
            } else if (id == IdRes.insert_video) {
                // The activity may already be finishing when the click arrives, and the dialog
                // needs a live activity.
                if (getActivity() == null || isActivityGone()) {
                    return;
                }
                final CheckVideoDialog videoDialog = new CheckVideoDialog(getActivity());

                videoDialog.setInsertOuterVideoCallback(new CheckVideoDialog.InsertOuterVideoCallback() {

                    @Override
                    public void onInsert(String url) {
                        // The callback can fire after the screen has gone away, so the activity is
                        // checked again before the editor is touched.
                        if (getActivity() == null || isActivityGone()) {
                            return;
                        }
                        richEditor.insertYoutubeVideo(url);
                        videoDialog.dismiss();
                    }
                });
                videoDialog.show();
                EditorTracker.reportVideoClick();
            } else if (id == IdRes.clear) {
                // Clearing empties only the body HTML; title, description and covers stay as they
                // are.
                richEditor.setHtml("");
            }
        }
    };

    /**
     * Removing a cover's entry here keeps a removed image out of both the upload and the submitted
     * cover list.
     */
    private WorkCoverView.OnCoverClickListener coverRemoveListener = new WorkCoverView.OnCoverClickListener() {

        @Override
        public void onCoverClick(View view) {
            coverImages.remove(view);
        }
    };

    @Override
    public boolean onBackPressed() {
        confirmExit();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle submitType stays 0; with a bundle lacking the key it becomes 1.
        if (getArguments() != null) {
            submitType = getArguments().getInt("submit_work_type", 1);
        }
        gameId = AccountMgr.getInstance().getCurrentSubGameId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds5.fragment_submit_work, container, false);
        initViews();
        return rootView;
    }

    /**
     * Picks the toolbar title from gameId: in CF mode the three listed ids each get their own
     * title, otherwise the desktop or mobile ranges decide, and any id that matches none gets the
     * generic title.
     */
    private String getEditTitle() {
        if (GameManager.isCFIP()) {
            if (gameId == 10011) {
                return "CF投稿编辑";
            } else if (gameId == 20003) {
                return "CFM投稿编辑";
            } else if (gameId == 10038) {
                return "CFHD投稿编辑";
            }
        } else {
            if (GameToolsManager.getInstance().isGameIdInRange1(gameId)) {
                return "端游投稿编辑";
            }
            if (GameToolsManager.getInstance().isGameIdInRange2(gameId)) {
                return "手游投稿编辑";
            }
        }
        return "投稿编辑";
    }

    private void initToolbar() {
        // Back, title and submit controls are looked up inside the toolbar layout, not in the root
        // view.
        toolbar = rootView.findViewById(IdRes.toolbar_layout);
        ImageView btnBack = toolbar.findViewById(IdRes.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (getActivity() == null || isActivityGone()) {
                        return;
                    }
                    confirmExit();
                }
            });
        }

        gameSelectText = toolbar.findViewById(IdRes.toolbar_title);
        gameSelectText.setText(getEditTitle());
        gameSelectText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (getActivity() == null || isActivityGone()) {
                    return;
                }
                // The popup and its item list are built once, on the first tap, and reused
                // afterwards.
                if (gameSelectPopup == null) {
                    List<PopSelectItem> list = new ArrayList<>();
                    if (GameManager.isCFIP()) {
                        list.add(new PopSelectItem("CF投稿编辑", 10011));
                        list.add(new PopSelectItem("CFM投稿编辑", 20003));
                        list.add(new PopSelectItem("CFHD投稿编辑", 10038));
                    } else {
                        list.add(new PopSelectItem("端游投稿编辑", 10014));
                        list.add(new PopSelectItem("手游投稿编辑", 20014));
                    }

                    // Each item carries a title and a game id; selecting one closes the popup,
                    // stores that id in gameId and shows the title.
                    gameSelectPopup = new GameSelectPopup(getActivity(), list, new PopSelectGameAdapter.OnGameSelectListener() {

                        @Override
                        public void onGameSelected(PopSelectItem data) {
                            gameSelectPopup.dismiss();
                            gameId = data.getCount();
                            gameSelectText.setText(data.getTitle());
                        }
                    });
                }
                gameSelectPopup.showAsDropDown(toolbar);
            }
        });
        // CF mode uses a 14dp title with a CF-specific arrow and 4dp padding; other modes use the
        // default arrow with 10px padding.
        if (GameManager.isCFIP()) {
            gameSelectText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F);
            gameSelectText.setCompoundDrawablePadding(DensityUtil.dp2px(getActivity(), 4f));
            gameSelectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes2.ic_arrow_down_cf, 0);
        } else {
            Drawable gameSelectRight = getResources().getDrawable(DrawableRes2.ic_arrow_down);
            gameSelectText.setCompoundDrawablesWithIntrinsicBounds(null, null, gameSelectRight, null);
            gameSelectText.setCompoundDrawablePadding(10);
        }

        SkinTextView submitBtn = toolbar.findViewById(IdRes.toolbar_right_txt);
        submitBtn.setVisibility(View.VISIBLE);
        submitBtn.setText("投稿");
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (getActivity() == null || isActivityGone()) {
                    return;
                }
                // Submitting goes through a confirmation dialog; only its confirm button starts
                // validation and upload.
                final CustomDialogFragment dialogFragment = new CustomDialogFragment();
                dialogFragment.setContent("提示");
                dialogFragment.setRichContent("点击确认即投稿成功，\n小秘书将通知您投稿作品进展~");
                dialogFragment.setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                    }
                });
                dialogFragment.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                        // The check runs after dismissing the dialog because the activity can be
                        // gone by the time the user confirms.
                        if (getActivity() == null || isActivityGone()) {
                            return;
                        }
                        validateAndSubmit();
                    }
                });
                dialogFragment.show(getActivity().getSupportFragmentManager(), "publish");
                EditorTracker.reportPublishClick();
            }
        });
    }

    private void initViews() {
        initToolbar();

        editorContainer = rootView.findViewById(IdRes.layout_content);
        titleEdit = rootView.findViewById(IdRes.editor_title);
        descEdit = rootView.findViewById(IdRes.editor_description);
        // Limits the title to 30 characters while typing.
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        styleButton = rootView.findViewById(IdRes.btn_style);
        styleButton.setOnClickListener(clickListener);
        insertImageButton = rootView.findViewById(IdRes.insert_image);
        insertImageButton.setOnClickListener(clickListener);
        insertVideoButton = rootView.findViewById(IdRes.insert_video);
        insertVideoButton.setOnClickListener(clickListener);
        clearButton = rootView.findViewById(IdRes.clear);
        clearButton.setOnClickListener(clickListener);
        TextView editTip = rootView.findViewById(IdRes.text_tip_2);
        // Type 2 is text-only: it removes the image and style buttons, shows the divider and
        // changes the body prompt.
        if (submitType == 2) {
            insertImageButton.setVisibility(View.GONE);
            styleButton.setVisibility(View.GONE);
            View divider = rootView.findViewById(IdRes.operate_divider);
            divider.setVisibility(View.VISIBLE);
            editTip.setText("* 请输入正文：");
        }
        highlightRequiredLabel(rootView.findViewById(IdRes.text_title));
        highlightRequiredLabel(rootView.findViewById(IdRes.text_describe));
        highlightRequiredLabel(rootView.findViewById(IdRes.text_editor_title));
        highlightRequiredLabel(editTip);
        coverView1 = rootView.findViewById(IdRes.cover1);
        coverView2 = rootView.findViewById(IdRes.cover2);
        coverView3 = rootView.findViewById(IdRes.cover3);
        coverView1.setOnClickListener(clickListener);
        coverView2.setOnClickListener(clickListener);
        coverView3.setOnClickListener(clickListener);
        coverView1.setOnCoverClickListener(coverRemoveListener);
        coverView2.setOnCoverClickListener(coverRemoveListener);
        coverView3.setOnCoverClickListener(coverRemoveListener);

        richEditor = rootView.findViewById(IdRes.gh_rich_editor);
        // Posted so that it runs after layout, when window positions are known. Example: container
        // top at y=1200, editor top at y=400 and 5dp worth 15px give a height of 1200-400-15 =
        // 785.
        richEditor.post(new Runnable() {

            @Override
            public void run() {
                final int[] richEditorLoc = new int[2], containerLoc = new int[2];
                richEditor.getLocationInWindow(richEditorLoc);
                editorContainer.getLocationInWindow(containerLoc);
                final int deltaY = containerLoc[1] - richEditorLoc[1] - DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 5f);
                ViewGroup.LayoutParams lp = richEditor.getLayoutParams();
                lp.height = deltaY;
            }
        });
        richEditor.setEditorHeight(300);
        richEditor.setBaseTextColor(0xff000000);
        richEditor.setPadding(12, 5, 12, 0);
        richEditor.setPlaceholder("请写下您刚编好的故事");
        WebSettings webSettings = richEditor.getSettings();
        webSettings.setAllowFileAccess(true);
        // Removes these three named JavaScript interfaces from the editor's WebView so page
        // scripts cannot call them.
        richEditor.removeJavascriptInterface("searchBoxJavaBridge_");
        richEditor.removeJavascriptInterface("accessibility");
        richEditor.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Returns quietly if the views are not yet created; PublishHelper.validate gets every field
     * plus the body images found in the HTML and decides whether uploading may start.
     */
    private void validateAndSubmit() {
        if (titleEdit == null || descEdit == null || richEditor == null) {
            return;
        }
        String title = titleEdit.getText().toString();
        String desc = descEdit.getText().toString();
        String content = richEditor.getHtml();
        if (!PublishHelper.validate(title, submitType, desc, coverImages, collectInsertedImages(), content)) {
            return;
        }

        // The progress dialog is dismissed in the upload or send callbacks, not here.
        showProgressDialog("作品投稿中...");
        uploadImagesThenSubmit();
    }

    /**
     * Sends the work once every image has an uploaded path. It returns without sending when the
     * content is empty or no cover has a non-empty image.
     */
    private void submitWork(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (coverImages == null || coverImages.size() <= 0) {
            return;
        }
        List<String> coverImageUrls = new ArrayList<>();
        // Covers with empty image strings are left out; if none remain, nothing is sent.
        for (Map.Entry<View, ImgUri> entry : coverImages.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue().image)) {
                coverImageUrls.add(entry.getValue().image);
            }
        }
        if (coverImageUrls.size() <= 0) {
            return;
        }

        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        String describe = descEdit.getText().toString();
        if (TextUtils.isEmpty(describe)) {
            describe = "";
        }
        if (submitType == 2) {
            // Text-only submissions carry line breaks as "\n" instead of the editor's "<br>" tags.
            content =  content.replace("<br>", "\n");
        }
        // Cover URLs are joined with commas in coverImages order, e.g. two covers give
        // "url1,url2".
        PublishPostScene publishPostScene = new PublishPostScene(gameId, title,
                TextUtils.join(",", coverImageUrls), describe, content, submitType);
        publishPostScene.setCallback(new NetEndListener() {

            @Override
            public void onNetEnd(final int errCode, final int errSubCode,
                    final String errMsg, final JSONObject resultObject,
                    final Object callbackValue) {
                // The network callback is not assumed to run on the main thread, so the UI work is
                // posted to it.
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityGone() || getActivity() == null) {
                            return;
                        }
                        dismissProgressDialog();
                        // Any non-zero code counts as a failure and shows the server's message;
                        // only 0/0 shows success and closes the activity.
                        if (0 != errCode || 0 != errSubCode) {
                            showToast(errMsg);
                            return;
                        }
                        showToast("作品投稿成功");
                        getActivity().finish();
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(publishPostScene);
    }
    
    /**
     * Runs only when hosted by SubmitWorksActivity; it asks for one image, GIFs allowed, under
     * request code 10002, which onActivityResult handles.
     */
    private void launchImagePicker() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SubmitWorksActivity) {
            SubmitWorksActivity selectActivity = (SubmitWorksActivity) activity;
            Intent intent = new Intent(selectActivity, MultiImageSelectorActivity.class);
            intent.putExtra("EXTRA_SELECT_MODE", 0);
            intent.putExtra("EXTRA_SELECT_COUNT", 1);
            intent.putExtra("EXTRA_GIF", true);
            startActivityForResult(intent, 10002);
        }
    }

    private List<ImgUri> collectInsertedImages() {
        List<ImgUri> insertImgList = new ArrayList<>();
        if (richEditor == null || TextUtils.isEmpty(richEditor.getHtml())) {
            return insertImgList;
        }
        String htmlContent = richEditor.getHtml();
        Matcher matcher = imagePattern.matcher(htmlContent);
        while (matcher.find()) {
            String uriResult = matcher.group(0);
            if (!TextUtils.isEmpty(uriResult) && !uriResult.startsWith("http://")
                    && !uriResult.startsWith("https://")
                    && uriResult.length() > "file://".length()) {
                // Html.fromHtml decodes HTML entities inside the matched text before the path is
                // cut out of it.
                String path = Html.fromHtml(uriResult).toString();
                String uri = path.substring("file://".length(), path.length() - 1);
                insertImgList.add(new ImgUri("0", uri));
                pathMap.put(uri, uriResult.substring(0, uriResult.length() - 1));
            }
        }
        return insertImgList;
    }

    private void uploadImagesThenSubmit() {
        List<ImgUri> list = new ArrayList<>();
        // 封面图片
        if (coverImages.size() > 0) {
            for (Map.Entry<View, ImgUri> iter : coverImages.entrySet()) {
                if (TextUtils.isEmpty(iter.getValue().image)
                        || iter.getValue().image.startsWith("http://")
                        || iter.getValue().image.startsWith("https://")) {
                    continue;
                }
                list.add(iter.getValue());
            }
        }
        // 正文图片
        List<ImgUri> imgUris = collectInsertedImages();
        list.addAll(imgUris);

        // The account's user id is used if one exists, otherwise an empty string.
        if (uploader == null) {
            PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
            String userId = accountInfo != null ? accountInfo.userId : "";
            uploader = new PublishHelper(this, userId, 10014);
        }
        // With nothing local left to upload, the current HTML is submitted straight away.
        if (list.size() <= 0) {
            submitWork(richEditor.getHtml());
            return;
        }
        uploader.uploadFiles(list, new PublishHelper.CompressListener() {

            @Override
            public void onCompressed(List<CompressImg> o) {
                // do nothing
            }
        }, new ResultCallback<List<UploadFile>>() {

            @Override
            public void accept(List<UploadFile> results) {
                if (null == results) {
                    dismissProgressDialog();
                    return;
                }
                List<String> coverImageUrls = new ArrayList<>();
                String content = richEditor.getHtml();
                for (UploadFile result : results) {
                    if (result == null) {
                        continue;
                    }
                    // Each uploaded file is matched by its local path: body images through pathMap
                    // and covers through their image field. Only the first cover with that path is
                    // updated.
                    String Uri = pathMap.get(result.filePath);
                    if (!TextUtils.isEmpty(Uri)) {
                        content = content.replace(Uri, result.destPath);
                    }
                    for (Map.Entry<View, ImgUri> entry : coverImages.entrySet()) {
                        if (result.filePath.equals(entry.getValue().image)) {
                            entry.getValue().image = result.destPath;
                            break;
                        }
                    }
                }
                final String finalContent = content;
                // Writing the rewritten HTML back into the editor means a retry finds remote URLs
                // instead of local files, so body images already uploaded are not picked up again.
                ThreadPool.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        richEditor.setHtml(finalContent);
                    }
                });
                // Sends the locally rewritten content, not the editor's HTML, because setHtml
                // above runs later on the UI thread.
                submitWork(content);
            }
        });
    }

    /**
     * Asks before leaving; confirming finishes the hosting activity and drops the unsent edit.
     */
    protected void confirmExit() {
        if (getActivity() == null) {
            return;
        }
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setContent("退出编辑");
        dialogFragment.setRichContent("确定退出此次编辑？");
        dialogFragment.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialogFragment.dismiss();
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        });
        dialogFragment.show(getActivity().getSupportFragmentManager(), "exit");
    }

    public void onGalleryPermissionGranted() {
        launchImagePicker();
    }

    /**
     * Checks that a camera app exists, creates the target file, and passes it as a FileProvider
     * URI so the camera app can write to it; the result comes back under request code 10001.
     */
    private void openCamera() {
        if (isActivityGone() || getActivity() == null) {
            return;
        }
        Context context = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            captureFile = DirManager.newImageFile();
            // A missing or uncreated file shows the storage toast instead of starting the camera.
            if (captureFile == null || !captureFile.exists()) {
                showToast(getString(StringIds.toast_camera_storage));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                        FileUtil.getFileProviderAuthority(getActivity()), captureFile));
                startActivityForResult(intent, 10001);
            }
        } else {
            showToast(getString(StringIds.rig_no_camera));
        }
    }

    public void onCameraPermissionGranted() {
        openCamera();
    }

    /**
     * Shows a two-item menu, camera (0) and gallery (1). Either choice records targetView first,
     * because the result arrives in onActivityResult after the permission request and the external
     * activity.
     */
    private void openImageSourceDialog(final View targetView) {
        if (isActivityGone() || getActivity() == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        LinkedHashMap<Integer, CharSequence> menus = new LinkedHashMap<>();
        menus.put(0, "拍照");
        menus.put(1, "相册");
        BottomDialog.showMenu(activity, menus, new BottomDialog.OnItemClickListener() {

            @Override
            public void onItemClick(int which) {
                if (isActivityGone()) {
                    return;
                }
                switch (which) {
                    case 0:
                        pendingImageTarget = targetView;
                        GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {

                            // Only onGranted continues the flow; the general result callback is
                            // ignored, so a denied permission simply ends it.
                            @Override
                            public void onResult(boolean granted) {
                                // do nothing
                            }

                            @Override
                            public void onGranted() {
                                onCameraPermissionGranted();
                            }
                        });
                        break;
                    case 1:
                        pendingImageTarget = targetView;
                        GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {

                            @Override
                            public void onResult(boolean granted) {
                                // do nothing
                            }

                            @Override
                            public void onGranted() {
                                onGalleryPermissionGranted();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows the style popup above the anchor. The content is measured unconstrained because it has
     * not been laid out yet. Example: anchor 100px wide, popup 300px wide gives xOffset 50-150 =
     * -100, which centres the popup. The yOffset puts the popup's bottom 20dp above the anchor's
     * vertical middle.
     */
    public void showTextStylePopup(View anchor) {
        WorkTextStyleView styleView = new WorkTextStyleView(anchor.getContext());

        PopupWindow popupWindow = new PopupWindow(styleView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Gives the popup a transparent background; older Android versions dismiss on an outside
        // touch only when the window has a background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
        View contentView = popupWindow.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int xOffset = anchor.getWidth() / 2 - contentView.getMeasuredWidth() / 2;
        int yOffset = 0 - anchor.getHeight() / 2 - contentView.getMeasuredHeight() - DensityUtil.dp2px(getContext(), 20);
        styleView.setOnStyleClickListener(new WorkTextStyleView.OnStyleClickListener() {

            @Override
            public void onThirdOption() {
                popupWindow.dismiss();
                richEditor.setBold();
            }

            @Override
            public void onSecondOption() {
                popupWindow.dismiss();
                // Decreases the size but never below 2; e.g. 2 stays 2.
                fontSize = Math.max(fontSize - 1, 2);
                richEditor.setFontSize(fontSize);
            }

            @Override
            public void onFourthOption() {
                popupWindow.dismiss();
                // Applies black when the last colour was red, otherwise red, then flips the flag;
                // the first use turns text red.
                richEditor.setTextColor(textColorRed ? 0xff000000 : 0xffff0000);
                textColorRed = !textColorRed;
            }

            @Override
            public void onFirstOption() {
                popupWindow.dismiss();
                // Increases the size but never above 4; e.g. 4 stays 4.
                fontSize = Math.min(fontSize + 1, 4);
                richEditor.setFontSize(fontSize);
            }
        });
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    /**
     * Colours the first character of a label red and, if there is a full-width "（", greys
     * everything from it to the end. Example: "* Title（max 30）" gets a red "*" and a grey "（max
     * 30）".
     */
    private void highlightRequiredLabel(TextView label) {
        if (label == null || label.getText() == null) {
            return;
        }
        String text = label.getText().toString();
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int parenIndex = text.indexOf("（");
        if (parenIndex != -1) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), parenIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        label.setText(span);
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isActivityGone()) {
            return;
        }
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            // The picker may return a single path under "imgUri" or a list under "EXTRA_RESULT";
            // only the first entry of the list is used.
            String imgUri = data.getStringExtra("imgUri");
            if (TextUtils.isEmpty(imgUri)) {
                ArrayList<ImgUri> imgUris = (ArrayList<ImgUri>) data.getSerializableExtra("EXTRA_RESULT");
                if (imgUris != null && imgUris.size() > 0) {
                    imgUri = imgUris.get(0).image;
                }
            }
            if (TextUtils.isEmpty(imgUri)) {
                pendingImageTarget = null;
                return;
            }
            // Compared by identity, so only the insert-image button sends the image into the body.
            if (pendingImageTarget == insertImageButton) {
                if (!PublishHelper.isWithinSize(imgUri, 15)) {
                    TGTToast.showToast("图片大小超过15M");
                    pendingImageTarget = null;
                    return;
                }
                // Orientation is corrected on the file before the editor shows it.
                ImageUtils.fixOrientation(imgUri);
                richEditor.insertImage("file://" + imgUri, "");
            } else if (pendingImageTarget instanceof WorkCoverView) {
                if (!PublishHelper.isWithinSize(imgUri, 15)) {
                    TGTToast.showToast("图片大小超过15M");
                    pendingImageTarget = null;
                    return;
                }
                // Keyed by the cover view, so picking again for the same cover replaces its image
                // and keeps its place in the order.
                coverImages.put(pendingImageTarget, new ImgUri("0", imgUri));
                final WorkCoverView coverView = (WorkCoverView) pendingImageTarget;
                DownloadCallback<Bitmap> listener = new DownloadCallback<Bitmap>() {

                    @Override
                    public void onStart(String uri) {
                    }

                    @Override
                    public void onSuccess(String uri, Bitmap result) {
                        // The close button shows only after the bitmap has loaded, and a failed
                        // load hides it.
                        if (result == null) {
                            return;
                        }
                        coverView.setCloseVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(String uri, Exception error) {
                        coverView.setCloseVisibility(View.GONE);
                    }

                    @Override
                    public void onProgress(String uri, float progress) {
                    }
                };
                ImageViewLoader.loadWithListener("file://" + imgUri, coverView.getCoverImage(), listener);
            }
            pendingImageTarget = null;
        } else if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                // Asks the media scanner to index the new photo so it appears in the gallery.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(captureFile)));
                if (pendingImageTarget == insertImageButton) {
                    if (!PublishHelper.isWithinSize(captureFile, 15)) {
                        TGTToast.showToast("图片大小超过15M");
                        pendingImageTarget = null;
                        return;
                    }
                    ImageUtils.fixOrientation(captureFile.getAbsolutePath());
                    richEditor.insertImage("file://" + captureFile.getAbsolutePath(), "");
                } else if (pendingImageTarget instanceof WorkCoverView) {
                    if (!PublishHelper.isWithinSize(captureFile, 15)) {
                        TGTToast.showToast("图片大小超过15M");
                        pendingImageTarget = null;
                        return;
                    }
                    coverImages.put(pendingImageTarget, new ImgUri("0", captureFile.getAbsolutePath()));
                    final WorkCoverView coverView = (WorkCoverView) pendingImageTarget;
                    DownloadCallback<Bitmap> listener = new DownloadCallback<Bitmap>() {

                        @Override
                        public void onStart(String uri) {
                        }

                        @Override
                        public void onSuccess(String uri, Bitmap result) {
                            if (result == null) {
                                return;
                            }
                            coverView.setCloseVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(String uri, Exception error) {
                            coverView.setCloseVisibility(View.GONE);
                        }

                        @Override
                        public void onProgress(String uri, float progress) {
                        }
                    };
                    ImageViewLoader.loadWithListener("file://" + captureFile.getAbsolutePath(), coverView.getCoverImage(), listener);
                }
                pendingImageTarget = null;
            } else {
                // On cancel or failure, the file created for the camera is deleted; the reference
                // is cleared only when the delete succeeds.
                if (captureFile != null && captureFile.exists()) {
                    boolean result = captureFile.delete();
                    if (result) {
                        captureFile = null;
                    }
                }
            }
        }
    }
}
