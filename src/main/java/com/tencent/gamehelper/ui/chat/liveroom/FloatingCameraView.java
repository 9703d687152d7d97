package com.tencent.gamehelper.ui.chat.liveroom;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import androidx.core.content.ContextCompat;

import bili.DensityUtil;

import com.tencent.common.log.TLog;

/**
 * A small window over other apps that shows the front camera while a screen is streamed, so the
 * streamer appears in the stream. show() fails (false) without the camera permission or when the
 * camera cannot be opened.
 */
public class FloatingCameraView extends BaseFloatingView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "FloatingCameraView";

    private final TextureView textureView;
    private Camera camera;
    private boolean visible;

    public FloatingCameraView(Context context) {
        super(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView);
    }

    public boolean show() {
        if (visible) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            camera = Camera.open(frontCameraId());
        } catch (RuntimeException e) {
            TLog.e(TAG, "open camera failed: " + e.getMessage());
            camera = null;
            return false;
        }
        int size = DensityUtil.dp2px(context, 120);
        addViewWithSize(this, size, size);
        visible = true;
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        }
        return true;
    }

    public void hide() {
        if (!visible) {
            return;
        }
        visible = false;
        closeCamera();
        removeView();
    }

    public void release() {
        hide();
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    private void startPreview(SurfaceTexture surface) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (Exception e) {
            TLog.e(TAG, "start preview failed: " + e.getMessage());
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        closeCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
