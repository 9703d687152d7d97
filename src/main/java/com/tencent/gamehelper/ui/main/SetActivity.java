/*
 * Runs the settings screen. onCreate picks one of two layouts, points cacheDir at the image
 * loader's cache, then calls initView, which fills in the account details, binds rows to one
 * shared click listener and starts the phone-number and privacy-info requests. checkUpdate and a
 * teen-mode event subscription run alongside. Background callbacks store update info,
 * privacyInfoList and the bound number in fields that later clicks read. Privacy rows mark entries
 * read and redraw their red dots, and the phone row's results return through onActivityResult.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.AccountHelper;
import bili.AppConfig;
import bili.EditionConfig;
import bili.AppHelper;
import bili.DebugEnvironment;
import bili.DeviceInfoHolder;
import bili.DirManager;
import bili.DrawableIds3;
import bili.EventCenter;
import bili.AccountStatisticsReporter;
import bili.FlutterHost;
import bili.GameAuthNavigator;
import bili.GameIdMapping;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.ImageLoader;
import bili.LayoutIds;
import bili.LoginStateManager;
import bili.NetEndListener;
import bili.NetResponseHandler;
import bili.ActivityTrack;
import bili.NumberParser;
import bili.PrivacyInfoManager;
import bili.Router;
import bili.SceneCenter;
import bili.SplashAdCache;
import bili.StatReporter;
import bili.StringRes;
import kotlin.Unit;
import bili.UpdateAppScene;
import bili.UserConfigRequest;
import bili.UserInfoScene;
import bili.ViewIds3;
import bili.ColorRes4;
import bili.AnimIds;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.about.AboutActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.feedback.FeedbackActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.login.accoutswitch.AccountManagerActivity;
import com.tencent.gamehelper.ui.login.tel.BindTelActivity;
import com.tencent.gamehelper.ui.login.tel.BindingInfoActivity;
import com.tencent.gamehelper.ui.setting.PrivacyInfo;
import com.tencent.gamehelper.update.UpdateManager;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.settings.teenmode.TeenModeManager;
import com.tencent.settings.teenmode.activity.CloseTeenModeDialogFragment;
import com.tencent.settings.teenmode.activity.TeenModeIntroActivity;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetActivity extends BaseActivity {
    /**
     * Starts as the loader directory but is replaced in onCreate when the image loader reports a
     * cache directory; both the size label and the clear-cache action work on this path.
     */
    private String cacheDir = DirManager.getLoaderDir();
    private CheckBox autoLoadImgCheck;
    private CheckBox recordHistoryCheck;
    private TextView cacheSizeText;
    private TextView loginTypeLabel;
    private TextView updateRedDot;
    /**
     * The update fields below are written only by the checkUpdate callback and read only when the
     * update row is clicked; until a successful reply arrives, hasUpdate stays false and the click
     * shows the up-to-date toast.
     */
    private boolean hasUpdate;
    private boolean forceUpdate;
    private String updateContent;
    private String apkUrl;
    private String clientVersion;
    private String apkMd5;
    private ViewGroup telContainer;
    private TextView telText;
    private View telRow;
    /**
     * Filled asynchronously by loadPrivacyInfo and may still be null when a privacy row is
     * clicked; markPrivacyRead and refreshPrivacyDots both treat null or empty as "nothing
     * loaded".
     */
    private ArrayList<PrivacyInfo> privacyInfoList;

    private TextView teenModeStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: cacheDir must be set before initView measures it, and initView
        // must run before checkUpdate and refreshTeenModeStatus, since both write to views that
        // initView looks up.
        super.onCreate(savedInstanceState);
        if(EditionConfig.altStyle) {
            setContentView(LayoutIds.activitySetAlt);
        }else {
            setContentView(LayoutIds.activitySet);
        }

        File imgCacheDir = ImageLoader.getCacheDirectory();
        if(imgCacheDir != null) {
            cacheDir = imgCacheDir.getPath();
        }
        // The timed event started here is closed in onDestroy, so each screen instance reports one
        // span from creation to destruction.
        AccountStatisticsReporter.reportEvent20204();
        AccountStatisticsReporter.startTimedEvent20300();
        initView();
        checkUpdate();
        registerTeenModeEvents();
        refreshTeenModeStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountStatisticsReporter.endTimedEvent20300();
    }

    private void checkUpdate() {
        // The request is sent in the background, and its callback hops to the UI thread because it
        // sets fields and the red-dot view that click handlers and layout code also touch.
        LegacyNetScene updateAppScene = new UpdateAppScene("about");
        updateAppScene.setCallback(new NetEndListener(){
            @Override
            public void onNetEnd(final int errCode, final int retCode, final String errMsg, final JSONObject json, final Object extraData) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        hideProgress();

                        // Any transport or server error leaves every update field as it was; only
                        // a zero errCode and zero retCode can set or clear hasUpdate.
                        if (errCode == 0 && retCode == 0) {
                            JSONObject jsonObject = json.optJSONObject("data");
                            // A missing "data" object or a false "update" flag counts as no
                            // update, and the other update fields keep their older values.
                            if (jsonObject != null && jsonObject.optBoolean("update")) {
                                hasUpdate = true;
                                forceUpdate = jsonObject.optBoolean("force");
                                updateContent = jsonObject.optString("content");
                                apkUrl = jsonObject.optString("apkURL");
                                clientVersion = jsonObject.optString("clientVersion");
                                apkMd5 = jsonObject.optString("md5");
                                // The red dot is only ever shown here and never hidden again by
                                // this class, even if a later check reports no update.
                                updateRedDot.setVisibility(View.VISIBLE);
                            } else {
                                hasUpdate = false;
                            }
                        }

                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(updateAppScene);
    }

    private void registerTeenModeEvents() {
        // onTeenModeChanged receives every event of the registered class, so the status label
        // follows changes made on other screens without polling the config.
        EventCenter.newHelperFor(this).registerEventClasses(TeenModeChangeEvents.class).addEventHandler(this::onTeenModeChanged);
    }

    // 递归  
    public static long getDirSize(File dir) {
        // Sums file lengths in bytes, descending into subdirectories; a directory whose listFiles
        // returns null throws inside the loop, the exception is swallowed, and that level
        // contributes what it counted so far, which is 0 for an unreadable or missing directory.
        long size = 0;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                // An exception inside a nested call is caught in that call, so the outer loop
                // still adds the partial nested total and goes on with its next entry.
                size += files[i].isDirectory() ? getDirSize(files[i]) : files[i].length();
            }
        } catch (Exception e) {
        }
        return size;
    }

    private void loadPrivacyInfo() {
        PrivacyInfoManager.getInstance().requestPrivacyInfos(new PrivacyInfoManager.PrivacyInfoCallback() {

            @Override
            public void onSuccess(ArrayList<PrivacyInfo> list) {
                // The list is stored even when null, which keeps markPrivacyRead on its fallback
                // path that hides the dot for the clicked type.
                privacyInfoList = list;
                if (list != null) {
                    // Dot updates go through the UI thread because this callback is not known to
                    // run on it.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshPrivacyDots();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    private void loadBindTel(String userId) {
        telContainer = (ViewGroup)findViewById(ViewIds3.telContainer);
        telText = (TextView)findViewById(ViewIds3.telText);
        telRow = findViewById(ViewIds3.telRow);
        // An unparsable or empty user id becomes 0, and both the contact lookup and the user-info
        // request then use 0.
        Long userIdValue = NumberParser.toLongOrDefault(userId, 0L);
        AppContact contact = AppContactManager.getInstance().getAppContact(userIdValue);
        // The locally cached number is shown at once so the row is not blank while the server
        // request runs; with no cached contact, the row starts empty.
        telText.setText(contact != null ? contact.f_telNum : "");
        UserInfoScene userInfoScene = new UserInfoScene(userIdValue.longValue());
        userInfoScene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int flag, int errcode, String errmsg, JSONObject json, Object data) {
                // Only flag 0 counts as success; any other reply keeps the cached number and
                // leaves telContainer without a click listener from this class.
                if (flag == 0) {
                    JSONObject contactJson = json.optJSONObject("data");
                    AppContact appContact = AppContact.initFromJson(contactJson);
                    // An empty server number is normalised to null, so updateTelNumber clears the
                    // label and a later click goes to the bind screen.
                    String newTelNum = null;
                    if (appContact != null && !TextUtils.isEmpty(appContact.f_telNum)) {
                        newTelNum = appContact.f_telNum;
                    }
                    updateTelNumber(newTelNum);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(userInfoScene);
    }

    private void refreshTeenModeStatus() {
        // Reads the stored config directly; onTeenModeChanged keeps the same label current
        // afterwards from events.
        boolean isTeenModeOpen = TeenModeManager.getInstance().loadTeenModeConfig().isEnabled();
        teenModeStatusText.setText(isTeenModeOpen ? "已开启" : "未开启");
    }

    private void initView() {
        // initView also runs again on every account switch, so each step here must tolerate being
        // repeated: listeners are replaced, labels rewritten and the phone and privacy requests
        // sent again for the current user.
        setTitle("设置");

        View v = findViewById(IdRes4.titleIcon);
        findViewById(ViewIds3.titleLayout);
        if(EditionConfig.altStyle) {
            ImageView imageView = (ImageView)v;
            imageView.setImageResource(DrawableIds3.titleIconAlt);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if(layoutParams != null) {
                float density = getResources().getDisplayMetrics().density;
                // Converts 32 dp to pixels with rounding half up, for example density 2.75 gives
                // 32 × 2.75 + 0.5 = 88.5, truncated to 88 pixels, and density 1.5 gives 48.
                layoutParams.width = layoutParams.height = (int) (32.0f * density + 0.5f);//根据密度计算实际宽高
                Log.d("SetActivity", "LayoutParams density:" + density + " width:" + layoutParams.width +
                                " height:" + layoutParams.height);
                // The vertical-centre rule only applies when the icon's parent is a
                // RelativeLayout; other parents just get the new size.
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_VERTICAL);
                }
                v.setLayoutParams(layoutParams);
            }
        }else {
            ImageView imageView = (ImageView)v;
            imageView.setImageResource(DrawableIds3.titleIconDefault);
        }

        findViewById(ViewIds3.logoutRow).setOnClickListener(clickListener);

        loginTypeLabel = (TextView) findViewById(ViewIds3.loginTypeLabel);
        TextView userIdText = (TextView) findViewById(ViewIds3.userIdText);

        findViewById(ViewIds3.userInfoPanel).setOnClickListener(clickListener);
        findViewById(ViewIds3.accountSwitchRow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AccountManagerActivity.Launcher.start(v.getContext());
            }

        });
        TextView nickNameText = (TextView) findViewById(ViewIds3.nickNameText);

        // The rest of initView dereferences this account without a null check, so a current
        // account must exist when the screen is shown or rebuilt.
        Account account = AccountHelper.getCurrentAccount();
        String myUserId = account.getUserId();
        userIdText.setText(myUserId);

        String nickname = account.getNickName();
        if (nickname != null) {
            // Names of 14 or more characters are cut to their first 14 and given "...", so a name
            // of exactly 14 characters still gains the suffix while one of 13 is shown whole.
            nickNameText.setText(nickname.length() >= 14 ? nickname.substring(0, 14) + "..." : nickname);
        } else {
            nickNameText.setText(account.getNickName());
        }

        // Login type 1 and 2 choose the two nickname labels; any other type leaves the label text
        // from the layout or from an earlier pass.
        if (account.getLoginAccountType() == 1) {
            loginTypeLabel.setText("QQ昵称");
        } else if (account.getLoginAccountType() == 2) {
            loginTypeLabel.setText("微信昵称");
        }

        loadBindTel(myUserId);
        loadPrivacyInfo();

        // The row is hidden for gather games but still gets its listener on the next line, so
        // showing it again later would make it work without further changes.
        if (GameManager.isGatherGame()) {
            findViewById(ViewIds3.accountManageRow).setVisibility(View.GONE);
        }

        findViewById(ViewIds3.accountManageRow).setOnClickListener(clickListener);

        TextView versionNameText = (TextView) findViewById(ViewIds3.versionNameText);
        String versionName = DeviceInfoHolder.getInstance().getVersionName();
        versionNameText.setText(getString(StringRes.versionFormat, versionName));

        updateRedDot = (TextView)findViewById(ViewIds3.updateRedDot);
        findViewById(ViewIds3.feedbackRow).setOnClickListener(clickListener);

        findViewById(ViewIds3.clearCacheRow).setOnClickListener(clickListener);
        cacheSizeText = (TextView) findViewById(ViewIds3.cacheSizeText);
        // The size is shown in megabytes with two decimals, always rounded up: 1,000,000 bytes is
        // 0.9537 MB and shows as "0.96M", while 1,572,864 bytes shows as "1.50M".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.UP);
        // getDirSize walks the whole cache tree on the UI thread, so this call's cost grows with
        // the number of cached files.
        cacheSizeText.setText(df.format(getDirSize(new File(cacheDir))/1024f/1024f) + "M");
        findViewById(ViewIds3.qrCodeRow).setOnClickListener(clickListener);
        findViewById(ViewIds3.updateRow).setOnClickListener(clickListener);
        findViewById(ViewIds3.aboutRow).setOnClickListener(clickListener);

        autoLoadImgCheck = (CheckBox) findViewById(ViewIds3.autoLoadImgCheck);
        recordHistoryCheck = (CheckBox) findViewById(ViewIds3.recordHistoryCheck);

        autoLoadImgCheck.setOnClickListener(clickListener);
        recordHistoryCheck.setOnClickListener(clickListener);

        // A set flag means images load without Wi-Fi; the checkbox click stores its new state
        // under the same key.
        boolean isAutoLoadImg = SplashAdCache.getInstance().isSet("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
        autoLoadImgCheck.setChecked(isAutoLoadImg);

        // The key carries the current user's id, so each account keeps its own setting, and a set
        // flag means history recording is off, which is why the value is negated.
        boolean canRecordHistory = !SplashAdCache.getInstance().isSet("KEY_IS_CLOSE_RECORD_HISTORY" + AccountMgr.getInstance().getMyselfUserId());
        recordHistoryCheck.setChecked(canRecordHistory);

        View msgSetView = findViewById(ViewIds3.msgFolderSetRow);
        if(msgSetView != null) {
            msgSetView.setOnClickListener(clickListener);
            msgSetView.setVisibility(EditionConfig.altStyle ? View.GONE : View.VISIBLE);
        }

        TextView msgSetHint = (TextView)findViewById(ViewIds3.msgSetHint);
        List<Integer> listFolders = MsgFolderSetActivity.getDefaultFolderTypes();
        // A list with fewer than two default folder types shows the unsupported hint; a null list
        // leaves the hint text as it is.
        if(listFolders != null && listFolders.size() < 2) {
            if(msgSetHint != null) {
                msgSetHint.setText(getString(StringRes.msgFolderUnsupported));
            }
        }

        // 内存泄露检测
        if (AppConfig.logEnabled)
        {
            findViewById(ViewIds3.leakCheckRow).setVisibility(View.VISIBLE);
            CheckBox leakIntBox = (CheckBox) findViewById(ViewIds3.leakCheckBox);
            leakIntBox.setClickable(true);
            // The stored flag defaults to true, so the box starts checked until the user turns it
            // off once.
            leakIntBox.setChecked(SplashAdCache.getInstance().getBoolean("KEY_LEAKINIT_OPEN", true));
            leakIntBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SplashAdCache.getInstance().putBoolean("KEY_LEAKINIT_OPEN", isChecked);
                    TGTToast.showToast("restart app");
                    // The toast is given 500 ms to appear before restartApp is called with a 2000
                    // ms argument, so the new flag takes effect in the restarted process.
                    GameToolsManager.getInstance().getMainHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            AppHelper.restartApp(2000L);
                        }

                    }, 500);

                }

            });
        }
        else
        {
            findViewById(ViewIds3.leakCheckRow).setVisibility(View.GONE);
        }

        findViewById(ViewIds3.infoCollectListRow).setOnClickListener(clickListener);
        findViewById(ViewIds3.permissionSetRow).setOnClickListener(clickListener);
        findViewById(ViewIds3.gamePrivacyRow).setOnClickListener(clickListener);
        findViewById(ViewIds3.qqPrivacyRow).setOnClickListener(clickListener);
        findViewById(ViewIds3.privacyStatementRow).setOnClickListener(clickListener);
        View debugListSpace = findViewById(ViewIds3.systemNotifyRow);
        if(debugListSpace != null) {
            debugListSpace.setOnClickListener(clickListener);
            debugListSpace.setVisibility(EditionConfig.altStyle ? View.GONE : View.VISIBLE);
        }
        findViewById(ViewIds3.msgNotifySetRow).setOnClickListener(clickListener);
        findViewById(ViewIds3.notifySettingRow).setOnClickListener(clickListener);
        findViewById(ViewIds3.personalInfoRow).setOnClickListener(clickListener);
        findViewById(ViewIds3.communityRulesRow).setOnClickListener(clickListener);

        // The row gets a listener above but is hidden here on every pass, so its click branch can
        // only fire if some other code makes the row visible.
        findViewById(ViewIds3.qqPrivacyRow).setVisibility(View.GONE);

        findViewById(ViewIds3.permissionDescRow).setOnClickListener(clickListener);

        View viewError = findViewById(ViewIds3.linkedGameRow);
        if(viewError != null) {
            viewError.setOnClickListener(clickListener);
            viewError.setVisibility(EditionConfig.altStyle ? View.GONE : View.VISIBLE);
        }
        findViewById(ViewIds3.privacySettingsRow).setOnClickListener(clickListener);
        findViewById(ViewIds3.teenModeRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeenModeIntroActivity.ActivityLauncher.start(SetActivity.this);
            }
        });
        // Looked up at the end of initView, which is why refreshTeenModeStatus and
        // onTeenModeChanged must not run before initView.
        teenModeStatusText = findViewById(ViewIds3.teenModeStatus);

        // The two developer rows and their dividers appear only in debuggable builds; elsewhere
        // they keep their layout visibility.
        if(DebugEnvironment.isDebuggable(this)) {
            findViewById(ViewIds3.debugListDivider).setVisibility(View.VISIBLE);
            View panelDebugDeveloper = findViewById(ViewIds3.debugListRow);
            panelDebugDeveloper.setVisibility(View.VISIBLE);
            panelDebugDeveloper.setOnClickListener(clickListener);
            findViewById(ViewIds3.flutterDebugDivider).setVisibility(View.VISIBLE);
            View btnDebugDeveloper = findViewById(ViewIds3.flutterDebugRow);
            btnDebugDeveloper.setVisibility(View.VISIBLE);
            btnDebugDeveloper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.open(SetActivity.this, "cfpage://flutter_host");
                }
            });
        }
        findViewById(ViewIds3.deactivateRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deactivation flow only confirms and then opens an introduction page; no
                // account data is touched by this class.
                CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setContent("注销确认");
                dialog.setRichContent("该账号注销后，你账号的所有数据将被清空");
                dialog.setConfirmText("确认继续注销");
                dialog.setConfirmTextColor(ColorRes4.deactivateConfirm);
                dialog.setContentStyle(3);
                dialog.setConfirmListener(view -> {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Builds a page address through FlutterHost and sends it as an ACTION_VIEW
                    // intent, so whatever handles that address in the app opens the page.
                    intent.setData(new FlutterHost(SetActivity.this).page("deactive_introduction").build());
                    startActivity(intent);
                });
                dialog.show(getSupportFragmentManager(), "tgt_deactive_dialog");
                // The event is reported when the dialog is shown, not when deactivation is
                // confirmed.
                StatReporter.reportEvent("20313", "3");
            }
        });
    }

    /**
     * The subscriber receives Object, so the type is checked and other events are ignored.
     * Unit.INSTANCE is returned as the subscriber's result.
     */
    private Unit onTeenModeChanged(Object o) {
        if (o instanceof TeenModeChangeEvents) {
            TeenModeChangeEvents event = (TeenModeChangeEvents) o;
            // Uses the state carried by the event instead of reloading the config, so the label
            // shows exactly what the sender reported.
            teenModeStatusText.setText(event.isOpen() ? "已开启" : "未开启");
        }
        return Unit.INSTANCE;
    }

    /**
     * One listener serves most rows and tells them apart by view id; a row whose id matches no
     * branch does nothing. Several branches also call markPrivacyRead so the row's red dot clears.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds3.logoutRow)
            {
                // With teen mode on, logout is blocked and the close-teen-mode dialog is shown
                // instead, and nothing else in this branch runs.
                if (TeenModeManager.getInstance().loadTeenModeConfig().isEnabled()) {
                    CloseTeenModeDialogFragment.Companion.show(SetActivity.this);
                    return;
                }
                // For NZIP games logout runs at once; every other game first gets a confirmation
                // dialog, and only its confirm button logs out.
                if (GameManager.isNZIP()) {
                    logout(SetActivity.this);
                } else {
                    final CustomDialogFragment dialog = new CustomDialogFragment();
                    dialog.setContent("提示");
                    dialog.setRichContent("使用大小号管理功能，能更快速的使用其他游戏账号进行操作。您确定要进行注销操作吗？");
                    dialog.setConfirmListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            logout(SetActivity.this);
                        }

                    });
                    dialog.show(getSupportFragmentManager(), "tgt_logout_dialog");
                    StatReporter.reportEvent("23311", "3");
                }
            }
            else if (v.getId() == ViewIds3.updateRow) {
                // Uses the values stored by the last successful checkUpdate reply; the md5 is
                // passed along with the download link, version and content text to UpdateManager.
                if(hasUpdate) {
                    UpdateManager updateManager = new UpdateManager(SetActivity.this);
                    updateManager.setUpdateType(2);
                    updateManager.setMd5(apkMd5);
                    updateManager.showUpdateDialog(updateContent, apkUrl, clientVersion);
                } else {
                    showToast("已是最新版本");
                }
                AccountStatisticsReporter.reportEvent23318();
            }
            else if (v.getId() == ViewIds3.aboutRow) {
                Intent about = new Intent(SetActivity.this, AboutActivity.class);
                startActivity(about);
                // Markers 1 to 6 match the cases in updateRedDot: 1 third-party data, 2
                // personalised recommendation, 3 game privacy guide, 4 privacy statement, 5
                // information collection list, 6 about.
                markPrivacyRead(6);
            }
            else if (v.getId() == ViewIds3.accountManageRow) {
                Intent accoutmanage = new Intent(SetActivity.this, AccountManageActivity2.class);
                startActivity(accoutmanage);
            }
            else if (v.getId() == ViewIds3.feedbackRow) {
                FeedbackActivity.start(SetActivity.this);
                StatReporter.reportEvent("23314", "3");
            }
            else if (v.getId() == ViewIds3.clearCacheRow) {
                final CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setContentVisibility(View.GONE);
                dialog.setRichContent("确认清除缓存？");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only files at the top level of cacheDir are deleted; the size label is
                        // then recomputed from disk, so it shows whatever remains after deletion.
                        DirManager.clearTempDir();
                        File set = new File(cacheDir);
                        File[] files = set.listFiles();
                        if (files != null && files.length > 0) {
                            for (File cur : files) {
                                if (cur != null) {
                                    cur.delete();
                                }
                            }
                        }
                        DecimalFormat df = new DecimalFormat("0.00");
                        df.setRoundingMode(RoundingMode.UP);
                        cacheSizeText.setText(df.format(getDirSize(new File(cacheDir))/1024f/1024f) + "M");
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(), "clean_cache");
                StatReporter.reportEvent("23312", "3");
            }
            else if (v.getId() == ViewIds3.qrCodeRow) {
                Intent intent = new Intent(SetActivity.this, TwoDimensionCodeActivity.class);
                StatReporter.reportEvent("23310", "3");
                startActivity(intent);
            }
            else if (v.getId() == ViewIds3.autoLoadImgCheck) {

                // The checkbox has already toggled when the click arrives, so its current state is
                // what gets stored.
                SplashAdCache.getInstance().putBoolean("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", autoLoadImgCheck.isChecked());
            }
            else if(v.getId() == ViewIds3.recordHistoryCheck) {
                // The server flag is the inverse of the checkbox: checked, meaning recording on,
                // sends 0, and unchecked sends 1.
                int record_history_flag = 1;//拥有者查看自己浏览记录,0表示允许看，1表示不允许看
                if(recordHistoryCheck.isChecked()) {//选中为开启，所以置0
                    record_history_flag = 0;
                }
                LegacyNetScene netScene = new UserConfigRequest(record_history_flag, "noHistoryAuth");
                showProgress("正在设置");
                // Captured before the request so a failure can restore the opposite state, which
                // is the state before the click, even if the box changed while waiting.
                final boolean requestedChecked = recordHistoryCheck.isChecked();
                netScene.setCallback((flag, errCode, errMsg, json, extraData) -> {
                    // A reply after the screen is destroyed is dropped, so no toast or checkbox
                    // change touches views that are gone.
                    if(isDestroyed_()) {
                        return;
                    }
                    boolean success = flag == 0 && errCode == 0;
                    runOnUiThread(() -> {
                        hideProgress();
                        if(success) {
                            TGTToast.showToast(SetActivity.this, "设置成功");
                            // Other listeners learn of the change only on success; a failure just
                            // reverts the checkbox and posts nothing.
                            EventCenter.getInstance().postEventId(EventId.ON_RECORD_HISTORY_CONFIG_CHANGE);
                        }else {
                            TGTToast.showToast(SetActivity.this, "设置失败");
                            recordHistoryCheck.setChecked(!requestedChecked);
                        }
                    });
                });

                SceneCenter.getInstance().sendInBackground(netScene);
            }
            else if(v.getId() == ViewIds3.msgFolderSetRow) {//消息通知
                SetActivity.this.startActivity(new Intent(SetActivity.this, MsgFolderSetActivity.class));
            }
            else if(v.getId() == ViewIds3.permissionDescRow) {//个性推荐
                StatReporter.reportAction("300", "23344");
                Intent intent = new Intent(SetActivity.this, PrivatePermissionDescActivity.class);
                SetActivity.this.startActivity(intent);
                markPrivacyRead(2);
            }
            else if(v.getId() == ViewIds3.permissionSetRow) {//第三方数据使用认证及授权
                StatReporter.reportAction("300", "23340");
                Intent intent = new Intent(SetActivity.this, PrivatePermissionSetActivity.class);
                SetActivity.this.startActivity(intent);
                markPrivacyRead(1);//标记第三方信息已读
            }
            else if(v.getId() == ViewIds3.gamePrivacyRow) {//游戏隐私保护指引
                StatReporter.reportAction("300", "23341");
                WebViewActivity.openUrlOnly(SetActivity.this, AppHelper.getPrivacyUrl(GameIdMapping.platformId));
                markPrivacyRead(3);//标记游戏隐私已读

            }
            else if(v.getId() == ViewIds3.qqPrivacyRow) {//QQ游戏隐私保护指引
                StatReporter.reportAction("300", "23342");
                WebViewActivity.openUrlOnly(SetActivity.this, "https://game.qq.com/privacy_guide.shtml");
            }
            else if(v.getId() == ViewIds3.debugListRow) {
                // Opens the developer list page built by FlutterHost; this row is only visible and
                // bound in debuggable builds.
                Router.open(SetActivity.this, new FlutterHost(SetActivity.this).page("debug_list").build());
            }
            else if(v.getId() == ViewIds3.systemNotifyRow) {
                ActivityTrack.openNotificationSettings(SetActivity.this);//打开系统通知设置页面
            }
            else if(v.getId() == ViewIds3.msgNotifySetRow) {//消息提醒设置MsgNotifySetActivity
                Intent intent = new Intent(SetActivity.this, MsgNotifySetActivity.class);
                startActivity(intent);
                StatReporter.reportAction("4", "20310");
            }
            else if(v.getId() == ViewIds3.notifySettingRow) {//通知设置
                Intent intent = new Intent(SetActivity.this, NotifySettingActivity.class);
                startActivity(intent);
            }
            else if(v.getId() == ViewIds3.personalInfoRow) {//个人信息管理
                Intent intent = new Intent(SetActivity.this, ManagePersonalInfoActivity.class);
                startActivity(intent);
            }
            else if(v.getId() == ViewIds3.communityRulesRow) {//社区行为规范
                WebViewActivity.openUrlOnly(SetActivity.this, AppHelper.getRulesUrl(GameIdMapping.platformId));
            }
            else if(v.getId() == ViewIds3.infoCollectListRow) {//个人信息收集清单
                WebViewActivity.openUrlOnly(SetActivity.this, AppHelper.getCodeMessage(GameIdMapping.platformId));
                markPrivacyRead(5);//标记信息收集清单已读
            }
            else if(v.getId() == ViewIds3.privacyStatementRow) {//TGT隐私权限政策
                WebViewActivity.openUrlOnly(SetActivity.this, PrivacyStatementHelper.privacyLinkText);
                markPrivacyRead(4);//标记TGT隐私权限政策已读
            }
            else if(v.getId() == ViewIds3.linkedGameRow) {//关联游戏设置
                // Passes the gather game's sub-game ids so the navigator can show authorisation
                // for each linked game.
                GameAuthNavigator.open(SetActivity.this, GameManager.getInstance().getGatherSubGameIds());
            }
            else if(v.getId() == ViewIds3.privacySettingsRow) {//隐私设置
                WebViewActivity.openUrlOnly(SetActivity.this, SetActivity.this.getString(StringRes.privacySettingsUrl));
            }
        }
    };

    /**
     * Marks every list entry of this type as read and schedules its dot refresh after 100 ms. If
     * none match, for example when the list is still null or empty, updateRedDot gets null at once
     * and that type's dot is hidden.
     */
    private void markPrivacyRead(int privacyType) {
        PrivacyInfo privacyInfo = null;
        if(privacyInfoList != null && privacyInfoList.size() > 0) {
            for(PrivacyInfo tempInfo : privacyInfoList) {
                if(tempInfo !=null && tempInfo.privacyinfotype == privacyType) {
                    // All matching entries are marked, not just the first; privacyInfo ends up
                    // holding the last match, which only decides whether the fallback below runs.
                    PrivacyInfoManager.getInstance().markAsRead(tempInfo);
                    privacyInfo = tempInfo;
                    //更新红点状态
                    final PrivacyInfo finalPrivacyInfo = privacyInfo;
                    final int finalPrivacyType = privacyType;
                    // The delayed refresh re-reads the entry after markAsRead; the finishing and
                    // destroyed checks stop it from touching views once the user has left the
                    // screen in those 100 ms.
                    ThreadPool.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isFinishing() && !isDestroyed()) {
                                updateRedDot(finalPrivacyInfo, finalPrivacyType);
                            }
                        }
                    }, 100);
                }
            }
        }

        if(privacyInfo == null) {//如果本地未找到服务器的信息，则强制更新本地红点
            updateRedDot(privacyInfo, privacyType);
        }
    }

    private void updateTelNumber(final String telNum) {
        // A null or empty number clears the label, and the listener below then sends a click to
        // the bind screen.
        telText.setText(telNum);
        telContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the label when clicked, not from telNum, so later
                // updates from onActivityResult are used without rebinding.
                String number = telText.getText().toString();
                if(TextUtils.isEmpty(number)) {
                    // Request codes 200 and 201 here are the ones onActivityResult tells apart.
                    BindTelActivity.startBindTelForResult(SetActivity.this, 200);
                } else {
                    BindingInfoActivity.startBindingInfoForResult(SetActivity.this, number, 201);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The custom exit animation is set after super.finish so it replaces the default
        // transition for this close.
        overridePendingTransition(AnimIds.finishEnter, AnimIds.finishExit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 200) {//绑定手机
            if(resultCode == RESULT_OK) {
                // Result data is read only on RESULT_OK; the bind screen is expected to return the
                // new number under "telNum".
                String number = data.getStringExtra("telNum");
                updateTelNumber(number);
            }
        }
        else if(requestCode == 201) {//已绑定，bindingInfoActivity返回后结果
            // Result 1 clears the number and result 2 replaces it with the returned "telNum"; any
            // other result code leaves the label unchanged.
            if(resultCode == 1) {//解绑
                updateTelNumber(""); //至空
            }
            else if(resultCode == 2) {//更换手机号
                String number = data.getStringExtra("telNum");
                updateTelNumber(number);
            }
        }
    }

    /**
     * Called once the privacy list arrives; each entry updates the dot for its own type, so a type
     * that is missing from the list keeps its layout state.
     */
    private void refreshPrivacyDots() {
        //更新敏感信息小红点
        if(privacyInfoList != null && privacyInfoList.size() > 0) {//数据已回来，更新UI
            for(PrivacyInfo tempInfo : privacyInfoList) {
                if(tempInfo !=null) {
                    updateRedDot(tempInfo, tempInfo.privacyinfotype);
                }
            }
        }
    }

    /**
     * A dot is visible only when the server timestamp is strictly newer than the read timestamp,
     * for example server 200 and read 100 shows it while equal values hide it; a null entry always
     * hides it, and unknown types are ignored.
     */
    private void updateRedDot(PrivacyInfo tempInfo, int privacyinfotype) {
        switch (privacyinfotype) {
            case 5:
                if(tempInfo !=null && tempInfo.servertimestamp > tempInfo.readtimestamp) {//显示个人信息收集清单小红点
                    findViewById(ViewIds3.infoCollectListDot).setVisibility(View.VISIBLE);
                }else {
                    findViewById(ViewIds3.infoCollectListDot).setVisibility(View.GONE);
                }
                break;
            case 1:
                if(tempInfo !=null && tempInfo.servertimestamp > tempInfo.readtimestamp) {//显示第三方数据入口小红点
                    findViewById(ViewIds3.permissionSetDot).setVisibility(View.VISIBLE);
                }else {
                    findViewById(ViewIds3.permissionSetDot).setVisibility(View.GONE);
                }
                break;
            case 3:
                if(tempInfo !=null && tempInfo.servertimestamp > tempInfo.readtimestamp) {//显示游戏隐私小红点
                    findViewById(ViewIds3.gamePrivacyDot).setVisibility(View.VISIBLE);
                }else {
                    findViewById(ViewIds3.gamePrivacyDot).setVisibility(View.GONE);
                }
                break;
            case 2:
                if(tempInfo !=null && tempInfo.servertimestamp > tempInfo.readtimestamp) {//显示个性化设置小红点
                    findViewById(ViewIds3.permissionDescDot).setVisibility(View.VISIBLE);
                }else {
                    findViewById(ViewIds3.permissionDescDot).setVisibility(View.GONE);
                }
                break;
            case 6:
                if(tempInfo !=null && tempInfo.servertimestamp > tempInfo.readtimestamp) {//显示关于小红点
                    findViewById(ViewIds3.aboutDot).setVisibility(View.VISIBLE);
                }else {
                    findViewById(ViewIds3.aboutDot).setVisibility(View.GONE);
                }
                break;
            case 4:
                if(tempInfo !=null && tempInfo.servertimestamp > tempInfo.readtimestamp) {//显示隐私政策小红点
                    findViewById(ViewIds3.privacyStatementDot).setVisibility(View.VISIBLE);
                }else {
                    findViewById(ViewIds3.privacyStatementDot).setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPlatformAccountSwitch() {
        // Rebuilds the whole screen for the new account; checkUpdate and the teen-mode
        // subscription are not repeated, since they are not tied to the account.
        initView();
    }

    @Override
    protected void onPlatformAccountSwitchLogin() {
    }

    public static void logout(Context ctx) {
        // The success toast appears only when LoginStateManager reports that logout took place;
        // otherwise nothing is shown here.
        if(LoginStateManager.logout(ctx)) {
            TGTToast.showToast(ctx, ctx.getString(StringRes.logoutSuccess));
        }
    }
}
