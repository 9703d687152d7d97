package bili;

import android.app.Activity;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.common.log.TLog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows a camera's preview in a SurfaceView: the camera opens when the surface is ready and is
 * released with it. Preview frames and detected faces go to the PreviewCallback. Starts with the
 * back camera; switchCamera turns to the other one.
 */
public class CameraController implements SurfaceHolder.Callback {
    private static final String TAG = "CameraController";

    /** Told of each preview frame and of the faces the camera finds in it. */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data);

        void onFacesDetected(ArrayList<RectF> faces);
    }

    private final Activity activity;
    public final SurfaceHolder preview;
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera camera;
    private PreviewCallback previewCallback;
    private boolean surfaceReady;

    public CameraController(Activity activity, SurfaceView surfaceView) {
        this.activity = activity;
        this.preview = surfaceView.getHolder();
        this.preview.addCallback(this);
    }

    public void setPreviewCallback(PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /**
     * Null until the surface is ready, or when the camera could not be opened.
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * The clockwise turn, in degrees, that shows the current camera's image upright on this
     * display (front cameras mirrored), e.g. 90 for a back camera on a phone held upright.
     */
    public int getDisplayRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(findCamera(cameraFacing), info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public void switchCamera() {
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        releaseCamera();
        startPreview();
    }

    /**
     * Opens the camera if needed and shows its preview; does nothing before the surface is ready.
     */
    public void startPreview() {
        if (!surfaceReady) {
            return;
        }
        try {
            if (camera == null) {
                camera = Camera.open(findCamera(cameraFacing));
            }
            camera.setDisplayOrientation(getDisplayRotation());
            camera.setPreviewDisplay(preview);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (previewCallback != null) {
                        previewCallback.onPreviewFrame(data);
                    }
                }
            });
            camera.startPreview();
            if (camera.getParameters().getMaxNumDetectedFaces() > 0) {
                camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
                    @Override
                    public void onFaceDetection(Camera.Face[] faces, Camera cam) {
                        if (previewCallback != null) {
                            ArrayList<RectF> rects = new ArrayList<>();
                            for (Camera.Face face : faces) {
                                rects.add(new RectF(face.rect));
                            }
                            previewCallback.onFacesDetected(rects);
                        }
                    }
                });
                camera.startFaceDetection();
            }
        } catch (IOException | RuntimeException e) {
            TLog.e(TAG, e);
            releaseCamera();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void release() {
        preview.removeCallback(this);
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The id of the first camera facing that way, else camera 0.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }
}
