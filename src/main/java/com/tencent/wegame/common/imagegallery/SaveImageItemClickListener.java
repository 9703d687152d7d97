/*
 * Handles a choice in the image options list: position 0, the only item offered, saves the
 * long-pressed bitmap through the gallery activity.
 */
package com.tencent.wegame.common.imagegallery;

import android.view.View;
import android.widget.AdapterView;

class SaveImageItemClickListener implements AdapterView.OnItemClickListener {
    final SaveImageLongClickListener listener;

    SaveImageItemClickListener(SaveImageLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0)
            listener.activity.saveBitmap(listener.bitmap);
    }
}
