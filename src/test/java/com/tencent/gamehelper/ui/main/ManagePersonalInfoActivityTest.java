package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.ui.setting.UserContentSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Personal info management lists its entries by title, and an entry opens its page by route name. */
@RunWith(RobolectricTestRunner.class)
public class ManagePersonalInfoActivityTest {

    @Test
    public void rowsShowTheirTitlesAndContentOpensItsPage() {
        ManagePersonalInfoActivity activity = Robolectric.buildActivity(ManagePersonalInfoActivity.class)
                .setup().visible().get();
        ListView list = activity.findViewById(ViewIds3.managePersonalInfoList);
        TextView first = list.getChildAt(0).findViewById(ViewIds3.manageInfoItemTitle);
        assertEquals(activity.getString(StringRes.communityAccountTitle), first.getText().toString());

        // The fourth entry, after the community account, game account and personal info.
        list.performItemClick(list.getChildAt(3), 3, 3);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserContentSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
