package com.tencent.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomDialogTest {
    @Test
    public void aTappedRowReportsItsKeyAndClosesTheMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkedHashMap<Integer, CharSequence> menus = new LinkedHashMap<>();
        menus.put(1, "拍照");
        menus.put(2, "从手机相册选取");
        int[] picked = {-1};

        BottomDialog dialog = BottomDialog.showMenu(activity, menus, id -> picked[0] = id);
        ViewGroup rows = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) rows.getChildAt(0);
        assertEquals(3, content.getChildCount()); // two rows and cancel
        content.getChildAt(1).performClick();

        assertEquals(2, picked[0]);
        assertFalse(dialog.isShowing());
    }
}
