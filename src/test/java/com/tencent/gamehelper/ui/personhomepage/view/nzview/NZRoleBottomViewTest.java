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
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The role's bottom menu shows one row for each entry of the role's list, however often it is
 * refreshed, and each row shows the slots its entry's tags fill (four at most) when it is bound again.
 */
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

    private static ShareContent entry(String title, int tags) {
        ShareContent entry = new ShareContent();
        entry.title = title;
        for (int i = 1; i <= tags; i++) {
            ShareContent.ShareTag tag = new ShareContent.ShareTag();
            tag.name = "名" + i;
            tag.value = "值" + i;
            entry.tags.add(tag);
        }
        return entry;
    }

    private static NZRoleBottomView menu(Activity activity, Page page, ShareContent... entries) {
        page.role.mRoleBottomModelList = new ArrayList<>(Arrays.asList(entries));
        NZRoleBottomView view = NZRoleBottomView.create(activity);
        view.ensureChildViews(activity);
        view.setFragment(page);
        return view;
    }

    @Test
    public void fourEntriesRefreshedTwiceShowFourRows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Page page = new Page();
        NZRoleBottomView view = menu(activity, page,
                entry("战绩", 0), entry("武器", 0), entry("成就", 0), entry("排行", 0));

        view.refreshRoles(activity);
        view.refreshRoles(activity);

        assertEquals(4, view.getChildCount());
        assertEquals("排行", ((TextView) view.getChildAt(3).findViewById(ViewIds3.itemTitle)).getText().toString());
    }

    @Test
    public void aRowBoundAgainWithFourTagsShowsTheSlotsTwoTagsHid() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Page page = new Page();
        NZRoleBottomView view = menu(activity, page, entry("战绩", 2));
        view.refreshRoles(activity);

        page.role.mRoleBottomModelList.set(0, entry("战绩", 4));
        view.refreshRoles(activity);

        assertEquals(View.VISIBLE, view.getChildAt(0).findViewById(ViewIds3.slotThreeLayout).getVisibility());
        assertEquals(View.VISIBLE, view.getChildAt(0).findViewById(ViewIds3.slotFourLayout).getVisibility());
    }

    @Test
    public void anEntryWithFiveTagsShowsTheFirstFour() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NZRoleBottomView view = menu(activity, new Page(), entry("战绩", 5));

        view.refreshRoles(activity);

        assertEquals("值1", ((TextView) view.getChildAt(0).findViewById(ViewIds3.slotOneValue)).getText().toString());
        assertEquals("值4", ((TextView) view.getChildAt(0).findViewById(ViewIds3.slotTwoValue)).getText().toString());
    }
}
