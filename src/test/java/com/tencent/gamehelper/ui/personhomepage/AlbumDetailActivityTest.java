package com.tencent.gamehelper.ui.personhomepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.GameServer;

import bili.GalleryLauncher;
import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.GalleryFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An album post's picture, opened from the gallery: the post's pictures are paged and it can be liked. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private FeedItem post(long feedId, String text, int pictures) throws Exception {
        FeedItem feed = new FeedItem();
        feed.f_feedId = feedId;
        feed.f_userId = 7;
        feed.f_type = 2;
        feed.f_text = text;
        feed.f_likeTotal = "3";
        JSONArray content = new JSONArray();
        for (int i = 0; i < pictures; i++) {
            String url = server.url() + "/p" + feedId + "_" + i + ".png";
            content.put(new JSONObject().put("thumb", url).put("base", url).put("original", url));
        }
        feed.f_content = content.toString();
        return feed;
    }

    @Test
    public void aPicturesPostIsShownAndLiked() throws Exception {
        server.reply("/moment/like", 0, 0, "", new JSONObject());
        List<FeedItem> feeds = new ArrayList<>();
        feeds.add(post(901, "周末开黑", 2));
        feeds.add(post(902, "新皮肤", 1));
        GalleryFragment.DataHolder.setData(feeds);
        Activity gallery = Robolectric.setupActivity(Activity.class);
        GalleryLauncher.open(gallery, 902, 2);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, ((ViewPager) album.findViewById(ViewIds3.pager)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) album.findViewById(ViewIds3.pager)).getCurrentItem());
        album.findViewById(ViewIds3.like).performClick();
        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/moment/like") ? r : sent;
            }
        }

        assertEquals("902", sent.params.get("momentId"));
        assertEquals("新皮肤", ((TextView) album.findViewById(ViewIds3.detail)).getText().toString());
    }
}
