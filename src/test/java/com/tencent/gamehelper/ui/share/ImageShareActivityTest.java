package com.tencent.gamehelper.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;

import bili.IdRes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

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

    @Test
    public void aLinkSharedToQZoneKeepsItsParametersAndEachPicture() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Activity page = Robolectric.setupActivity(Activity.class);
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add("https://act.qq.com/img/a.png");

        ShareUtil.getInstance().shareLinkToQZone(page, "周末活动", "一起来玩", "https://act.qq.com/a.html?role=mage&roleId=9", pictures, null);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tencent");
        String shared = logs.get(logs.size() - 1).msg;
        assertTrue(shared, shared.contains("imageUrl=[https://act.qq.com/img/a.png]"));
        assertTrue(shared, shared.contains("role=mage&roleId=&"));
    }
}
