package com.tencent.qqlive.tvkplayer.plugin.report.product;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKDiskReadWrite;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TVKBossCmdReportBaseTest {

    @Test
    public void aSavedReportIsResentAtStartOnlyOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A live playback saved at 10016 that never finished.
        Properties saved = new Properties();
        saved.put(TVKBossCmdReportBase.REPORT_EVENT_ID, "boss_cmd_live");
        saved.put("prog", "live1");
        TVKDiskReadWrite cache = new TVKDiskReadWrite(app, "TVKBossCmdReportBase");
        cache.writeFile("flow1_boss_cmd_live", saved);
        // The next process start: the first report sends what was saved.
        TVKBossCmdReportBase.mCache = null;
        Field init = TVKBossCmdReportBase.class.getDeclaredField("Init");
        init.setAccessible(true);
        init.set(null, false);

        new TVKBossCmdLiveReport(app);
        for (int i = 0; i < 1000 && !(Boolean) init.get(null); i++) {
            Thread.sleep(20);
        }

        assertTrue((Boolean) init.get(null));
        assertTrue(cache.readAllFile().isEmpty());
    }
}
