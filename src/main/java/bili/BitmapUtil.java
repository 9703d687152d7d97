package bili;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers of the image, share and gallery code: encoding, decoding image files no larger
 * than the caller needs, scaling, cropping and drawing drawables and views into bitmaps. A bitmap
 * that cannot be made (bad file, size 0) comes back as null.
 */
public class BitmapUtil {

    /** The bitmap as PNG bytes. */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The largest power of two that keeps both sides of the decoded image at or above the
     * requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null || newWidth <= 0 || newHeight <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public static Bitmap resizeBitmap(Bitmap image, int newWidth, int newHeight) {
        return scaleBitmap(image, newWidth, newHeight);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes the file at path, halving its size as often as needed so that it fits in maxWidth
     * by maxHeight. Returns null when the file is no image.
     */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The {width, height} of the image file, read without decoding it; 0s for no image. */
    public static int[] decodeFileToIntArray(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /** What the view draws, at its laid-out size; null before layout. */
    public static Bitmap viewToBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The image file decoded so that its longer side is at most targetSize pixels (sampled down
     * while decoding, then scaled); a targetSize of 0 or less decodes it whole.
     */
    public static Bitmap decodeFileScaled(String filePath, int targetSize) {
        int[] size = decodeFileToIntArray(filePath);
        if (size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        int longer = Math.max(size[0], size[1]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (targetSize > 0 && longer / (options.inSampleSize * 2) >= targetSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null || targetSize <= 0) {
            return bitmap;
        }
        float scale = (float) targetSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return scaleBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    /**
     * The bitmap without its bottom rows and its top rows (a screenshot without the navigation
     * and status bars); the bitmap itself when nothing is cut or the cuts leave no rows.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int bottomCut, int topCut) {
        if (bitmap == null) {
            return null;
        }
        int top = Math.max(0, topCut);
        int height = bitmap.getHeight() - top - Math.max(0, bottomCut);
        if (height <= 0 || height == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), height);
    }
}
