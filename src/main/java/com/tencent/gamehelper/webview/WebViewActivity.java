package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import bili.ActivitySetupHelper;
import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;

/**
 * Hosts a WebViewFragment in a container and lets it handle back presses first. openUrl and
 * openUrlOnly build their intent through buildIntent and do nothing when it returns null. onCreate
 * applies the fullscreen setting before super.onCreate. It then either adds a new fragment, or on
 * recreation picks up the restored one as the back handler.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Read from the "isFullscreen" extra, which buildIntent never sets, so only callers building
     * their own intent can turn it on.
     */
    protected boolean fullscreen;
    /**
     * Null until a fragment is added or restored. While it is null, back presses get the default
     * handling.
     */
    protected BackPressListener backPressHandler;
    
    public WebViewActivity() {
        this.fullscreen = false;
    }
    
    /**
     * Opens the URL with the isOpenUrlOnly extra set to true and no proxy flag.
     */
    public static void openUrlOnly(final Context context, final String url) {
        final Intent buildIntent = buildIntent(context, url, false, true);
        if (buildIntent != null) {
            context.startActivity(buildIntent);
        }
    }
    
    public static void openUrl(final Context context, final String url, final boolean needProxy) {
        final Intent buildIntent = buildIntent(context, url, needProxy, false);
        if (buildIntent != null) {
            context.startActivity(buildIntent);
        }
    }
    
    /**
     * Returns null for a null context or an empty url. NEED_PROXY is added only when it is true,
     * so a reader sees false as an absent extra.
     */
    private static Intent buildIntent(final Context context, final String url, final boolean needProxy, final boolean openUrlOnly) {
        if (context != null) {
            if (!TextUtils.isEmpty(url)) {
                final Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("open_url", url);
                intent.putExtra("isBack", true);
                intent.putExtra("isInViewPager", false);
                intent.putExtra("isOpenUrlOnly", openUrlOnly);
                if (!(context instanceof Activity)) {
                    // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (needProxy) {
                    intent.putExtra("NEED_PROXY", true);
                }
                return intent;
            }
        }
        return null;
    }
    
    protected void applyFullscreen() {
        final Intent intent = this.getIntent();
        if (intent != null) {
            this.fullscreen = intent.getBooleanExtra("isFullscreen", false);
        }
        if (this.fullscreen) {
            // Window features have to be requested before content is set, which is why onCreate
            // calls this before super.onCreate.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    
    protected void setupFragment() {
        this.setContentView(LayoutIds.activityWebView);
        if (this.fullscreen) {
            this.hideInternalActionBar();
        }
        final WebViewFragment backPressHandler = new WebViewFragment();
        this.backPressHandler = backPressHandler;
        // commitAllowingStateLoss lets the add go through even if the activity's state was already
        // saved, instead of throwing.
        this.getSupportFragmentManager().beginTransaction().add(ViewIds3.webFragmentContainer, backPressHandler).commitAllowingStateLoss();
    }
    
    @Override
    public void onBackPressed() {
        if (this.backPressHandler != null) {
            // The fragment gets the first chance; returning true means it consumed the press.
            if (!this.backPressHandler.onBackPressed()) {
                // Any exception from the default back handling falls back to finish().
                try {
                    super.onBackPressed();
                }
                catch (Exception ex) {
                    this.finish();
                }
            }
        }
        else {
            try {
                super.onBackPressed();
            }
            catch (Exception ex) {
                this.finish();
            }
        }
    }
    
    protected void onCreate(final Bundle bundle) {
        this.applyFullscreen();
        super.onCreate(bundle);
        // On recreation the fragment manager restores the fragment itself, so only the layout is
        // set. Calling setupFragment here would add a second fragment. ActivitySetupHelper.apply
        // is also skipped on this path.
        if (bundle != null) {
            this.setContentView(LayoutIds.activityWebView);
            if (this.fullscreen) {
                this.hideInternalActionBar();
            }
            final Object restored = this.getSupportFragmentManager().findFragmentById(ViewIds3.webFragmentContainer);
            // The instanceof check also covers the case where no fragment is found, which leaves
            // the handler null.
            if (restored instanceof BackPressListener) {
                this.backPressHandler = (BackPressListener) restored;
            }
            return;
        }
        this.setupFragment();
        ActivitySetupHelper.apply(this);
    }
    
    public interface BackPressListener
    {
        boolean onBackPressed();
    }
}
