package com.tencent.gamehelper.ui.circle;

import android.os.Bundle;

import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;

/**
 * A circle's page: holds CircleFragment, which reads the circle from this activity's intent
 * (bili.CircleRouter builds it).
 */
public class CircleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_rec_circle_list);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds3.fragmentContainer, new CircleFragment()).commitAllowingStateLoss();
        }
        if (findViewById(ViewIds3.divider) != null) {
            findViewById(ViewIds3.divider).setVisibility(android.view.View.GONE);
        }
    }
}
