/*
 * Hosts RoleCardFragment in the container of the shared main-content layout.
 */
package com.tencent.gamehelper.ui.account;

import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nz.R;

/**
 * Name: RoleCardActivity
 */
public class RoleCardActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_content);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second.
        // commitAllowingStateLoss lets the commit go ahead even if state was already saved.
        if (savedInstanceState == null) {
            RoleCardFragment roleCardFragment = new RoleCardFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, roleCardFragment)
                    .commitAllowingStateLoss();
        }
    }
}
