package com.tencent.gamehelper.ui.personhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;

import bili.DirManager;
import bili.IdRes3;
import bili.ViewIds3;

import com.tencent.gamehelper.ui.clipimage.ClipImageActivity;
import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A new avatar: picked from the album (once storage may be read) or taken with the camera, cropped, and uploaded for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PrivateInfoActivityTest extends MomentTestSupport {
    @Test
    public void aPickedAndCroppedPictureIsUploadedAsAvatar() throws Exception {
        server.reply("/user/addavatar", 0, 0, "", new JSONObject());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PrivateInfoActivity page = Robolectric.buildActivity(PrivateInfoActivity.class).setup().visible().get();

        ((ViewGroup) page.findViewById(ViewIds3.head_grid)).getChildAt(0).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        MomentTestSupport.withText(picker.getWindow().getDecorView(), "从相册选择").performClick();
        Intent album = MomentTestSupport.albumOnceStorageAllowed(page);
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("imgUri", picture.getPath()));
        cropAndUpload(page);
    }

    private void cropAndUpload(PrivateInfoActivity page) throws Exception {
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().visible().get();
        clip.findViewById(IdRes3.clip_confirm).performClick();
        shadowOf(page).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        MomentTestSupport.until(() -> MomentTestSupport.request(server, "/user/addavatar") != null);

        assertEquals(ClipImageActivity.class.getName(), crop.getComponent().getClassName());
        assertFalse(MomentTestSupport.request(server, "/user/addavatar").get("image").isEmpty());
    }
}
