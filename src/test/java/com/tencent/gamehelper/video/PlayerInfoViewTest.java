package com.tencent.gamehelper.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import bili.IdRes;

import com.tencent.gamehelper.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live group's contact, given to the player's info view, shows its name on the simple overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerInfoViewTest {

    @Test
    public void theContactsNameShowsOnTheSimpleOverlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerInfoView view = new PlayerInfoView(activity, Robolectric.buildAttributeSet().build());
        view.addSimpleLayout();
        Contact contact = new Contact();
        contact.f_roleName = "主播甲";

        view.setContact(contact);

        assertEquals("主播甲", ((TextView) view.findViewById(IdRes.nicknameText)).getText().toString());
    }
}
