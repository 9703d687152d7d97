/*
 * Static bitmap helpers. All but one forward directly to BitmapUtil; limitBitmapSize has its own
 * loop that shrinks a bitmap in steps until its pixel memory fits a fixed byte limit.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.common.log.TLog;

/**
 * 图片相关工具方法 兼容性
 */
@Deprecated
public class LegacyBitmapUtils {

    public static byte[] toByteArray(Bitmap bitmap) {
        return BitmapUtil.toByteArray(bitmap);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return BitmapUtil.scaleBitmap(bitmap, newWidth, newHeight);
    }

    /**
     * drawable转换bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        return BitmapUtil.drawableToBitmap(drawable);
    }

    public static Bitmap decodeFile(String path) {
        return BitmapUtil.decodeFile(path);
    }

    public static int[] decodeFileToIntArray(String path) {
        return BitmapUtil.decodeFileToIntArray(path);
    }

    public static Bitmap viewToBitmap(View view) {
        return BitmapUtil.viewToBitmap(view);
    }

    /**
     * Returns null for null input, and returns a bitmap that is already within the limit
     * unchanged.
     */
    public static Bitmap limitBitmapSize(Bitmap uncompressedBitmap) {
        if (uncompressedBitmap == null) {
            return null;
        }
        try {
            // 15 * 1024 * 1024 is 15,728,640 bytes.
            int maxSize = 15 * 1024 * 1024;
            // Row bytes times height is computed as a long so large bitmaps cannot overflow int
            // before the comparison.
            if ((long) uncompressedBitmap.getRowBytes() * uncompressedBitmap.getHeight() > maxSize) {
                float scale = 1.0f;
                int width = uncompressedBitmap.getWidth();
                int height = uncompressedBitmap.getHeight();
                while (true) {
                    // each pass scales the previous result, using the original dimensions times the factor
                    uncompressedBitmap = scaleBitmap(uncompressedBitmap, (int) (width * scale), (int) (height * scale));
                    // A null result from scaleBitmap ends the loop and is returned as is.
                    if (uncompressedBitmap == null || ((long) uncompressedBitmap.getRowBytes() * uncompressedBitmap.getHeight()) <= maxSize) {
                        return uncompressedBitmap;
                    }
                    // The factor drops by about 0.1 per pass, and memory shrinks with its square.
                    // For a 4000x4000 bitmap at 4 bytes per pixel (64,000,000 bytes), a factor
                    // near 0.5 still gives about 16,000,000 bytes, so the loop stops near 0.4 at
                    // about 1600x1600.
                    scale = (float) (scale - 0.1);
                }
            }

        } catch (Throwable t) {
            // Any Throwable, including an out-of-memory error while scaling, is logged, and the
            // most recently assigned bitmap is returned.
            TLog.printStackTrace(t);
        }
        return uncompressedBitmap;
    }

    public static Bitmap resizeBitmap(Bitmap image, int newWidth, int newHeight) {
        return BitmapUtil.resizeBitmap(image, newWidth, newHeight);
    }

    public static Bitmap decodeFileScaled(String filePath, int targetSize) {
        return BitmapUtil.decodeFileScaled(filePath, targetSize);
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        return BitmapUtil.cropBitmap(bitmap, width, height);
    }

}
