package com.tencent.gamehelper.ui.personhomepage.view.nzview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import bili.ShareContent;
import bili.ViewIds3;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The role's bottom menu shows one row for each entry of the role's list, however often it is refreshed. */
@RunWith(RobolectricTestRunner.class)
public class NZRoleBottomViewTest {

    public static class Page extends HomePageBaseFragment {
        final RoleModel role = new RoleModel();

        @Override
        public RoleModel getRoleModel() {
            return role;
        }

        @Override
        public PanelListener getPanelListener() {
            return null;
        }

        @Override
        public SlideListener getSlideListener() {
            return null;
        }

        @Override
        public void loadContent() {
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Test
    public void fourEntriesRefreshedTwiceShowFourRows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Page page = new Page();
        page.role.mRoleBottomModelList = new ArrayList<>();
        for (String title : new String[] {"战绩", "武器", "成就", "排行"}) {
            ShareContent entry = new ShareContent();
            entry.title = title;
            page.role.mRoleBottomModelList.add(entry);
        }
        NZRoleBottomView view = NZRoleBottomView.create(activity);
        view.ensureChildViews(activity);
        view.setFragment(page);

        view.refreshRoles(activity);
        view.refreshRoles(activity);

        assertEquals(4, view.getChildCount());
        assertEquals("排行", ((TextView) view.getChildAt(3).findViewById(ViewIds3.itemTitle)).getText().toString());
    }
}
