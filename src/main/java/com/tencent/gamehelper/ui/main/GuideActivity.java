/*
 * Shows a guide built from a list of image resource ids. startGuideForResult targets this class by
 * explicit component, passes the ids as "resIds" and suppresses the transition animation. onCreate
 * hands the ids to a GuideFragment and places it in the guide container. Back presses go to the
 * fragment's finishGuide instead of the default handling.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity  extends FragmentActivity {
    private static final String TAG = GuideActivity.class.getSimpleName();
    private List<Integer> resIds;

    GuideFragment guideFragment;

    public static final void startGuideForResult(Activity activity, int requestCode, ArrayList<Integer> resIds) {
        Intent intent = new Intent();
        // The explicit component set below picks the target class, alongside this action string.
        intent.setAction("com.tencent.gamehelper.guide");
        String packageName = activity.getApplication().getPackageName();
        String clzName = GuideActivity.class.getName();
        ComponentName componentName = new ComponentName(packageName ,clzName);
        intent.setComponent(componentName);
        intent.putIntegerArrayListExtra("resIds", resIds);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.GUIDE_LAYOUT);

        TLog.d(GuideActivity.class.getSimpleName(), "onCreate.");
        resIds = getIntent().getIntegerArrayListExtra("resIds");

        // A new fragment is made and replaces the container on every onCreate, including
        // recreation, so any restored guide fragment is swapped out.
        guideFragment = new GuideFragment();
        guideFragment.setImageIds(resIds);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds3.GUIDE_CONTAINER, guideFragment);

        // A failed commit is logged instead of thrown, which leaves the activity without a guide
        // fragment.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            TLog.e(GuideActivity.TAG, e);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back does not close the activity by itself. Closing is left to
        // the fragment's finishGuide.
        guideFragment.finishGuide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
