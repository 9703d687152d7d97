package com.tencent.gamehelper.ui.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.gamehelper.nz.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A role card of the account pages shows the role's server, level and job icon. */
@RunWith(RobolectricTestRunner.class)
public class BaseRoleCardViewTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    private static String role(int job) throws Exception {
        return new JSONObject().put("data", new JSONObject()
                .put("roleName", "Blade").put("job", job).put("level", "45").put("jobName", "Blade Master")
                .put("areaName", "A").put("serverName", "S")).toString();
    }

    @Test
    public void aBnsRoleShowsItsServerLevelAndJobIcon() throws Exception {
        BaseRoleCardView card = BaseRoleCardView.createCard(10001, context);

        card.setData(role(1), 0, 1, 0);

        assertEquals("A S", ((TextView) card.findViewById(R.id.tgt_myrole_tv_server)).getText().toString());
        assertEquals("Lv45", ((TextView) card.findViewById(R.id.tgt_myrole_tv_career)).getText().toString());
        View jobIcon = card.findViewById(R.id.tgt_myrole_iv_level);
        assertEquals(R.drawable.bns1, shadowOf(jobIcon.getBackground()).getCreatedFromResId());
    }
}
