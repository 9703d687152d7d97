package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import bili.EventCenter;
import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The new common edition's page header binds its owner's contact: name, signature and IP location. */
@RunWith(RobolectricTestRunner.class)
public class CommonPhotoNickNameViewTest extends TestBackend {
    @Test
    public void theOwnersContactShowsItsIpLocation() {
        AppContact contact = contact(77L, "Ann");
        contact.f_ipLocation = "广东";
        contact.f_signature = "周末开黑";
        AppContactStorage.getInstance().addOrUpdate(contact);
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommonPhotoNickNameView view = new CommonPhotoNickNameView(activity, new FrameLayout(activity), 1002);
        HomePageInfo info = new HomePageInfo();
        info.ownerId = 77L;

        view.setHomePageInfo(info);

        assertEquals("广东", ((TextView) view.findViewById(ViewIds3.ip_location)).getText().toString());
        assertEquals("周末开黑", ((TextView) view.findViewById(ViewIds3.Y4)).getText().toString());
    }

    @Test
    public void aClosedHeaderNoLongerListensForContactChanges() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        CommonPhotoNickNameView view = new CommonPhotoNickNameView(activity, page, 1002);
        page.addView(view);

        page.removeView(view);

        assertFalse(EventCenter.getInstance().removeObserver(EventId.ON_STG_APPCONTACT_MOD, view));
    }
}
