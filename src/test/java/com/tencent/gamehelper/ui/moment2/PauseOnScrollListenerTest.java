package com.tencent.gamehelper.ui.moment2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list's image loads pause while a finger drags it and go on once it comes to rest. */
@RunWith(RobolectricTestRunner.class)
public class PauseOnScrollListenerTest {

    @Test
    public void imageLoadsPausedByADragGoOnWhenTheListComesToRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        PauseOnScrollListener listener = new PauseOnScrollListener(true, false);

        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        assertTrue(Glide.with(activity).isPaused());
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertFalse(Glide.with(activity).isPaused());
    }
}
