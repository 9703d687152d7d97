/*
 * Hosts a ShareDialog inside a translucent activity. launch packs a ShareProps and a requested
 * orientation into an intent, and onCreate hides the action bar, goes fullscreen and builds the
 * dialog from those extras. Dismissing the dialog finishes the activity. onDestroy detaches that
 * listener before dismissing a dialog that is still showing, so finish is not called again during
 * destruction. Both opening and finishing use a fade transition.
 */
package com.tencent.gamehelper.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.view.ShareDialog;

public class ShareActivity extends TranslucentBaseActivity {

    private ShareDialog shareDialog;

    private void initShareDialog() {
        Intent intent = getIntent();

        // Orientation is applied only when the extra is present. Any value other than landscape or
        // portrait falls back to portrait; for example, SCREEN_ORIENTATION_SENSOR becomes
        // portrait.
        if (intent.hasExtra("SCREEN_ORIENTATION")) {
            int orientation = intent.getIntExtra("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }

            // The call is skipped when the requested orientation already matches.
            if (getRequestedOrientation() != orientation) {
                setRequestedOrientation(orientation);
            }
        }

        // Without share properties no dialog is built, so shareDialog stays null and the activity
        // stays open with nothing shown. onDestroy handles the null dialog.
        if (!intent.hasExtra("SHARE_PROPERTIES")) return;
        ShareProps props = intent.getParcelableExtra("SHARE_PROPERTIES");
        if (props == null) return;

        shareDialog = new ShareDialog(this);
        // Any dismissal of the dialog, including a cancel, ends this host activity.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // 1: 网页分享, 2/3: 图片分享, 4: 位图分享
        switch (props.shareType) {
            case 1:
                shareDialog.setWebShareParams(props.ids, props.title, props.desc, props.url, props.urls, props.extras);
                break;
            case 2:
            case 3:
                shareDialog.setImageShareParams(props.ids, props.urls, props.extras);
                break;
            case 4:
                shareDialog.setBitmapShareParams(props.ids, props.bitmaps, props.extras);
                break;
            // For an unknown share type the dialog gets no share parameters but is still shown.
            default:
                break;
        }
        shareDialog.show();
    }

    public static void launch(Context context, ShareProps props, int orientation) {
        // Null context or props makes this a silent no-op.
        if (context == null || props == null) return;
        Intent i = new Intent(context, ShareActivity.class);
        i.putExtra("SCREEN_ORIENTATION", orientation);
        i.putExtra("SHARE_PROPERTIES", props);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initShareDialog();
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared first so that this dismiss does not call finish again while the
        // activity is already being destroyed.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.setOnDismissListener(null);
            shareDialog.dismiss();
        }
        super.onDestroy();
    }
}
