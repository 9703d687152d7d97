/*
 * Watches the external images MediaStore for a newly added screenshot and reports its file path.
 * setListener registers the content observer the first time a non-null listener is set, and stop2
 * unregisters it. On each change the observer reads the newest image row. If its path contains
 * "screenshot" and it was added within four seconds, the observer records the path and posts the
 * callback to the main looper.
 */
package bili;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.tencent.common.log.TLog;

public class ScreenShotDetector {

    /**
     * Application context, so the detector does not keep the caller's context alive.
     */
    private Context context;

    private ContentObserver screenshotObserver;
    private boolean observing = false;
    private OnScreenShotListener listener;
    private String lastScreenshotPath;

    public ScreenShotDetector(Context context) {
        this.context = context.getApplicationContext();
        this.screenshotObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                if (uri == null) {
                    TLog.e("ScreenShotDetector", "ContentObserver.onChange error:uri=null");
                    return;
                }
                // Matching by substring accepts both the collection URI and item URIs beneath it;
                // any other URI is ignored.
                if (uri.toString().contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                    Cursor cursor = null;
                    try {
                        ContentResolver cr = ScreenShotDetector.this.context.getContentResolver();
                        String[] projection = new String[] {
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DATE_ADDED
                        };
                        // Sorting by DATE_ADDED descending makes the first row the most recent
                        // image.
                        cursor = HelperUtils.queryContent(cr, uri, projection, null,
                                null, MediaStore.Images.Media.DATE_ADDED + " DESC",
                                "com.tencent.gamehelper.ui.share.ScreenShotDetector$1.onChange");
                        if (cursor != null && cursor.moveToFirst()) {
                            final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                            // DATE_ADDED is in seconds, so the clock is converted to seconds
                            // before comparing.
                            long currentTime = System.currentTimeMillis() / 1000;

                            TLog.d("ScreenShotDetector", "path: " + path + ", dateAdded: " + dateAdded + ", currentTime: " + currentTime);

                            // Example: dateAdded 1000 with currentTime 1003 gives 3 and passes,
                            // while currentTime 1005 gives 5 and is skipped. The absolute value
                            // also accepts timestamps up to 4 seconds ahead of the clock, and the
                            // name match is case-insensitive.
                            if (path.toLowerCase().contains("screenshot") &&
                                    (Math.abs(currentTime - dateAdded) <= 4)) {
                                ScreenShotDetector.this.lastScreenshotPath = path;
                                // The callback runs on the main thread whatever thread delivered
                                // onChange.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ScreenShotDetector.this.listener != null) {
                                            ScreenShotDetector.this.listener.onScreenshot(path);
                                        }
                                    }
                                });
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        };
    }

    /**
     * 注销监听器
     */
    private void unregisterObserver() {
        observing = false;
        context.getContentResolver().unregisterContentObserver(screenshotObserver);
    }

    public String getLastScreenshotPath() {
        return lastScreenshotPath;
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
        // Registers only once. Setting null keeps the observer registered, so only stop2 removes
        // it, and a later non-null listener registers it again.
        if (listener != null && !observing) {
            observing = true;
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver);
        }
    }

    public void stop2() {
        TLog.v("ScreenShotDetector", "stop()");
        unregisterObserver();
    }

    public interface OnScreenShotListener {
        void onScreenshot(String path);
    }
}
