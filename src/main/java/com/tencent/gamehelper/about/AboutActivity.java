package com.tencent.gamehelper.about;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import bili.AnimRes;
import bili.VersionUtil;

import com.tencent.gamehelper.BaseActivity;

/**
 * The settings' "about" page: the app's name and the version installed.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于");
        TextView info = new TextView(this);
        info.setGravity(Gravity.CENTER);
        info.setText(VersionUtil.appName(this) + "\n版本 " + VersionUtil.getVersionName(this));
        setContentView(info);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimRes.enter, AnimRes.exit);
    }
}
