package com.tencent.gamehelper.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import bili.IdRes4;

import com.tencent.gamehelper.model.ContactCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactSelectSortPopupWindowTest {
    @Test
    public void rowsShowTheSortChoicesAndPickingAnotherOneIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactSelectSortPopupWindow popup = new ContactSelectSortPopupWindow(activity);
        List<ContactCategory.SortItem> items = Arrays.asList(
                new ContactCategory.SortItem(1, "在线优先"), new ContactCategory.SortItem(2, "按名字"));
        List<ContactCategory.SortItem> picked = new ArrayList<>();
        popup.setOnSortListener(null, picked::add);
        popup.setItems(items, items.get(0));

        ListView list = popup.getContentView().findViewById(IdRes4.sortList);
        View first = list.getAdapter().getView(0, null, new FrameLayout(activity));
        View second = list.getAdapter().getView(1, null, new FrameLayout(activity));
        assertEquals("在线优先", ((TextView) first.findViewById(IdRes4.sortName)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(IdRes4.sortSelectedIcon).getVisibility());
        assertEquals(View.GONE, second.findViewById(IdRes4.sortSelectedIcon).getVisibility());

        list.performItemClick(first, 0, 0);
        assertTrue(picked.isEmpty());
        list.performItemClick(second, 1, 1);
        assertEquals(Arrays.asList(items.get(1)), picked);
    }
}
