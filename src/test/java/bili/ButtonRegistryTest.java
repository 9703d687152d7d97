package bili;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ButtonRegistryTest {
    @Test
    public void aButtonRunsTheActionOfItsTypeAfterTheReporter() throws Exception {
        final List<String> seen = new ArrayList<>();
        ButtonRegistry.registerAll(new int[]{91001, 91002}, (context, json, data) -> seen.add("action " + json.optInt("type") + " " + data));
        ButtonRegistry.registerReporter((code, message, json) -> seen.add("report " + json.optInt("type")));
        Context context = RuntimeEnvironment.getApplication();

        ButtonRegistry.handleFunction(context, new JSONObject().put("type", 91002), "game");
        ButtonRegistry.openUrl(context, "{\"type\":91001}");
        ButtonRegistry.dispatch(context, new JSONObject().put("type", 91003));
        ButtonRegistry.dispatch(context, "not json");

        assertEquals("[report 91002, action 91002 game, report 91001, action 91001 null]", seen.toString());
    }

    @Test
    public void openUrlOpensAnAddressAsAWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        ButtonRegistry.openUrl(app, "http://example.com/game.apk");

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("http://example.com/game.apk", started.getStringExtra("open_url"));
    }
}
