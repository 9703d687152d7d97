/*
 * Chooses which information screen to host from the launching intent. A JSON parameter whose
 * isCollectionInfos is 1 selects HistoryInfoFragment and sets a title; any other value, or no
 * parameter, selects InfoFragment. On each resume, when the current game is a gather game, a debug
 * container and the header are hidden.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bili.IdRes;
import bili.ResourceIds5;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds5.activity_edit_information);
        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a second one; returning here also skips setting the title.
        if (savedInstanceState != null) {
            return;
        }

        int type = 0;
        Intent activityIntent = getIntent();
        if (activityIntent.hasExtra("KEY_HOMEPAGEFUNCTION_PARAM")) {
            String param = activityIntent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
            try {
                JSONObject jsonObject = new JSONObject(param);
                // Any value but 1, including a missing key (default -1), becomes 0; for example
                // isCollectionInfos 2 gives type 0, and bad JSON leaves it 0 as well.
                type = jsonObject.optInt("isCollectionInfos", -1);
                type = type == 1 ? 1 : 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String newTitle = "访问历史";
        // The name extra replaces the default title even when it is empty or null; only the
        // history path restores the default, and the InfoFragment path never calls setTitle.
        if (activityIntent.hasExtra("KEY_HOMEPAGEFUNCTION_NAME")) {
            newTitle = activityIntent.getStringExtra("KEY_HOMEPAGEFUNCTION_NAME");
        }

        BaseFragment fragment = null;
        if (type == 1) {
            fragment = new HistoryInfoFragment();
            if(TextUtils.isEmpty(newTitle)) {
                newTitle = "访问历史";
            }
            setTitle(newTitle);
        } else {
            fragment = new InfoFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .add(IdRes.content_layout, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume already runs on the UI thread, so runOnUiThread executes this immediately
        // rather than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The views are hidden while the game is a gather game, but nothing here shows
                // them again for other games.
                if (GameManager.getInstance().isGatherGame(AccountMgr.getInstance().getCurrentGameId())) {
                    View tebDebugView = findViewById(IdRes.teb_debug_container);
                    if (tebDebugView != null) {
                        tebDebugView.setVisibility(View.GONE);
                    }
                    View headerView = findViewById(IdRes.header_layout);
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
