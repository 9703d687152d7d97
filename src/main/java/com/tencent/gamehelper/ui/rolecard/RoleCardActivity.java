/*
 * Shows the role card screen by placing a single RoleCardFragment into a container of the activity
 * layout.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.os.Bundle;

import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;

public class RoleCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_role_card);
        // On restore, the fragment manager brings back the earlier fragment, so adding another
        // would duplicate it. commitAllowingStateLoss lets the transaction commit even after state
        // has been saved.
        if (savedInstanceState != null) {
            return;
        }

        RoleCardFragment fragment = new RoleCardFragment();
        getSupportFragmentManager().beginTransaction().add(ViewIds3.fragment_container, fragment).commitAllowingStateLoss();
    }
}
