/*
 * Lets the user pick the release, debug or beta environment from three buttons. A click saves the
 * choice through EnvUtil and then calls AppHelper to restart the app. The screen offers the choice
 * only when AppConfig.logEnabled is set, and start() opens it from any kind of Context.
 */
package com.tencent.gamehelper.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import bili.AppConfig;
import bili.AppHelper;
import bili.EnvUtil;
import bili.IdRes;
import bili.LayoutRes;
import bili.StringRes;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.env.EnviromentType;
import com.tencent.gamehelper.view.TGTToast;

public class HostSwitchActivity extends BaseActivity {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all three buttons, and it picks the environment by view id; an
            // id that matches none of them is ignored.
            int id = v.getId();
            if (id == IdRes.envReleaseButton) {
                switchEnvironment(EnviromentType.EnvTypeRelease);
            } else if (id == IdRes.envDebugButton) {
                switchEnvironment(EnviromentType.EnvTypeDebug);
            } else if (id == IdRes.envBetaButton) {
                switchEnvironment(EnviromentType.EnvTypeBeta);
            }
        }
    };

    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, HostSwitchActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void switchEnvironment(EnviromentType type) {
        EnvUtil.setEnv(type);
        AppHelper.restartApp(2000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With logging disabled, the user gets a toast saying the switch is unavailable and the
        // activity is asked to finish.
        if (!AppConfig.logEnabled) {
            TGTToast.showToast(StringRes.hostSwitchUnavailable);
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityHostSwitch);
        setTitle(getString(StringRes.hostSwitchTitle));

        findViewById(IdRes.envReleaseButton).setOnClickListener(clickListener);
        findViewById(IdRes.envDebugButton).setOnClickListener(clickListener);
        findViewById(IdRes.envBetaButton).setOnClickListener(clickListener);
    }
}
