/*
 * Shows a bottom-anchored dialog offering to take a photo with the camera or pick one from the
 * gallery. A tap on either button first asks for the matching permission through the host
 * FragmentActivity and closes the dialog; the grant callback then launches the camera or picker
 * intent. The result goes to a fragment when setHandleActivityResultFragment has enabled that
 * route, and otherwise to the context cast to Activity, under the request codes declared at the
 * end. For a camera shot, the absolute path of the target file is kept so the caller can read it
 * back with getTakePictureUri once the result arrives.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bili.DirManager;
import bili.FileHelper;
import bili.IdRes;
import bili.LayoutRes;
import bili.StyleIds2;

import com.tencent.gamehelper.GameHelperPermissionHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("InflateParams")
public class SelectPictureDialog extends Dialog {

    /**
     * Context given to the constructor; used for the permission activity, FileProvider URIs, the
     * package manager and the activity-route startActivityForResult.
     */
    private Context mContext;

    /**
     * Absolute path of the file the camera was asked to write, or null if no capture directory was
     * available; set in getCapturedUri before the camera starts.
     */
    private String mPicUri;

    /**
     * Only together with a non-null fragment does this send results to the fragment; either alone
     * falls back to the activity route.
     */
    private boolean isHandleByFragment;

    /**
     * Also used by getPermissionActivity whether or not the fragment route is enabled, so a
     * fragment set here decides which activity is asked for permissions.
     */
    private Fragment mHandleActivityResultFragment;

    private int mRequestCode; // 请求的type

    /**
     * Shared by all three buttons and dispatched on the view id; the two action buttons dismiss
     * right away, so the camera or picker is started later, from the permission callback.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.takePhotoButton) {
                // The permission request, and so the camera launch, only happens when a host
                // activity is available. Otherwise the tap only closes the dialog.
                FragmentActivity activity = getPermissionActivity();
                if (activity != null) {
                    GameHelperPermissionHelper.requestCameraPermission(activity, new GameHelperPermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            onCameraPermissionGot();
                        }

                        @Override
                        public void onResult(boolean allPermissionGranted) {

                        }
                    });
                }
                dismiss();
            } else if (id == IdRes.selectPhotoButton) {
                FragmentActivity activity = getPermissionActivity();
                if (activity != null) {
                    GameHelperPermissionHelper.requestStoragePermission(activity, new GameHelperPermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            selectPicture();
                        }

                        @Override
                        public void onResult(boolean allPermissionGranted) {

                        }
                    });
                }
                dismiss();
            } else if (id == IdRes.cancelButton) {
                cancel();
            }
        }
    };

    /**
     * Inflates the layout, wires the buttons, then widens the window to the full screen width and
     * anchors it to the bottom.
     */
    public SelectPictureDialog(Context context) {
        super(context, StyleIds2.selectPictureDialogTheme);
        // 设置布局
        WindowManager.LayoutParams layoutParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        View content = LayoutInflater.from(context).inflate(LayoutRes.selectPictureDialog, null);

        setContentView(content, layoutParams);
        mContext = context;
        initView();
        // Set on the window after setContentView, so the dialog spans the whole display width
        // whatever width the theme gives it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @SuppressLint("NewApi")
    private String getCaptureDir() {
        String dir = null;
        // A directory is used when external storage is mounted or is not removable; otherwise null
        // is returned and no capture happens.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            dir = DirManager.getPhotoDir();
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return dir;
    }

    @SuppressLint("SimpleDateFormat")
    private Uri getCapturedUri() {
        // A null directory clears mPicUri so a caller cannot read a path left over from an earlier
        // shot.
        String dirPath = getCaptureDir();
        if (dirPath == null) {
            mPicUri = null;
            return null;// 返回
        }
        // File names come from the current time to the second, for example 20240101120000.jpg; two
        // captures within one second give the same name.
        String filename = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        File file = DirManager.createImageFile(filename);
        // The camera app receives a content URI from the FileProvider, while the plain path is
        // kept in mPicUri for the caller.
        Uri uri = FileProvider.getUriForFile(mContext, FileHelper.getFileProviderAuthority(mContext), file);
        mPicUri = file.getAbsolutePath();
        return uri;
    }

    private FragmentActivity getPermissionActivity() {
        if (mHandleActivityResultFragment != null) {
            return mHandleActivityResultFragment.getActivity();
        }
        // Without a fragment, permissions can only be requested if the dialog was built with a
        // FragmentActivity; any other context yields null and the buttons just close the dialog.
        return mContext instanceof FragmentActivity ? (FragmentActivity) mContext : null;
    }

    private void initView() {
        findViewById(IdRes.takePhotoButton).setOnClickListener(mOnClickListener);// 拍摄点击监听
        findViewById(IdRes.selectPhotoButton).setOnClickListener(mOnClickListener);// 选择点击监听
        findViewById(IdRes.cancelButton).setOnClickListener(mOnClickListener);// 取消点击监听
    }

    private void selectPicture() {
        final Intent musicPicker =
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        musicPicker.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (isHandleByFragment && mHandleActivityResultFragment != null) {
            // Fragment route: mRequestCode equal to REQUEST_WEBVIEW (3) gives
            // REQUEST_WEBVIEW_PICK_PITURE (1002); any other value, such as 4, gives
            // REQUEST_JS_PICK_PITURE (1004).
            int requestCode = mRequestCode == REQUEST_WEBVIEW ? REQUEST_WEBVIEW_PICK_PITURE : REQUEST_JS_PICK_PITURE;
            mHandleActivityResultFragment.startActivityForResult(musicPicker, requestCode);
        } else {
            ((Activity) mContext).startActivityForResult(musicPicker, REQUEST_PICK_PICTURE);
        }
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri = getCapturedUri();
        if (photoUri == null) {
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // If no app can handle the capture intent, nothing starts, though mPicUri has already been
        // set to the new file's path.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            if (isHandleByFragment && mHandleActivityResultFragment != null) {
                // Same choice as for picking: REQUEST_WEBVIEW gives 1001, any other value gives
                // 1003.
                int requestCode = mRequestCode == REQUEST_WEBVIEW ? REQUEST_WEBVIEW_TAKE_PITURE : REQUEST_JS_TAKE_PITURE;
                mHandleActivityResultFragment.startActivityForResult(intent, requestCode);
            } else {
                ((Activity) mContext).startActivityForResult(intent, REQUEST_TAKE_PICTURE);
            }
        }
    }

    public String getTakePictureUri() {
        return mPicUri;
    }

    /**
     * Reached from the camera permission grant callback; may also be called from outside once the
     * permission is held.
     */
    public void onCameraPermissionGot() {
        takePicture();
    }

    /**
     * Call before show(); the fragment affects both where results are delivered and which activity
     * requests permissions.
     */
    public void setHandleActivityResultFragment(boolean isHandleByFragment, Fragment fragment, int requestCode) {
        this.mHandleActivityResultFragment = fragment;
        this.isHandleByFragment = isHandleByFragment;
        mRequestCode = requestCode;
    }

    /**
     * Request codes 1 and 2 are used on the activity route; 1001 to 1004 on the fragment route,
     * chosen by comparing mRequestCode with REQUEST_WEBVIEW.
     */
    public static final int REQUEST_TAKE_PICTURE = 1;

    public static final int REQUEST_PICK_PICTURE = 2;

    public static final int REQUEST_WEBVIEW = 3;

    public static final int REQUEST_JS_PICK_PITURE = 1004;

    public static final int REQUEST_JS_TAKE_PITURE = 1003;

    public static final int REQUEST_WEBVIEW_PICK_PITURE = 1002;

    public static final int REQUEST_WEBVIEW_TAKE_PITURE = 1001;

    public static final int REQUEST_WEBVIEW_JS = 4;
}
