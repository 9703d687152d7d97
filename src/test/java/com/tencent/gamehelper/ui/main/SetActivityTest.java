package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.GameServer;

import bili.DirManager;
import bili.IdRes3;
import bili.ImageLoader;
import bili.Router;
import bili.TestBackend;
import bili.ViewIds3;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: the image cache's size is shown, and clearing it (after confirming) empties it. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    private GameServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        File dir = ImageLoader.getCacheDirectory() != null ? ImageLoader.getCacheDirectory() : new File(DirManager.getLoaderDir());
        dir.mkdirs();
        File cached = new File(dir, "img1");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        Router.open(app, "setting");
        Intent intent = shadowOf(app).getNextStartedActivity();
        SetActivity activity = Robolectric.buildActivity(SetActivity.class, intent).setup().visible().get();
        TextView size = activity.findViewById(ViewIds3.cacheSizeText);
        assertEquals("2.00M", size.getText().toString());

        activity.findViewById(ViewIds3.clearCacheRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("clean_cache");
        confirm.getDialog().findViewById(IdRes3.confirm_button).performClick();

        assertFalse(cached.exists());
        assertEquals("0.00M", size.getText().toString());
    }
}
