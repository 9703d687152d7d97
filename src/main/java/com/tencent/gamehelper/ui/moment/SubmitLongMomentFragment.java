/*
 * Builds the screen for composing a long moment post. It wires the publish layout and option
 * buttons, sends media-menu choices through permission requests to an image picker, a video
 * picker, the camera or a video recorder, and feeds their results back into a MomentPublisher. A
 * few shared flags hold the state: pickerMode remembers which picker to open once storage
 * permission arrives, and cropPending decides whether a picked image goes to the cropper or
 * straight to the publisher. componentSelected and isKeyboardShown decide which of the vote panel,
 * emoji drawer and options bar show on each layout change. onViewCreated must build publishHelper
 * first, since submit, the option clicks and most activity results go through it.
 */
package com.tencent.gamehelper.ui.moment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import bili.DirManager;
import bili.DrawableIds;
import bili.EventCenter;
import bili.TypedEventListener;
import bili.FileUtil;
import bili.GameToolsManager;
import bili.ImageUtils;
import bili.KeyboardUtil;
import bili.LayoutIds;
import bili.MmkvPrefs;
import bili.MomentArticleConfig;
import bili.MomentInputCallback;
import bili.FormContext;
import bili.ResourcesHelper;
import com.tencent.bible.utils.DeviceUtils;
import bili.StringIds;
import bili.ViewIds;

import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.clipimage.ClipImageActivity;
import com.tencent.gamehelper.ui.moment.publish.MomentPublisher;
import com.tencent.gamehelper.ui.moment.video.MomentVideoActivity;
import com.tencent.gamehelper.ui.moment.view.PublishLinearLayout;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.view.PanelLayout;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.io.File;
import java.util.ArrayList;

public class SubmitLongMomentFragment extends SubmitMomentBaseFragment implements View.OnClickListener, TypedEventListener<SubmitLongMomentFragment.DimEvent> {

    /**
     * True once a form component has bound its input through bindInput, false again after the edit
     * text is tapped; when the keyboard appears it decides whether the vote panel stays visible.
     */
    private boolean componentSelected;
    /**
     * Set true by onStart and false by onHide; when an image comes back, true sends it to
     * ClipImageActivity and false adds it directly. It also turns off GIFs in the image picker.
     */
    private boolean cropPending = false;
    /**
     * Created just before the camera launches and handed to it as a FileProvider URI; its path is
     * read back when request code 0 returns.
     */
    private File cameraPhotoFile = null;
    /**
     * Time of the last accepted submit; it starts at 0, so the first tap always passes.
     */
    private long lastActionTime;

    /**
     * Set by DimEvent, passed to each newly bound component through setSingleTopic and exposed by
     * isDimmed.
     */
    private boolean dimmed = false;

    private PublishLinearLayout publishLayout;
    private EditText inputEdit;
    private ScrollView scrollView;

    private View optionsView;
    private View drawerView;

    /**
     * -1 means the panel height has not been measured yet; it is set once, from the first keyboard
     * showing.
     */
    private int panelHeight = -1;
    private PanelLayout panelLayout;

    private FormContext publishConfig;

    private MomentPublisher publishHelper;

    private String defaultLabels;

    private String paramType;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_submit_long_moment;
    }

    @Override
    public boolean hasUnsavedContent() {
        return publishHelper.isUploadDone();
    }

    @Override
    protected void initContentViews(View root) {
        // With a null root no view field is assigned.
        if (root == null) {
            return;
        }
        scrollView = root.findViewById(ViewIds.scroll_view);
        publishLayout = root.findViewById(ViewIds.publish_layout);
        inputEdit = publishLayout.findViewById(ViewIds.edit_input);
        inputEdit.setOnClickListener(this);

        optionsView = root.findViewById(ViewIds.options_bar);
        // drawerView is searched inside the base class's emojiPanel, while panelLayout is looked
        // up from root, although both use ViewIds.panel_layout.
        drawerView = emojiPanel.findViewById(ViewIds.panel_layout);
        panelLayout = root.findViewById(ViewIds.panel_layout);

        // These three buttons and the edit text share onClick, which dispatches by view id.
        root.findViewById(ViewIds.option_resume).setOnClickListener(this);
        root.findViewById(ViewIds.option_pause).setOnClickListener(this);
        root.findViewById(ViewIds.option_clear).setOnClickListener(this);
    }

    @Override
    protected void toggleEmojiPanel() {
        // isKeyboardShown is set true when the drawer opens and false when it closes;
        // onGlobalLayoutChanged reads it to keep the options bar hidden while the drawer is up.
        if (drawerView.getVisibility() == View.VISIBLE) {
            KeyboardUtil.showSoftInput(getInputComponent());
            drawerView.setVisibility(View.GONE);
            isKeyboardShown = false;
            keyboardToggle.setBackgroundDrawable(ResourcesHelper.getDrawable4(getActivity(), DrawableIds.icon_panel_closed));
        } else {
            KeyboardUtil.hideSoftInput(getInputComponent());
            drawerView.setVisibility(View.VISIBLE);
            isKeyboardShown = true;
            keyboardToggle.setBackgroundDrawable(ResourcesHelper.getDrawable4(getActivity(), DrawableIds.icon_panel_open));
        }
    }

    @Override
    protected void onGlobalLayoutChanged() {
        super.onGlobalLayoutChanged();
        // Stops before getActivity() is used once the host activity is gone.
        if (isActivityGone()) {
            return;
        }
        if (KeyboardUtil.isKeyboardShown(getActivity().findViewById(android.R.id.content))) {
            // Measured only once; later keyboard showings reuse the stored height even if the
            // keyboard size changes.
            if (panelHeight == -1) {
                // the panel takes the height of the soft keyboard
                Rect rect = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(rect);
                // For example, a screen height of 2340 with a visible frame bottom of 1500 gives a
                // panel height of 840 px.
                int heightDiff = DeviceUtils.getScreenHeight(getContext()) - rect.bottom;
                panelHeight = heightDiff;
                ViewGroup.LayoutParams params = panelLayout.getLayoutParams();
                params.height = heightDiff;
                panelLayout.setLayoutParams(params);
            }
            // With the keyboard up, the options bar and panelLayout are hidden; the vote panel
            // shows only while a component is selected.
            setOptionsVisible(false);
            if (componentSelected) {
                votePanel.setVisibility(View.VISIBLE);
            } else {
                votePanel.setVisibility(View.GONE);
            }
            panelLayout.setVisibility(View.GONE);
        } else {
            // With the keyboard down, the vote panel is hidden unless the drawer is open, and the
            // options bar shows only when the drawer is closed.
            if (!isKeyboardShown) {
                if (votePanel.getVisibility() == View.VISIBLE) {
                    votePanel.setVisibility(View.GONE);
                }
            }
            if (isKeyboardShown) {
                setOptionsVisible(false);
            } else {
                setOptionsVisible(true);
            }
        }
    }

    private void setOptionsVisible(boolean visible) {
        optionsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing false only clears focusability and requests no focus elsewhere; passing true also
     * requests focus.
     */
    private void setViewFocus(View view, boolean b) {
        if (view == null) {
            return;
        }
        view.setFocusable(b);
        view.setFocusableInTouchMode(b);
        if (b) {
            view.requestFocus();
        }
    }

    @Override
    protected void onMediaTypeSelected(int type) {
        SubmitMomentActivity activity = (SubmitMomentActivity) getActivity();
        // Type 1 records video after camera and audio permission, type 3 takes a photo after
        // camera permission, and types 2 and 4 need storage permission first, with pickerMode
        // saying whether a video (2) or image (1) picker follows. Any other type does nothing.
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type == 4) {
                        pickerMode = 1;
                        requestMediaPermission();
                    }
                } else {
                    // onResult is empty and only onGranted acts, so a denial does nothing here.
                    GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                        @Override
                        public void onResult(boolean allGranted) {
                        }

                        @Override
                        public void onGranted() {
                            onCameraPermissionGranted();
                        }
                    });
                }
            } else {
                pickerMode = 2;
                requestMediaPermission();
            }
        } else {
            GameHelperPermissionHelper.requestPermissions(getActivity(), "相机、录音", new String[] {
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                    }, getContext().getResources().getString(StringIds.camera_audio_permission_tip),
                    new GameHelperPermissionHelper.PermissionCallback() {
                        @Override
                        public void onResult(boolean allGranted) {
                        }

                        @Override
                        public void onGranted() {
                            onRecordPermissionGranted();
                        }
                    });
        }
    }

    public void onMediaPermissionGranted() {
        if (pickerMode == 2) {
            pickVideo();
        } else if (pickerMode == 1) {
            openImagePicker();
        }
        // Reset after every grant, so a later storage grant without a fresh menu choice opens
        // nothing.
        pickerMode = 0;
    }

    public void onCameraPermissionGranted() {
        openCamera();
    }

    public void onRecordPermissionGranted() {
        recordVideo();
    }

    @Override
    protected void onSubmit() {
        // ignore repeated taps within 700 ms
        long nowTime = System.currentTimeMillis();
        // Taps at 1000, 1400 and 1800 ms: 1000 is accepted, 1400 is ignored (400 ≤ 700) and 1800
        // is accepted (800 > 700), because only accepted taps move lastActionTime.
        if (nowTime - lastActionTime > 700) {
            lastActionTime = nowTime;
            publishHelper.submit();
        }
    }

    private void initPublishHelper() {
        // The FormContext is shared by the publisher and the publish layout; componentListener is
        // passed as its input callback, so form components drive the media menu through this
        // fragment.
        MomentArticleConfig mac = new MomentArticleConfig();
        publishConfig = new FormContext();
        publishConfig.activity = getActivity();
        publishConfig.articleConfig = mac;
        publishConfig.inputCallback = componentListener;
        publishConfig.owner = this;
        publishConfig.accountId = accountId;
        publishConfig.gameId = gameId;
        publishConfig.roleId = roleId;
        // content comes from the activity intent, while defaultLabels comes from the fragment
        // arguments under the same key; getArguments() must be non-null here.
        content = getActivity().getIntent().getStringExtra("DEFAULT_LABLES");
        defaultLabels = getArguments().getString("DEFAULT_LABLES");
        paramType = getArguments().getString("param_type");
        publishHelper = new MomentPublisher(getContext(), publishConfig, joinLabels(content, defaultLabels), paramType);
        publishHelper.setLayout(publishLayout);
        publishLayout.bindPublishPresenter(publishConfig);
    }

    /**
     * For example, ("a", "b") gives "a|b", (null, "b") gives "b", and ("a", null) gives "a|",
     * keeping the separator whenever the first label is non-empty.
     */
    private String joinLabels(String label1, String label2) {
        StringBuilder labels = new StringBuilder();
        if (TextUtils.isEmpty(label1)) {
            label1 = "";
        }
        labels.append(label1);
        if (!TextUtils.isEmpty(label1)) {
            labels.append("|");
        }
        if (!TextUtils.isEmpty(label2)) {
            labels.append(label2);
        }
        return labels.toString();
    }

    private MomentInputCallback componentListener = new MomentInputCallback() {
        @Override
        public void onStart() {
            // Offers the camera (3) and image picker (4), and marks the chosen image for cropping.
            cropPending = true;
            showMediaTypeMenu(new int[]{3, 4});
        }

        @Override
        public void onSend() {
            // The outer-video dialog opens only if the publisher's minimum-video check passes.
            if (!publishHelper.checkMinVideoCount()) {
                return;
            }
            publishHelper.showOuterVideoDialog();
        }

        @Override
        public void onHide() {
            // After the minimum-image check passes, the same menu is offered, but the image is
            // added without cropping.
            if (!publishHelper.checkMinImageCount()) {
                return;
            }
            cropPending = false;
            showMediaTypeMenu(new int[]{3, 4});
        }

        @Override
        public void onCancel() {
            // Posting runs the scroll in a later main-thread message rather than inside this
            // callback.
            GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }

        @Override
        public void bindInput(MomentInputComponent componentView) {
            // Makes the component the input target, shows the vote panel, takes focus away from
            // the edit text, resets the toggle icon and passes the current dim state on.
            isKeyboardShown = false;
            componentSelected = true;
            setInputComponent(componentView);
            if (votePanel.getVisibility() == View.GONE) {
                votePanel.setVisibility(View.VISIBLE);
            }
            setViewFocus(inputEdit, false);
            keyboardToggle.setBackgroundDrawable(ResourcesHelper.getDrawable4(getActivity(), DrawableIds.icon_panel_closed));
            publishLayout.getForms();
            componentView.setSingleTopic(dimmed);
        }
    };

    private void openImagePicker() {
        FragmentActivity activity = getActivity();
        // Opens only when hosted by SubmitMomentActivity; the result comes back as request code 1.
        if (activity instanceof SubmitMomentActivity) {
            Intent intent = new Intent((SubmitMomentActivity) activity, MultiImageSelectorActivity.class);
            intent.putExtra("EXTRA_SELECT_MODE", 0);
            intent.putExtra("EXTRA_SHOW_CAMERA", false);
            intent.putExtra("EXTRA_SHOW_PREVIEW", false);
            intent.putExtra("EXTRA_IS_DIRECT_SELECT_MODE", true);
            if (cropPending) {
                intent.putExtra("EXTRA_GIF", false);
            }
            startActivityForResult(intent, 1);
        }
    }

    private void requestMediaPermission() {
        GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean allGranted) {
            }

            @Override
            public void onGranted() {
                onMediaPermissionGranted();
            }
        });
    }

    private void pickVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 5 has no branch of its own in onActivityResult, so the result goes to
        // publishHelper.handleActivityResult.
        startActivityForResult(intent, 5);
    }

    private void openCamera() {
        if (isActivityGone()) {
            return;
        }
        Context context = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles image capture, a toast is shown instead.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            cameraPhotoFile = DirManager.newImageFile();
            // The output file must already exist before the camera is started; otherwise an error
            // toast is shown and nothing launches.
            if (cameraPhotoFile == null || !cameraPhotoFile.exists()) {
                showToast(getString(StringIds.photo_file_error));
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), FileUtil.getFileProviderAuthority(getActivity()), cameraPhotoFile));
            startActivityForResult(intent, 0);
            return;
        }
        showToast(getString(StringIds.no_camera_app));
    }

    private void recordVideo() {
        if (isActivityGone()) {
            return;
        }
        // Stored values that are zero or negative fall back to the defaults; for example, a stored
        // 0 becomes 2 for the short limit.
        int shortVideoDuration = MmkvPrefs.getDefault().getIntOr("MOMENT_VIDEO_SHORT_DURATION", 2);
        if (shortVideoDuration <= 0) {
            shortVideoDuration = 2;
        }
        int longVideoDuration = MmkvPrefs.getDefault().getIntOr("MOMENT_VIDEO_LIMIT_DURATION", 10);
        if (longVideoDuration <= 0) {
            longVideoDuration = 10;
        }
        MomentVideoActivity.launchFromFragment(this, 4, shortVideoDuration, longVideoDuration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isActivityGone()) {
            return;
        }
        // Codes 0 and 1 return an image path; code 4 with RESULT_OK carries a recorded video;
        // every other case, including a cancelled 4 and code 5, goes to the publisher.
        if (requestCode != 1 && requestCode != 0) {
            if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                String coverPath = data.getStringExtra("moment_cover_path");
                String videoPath = data.getStringExtra("moment_video_path");
                // The recorded clip's cover image supplies the width and height; if it cannot be
                // measured, nothing further happens.
                int[] imageSize = ImageUtils.getImageSize(coverPath);
                if (imageSize != null && imageSize.length == 2) {
                    int videoWidth = imageSize[0];
                    int videoHeight = imageSize[1];
                    long videoDuration = data.getLongExtra("moment_video_duration", 0L);
                    int videoOrientation = data.getIntExtra("moment_video_orientation", 0);
                    TGTToast.showToast("onActivityResult ; 视频返回");
                }
                return;
            }
            publishHelper.handleActivityResult(requestCode, resultCode, data);
        } else {
            String pickImagePath = extractPickedPath(requestCode, resultCode, data);
            // An empty path covers cancelled results and unknown codes.
            if (TextUtils.isEmpty(pickImagePath)) {
                return;
            }
            // The flag is cleared after one crop, so the next picked image is added directly
            // unless onStart sets it again.
            if (cropPending) {
                ClipImageActivity.start(getActivity(), pickImagePath, "crop_long_momment_" + System.currentTimeMillis(),
                        8, 1);
                cropPending = false;
            } else {
                publishHelper.addImage(pickImagePath);
            }
        }
    }

    /**
     * Returns null for any non-OK result. For a camera result the pre-created camera file is then
     * deleted so an abandoned capture leaves no empty file; the field is cleared only if the delete succeeds.
     */
    private String extractPickedPath(int requestCode, int resultCode, Intent data) {
        String path = null;
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 0 && cameraPhotoFile != null && cameraPhotoFile.exists() && cameraPhotoFile.delete()) {
                cameraPhotoFile = null;
            }
            return path;
        }
        // Code 1 prefers the "imgUri" extra and falls back to the first entry of the EXTRA_RESULT
        // list; code 0 uses the camera file path; any other code yields null.
        switch (requestCode) {
            case 1:
                path = data.getStringExtra("imgUri");
                if (TextUtils.isEmpty(path)) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ImgUri> list = (ArrayList<ImgUri>) data.getSerializableExtra("EXTRA_RESULT");
                    if (list != null && list.size() != 0) {
                        return list.get(0).image;
                    }
                    return null;
                }
                return path;
            case 0:
                if (cameraPhotoFile != null) {
                    path = cameraPhotoFile.getAbsolutePath();
                }
                return path;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the three option buttons and the edit text.
        int ids = v.getId();
        if (ids == ViewIds.option_resume) {
            publishHelper.resumePreview();
        } else if (ids == ViewIds.option_pause) {
            publishHelper.pausePreview();
        } else if (ids == ViewIds.option_clear) {
            publishHelper.clearLayout();
        } else if (ids == ViewIds.edit_input) {
            // Tapping the edit text deselects any component, hides the vote panel, then makes the
            // edit text focusable and shows the keyboard.
            componentSelected = false;
            isKeyboardShown = false;
            votePanel.setVisibility(View.GONE);
            setViewFocus(inputEdit, true);
            KeyboardUtil.showSoftInput(inputEdit);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The publisher is built before loadContent runs and before any event registration.
        initPublishHelper();
        loadContent();
        // DimEvents are received only when GameManager.isCFTypeGatherGame() is true.
        if (GameManager.isCFTypeGatherGame()) {
            EventCenter.getInstance().registerForClass(SubmitLongMomentFragment.DimEvent.class, this);
        }
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onEvent(SubmitLongMomentFragment.DimEvent event) {
        // A null event is ignored; dim true sets alpha 0.5 and dim false restores 1, and
        // components bound later receive the new state through setSingleTopic.
        if (event != null) {
            if (event.dim) {
                dimmed = true;
                inputButton.setAlpha(0.5f);
            } else {
                dimmed = false;
                inputButton.setAlpha(1f);
            }
        }
    }

    /**
     * Event posted through EventCenter to dim or undim the input button.
     */
    public static class DimEvent {
        public boolean dim;

        public DimEvent(boolean dim){
            this.dim = dim;
        }
    }

    /**
     * Reports the dim state last set by onEvent; it is false until a DimEvent arrives.
     */
    public boolean isDimmed() {
        return dimmed;
    }

}
