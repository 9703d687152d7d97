/*
 * Shows one lobby tag's moments full screen, from a tag string passed in the lobbyParam extra. On
 * a fresh create it registers a local broadcast receiver and then broadcasts its tag id along with
 * its own hash code. Any other open instance for the same tag then finishes, while the sender
 * ignores its own message, so only the newest screen per tag stays open. The tag string is saved
 * in instance state and parsed again on restore to set the title.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.GameToolsManager;
import bili.IdRes2;
import bili.LayoutRes;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment2.LobbyFragment;

public class FocusMomentActivity extends BaseActivity {
    /**
     * The tag id this screen answers to in close broadcasts; it is set only on a fresh create.
     */
    private String closeKey;
    private LobbyFragment.TagInfo lobbyParam;
    /**
     * Carries the tag string across recreation under the FocusMomentActivity key.
     */
    private Bundle stateBundle = new Bundle();
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String closeKey = intent.getStringExtra("KEY_CLOSEKEY");
            int hashCode = intent.getIntExtra("KEY_HASHCODE", 0);
            // The sender also receives its own broadcast, because it registers before sending, so
            // its own hash code is skipped.
            if (FocusMomentActivity.this.hashCode() == hashCode) {
                return;
            }
            // Another instance showing the same tag has opened, so this one closes.
            if (TextUtils.equals(closeKey, FocusMomentActivity.this.closeKey)) {
                FocusMomentActivity.this.finish();
            }

        }
    };

    /**
     * The param string must parse with TagInfo.parseTag, or the new screen finishes at once.
     */
    public static void start(Context context, String param) {
        Intent intent = new Intent(context, FocusMomentActivity.class);
        intent.putExtra("lobbyParam", param);
        context.startActivity(intent);
    }

    public void initView() {
        setContentView(LayoutRes.fun_activity_focus_moment);
        setTitle(lobbyParam.tagName);
        BaseContentFragment momentFragment = LobbyFragment.createTagFragment(lobbyParam, 0);
        // The tag page is built to load lazily, when shown; here it is the whole screen, so it is
        // shown from the start.
        momentFragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction().add(IdRes2.focus_moment_page_content, momentFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the layout is set here for the restored fragment and the title in
        // onRestoreInstanceState, so this path registers no receiver and sends no broadcast.
        if (savedInstanceState != null) {
            setContentView(LayoutRes.fun_activity_focus_moment);
            return;
        }
        lobbyParam = LobbyFragment.TagInfo.parseTag(getIntent().getStringExtra("lobbyParam"));
        // A missing or unparseable tag ends the screen before any view or receiver is set up.
        if (lobbyParam == null) {
            finish();
            return;
        }
        initView();

        closeKey = lobbyParam.tagId;
        // Registration comes before the broadcast, so every open instance, this one included,
        // hears it.
        IntentFilter homeReceiver = new IntentFilter(FocusMomentActivity.class.getName());
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).registerReceiver(closeReceiver, homeReceiver);
        Intent intent = new Intent();
        intent.setAction(FocusMomentActivity.class.getName());
        intent.putExtra("KEY_CLOSEKEY", closeKey);
        intent.putExtra("KEY_HASHCODE", this.hashCode());
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播接收者
        try {
            // Caught in case unregistering fails; a recreated instance or one that finished early
            // never registered the receiver.
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null)
            return;
        stateBundle = savedInstanceState.getBundle("FocusMomentActivity");
        if (stateBundle == null) {
            return;
        }
        lobbyParam = LobbyFragment.TagInfo.parseTag(stateBundle.getString("params"));
        if (lobbyParam == null) {
            finish();
            return;
        }
        setTitle(lobbyParam.tagName);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restore parses this string again with parseTag, so lobbyParam.toString() has to produce
        // a form that parseTag accepts.
        stateBundle.putString("params", lobbyParam.toString());
        outState.putBundle("FocusMomentActivity", stateBundle);
    }


}
