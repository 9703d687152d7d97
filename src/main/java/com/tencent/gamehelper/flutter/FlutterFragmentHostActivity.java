package com.tencent.gamehelper.flutter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.flutter.trouter.EngineManager;

import java.util.HashMap;
import java.util.Map;

import bili.LayoutIds;
import bili.ViewIds;

/**
 * The "flutter_host" route: shows the Flutter page named by the "route" extra, built by
 * FlutterModule from the route and its extras (engineMode, hasPlatformView). It is the app's
 * current screen while the page shows, so the page's plug-ins open their dialogs and screens over it.
 */
public class FlutterFragmentHostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EngineManager.INSTANCE.init(getApplication());
        setContentView(LayoutIds.trouter_sample_second_main);

        Map<String, Object> args = new HashMap<>();
        args.put("activity", this);
        args.put("route", getIntent().getStringExtra("route"));
        args.put("engineMode", getIntent().getIntExtra("engineMode", 0));
        args.put("hasPlatformView", getIntent().getBooleanExtra("hasPlatformView", false));
        args.put("params", getIntent().getSerializableExtra("params"));
        Fragment fragment = FlutterModule.createFragmentFromArgs(args);
        // With no route extra the container stays empty.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
