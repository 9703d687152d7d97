package com.tencent.gamehelper.ui.moment2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerAdapterTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list's refresh empties the adapter it was given and asks it for the first page. */
@RunWith(RobolectricTestRunner.class)
public class FlatRecyclerViewTest {

    @Test
    public void aRefreshStartsTheGivenAdapterFromTheFirstPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlatRecyclerView list = new FlatRecyclerView(activity, null);
        FlatRecyclerAdapterTest.Rows rows = new FlatRecyclerAdapterTest.Rows(activity);
        rows.appendItems(Arrays.asList("a", "b"));
        list.setAdapter(rows);

        list.refresh();

        assertEquals(0, rows.getItemCount());
        assertEquals(1, rows.requests);
    }
}
