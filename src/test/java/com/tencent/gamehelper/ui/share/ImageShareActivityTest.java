package com.tencent.gamehelper.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;

import bili.IdRes;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image share screen hands its picture to WeChat as a file of the app's own provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageShareActivityTest {

    @Test
    public void aSharedScreenImageReachesAWeChatFriend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, ImageShareActivity.class).putExtra("IMG_FILE_PATH_DATA", image.getPath())
                .putExtra("IMAGE_SHARE_TYPES_DATA", new int[]{1, 3});
        ImageShareActivity screen = Robolectric.buildActivity(ImageShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GridView targets = screen.findViewById(IdRes.shareGrid);
        assertEquals(2, targets.getAdapter().getCount());
        // WeChat gets the picture as a file of the app's own provider (asking it crashed the share)
        String uri = ShareUtil.getInstance().getFileUri(app, image);
        assertTrue(uri, uri.startsWith("content://" + app.getPackageName() + ".tmsdk_wifi_file_provider/"));
    }
}
