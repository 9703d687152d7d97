/*
 * Hosts a SessionFragment in a folder screen for one session type and titles the screen by that
 * type. The type comes from the intent's "SESSION_TYPE" extra, 0 when absent, and is passed on
 * under the same key in the fragment's arguments.
 */
package com.tencent.gamehelper.ui.session;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import bili.ResourceIds2;
import bili.IdRes4;
import bili.ResourceIds4;

import com.tencent.gamehelper.BaseActivity;

public class SessionFolderActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.session_folder);
        int sessionType = getIntent().getIntExtra("SESSION_TYPE", 0);
        Fragment fragment = new SessionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("SESSION_TYPE", sessionType);
        fragment.setArguments(bundle);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the earlier one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(IdRes4.root_group, fragment).commitAllowingStateLoss();
        }
        // 设置标题
        if (sessionType > 0) {
            String title = "";
            // Only types 4 to 7 map to a title string. Any other positive type leaves title empty,
            // so the check below keeps the activity's default title.
            switch (sessionType) {
                case 4:
                    title = getString(ResourceIds2.group_bulletin);
                    break;
                case 5:
                    title = getString(ResourceIds2.contest_notice);
                    break;
                case 6:
                    title = getString(ResourceIds2.app_event);
                    break;
                case 7:
                    title = getString(ResourceIds2.word_card_activity);
                    break;
            }
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
    }
}
