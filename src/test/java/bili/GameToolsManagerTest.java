package bili;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.tencent.gamehelper.GamePackage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The game and channel that the installed package's channel block names (what --package writes). */
@RunWith(RobolectricTestRunner.class)
public class GameToolsManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String given = app.getApplicationInfo().sourceDir;

    /** The app as installed without a channel block, as each test finds it and leaves it. */
    @Before
    @After
    public void reinstall() {
        app.getApplicationInfo().sourceDir = given;
        ReflectionHelpers.setStaticField(GameToolsManager.class, "instance", null);
        GameToolsManager.getInstance().init(app);
    }

    private void install(String json) throws Exception {
        File apk = new File(app.getCacheDir(), "game.apk");
        Files.write(apk.toPath(), GamePackage.withBlock(Files.readAllBytes(new File(given).toPath()),
                GamePackage.CHANNEL_BLOCK_ID, json.getBytes(StandardCharsets.UTF_8)));
        app.getApplicationInfo().sourceDir = apk.getPath();
        GameToolsManager.getInstance().init(app);
    }

    @Test
    public void thePackagedGameAndChannelAreReadFromTheChannelBlock() throws Exception {
        install("{\"cGameId\":\"1006\",\"channel\":\"7\"}");
        assertEquals(1006, GameToolsManager.getInstance().getGameId());
        assertEquals("7_1006", GameToolsManager.getInstance().getChannel());
        assertEquals("7", GameToolsManager.getInstance().getChannelName());
    }

    @Test
    public void aPackagedGameZeroTakesTheGameSavedByAnEarlierStart() throws Exception {
        app.getSharedPreferences("gametools", Context.MODE_PRIVATE).edit().putInt("GAMEID", 1001).commit();
        install("{\"cGameId\":\"0\",\"channel\":\"5\"}");
        assertEquals(1001, GameToolsManager.getInstance().getGameId());
        assertEquals("5_1001", GameToolsManager.getInstance().getChannel());
    }

    @Test
    public void aPackageWithoutChannelBlockRunsAsTheConfiguredGame() {
        assertEquals(AppConfig.gameCode, GameToolsManager.getInstance().getGameId());
        assertEquals("0", GameToolsManager.getInstance().getChannel());
    }
}
