package com.tencent.skin;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * One registered skin target: a weakly held view, the theme attribute indexes it reads and which
 * of its properties they set.
 */
class SkinItem {
    final WeakReference<View> viewRef;
    int[] resIds;
    final SkinSupportType type;

    SkinItem(WeakReference<View> viewRef, int[] resIds, SkinSupportType type) {
        this.viewRef = viewRef;
        this.resIds = resIds;
        this.type = type;
    }

    /**
     * Same live view and same property; an item whose view was collected matches nothing.
     */
    boolean matches(SkinItem other) {
        View view = viewRef.get();
        return view != null && view == other.viewRef.get() && type == other.type;
    }
}
