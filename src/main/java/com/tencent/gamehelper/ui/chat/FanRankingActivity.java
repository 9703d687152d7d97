/*
 * Hosts the fan ranking screen: it sets the title, reads "GROUP_ID" from the launching intent (0
 * if absent) and passes it to a new FanRankingFragment as an argument.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import bili.IdRes4;
import bili.ResourceIds4;

import com.tencent.gamehelper.BaseActivity;

public class FanRankingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.activityFanRanking);
        setTitle("\u7c89\u4e1d\u8d21\u732e");
        long groupId = getIntent().getLongExtra("GROUP_ID", 0);
        Fragment fragment = new FanRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("GROUP_ID", groupId);
        fragment.setArguments(bundle);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding it again would stack a duplicate. The
        // commit is allowed even after state has been saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(IdRes4.fragmentContainer, fragment).commitAllowingStateLoss();
        }
    }
}
