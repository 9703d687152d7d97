/*
 * Hosts PreventFragment inside the activity_content layout. The fragment is added to content_frame
 * only when there is no saved state. On recreation the fragment manager brings back the existing
 * fragment, and the early return stops a duplicate from being added.
 */
package com.tencent.gamehelper.ui.window;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nz.R;

public class PreventActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        PreventFragment fragment = new PreventFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content_frame, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
