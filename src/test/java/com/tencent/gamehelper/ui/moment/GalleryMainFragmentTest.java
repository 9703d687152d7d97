package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.view.View;

import bili.IdRes2;

import com.tencent.gamehelper.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A person's album tab: its sub-tab page asks for that user's picture moments and lists their pictures by month. */
@RunWith(RobolectricTestRunner.class)
public class GalleryMainFragmentTest extends MomentTestSupport {
    @Test
    public void anAlbumListsThePicturesOfItsMoments() throws Exception {
        JSONArray pictures = new JSONArray();
        for (int i = 0; i < 2; i++) {
            String url = server.url() + "/a" + i + ".png";
            pictures.put(new JSONObject().put("thumb", url).put("base", url).put("original", url));
        }
        server.reply("/moment/imagemomentlist", 0, 0, "", new JSONObject().put("hasMore", 0).put("list", new JSONArray()
                .put(MomentTestSupport.moment(901, 10002, "Bob", "周末开黑").put("type", 2)
                        .put("time", 1700000901000L).put("content", pictures.toString()))));
        Bundle args = new Bundle();
        args.putString("param_config", "{\"subTag\":[{\"key\":\"pMoment\",\"name\":\"动态\",\"empty\":{\"t\":\"还没有动态\"},"
                + "\"param\":{\"tips\":\"Bob的相册\"}}]}");
        args.putLong("friendUserId", 10002L);
        args.putInt("PARAM_FROM", 1);
        GalleryMainFragment album = new GalleryMainFragment();
        album.setArguments(args);

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, album).commitNow();
        View page = activity.getWindow().getDecorView();
        MomentTestSupport.until(() -> MomentTestSupport.withText(page, "2023年11月") != null);

        assertNotNull(MomentTestSupport.withText(page, "Bob的相册"));
        assertNotNull(page.findViewById(IdRes2.photoImage2).getTag(IdRes2.photoTag));
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.photoImage2).getVisibility());
        assertEquals("10002", MomentTestSupport.request(server, "/moment/imagemomentlist").get("friendUserId"));
    }
}
