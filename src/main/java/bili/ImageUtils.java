/*
 * Static Android image helpers that read, pick, capture and rewrite pictures, with no state shared
 * between calls. bytesToHex feeds detectImageType's header match, and getImageSize decodes bounds
 * only. Picking and capture start system intents with request codes 10000 and 10001, while
 * getPickedImagePath and getRecentImagePaths resolve paths through MediaStore queries.
 * compressImage lowers JPEG quality on a ThreadPool task and reports a Uri or null to a callback,
 * saveBitmapAsJpeg flattens onto white, and fixOrientation reads the EXIF orientation and rewrites
 * the file through rotateBitmap.
 */
package bili;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.tencent.bible.utils.thread.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具类(例如压缩、旋转、转换等)
 *
 */

public class ImageUtils {
    /**
     * Returns two lowercase hex digits per byte in order, so {0x0F, (byte) 0xD8} gives "0fd8";
     * null or empty input gives null rather than an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        String temp;
        if ((bytes == null) || (bytes.length <= 0)) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff undoes sign extension: (byte) 0xD8 is -40, and -40 & 0xff is 216,
            // which prints as "d8" instead of "ffffffd8".
            temp = Integer.toHexString(bytes[i] & 0xff);
            // Values below 16 print as one digit, so the leading zero keeps every byte at two
            // characters.
            if (temp.length() < 2) {
                sb.append(0);
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    /**
     * 在后台线程中压缩图片为JPEG并保存，结果Uri通过回调返回(失败时为null)
     */
    public static void compressImage(final Context context, final String path,
                                     final int maxKb, final ResultCallback2 callback, final Bitmap inputBitmap) {
        // All checks, decoding, writing and callback calls happen inside this runnable given to
        // ThreadPool.execute; results arrive only through onResult, with null meaning failure.
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    // load bitmap
                    Bitmap bitmap;
                    // A supplied inputBitmap takes precedence: path and a negative maxKb are only
                    // rejected, and the file only checked, when no bitmap is given.
                    if (inputBitmap == null) {
                        if (path == null || maxKb < 0) {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                            return;
                        }

                        File f = new File(path);
                        if (!f.exists()) {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                            return;
                        }

                        // Decodes at the file's own pixel size in RGB_565, two bytes per pixel
                        // with no alpha; if decoding returns null, the compress call below throws
                        // and the catch reports null.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = false;
                        options.inPurgeable = true;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bitmap = BitmapFactory.decodeFile(f.getPath(), options);
                    } else {
                        bitmap = inputBitmap;
                    }

                    // compress
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int options = 100;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);
                    // The limit is compared with the raw byte length, with no scaling by 1024. A
                    // file-sourced image already within it at quality 100 is left as is: its own
                    // Uri is returned and nothing new is written.
                    if (inputBitmap == null && byteArrayOutputStream.toByteArray().length <= maxKb) {
                        byteArrayOutputStream.close();
                        bitmap.recycle();
                        if (callback != null) {
                            callback.onResult(Uri.fromFile(new File(path)));
                        }
                        return;
                    }
                    // Each pass re-encodes at the current quality and then lowers it by 25, so the
                    // tries are 100, 75, 50 and 25; after the quality-25 pass options is 0 and the
                    // loop stops even if the bytes still exceed maxKb.
                    while (byteArrayOutputStream.toByteArray().length > maxKb && options > 0) {
                        byteArrayOutputStream.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);
                        options -= 25;
                    }
                    byteArrayOutputStream.close();

                    // save file
                    String dir = getCaptureDir(context);
                    // When getCaptureDir gives null, a path input falls back to the source file's
                    // folder and a bitmap input to the app's files directory.
                    if (dir == null) {
                        if (inputBitmap == null) {
                            File file = new File(path);
                            dir = file.getParent();
                        } else {
                            dir = context.getFilesDir().toString();
                        }
                    }
                    // Names the output by the current time in milliseconds; a same-named file is
                    // deleted first so createNewFile starts empty.
                    File writeFile = new File(dir, System.currentTimeMillis() + "_compressed.jpg");
                    if (writeFile.exists()) {
                        writeFile.delete();
                    }
                    writeFile.createNewFile();

                    outputStream = new FileOutputStream(writeFile);
                    outputStream.write(byteArrayOutputStream.toByteArray());
                    outputStream.flush();
                    outputStream.close();
                    byteArrayOutputStream.close();
                    // bitmap is the caller's inputBitmap when one was passed, so this recycles it
                    // too and the caller must not use it afterwards.
                    bitmap.recycle();

                    if (callback != null) {
                        callback.onResult(Uri.fromFile(writeFile));

                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns the path of a "capture" folder under the external cache directory, creating it when
     * absent; gives null only for a null context.
     */
    public static String getCaptureDir(Context context) {
        String fileCaptureDir = null;
        if (context != null) {
            File file = new File(context.getExternalCacheDir(), "capture");
            if (!file.exists()) {
                file.mkdirs();
            }
            fileCaptureDir = file.getPath();
        }
        return fileCaptureDir;
    }

    /**
     * 获取图片尺寸
     */
    public static int[] getImageSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        int[] imageSize = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, so no pixels are allocated; the result is
        // {width, height}, and BitmapFactory sets both to -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        imageSize[0] = options.outWidth;
        imageSize[1] = options.outHeight;
        return imageSize;
    }

    /**
     * 通过文件头字节，获取图片的类型
     */
    public static String detectImageType(FileInputStream inputStream) {
        String imgTypeName = null;
        byte[] array = new byte[4];
        try {
            // Only one read call is made; bytes it does not fill stay zero and still enter the hex
            // string, and an IOException leaves the result null.
            inputStream.read(array, 0, 4);
            String type = bytesToHex(array);
            if (type == null) {
                return null;
            }
            // bytesToHex emits lowercase, so upper-casing lets the signatures match; the checks
            // run in order and the first match wins.
            type = type.toUpperCase();
            if (type.contains("FFD8FF")) {
                imgTypeName = "jpg";
            } else if (type.contains("89504E47")) {
                imgTypeName = "png";
            } else if (type.contains("47494638")) {
                imgTypeName = "gif";
            } else if (type.contains("424D")) {
                imgTypeName = "bmp";
            } else {
                imgTypeName = "unknown";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    // The stream is closed in every case, so the caller cannot read from it after
                    // this call.
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imgTypeName;
    }

    /**
     * 拾图，获取所选图片的路径
     */
    public static String getPickedImagePath(Context context, Intent data) {
        if (context == null || data == null) {
            return null;
        }

        String pathResult = null;
        Cursor cursor = null;

        try {
            Uri uri = data.getData();
            if (uri == null) {
                return null;
            }

            // file: Uris already carry the path and skip the query; other schemes are looked up
            // through the MediaStore DATA column.
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();

            }

            ContentResolver contentResolver = context.getContentResolver();
            String[] columns = new String[]{MediaStore.Images.Media.DATA};
            cursor = HelperUtils.queryContent(contentResolver, uri, columns, null, null,
                    null, "com.tencent.gamehelper.utils.ImageUtil.getPickPicturePath");
            // Null is returned when the query gives no cursor or no rows, or lacks the DATA
            // column.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(columns[0]);
                if (columnIndex != -1) {
                    pathResult = cursor.getString(columnIndex);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pathResult;
    }

    /**
     * 获取系统相册中最新图片的路径
     */
    public static List<String> getRecentImagePaths(Context context, int nCount) {
        List<String> listRecentImages = new ArrayList<String>();

        ContentResolver cr = context.getContentResolver();
        String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED};

        String order = MediaStore.Images.Media.DATE_MODIFIED
                + " DESC, " + MediaStore.Images.Media.DATE_TAKEN
                + " DESC, " + MediaStore.Images.Media._ID + " DESC";

        Cursor cursorInner = HelperUtils.queryContent(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, order, "com.tencent.gamehelper.utils.ImageUtil.getRecentPicsFromPhotoStore");
        if (cursorInner != null && cursorInner.moveToFirst()) {
            int count = 0;
            do {
                // Stops after nCount rows, so an nCount of zero or less yields an empty list.
                if (cursorInner.isAfterLast() || count >= nCount) {
                    break;
                }
                // Index 1 is the DATA column, following the order of the columns array, which the
                // sort puts newest-modified first.
                listRecentImages.add(cursorInner.getString(1));
                count++;
            } while (cursorInner.moveToNext());
        }
        if (cursorInner != null) {
            cursorInner.close();
        }
        return listRecentImages;
    }

    /**
     * 打开系统相册
     */
    public static void startPickImage(Activity activity, Fragment fragment, boolean fromFragment) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The fragment receives the result only when fromFragment is set and it is non-null;
        // otherwise the activity starts the pick.
        if (fromFragment && fragment != null) {
            fragment.startActivityForResult(intent, 10000);
        } else {
            activity.startActivityForResult(intent, 10000);
        }
    }

    /*
     * 图像旋转
     */
    public static Bitmap rotateBitmap(Bitmap bmpOriginal, float rotateDegree) {

        if (bmpOriginal == null) {
            return null;
        }

        if (rotateDegree == 0) {
            return bmpOriginal;
        }

        int w = bmpOriginal.getWidth();
        int h = bmpOriginal.getHeight();
        Matrix matrix = new Matrix();
        // Rotates about the centre; createBitmap sizes the result to the rotated bounds, so 90
        // degrees turns a 400x300 bitmap into 300x400.
        matrix.setRotate(rotateDegree, w / 2, h / 2);
        Bitmap newBitmap = Bitmap.createBitmap(bmpOriginal, 0, 0, w, h, matrix, false);
        if (newBitmap.equals(bmpOriginal)) {
            return newBitmap;

        }
        // Reached only when createBitmap made a new object; the source is then recycled, so
        // callers must keep only the returned bitmap.
        bmpOriginal.recycle();
        return newBitmap;
    }

    /**
     * 将图片绘制在白色背景上并保存为JPEG，成功返回0，失败返回-1
     */
    public static int saveBitmapAsJpeg(String picPath, int nMaxSize, String picSavePath) {
        Bitmap bitmap = LegacyBitmapUtils.decodeFileScaled(picPath, nMaxSize);
        if (bitmap == null) {
            AndroidLogger.error("Error", "bitmap转化失败！");
            return -1;

        }

        // Copies into a mutable ARGB_8888 bitmap, fills it white, then draws the decoded image on
        // top, so transparent pixels come out white in the JPEG.
        Bitmap destImage = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(destImage);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        File file = new File(picSavePath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            destImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            // 0 is returned once flush succeeds; any IOException falls through to -1.
            return 0;

        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        }
        return -1;

    }

    /*
     * 图像方向修正
     */
    public static int fixOrientation(String strPath) {
        FileOutputStream out = null;
        try {
            int degree = 0;
            ExifInterface exifInterface = new ExifInterface(strPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to a degree; flips, transposes, a missing tag and
            // ORIENTATION_NORMAL all leave 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }

            // 0 is returned both here, where nothing needs changing, and after a successful
            // rewrite, so callers cannot tell the two apart.
            if (degree == 0) {
                return 0;

            }

            File file = new File(strPath);
            // Decodes through LegacyBitmapUtils with 2000 as its size argument, rotates, and
            // overwrites the original file in place at JPEG quality 80.
            Bitmap orgImage = LegacyBitmapUtils.decodeFileScaled(strPath, 2000);
            if (orgImage == null) {
                AndroidLogger.error("Error", "bitmap转化失败！");
                return -1;

            }

            Bitmap newImage = ImageUtils.rotateBitmap(orgImage, degree);
            out = new FileOutputStream(file);
            newImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            return 0;

        } catch (Exception e) {
            // Any exception, including an unreadable path in ExifInterface, gives -1.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        }
        return -1;

    }

    /**
     * 启动系统相机
     */
    public static String startCamera(Activity activity, Fragment fragment, boolean fromFragment) {
        if (activity == null) {
            return null;
        }

        String strFilePath;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = DirManager.newImageFile();
        // DirManager must yield an existing file; otherwise a toast is shown and null returned
        // without launching anything.
        if (file == null || !file.exists()) {
            ToastUtil.makeText(activity, "启动相机失败了", Toast.LENGTH_SHORT).show();
            return null;
        }
        strFilePath = file.getAbsolutePath();

        Uri photoUri = FileProvider.getUriForFile(activity, FileUtil.getFileProviderAuthority
                (activity), file);
        if (photoUri == null) {
            return null;
        }
        // EXTRA_OUTPUT gives the camera app a FileProvider content Uri for that file to write the
        // photo into.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        // When no app handles the capture intent nothing is launched, yet the path is still
        // returned for reading after request code 10001.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            if (fromFragment && fragment != null) {
                fragment.startActivityForResult(intent, 10001);
            } else {
                activity.startActivityForResult(intent, 10001);
            }
        }

        return strFilePath;
    }

}
