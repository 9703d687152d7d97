/*
 * On a long press of a gallery image, shows a list dialog with a single save option; choosing it
 * sends the stored bitmap back to the activity's saveBitmap through SaveImageItemClickListener.
 */
package com.tencent.wegame.common.imagegallery;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import bili.DialogUtils;
import bili.StringIds;

class SaveImageLongClickListener implements View.OnLongClickListener {

    final ImageGalleryActivity activity;
    final Resources resources;
    final Bitmap bitmap;

    SaveImageLongClickListener(ImageGalleryActivity activity, Resources resources, Bitmap bitmap) {
        this.activity = activity;
        this.resources = resources;
        this.bitmap = bitmap;
    }

    @Override
    public boolean onLongClick(View v) {
        String[] items = new String[1];
        items[0] = resources.getString(StringIds.saveImage);
        DialogUtils.showListDialog(activity, resources.getString(StringIds.imageOptionsTitle), items,  new SaveImageItemClickListener(this));
        // Returns false, so the long press is not reported as consumed.
        return false;
    }
}
