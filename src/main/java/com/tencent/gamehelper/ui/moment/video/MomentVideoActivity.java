/*
 * Records a short video clip with the camera and returns its file paths to whoever launched it.
 * launch() passes the minimum and maximum lengths in seconds, and onCreate wires the views before
 * building a CameraController. The first preview frame from that controller creates a
 * VideoRecorder for the current camera. A long press on the capture layout starts recording, and a
 * release or the time limit stops it. VideoRecorder reports back through onFinished, which shows a
 * looping preview. Confirming puts the video path, cover path, duration in seconds and a 0–3
 * orientation (read from the accelerometer while resumed) into the result Intent.
 */
package com.tencent.gamehelper.ui.moment.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import bili.LegacyBitmapUtils;
import bili.Callback3;
import bili.CameraController;
import bili.ConfirmDialogCallback;
import bili.FileHelper;
import bili.IdRes2;
import bili.LayoutRes;
import bili.CaptureButtonListener;
import bili.VideoRecorder;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;

/**
 * 录制视频
 */
public class MomentVideoActivity extends BaseActivity implements SensorEventListener, VideoRecorder.Callback2 {
    private final static String TAG = "jdoe|" + MomentVideoActivity.class.getSimpleName();

    private CameraController cameraController;
    private VideoRecorder recorder;
    private SurfaceView surfaceView;
    private VideoCaptureLayout captureLayout;
    private ImageView playButton;
    private ImageView coverView;
    private VideoView videoView;
    private AudioManager audioManager;
    private String videoPath;
    private long videoDuration;
    /**
     * Last result delivered to onFinished; confirm() reads its status and paths to build the
     * activity result.
     */
    private VideoRecorder.RecordResult recordResult;

    /**
     * Clip length bounds in seconds; initCamera overwrites them from the launch extras, keeping
     * these values as defaults.
     */
    private int shortSeconds = 2;
    private int limitSeconds = 10;

    private boolean previewEnabled = false;
    /**
     * Gates the preview callback so only the first frame after creation or after a camera switch
     * builds a new recorder; the play button clears it.
     */
    private Boolean frameHandled = false;

    /**
     * Quarter turns from computeOrientation, sampled when a recording starts and later used both
     * to rotate the cover and as a result extra.
     */
    private int orientation;
    private SensorManager sensorManager;
    /**
     * Latest accelerometer sample; null until the first event arrives, in which case
     * computeOrientation returns 0.
     */
    private float[] accelerometerValues;

    /**
     * Turns the accelerometer x/y into a tilt angle, subtracts the display rotation and snaps it
     * to a quarter turn. Upright (x≈0, y≈9.8) gives acos(1)=0, so 0; x≈9.8, y≈0 gives π/2, so 3;
     * x≈-9.8 gives 2π-π/2=3π/2, so 1.
     */
    private int computeOrientation(float[] accelerometerValues) {
        double rotation;
        if (accelerometerValues != null && accelerometerValues.length >= 3) {
            double sqrt = Math
                    .sqrt(accelerometerValues[1] * accelerometerValues[1] + accelerometerValues[0] * accelerometerValues[0]);
            double actSinTheta = accelerometerValues[1] / sqrt;
            // Rounding can push the ratio just past ±1, where acos would return NaN; clamping
            // keeps it in range.
            if (actSinTheta > 1.0) {
                actSinTheta = 1.0;
            }
            if (actSinTheta < -1.0) {
                actSinTheta = -1.0;
            }
            double actRadTheta = Math.acos(actSinTheta);
            // acos only covers 0..π, so a negative x mirrors the angle into π..2π to tell left
            // tilt from right.
            if (accelerometerValues[0] < 0) {
                actRadTheta = 2 * Math.PI - actRadTheta;
            }
            // Each display rotation step removes π/2, so the result can be negative; any negative
            // value falls in the first bucket and yields 0.
            rotation = actRadTheta - getWindowManager().getDefaultDisplay().getRotation() * (Math.PI / 2);
            // Buckets are π/2 wide and centred on 0, π/2, π and 3π/2, which map to 0, 3, 2 and 1
            // quarter turns.
            if (rotation <= (Math.PI / 4)
                    || rotation > 7 * (Math.PI / 4)
                    ) {
                return 0;
            }
            if (rotation > (Math.PI / 4)
                    && rotation <= 3 * (Math.PI / 4)
                    ) {
                return 3;
            }
            if (rotation > 3 * (Math.PI / 4) && rotation <= 5 * (Math.PI / 4)
                    ) {
                return 2;
            }
            if (rotation > 5 * (Math.PI / 4) && rotation <= 7 * (Math.PI / 4)
                    ) {
                return 1;
            }
        }
        // Reached with no usable sample, or when x and y are both 0: the division then gives NaN,
        // every comparison fails and the method falls through to 0.
        return 0;
    }

    /**
     * Must run after initViews because the controller is built on surfaceView, which initViews
     * looks up.
     */
    private void initCamera() {
        if (getIntent() != null) {
            shortSeconds = getIntent().getIntExtra("moment_short_seconds", 2);
            limitSeconds = getIntent().getIntExtra("moment_limit_seconds", 10);
        }
        cameraController = new CameraController(this, this.surfaceView);

        // Rebuilds the recorder against whichever Camera is live, since a camera switch replaces
        // it. The recorder cannot exist before the first frame, so capture and the zoom button do
        // nothing until then.
        cameraController.setPreviewCallback(new CameraController.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data) {
                if (!frameHandled) {
                    final Camera camera = cameraController.getCamera();
                    if (camera != null) {
                        int rotation = cameraController.getDisplayRotation();

                        // The front camera gets another 180°; for example, a display rotation of
                        // 90 becomes 270.
                        if (cameraController.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            rotation = cameraController.getDisplayRotation() + 180;
                        }

                        // The old recorder is released before being replaced so two recorders are
                        // not left holding the camera.
                        if (recorder != null) {
                            recorder.releaseRecorder();
                        }
                        recorder = new VideoRecorder(MomentVideoActivity.this, camera, rotation, cameraController.preview.getSurface());
                        recorder.outputPath = FileHelper.getCacheFilePath("video/moment-video.mp4");
                        recorder.maxDurationSec = limitSeconds;
                        recorder.qualityLevel = 2;
                        recorder.setCallback(MomentVideoActivity.this);

                        TLog.d(TAG, "onPreviewFrame " + camera.hashCode());
                    }
                }

                // Set even when no camera was available, so a missing camera is not retried until
                // the play button clears the flag.
                frameHandled = true;
            }

            @Override
            public void onFacesDetected(ArrayList<RectF> faces) {

            }

        });

        // Used by requestAudioFocus and abandonAudioFocus around each recording.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Looks up every view and attaches the capture callbacks. playButton and captureLayout are
     * null-checked, but a missing captureLayout returns early and skips the zoom button too.
     */
    private void initViews() {
        surfaceView = findViewById(IdRes2.camera_preview);
        videoView = findViewById(IdRes2.moment_play);
        playButton = findViewById(IdRes2.play_btn);
        if (playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switching cameras clears frameHandled so the next frame from the new camera
                    // creates a matching recorder.
                    previewEnabled = !previewEnabled;
                    frameHandled = false;
                    if (null != cameraController) {
                        cameraController.switchCamera();
                    }
                }
            });
        }
        coverView = findViewById(IdRes2.cover);
        captureLayout = findViewById(IdRes2.capture_layout);
        if (captureLayout == null) {
            return;
        }
        // Seconds are turned into milliseconds here, e.g. 2 s → 2000 ms; these run before
        // initCamera reads the extras, so they see the field values.
        captureLayout.setMinDuration(shortSeconds * 1000);
        captureLayout.setMaxDuration(limitSeconds * 1000);
        captureLayout.setCaptureMode(VideoCaptureButton.LONG_CLICK);
        captureLayout.setProgressListener(new CaptureButtonListener() {
            @Override
            public void onProgress(float zoom) {
                TLog.d(TAG, "recordZoom()...zoom=" + zoom);
            }

            @Override
            public void setOffset(long time) {
                TLog.d(TAG, "recordShort()...");
                captureLayout.setLocked(false);
                stopRecording(false);
                TGTToast.showToast("录制时间过短");
            }

            @Override
            public void onComplete() {
                orientation = computeOrientation(accelerometerValues);
                boolean ret = startRecording();
                captureLayout.setLocked(ret);
            }

            @Override
            public void setLength(long time) {
                TLog.d(TAG, "recordEnd()...time=" + time);
                videoDuration = time / 1000;
                if ((time % 1000) != 0) {
                    videoDuration ++;
                }
                captureLayout.setLocked(false);
                stopRecording(true);
            }
        });
        captureLayout.setConfirmCallback(new ConfirmDialogCallback() {
            @Override
            public void cancel() {
                hidePreview();
            }

            @Override
            public void confirm() {
                // Only a successful result is returned; otherwise the activity finishes without
                // setResult, so the caller sees the default cancelled result.
                if (null != recordResult && recordResult.status == 0) {
                    if (orientation > 0) {
                        // Rotates the cover file in place by the recorded turn, e.g. orientation 3
                        // → 270°; an orientation of 0 leaves the file untouched.
                        rotateAndSaveImage(recordResult.thumbPath, 90 * orientation);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("moment_video_path", recordResult.videoPath);
                    intent.putExtra("moment_cover_path", recordResult.thumbPath);
                    intent.putExtra("moment_video_duration", videoDuration);
                    intent.putExtra("moment_video_orientation", orientation);
                    setResult(Activity.RESULT_OK, intent);
                }

                finish();
            }
        });
        captureLayout.setCancelCallback(new Callback3() {
            @Override
            public void run() {
                // Leaving discards any clip in progress by stopping without saving before
                // finishing.
                if (recorder != null) {
                    stopRecording(false);
                }
                finish();
            }
        });
        ((Button) findViewById(IdRes2.zoom_btn)).setOnClickListener(v -> onRecordClick(v));
    }

    /**
     * Toggles recording directly on the recorder. Unlike startRecording(), it neither checks the
     * start return code nor requests audio focus.
     */
    private void onRecordClick(View view) {
        if (recorder == null) {
            return;
        }
        if (recorder.recording) {
            recorder.stopRecording(true);
        } else {
            recorder.startRecording();
        }
    }

    public static void launchFromFragment(
            Fragment fragment,
            int requestCode,
            int shortSeconds,
            int limitSeconds) {
        launch(fragment, requestCode, shortSeconds, limitSeconds);
    }

    /**
     * Accepts either a Fragment or an Activity; any other object leaves both null.
     */
    public static void launch(
            Object obj,
            int requestCode,
            int shortSeconds,
            int limitSeconds) {
        Activity activity = null;
        Fragment fragment = null;

        // For a Fragment, its activity supplies the Intent context, but the fragment starts it so
        // the result reaches the fragment.
        if (obj instanceof Fragment) {
            fragment = (Fragment) obj;
            activity = fragment.getActivity();
        }
        else if (obj instanceof Activity) {
            activity = (Activity) obj;
        }

        // Exceptions from building or starting the Intent are caught and printed rather than
        // thrown to the caller.
        try {
            TLog.d(TAG, "shortSecond =" + shortSeconds + " limitSecond=" + limitSeconds);
            Intent intent = new Intent(activity, MomentVideoActivity.class);
            intent.putExtra("moment_short_seconds", shortSeconds);
            intent.putExtra("moment_limit_seconds", limitSeconds);
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            }
            else if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only after the recorder starts successfully; the grant result is not checked.
     */
    private void requestAudioFocus() {
        try {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Permanent and transient focus loss both stop the recording without saving; a gain is only
     * logged and other changes are ignored.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    stopRecording(false);
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    stopRecording(false);
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    TLog.d(TAG, "AUDIOFOCUS_GAIN");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Decodes the image, rotates it about its centre and overwrites the same path as JPEG. Returns
     * false only when decoding fails or the save reports failure.
     */
    private boolean rotateAndSaveImage(String path, int angle) {
        Bitmap bmp = LegacyBitmapUtils.decodeFile(path);

        if (angle != 0 && bmp != null) {
            Matrix m = new Matrix();

            m.setRotate(angle, bmp.getWidth() / 2f, bmp.getHeight() / 2f);
            try {
                Bitmap rotate = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);

                // createBitmap may hand back the source bitmap, so the original is recycled only
                // when a new one was made.
                if (bmp != rotate) {
                    bmp.recycle();
                    bmp = rotate;
                }
            } catch (OutOfMemoryError oom) {
                TLog.printStackTrace(oom);
                // The out-of-memory error is logged and rethrown, so it escapes to confirm().
                throw oom;
            }
        }

        if (bmp == null) return false;

        return FileHelper.saveBitmap(bmp, path, Bitmap.CompressFormat.JPEG);
    }

    /**
     * A nonzero code from the recorder counts as failure: it shows a toast, releases focus through
     * stopRecording and returns false so the caller does not lock the capture layout.
     */
    private boolean startRecording() {
        if (recorder == null) {
            return false;
        }

        int ret = recorder.startRecording();
        if (ret != 0) {
            TGTToast.showToast(this, "录制失败，请重试");
            stopRecording(false);
            return false;
        }

        requestAudioFocus();
        return true;
    }

    private void stopRecording(boolean save) {
        if (recorder != null) {
            recorder.stopRecording(save);
        }
        // Focus is abandoned on every stop, including when no recorder exists.
        abandonAudioFocus();
    }

    /**
     * Freezes the camera preview behind the cover image; hidePreview undoes each step and restarts
     * the camera.
     */
    private void showPreview(String coverPath) {
        videoView.setVisibility(View.VISIBLE);
        coverView.setBackground(Drawable.createFromPath(coverPath));
        coverView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        cameraController.stopPreview();
    }

    private void hidePreview() {
        cameraController.startPreview();
        videoView.pause();
        videoView.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    private void abandonAudioFocus() {
        try {
            if (audioManager != null && audioFocusListener != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStarted(int status) {
    }

    @Override
    public void onFinished(VideoRecorder.RecordResult r) {
        captureLayout.clearProgress();
        captureLayout.resetButton();

        recordResult = r;

        if (r.status != 0) {
            TGTToast.showToast("录制失败，原因：" + r.unusedPath);
        } else {
            showPreview(r.thumbPath);
            videoPath = r.videoPath;
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(r.videoPath);
            videoView.seekTo(0);
            videoView.start();
            videoView.setRotation(180);
            // Looping: each completion rewinds and restarts the clip until the user confirms or
            // cancels.
            videoView.setOnCompletionListener(player -> replayVideo(player));
        }
    }

    private static void replayVideo(MediaPlayer player) {
        player.seekTo(0);
        player.start();
    }

    /**
     * initViews runs before initCamera because the camera controller needs the surface view that
     * initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_moment_video);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        initViews();
        initCamera();
    }

    @Override
    protected void onDestroy() {
        // The camera controller is released before the recorder; an unfinished recording is
        // stopped without saving so no partial file is kept.
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (cameraController != null) {
            cameraController.release();
        }

        if (recorder != null) {
            if (recorder.recording) {
                recorder.stopRecording(false);
            }
            recorder.releaseRecorder();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraController != null) {
            cameraController.stopPreview();
        }
        videoView.pause();
        // The accelerometer is registered only while resumed; after pausing, accelerometerValues
        // keeps its last sample.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        if (cameraController != null) {
            cameraController.startPreview();
        }
        videoView.resume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Only accelerometer events update the stored sample used at recording start.
            accelerometerValues = event.values;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * VideoView that fills whatever space the layout offers instead of keeping the video's aspect
     * ratio.
     */
    public static class FullScreenVideoView extends VideoView {

        public FullScreenVideoView(Context context) {
            super(context);
        }

        public FullScreenVideoView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // getDefaultSize(0, spec) yields the spec's size for EXACTLY and AT_MOST and 0 for
            // UNSPECIFIED; for example, a 1080 px exact width measures as 1080.
            setMeasuredDimension(
                    getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));
        }
    }

}
