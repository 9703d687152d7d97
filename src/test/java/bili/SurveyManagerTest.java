package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * When the server asks for a survey, the next screen asks the user once to rate the app, and
 * agreeing opens the app's page in the market.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyManagerTest {

    @Before
    public void setUp() {
        // The flag lives in the app's prefs, which start with the app's context.
        GameToolsManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRequestedSurveyAsksOnceAndRatingOpensTheMarketPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurveyManager.setNeedSurvey(true);

        SurveyManager.showIfNeeded(activity, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertFalse(SurveyManager.isNeedSurvey());
    }

    @Test
    public void withoutARequestNothingIsAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurveyManager.setNeedSurvey(false);

        SurveyManager.showIfNeeded(activity, null);

        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
