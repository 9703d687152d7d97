package com.tencent.gamehelper.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import bili.AnimRes;
import bili.LayoutRes;
import bili.IdRes;

import com.tencent.gamehelper.BaseActivity;

/**
 * The feedback screen of the settings and the side menu: the user writes what went wrong, may add
 * a picture, and sends it with the device's details.
 */
public class FeedbackActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.D);

        setTitle("意见反馈");

        // On recreation the fragment manager restores the fragment added earlier.
        if (savedInstanceState != null) {
            return;
        }

        FeedbackFragment fragment = new FeedbackFragment();
        getSupportFragmentManager().beginTransaction().add(IdRes.r5, fragment).commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimRes.enter, AnimRes.exit);
    }
}
