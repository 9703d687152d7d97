/*
 * Downsamples a local image into a JPEG in an "imgpress" folder under the app's files directory,
 * named by the MD5 hex of the source path. compressImg picks a sample factor from the file size
 * and returns the new path only when downsampling ran and succeeded; otherwise it returns the
 * source path.
 */
package com.tencent.gamehelper.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import bili.GameToolsManager;
import bili.HashUtils;
import bili.ImageUtils;

import java.io.File;

import ni.Jpeg;

public class ImageCompressUtil {

    /**
     * A null src gives null; an empty path, a ".gif" path or a missing file gives src unchanged.
     */
    public static String compressImg(String src, long maxImageLength) {
        if (null == src) {
            return null;
        }

        String dest = getImageDir() + HashUtils.md5Hex(src) + ".jpg";

        if (!TextUtils.isEmpty(src) && !src.endsWith(".gif")) {
            File srcFile = new File(src);
            if (!srcFile.exists()) {
                return src;
            }
            long srcLength = srcFile.length();

            ImageUtils.fixOrientation(src);

            int inSampleSize = caculeInSampleSize(srcLength, maxImageLength);

            // A factor of 1 writes nothing and keeps src; a failed compression also keeps src.
            if (((inSampleSize > 1) && compressImgBySize(src, inSampleSize, dest) == 0)) {
                return dest;
            }
            return src;
        } else {
            return src;
        }
    }

    /**
     * Returns 0 on success and -1 when any exception is caught; an empty destPic falls back to the
     * same hashed path compressImg uses.
     */
    public static int compressImgBySize(String srcPic, int inSampleSize, String destPic) {
        String dest = destPic;
        if (TextUtils.isEmpty(destPic)) {
            dest = getImageDir() + HashUtils.md5Hex(srcPic) + ".jpg";
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();

        Log.d("ABC", "srcPic=$srcPath");
        // A full decode that keeps one of every inSampleSize pixels per side, using a 16 KB
        // temporary decode buffer.
        opts.inSampleSize = inSampleSize;
        opts.inJustDecodeBounds = false;
        opts.inTempStorage = new byte[16 * 1024];

        try {
            Bitmap pic = BitmapFactory.decodeFile(srcPic, opts);
            File tmpFile = new File(dest);
            tmpFile.createNewFile();
            Jpeg.compress(pic, 100, dest);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    private static String getImageDir() {
        return "" + GameToolsManager.getInstance().getContext().getFilesDir() + File.separator + "imgpress" + File.separator;
    }

    public static int caculeInSampleSize(long srcLength, long maxLength) {
        int roomItem = 1;
        long tmpMaxLength = maxLength;

        // Example with srcLength 1,000,000 and maxLength 200,000: first pass gives factor 2 and
        // limit 800,000, second gives factor 4 and limit 12,800,000, so 4 is returned; maxLength
        // of at least srcLength returns 1.
        while (tmpMaxLength < srcLength) {
            roomItem *= 2;
            tmpMaxLength *= roomItem * roomItem;
        }
        return roomItem;
    }
}
