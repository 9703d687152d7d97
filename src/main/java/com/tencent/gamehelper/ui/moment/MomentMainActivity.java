/*
 * Hosts one moment fragment chosen from launch extras and keeps at most one open instance per
 * close key. The static start methods put friendUserId, sourceType, scene and lobby into the
 * intent. onCreate reads them, builds the fragment through initContentView, registers a local
 * receiver and broadcasts its own close key and hashCode, so older instances with the same key
 * finish. On recreation onCreate returns early, and onRestoreInstanceState rebuilds the same
 * fields, plus the fragment's feed params as a JSON string, from the bundle onSaveInstanceState
 * wrote.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.IdRes2;
import bili.AppContext;
import bili.LayoutRes;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MomentMainActivity extends BaseActivity {
    private String closeKey;
    private long friendUserId;
    private int scene;
    private int sourceType;
    private String params;
    private int lobby;
    /**
     * Set only by createContentFragment, so it stays null on the lobby path; read when saving
     * state to fetch the fragment's feed params.
     */
    private WeakReference<MomentBaseFragment> fragmentRef;

    /**
     * Filled in onSaveInstanceState and nested in the outgoing bundle under "MomentMainActivity";
     * onRestoreInstanceState replaces it with the restored bundle.
     */
    private Bundle savedState = new Bundle();

    // Finishes this activity when another instance with the same close key is opened.
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra("KEY_CLOSEKEY");
            int hashCode = intent.getIntExtra("KEY_HASHCODE", 0);
            // This activity registers before it broadcasts, so it also receives its own
            // announcement; matching hashCode skips it instead of finishing itself.
            if (MomentMainActivity.this.hashCode() == hashCode) {
                return;
            }
            // Example: two non-lobby screens for friendUserId 42 both use key "42_0", so opening
            // the second finishes the first, while a lobby screen with key "42_1" stays open.
            if (TextUtils.equals(key, closeKey)) {
                finish();
            }
        }
    };

    private BaseContentFragment createContentFragment(ContextWrapper contextWrapper, String params) {
        MomentBaseFragment resultFragment;
        // Source types 5, 2 and 1 get their specific fragment with the wrapper and params as query
        // data; any other value gets a plain MomentBaseFragment with no query params.
        switch (contextWrapper.sourceType) {
            case 5:
                resultFragment = new FriendMomentFragment();
                resultFragment.setQueryParamsWithTag(contextWrapper, params);
                break;
            case 2:
                resultFragment = new ContactMomentFragment();
                resultFragment.setQueryParamsWithTag(contextWrapper, params);
                break;
            case 1:
                resultFragment = new MineMomentFragment();
                resultFragment.setQueryParamsWithTag(contextWrapper, params);
                break;
            default:
                resultFragment = new MomentBaseFragment();
        }
        fragmentRef = new WeakReference<>(resultFragment);
        return resultFragment;
    }

    /**
     * Lobby 1 makes initContentView show MomentMainFragment regardless of sourceType.
     */
    public static void startLobby(Context context, long friendUserId, int sourceType, int scene) {
        Intent targetIntent = new Intent(context, MomentMainActivity.class);
        targetIntent.putExtra("friendUserId", friendUserId);
        targetIntent.putExtra("sourceType", sourceType);
        targetIntent.putExtra("scene", scene);
        targetIntent.putExtra("lobby", 1);
        context.startActivity(targetIntent);
    }

    /**
     * Lobby 0 makes initContentView choose the fragment by sourceType.
     */
    public static void startMoment(Context context, long friendUserId, int sourceType, int scene) {
        Intent targetIntent = new Intent(context, MomentMainActivity.class);
        targetIntent.putExtra("friendUserId", friendUserId);
        targetIntent.putExtra("sourceType", sourceType);
        targetIntent.putExtra("scene", scene);
        targetIntent.putExtra("lobby", 0);
        context.startActivity(targetIntent);
    }

    public void initContentView() {
        setContentView(LayoutRes.momentMainLayout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The wrapper is built from the fields, so callers must set friendUserId, scene,
        // sourceType, lobby and params before calling this.
        ContextWrapper contextWrapper = new ContextWrapper();
        contextWrapper.init(friendUserId, scene, sourceType);
        BaseContentFragment fragment;
        if (lobby == 1) {
            fragment = new MomentMainFragment();
        } else {
            fragment = createContentFragment(contextWrapper, this.params);
        }
        // commitAllowingStateLoss lets the add go through even after state has been saved instead
        // of throwing IllegalStateException.
        getSupportFragmentManager().beginTransaction()
                .add(IdRes2.fragmentContainer, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null keeps the framework from restoring old fragments; on recreation the early
        // return leaves rebuilding to onRestoreInstanceState.
        super.onCreate(null);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        friendUserId = intent.getLongExtra("friendUserId", 0);
        scene = intent.getIntExtra("scene", 0);
        sourceType = intent.getIntExtra("sourceType", 0);
        lobby = intent.getIntExtra("lobby", 0);

        initContentView();

        // The key combines user id and lobby flag, so it is computed after the fields are read.
        closeKey = friendUserId + "_" + lobby;
        IntentFilter filter = new IntentFilter("com.tencent.gamehelper.ui.moment.MomentMainActivity");
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(closeReceiver, filter);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.tencent.gamehelper.ui.moment.MomentMainActivity");
        broadcastIntent.putExtra("KEY_CLOSEKEY", closeKey);
        broadcastIntent.putExtra("KEY_HASHCODE", hashCode());
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(broadcastIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is printed and ignored so destruction continues.
        try {
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        Bundle localState = savedInstanceState.getBundle("MomentMainActivity");
        savedState = localState;
        if (localState == null) {
            return;
        }
        // The restore path re-registers the receiver but does not broadcast, so it does not close
        // other instances.
        friendUserId = localState.getLong("friendUserId");
        scene = localState.getInt("scene");
        sourceType = localState.getInt("sourceType");
        lobby = localState.getInt("lobby");
        // Null when the saved fragment had no feed params or none was saved.
        params = localState.getString("params");
        initContentView();
        closeKey = friendUserId + "_" + lobby;
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(closeReceiver,
                new IntentFilter("com.tencent.gamehelper.ui.moment.MomentMainActivity"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After a restore this writes into the restored bundle rather than a fresh one.
        savedState.putLong("friendUserId", friendUserId);
        savedState.putInt("scene", scene);
        savedState.putInt("sourceType", sourceType);
        savedState.putInt("lobby", lobby);

        // The referent may have been collected or never created, as on the lobby path; then no
        // params are saved.
        if (fragmentRef != null && fragmentRef.get()!=null) {
            final JSONObject feedParams = fragmentRef.get().getFeedParams();
            if (feedParams != null) {
                savedState.putString("params", feedParams.toString());
            }
        }
        outState.putBundle("MomentMainActivity", savedState);
    }
}
