package com.tencent.gamehelper.ui.moment2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A feed list tells the adapter it was given when a finger starts to drag it. */
@RunWith(RobolectricTestRunner.class)
public class FeedRecyclerViewTest {

    @Test
    public void aDragMarksTheGivenAdaptersListAsScrolling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedRecyclerView list = new FeedRecyclerView(activity, null);
        FeedRecyclerAdapter adapter = new FeedRecyclerAdapter();
        adapter.items = new ArrayList<>();
        adapter.contextWrapper = new ContextWrapper();
        list.setAdapter(adapter);

        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);

        assertTrue(adapter.contextWrapper.listScroll);
    }
}
