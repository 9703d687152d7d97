/*
 * Crops a picked image to a circle or rectangle and returns the saved file path to the caller.
 * start passes the source path, the result file name and the shape type in the intent. onCreate
 * builds the result path in the head directory and checks that the source decodes. cropBitmap then
 * shrinks the image to fit 80% of the screen, applies the EXIF rotation and writes it to that
 * path. The shrunken bitmap goes into ClipImageLayout; on confirm, saveBitmap overwrites the same
 * path with a size-capped JPEG, returned with RESULT_OK unless saving failed.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;

import bili.DeviceInfoHelper;
import bili.DirManager;
import bili.IdRes3;
import bili.LayoutIds4;

import com.tencent.gamehelper.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import ni.Jpeg;

/**
 * 裁减图片
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    private ClipImageLayout clipLayout = null;
    /**
     * The same head-directory file is written twice: first by cropBitmap with the shrunken
     * preview, then by saveBitmap with the final clip.
     */
    private String resultPath;
    private boolean saveFailed = false;

    private boolean checkImageFile(String filePath) {
        if (filePath == null) {
            showToast("获取图片出错");
            return false;
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                showToast("文件不存在");
                return false;
            } else {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // With inJustDecodeBounds only the header is read and no pixels are allocated; a
                // file the decoder cannot read leaves outWidth and outHeight at -1, which is the
                // "not an image" case below.
                BitmapFactory.decodeFile(file.getPath(), opts);
                int width = opts.outWidth;
                int height = opts.outHeight;
                if (width == -1 || height == -1) {
                    showToast("不是图片格式");
                    return false;
                }
                return true;
            }
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // This quality-100 encode only measures the encoded size; the bytes are discarded and the
        // file is written by Jpeg.compress below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //制作最终图片不超过250KB，压缩质量不低于40
        int len = baos.toByteArray().length;
        if (len <= 0)
            len = 250000;
        // Quality falls as that size grows, aiming at 250000 bytes and clamped to 40..100: 500000
        // bytes gives 50, 1000000 gives 25 and is raised to 40, 100000 gives 250 and is cut to
        // 100. An empty encoding counts as 250000, giving 100.
        int quality = (int) (250000f / len * 100);
        if (quality > 100)
            quality = 100;
        if (quality < 40)
            quality = 40;
        // Reset before each attempt so an earlier failure does not block a later successful save.
        saveFailed = false;
        try {
            File file = new File(resultPath);
            file.createNewFile();
            Jpeg.compress(bitmap, quality, file.toString());
        } catch (IOException e) {
            e.printStackTrace();
            saveFailed = true;
        }
    }


    public static void start(Activity activity, String originPath, String saveName, int requestCode, int shapeType) {
        if (activity != null) {
            Intent act = new Intent(activity, ClipImageActivity.class);
            act.putExtra("KEY_CROP_IMAGE_ORIGIN_PATH", originPath);
            act.putExtra("KEY_CROP_IMAGE_RESULT_NAME", saveName);
            act.putExtra("shapeType", shapeType);
            activity.startActivityForResult(act, requestCode);
        }
    }

    /**
     * Takes the rounded smaller of the height and width ratios, then raises it until the sampled
     * pixel count is at most twice the requested area. For a 4000x3000 image and an 800x600
     * request both ratios are 5, and 12000000 / 25 = 480000 is under the 960000 cap, so 5 is
     * returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width
                    / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into memory. So we need to
        // surpass the inSampleSize until the bitmap fits into a buffer.
        // Allow 2x of required memory for a buffer
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    public Bitmap cropBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Bounds-only decode: bitmap stays null here and only opts.outWidth and outHeight are
        // filled.
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        int height = opts.outHeight;
        int width = opts.outWidth;
        if (height <= 0 || width <= 0) {
            return null;
        }

        int[] screenSize = DeviceInfoHelper.getScreenSize(this);

        float maxWidth = (float) (screenSize[0] * 0.8);
        float maxHeight = (float) (screenSize[1] * 0.8);
        float realRatio = maxWidth / maxHeight;
        float imgRatio = 1f * width / height;

        int cropWidth = width;
        int cropHeight = height;

        // Images already inside the box keep their size; larger ones are fitted by the side that
        // overflows most for the box shape. On a 1080x1920 screen the box is 864x1536 (ratio
        // 0.5625), so a 3000x4000 image (ratio 0.75) is width-bound and becomes 864x1152.
        if (cropHeight > maxHeight || cropWidth > maxWidth) {
            if (imgRatio < realRatio) {
                cropWidth = (int) (maxHeight / cropHeight * cropWidth);
                cropHeight = (int) maxHeight;
            } else if (imgRatio > realRatio) {
                cropHeight = (int) (maxWidth / cropWidth * cropHeight);
                cropWidth = (int) maxWidth;
            } else {
                cropHeight = (int) maxHeight;
                cropWidth = (int) maxWidth;
            }
        }

        // For that 864x1152 target the factor is round(3.47) = 3, and 12000000 / 9 is under the
        // 1990656 cap.
        opts.inSampleSize = calculateInSampleSize(opts, cropWidth, cropHeight);

        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inTempStorage = new byte[16 * 1024];
        // An OutOfMemoryError is only logged; bitmap then stays null and the method returns null
        // once the canvas is set up.
        try {
            bitmap = BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (newBitmap == null) {
            return null;
        }

        // After the full decode, opts.outWidth and outHeight hold the sampled size, so these
        // factors stretch the decoded bitmap to exactly cropWidth by cropHeight. Scaling about the
        // centre and drawing the bitmap centred on that point makes it fill the new bitmap.
        float scaleWidth = (float) cropWidth / opts.outWidth;
        float scaleHeight = (float) cropHeight / opts.outHeight;
        float px = cropWidth / 2f;
        float py = cropHeight / 2f;

        Matrix m = new Matrix();
        m.setScale(scaleWidth, scaleHeight, px, py);

        Canvas canvas = new Canvas(newBitmap);
        canvas.setMatrix(m);
        if (bitmap == null) {
            return null;
        }
        canvas.drawBitmap(bitmap, px - bitmap.getWidth() / 2, py - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Rotation is applied to the already scaled bitmap, so a 90 or 270 degree turn swaps its
        // width and height. Other orientations keep the identity matrix, and a failed EXIF read
        // keeps the unrotated bitmap.
        try {
            ExifInterface exif = new ExifInterface(path);
            Matrix matrix = new Matrix();
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            newBitmap = Bitmap.createBitmap(newBitmap, 0, 0,
                    newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The preview is written at full quality and read back from the file; both working bitmaps
        // are recycled in the finally block, so only the decoded copy is returned.
        File file = new File(resultPath);
        try {
            file.createNewFile();
            Jpeg.compress(newBitmap, 100, file.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (newBitmap != null && !newBitmap.isRecycled()) {
                newBitmap.recycle();
            }
        }
        return Jpeg.decode(resultPath);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button gets this listener in onCreate; every click ends with finish,
        // and without setResult the caller gets the default cancelled result.
        if (v.getId() == IdRes3.clip_confirm) {
            Bitmap bitmap = clipLayout.getClippedBitmap();
            if (bitmap == null) {
                return;
            }

            saveBitmap(bitmap);

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if (!saveFailed) {
                Intent intent = new Intent();
                intent.putExtra("KEY_CROP_IMAGE_RESULT_PATH", resultPath);
                setResult(RESULT_OK, intent);
            }
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds4.activity_clip_image);
        clipLayout = findViewById(IdRes3.clip_image_layout);
        Intent intent = getIntent();
        String originPath = intent.getStringExtra("KEY_CROP_IMAGE_ORIGIN_PATH");
        String saveName = intent.getStringExtra("KEY_CROP_IMAGE_RESULT_NAME");
        int shapeType = intent.getIntExtra("shapeType", 0);
        // saveName is appended directly to the head directory path, so it is the file name inside
        // that directory.
        resultPath = DirManager.getHeadDir() + saveName;
        File file = new File(DirManager.getHeadDir());
        if (!file.exists()) {
            file.mkdirs();
        }

        if (!checkImageFile(originPath)) {
            finish();
            return;
        }

        Bitmap bitmap = cropBitmap(originPath);
        if (bitmap == null) {
            finish();
            return;
        }
        // The shape goes to the layout before the bitmap, and both are set in onCreate, before the
        // layout is measured and its clip padding computed.
        clipLayout.setShapeType(shapeType);
        clipLayout.setImageBitmap(bitmap);
        findViewById(IdRes3.clip_confirm).setOnClickListener(this);
    }
}
