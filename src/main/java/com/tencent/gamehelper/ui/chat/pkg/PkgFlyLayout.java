/*
 * A layout that closes its dialog when a touch lands outside the card view found by id in the same
 * root view, and otherwise dispatches the touch as usual.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import bili.IdRes4;

public class PkgFlyLayout extends RelativeLayout {
    private Dialog dialog;

    public PkgFlyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View pkgCard = getRootView().findViewById(IdRes4.pkgCard);
        Rect rect = new Rect(0, 0, 0, 0);
        // The hit rect is in the card parent's coordinates and is compared directly with this
        // layout's local touch coordinates; a touch outside it is consumed.
        pkgCard.getHitRect(rect);
        // 当鼠标点击范围超出红包卡片的范围后，关闭对话框
        if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
            dialog.dismiss();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
