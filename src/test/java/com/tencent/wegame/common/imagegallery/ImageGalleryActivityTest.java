package com.tencent.wegame.common.imagegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import bili.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gallery pages through the images it is given, opening on the asked one. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {
    @Test
    public void itOpensOnTheAskedImageOfTheGallery() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class)
                .putExtra("ImgGalleryData", new ImgGalleryData(1, new String[]{"http://img.test/a.jpg", "http://img.test/b.jpg", "http://img.test/c.jpg"}));
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(ViewIds.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) activity.findViewById(ViewIds.indexText)).getText().toString());
    }

    @Test
    public void aGalleryCanComeAsBase64Json() throws Exception {
        String json = "{\"index\":\"0\",\"items\":\"[\\\"http://img.test/a.jpg\\\",\\\"http://img.test/b.jpg\\\"]\"}";
        String param = Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class)
                .setData(Uri.parse("gallery://open?param=" + Uri.encode(param)));
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();

        assertEquals("1/2", ((TextView) activity.findViewById(ViewIds.indexText)).getText().toString());
    }

    @Test
    public void withoutImagesItCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class);
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
    }
}
