package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.FrameLayout;

import bili.EventCenter;
import bili.TestBackend;

import com.tencent.gamehelper.event.EventId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo edition's page header (type 1001) follows the owner's contact while it is shown. */
@RunWith(RobolectricTestRunner.class)
public class PhotoNickNameViewTest extends TestBackend {
    @Test
    public void aClosedHeaderNoLongerListensForContactChanges() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        PhotoNickNameView view = new PhotoNickNameView(activity, page, 1001);
        page.addView(view);

        page.removeView(view);

        assertFalse(EventCenter.getInstance().removeObserver(EventId.ON_STG_APPCONTACT_MOD, view));
    }
}
