package com.tencent.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.gamehelper.GameHelperPermissionHelper;
import bili.ImagePickHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom menu for getting a picture: take one with the camera or choose one from the album.
 * The picker then gets it and hands it to its result callback.
 */
public class PhotoPickDialog {

    public static void show(final Context context, final ImagePickHelper picker) {
        if (context == null || picker == null) {
            return;
        }
        final BottomDialog dialog = new BottomDialog(context);
        List<BottomDialog.MenuItem> items = new ArrayList<>();
        BottomDialog.MenuItem camera = new BottomDialog.MenuItem();
        camera.id = 0;
        camera.text = "拍照";
        camera.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                picker.openCamera();
            }
        };
        items.add(camera);
        BottomDialog.MenuItem album = new BottomDialog.MenuItem();
        album.id = 1;
        album.text = "从相册选择";
        album.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // the album's picker lists the storage's pictures only once it may read them
                GameHelperPermissionHelper.requestStoragePermission(context instanceof Activity ? (Activity) context : null,
                        new GameHelperPermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                picker.pickFromAlbum();
                            }

                            @Override
                            public void onResult(boolean granted) {
                            }
                        });
            }
        };
        items.add(album);
        dialog.updateView(items);
        dialog.show();
    }
}
