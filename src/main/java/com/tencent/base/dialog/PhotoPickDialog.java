package com.tencent.base.dialog;

import android.content.Context;
import android.view.View;

import bili.ImagePickHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom menu for getting a picture: take one with the camera or choose one from the album.
 * The picker then gets it and hands it to its result callback.
 */
public class PhotoPickDialog {

    public static void show(Context context, final ImagePickHelper picker) {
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
                picker.pickFromAlbum();
            }
        };
        items.add(album);
        dialog.updateView(items);
        dialog.show();
    }
}
