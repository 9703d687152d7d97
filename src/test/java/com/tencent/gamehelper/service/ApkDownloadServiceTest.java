package com.tencent.gamehelper.service;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A download that was cancelled can be started again. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadServiceTest {

    @Test
    public void aCancelledDownloadStartsAgain() {
        ApkDownloadService.DownloadBinder binder = (ApkDownloadService.DownloadBinder)
                Robolectric.setupService(ApkDownloadService.class).onBind(null);
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk").getPath();

        binder.start("http://127.0.0.1:1/game.apk", path);
        binder.cancel();
        binder.start("http://127.0.0.1:1/game.apk", path);

        assertEquals(1, binder.getState());
    }
}
