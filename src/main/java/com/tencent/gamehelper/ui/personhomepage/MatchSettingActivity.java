/*
 * Lets the user hide or show the match record of one role. The start state, role id and tip texts
 * come from the intent; tapping the switch opens a confirm dialog, confirming sends a
 * SetGameHideRequest in the background, and SetVisibleCallback hands the result to
 * SetVisibleResultTask on the UI thread, which updates matchHidden and the switch image on
 * success. On back, a change from the start state is broadcast as an event.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.DrawableIds3;
import bili.EventCenter;
import bili.AccountStatisticsReporter;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.PlatformAccountInfo;
import bili.SceneCenter;
import bili.SetGameHideRequest;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CustomDialogFragment;

import org.json.JSONObject;

public class MatchSettingActivity extends BaseActivity implements View.OnClickListener {

    private long roleId;
    private boolean fromOthers;
    boolean matchHidden = false;
    /**
     * Start value kept so onBackPressed can tell whether anything changed; toggling twice back to
     * it posts no event.
     */
    private boolean initialHidden = false;
    private ImageView toggleImage;
    private TextView tipsView;
    private String openTips;
    private String closeTips;

    /**
     * The "on" image means hidden: it is shown when matchHidden is true.
     */
    final void updateToggleImage(boolean isOn) {
        if (!isOn) {
            toggleImage.setBackgroundResource(DrawableIds3.switchOff);
        } else {
            toggleImage.setBackgroundResource(DrawableIds3.switchOn);
        }
    }

    private void loadIntentExtras() {
        // Uses tipsView and toggleImage, so it must run after initViews.
        initialHidden = matchHidden = getIntent().getBooleanExtra("IS_MATCH_HIDDEN", false);
        roleId = getIntent().getLongExtra("ROLE_ID", 0);
        fromOthers = getIntent().getBooleanExtra("FROM_OTHERS", false);

        String open = getIntent().getStringExtra("OPEN_TIPS");
        String close = getIntent().getStringExtra("CLOSE_TIPS");
        // Empty or missing tip extras fall back to built-in strings.
        if (TextUtils.isEmpty(open)) {
            openTips = getResources().getString(StringRes.matchOpenTips);
        } else {
            openTips = open;
        }
        if (TextUtils.isEmpty(close)) {
            closeTips = getResources().getString(StringRes.matchCloseTips);
        } else {
            closeTips = close;
        }
        // Both tips are joined with no separator, the close text first.
        tipsView.setText(closeTips + openTips);

        updateToggleImage(matchHidden);
    }

    private void initViews() {
        setTitle("战绩设置");
        toggleImage = (ImageView) findViewById(ViewIds3.matchSwitch);
        toggleImage.setOnClickListener(this);
        tipsView = (TextView) findViewById(ViewIds3.matchTips);
    }

    /**
     * toVisible true comes from a tap while the record is shown and asks to hide it; the dialog
     * then explains with closeTips, otherwise with openTips. Cancel only closes the dialog.
     */
    private void showConfirmDialog(boolean toVisible) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContent("战绩显示");
        if (toVisible) {
            dialog.setRichContent(closeTips);
        } else {
            dialog.setRichContent(openTips);
        }
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestSetVisible(toVisible);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "permission_modify_dialog");
    }

    private void requestSetVisible(boolean toVisible) {
        showProgress("设置中...");

        // The game id is the current game's, 0 without one, and is replaced by a fixed id when
        // GameManager.isNewCommon() is true.
        int tmpGameId = 0;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            tmpGameId = gameItem.f_gameId;
        }

        if (GameManager.isNewCommon()) {
            tmpGameId = 20001;
        }

        // The flag is 1 for a hide request and 0 for a show request. Example: the record is shown,
        // the user taps and confirms, the request carries 1, and success sets matchHidden true.
        LegacyNetScene sc = new SetGameHideRequest(roleId, tmpGameId,
                toVisible ? 1 : 0, 0);
        SetVisibleCallback callback = new SetVisibleCallback(this, toVisible);
        sc.setCallback(callback);
        SceneCenter.getInstance().sendInBackground(sc);
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        // The bundle carries the role, the new state and FROM_OTHERS for listeners of the event.
        if (matchHidden != initialHidden) {
            bundle.putBoolean("FROM_OTHERS", fromOthers);
            bundle.putBoolean("IS_MATCH_HIDDEN", matchHidden);
            bundle.putLong("ROLE_ID", roleId);
            EventCenter.getInstance().postEventWithData(EventId.ON_MATCH_VISIBLE_CHANGE, bundle);
        }
        // If the superclass back handling throws, the activity is finished directly.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds3.matchSwitch) {
            if (matchHidden) {
                showConfirmDialog(false);
            } else {
                showConfirmDialog(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMatchSetting);
        initViews();
        loadIntentExtras();
    }

    class SetVisibleResultTask implements Runnable {

        int errorCode;
        int subCode;
        String errorMsg;
        SetVisibleCallback callback;

        SetVisibleResultTask(SetVisibleCallback callback, int errorCode, int subCode, String errorMsg) {
            this.callback = callback;
            this.errorCode = errorCode;
            this.subCode = subCode;
            this.errorMsg = errorMsg;
        }

        @Override
        public void run() {
            callback.activity.hideProgress();

            // Any nonzero code shows the server message and leaves matchHidden and the switch
            // unchanged; the progress indicator is hidden in both cases.
            if (errorCode != 0 || subCode != 0) {
                callback.activity.showToast(errorMsg);
                return;
            }

            // Statistics need a platform account; its user id is parsed with parseLongOrZero.
            PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
            if (callback.visible) {
                callback.activity.matchHidden = true;
                if (account != null) {
                    AccountStatisticsReporter.reportMatchHide(MiscUtils.parseLongOrZero(account.userId));
                }
            } else {
                callback.activity.matchHidden = false;
                if (account != null) {
                    AccountStatisticsReporter.reportMatchShow(MiscUtils.parseLongOrZero(account.userId));
                }
            }
            callback.activity.updateToggleImage(callback.activity.matchHidden);
        }
    }

    class SetVisibleCallback implements NetEndListener {

        MatchSettingActivity activity;
        boolean visible;

        SetVisibleCallback(MatchSettingActivity activity, boolean visible) {
            this.activity = activity;
            this.visible = visible;
        }

        @Override
        public void onNetEnd(int errorCode, int subCode, String errorMsg, JSONObject responseJson, Object data) {
            // The network result may arrive off the main thread, so the view updates are posted
            // with runOnUiThread.
            activity.runOnUiThread(new SetVisibleResultTask(this, errorCode, subCode, errorMsg));
        }
    }
}
