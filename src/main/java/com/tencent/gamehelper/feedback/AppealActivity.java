/*
 * Shows the appeal screen: it sets the layout and title, adds an AppealFragment on first creation,
 * and applies a custom animation whenever the activity finishes.
 */
package com.tencent.gamehelper.feedback;

import android.os.Bundle;

import bili.AnimRes;
import bili.LayoutRes;
import bili.IdRes;

import com.tencent.gamehelper.BaseActivity;

public class AppealActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.D);

        setTitle("申诉");

        // On recreation the fragment manager restores the existing fragment itself, so adding
        // another here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        AppealFragment fragment = new AppealFragment();
        getSupportFragmentManager().beginTransaction().add(IdRes.r5, fragment).commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimRes.enter, AnimRes.exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
