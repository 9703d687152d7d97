/*
 * Shows the signed-in user's community ID, linked platform account and phone number. Each value
 * can be copied through a long-press popup, or all three at once through the title-bar button.
 * Tapping the phone number opens either the bind screen or the binding-info screen. onCreate
 * builds the views through initPlatformViews, then initViews, then loadTelNum. loadTelNum first
 * shows the cached contact's number, then requests fresh user info in the background and
 * overwrites the number on success. A contact-modification event reloads the number on the UI
 * thread, and onDestroy drops the subscriptions.
 */
package com.tencent.gamehelper.ui.setting;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import bili.AccountHelper;
import bili.ColorRes4;
import bili.CommonDialogHelper;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.IdRes3;
import bili.LayoutIds;
import bili.NetResponseHandler;
import bili.NumberParser;
import bili.PlatformAccountInfo;
import bili.ButtonPopupHelper;
import bili.Router;
import bili.SceneCenter;
import bili.StringRes;
import bili.UserInfoScene;
import bili.ViewIds3;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.login.tel.BindTelActivity;
import com.tencent.gamehelper.ui.login.tel.BindingInfoActivity;

import org.json.JSONObject;

public class CommunityAccountInfoActivity extends BaseActivity implements GameEventListener {
    private TextView communityIdView, qqIdView, qqLabelView;
    private TextView labelTitleView;
    private TextView telView;
    private View telRow;
    private ViewGroup telContainer;
    private TextView telLabelView;

    private String userId;
    private EventSubscriptions eventManager;

    private PopupWindow popupWindow;

    /**
     * Shared by the three copyable views; the view id decides whose current text goes into the
     * copy popup, and any other view gets no popup.
     */
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            String content = null;
            if (v.getId() == ViewIds3.tel_num) {
                content = telView.getText().toString();
            } else if (v.getId() == ViewIds3.platform_account) {
                content = qqIdView.getText().toString();
            } else if (v.getId() == ViewIds3.community_id) {
                content = communityIdView.getText().toString();
            }

            if (content != null) {
                showCopyPopup(content, v);
            }

            // Returning true consumes the long press, so lifting the finger on telView does not
            // also run its bind click after the copy popup appears.
            return true;
        }
    };

    /**
     * An empty number means nothing is bound yet, so it opens the bind screen (request code 200).
     * Otherwise it opens the binding-info screen with the current number (request code 201).
     */
    private View.OnClickListener bindTelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String telNum = telView.getText().toString();
            if (TextUtils.isEmpty(telNum)) {
                BindTelActivity.startBindTelForResult(CommunityAccountInfoActivity.this, 200);
            } else {
                BindingInfoActivity.startBindingInfoForResult(CommunityAccountInfoActivity.this, telNum, 201);
            }
        }
    };

    private void copyAccountInfo() {
        AccountMgr.getInstance().getMyselfUserId();
        // Builds three lines; the middle label comes from qqLabelView, so it reads as QQ or WeChat
        // to match the login type chosen in initPlatformViews.
        copyToClipboard("社区ID：" + communityIdView.getText().toString() + "\n" + qqLabelView.getText().toString() + qqIdView.getText().toString() + "\n手机号：" + telView.getText().toString());
    }

    private void copyToClipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Must run after communityIdView and the other account views are set up; it ends by starting
     * the phone number load.
     */
    private void initViews(String userId) {
        telLabelView = (TextView) findViewById(ViewIds3.tel_label);
        telContainer = (ViewGroup) findViewById(ViewIds3.tel_container);
        telView = (TextView) findViewById(ViewIds3.tel_num);
        telRow = findViewById(ViewIds3.tel_row);


        // 0L is passed as the fallback for userId; the Long is handed to loadTelNum for both the
        // cache lookup and the network request.
        Long userIdLong = NumberParser.toLongOrDefault(userId, 0L);
        telView.setOnLongClickListener(longClickListener);
        telView.setOnClickListener(bindTelClickListener);

        telLabelView.setText(getString(StringRes.tel_num_label) + "：");

        loadTelNum(userIdLong);
    }

    @SuppressLint("NewApi")
    private void initPlatformViews() {
        // Only the field is set here; the local userId declared below shadows it for the rest of
        // the method.
        userId = AccountHelper.getUserId();
        labelTitleView = (TextView) findViewById(ViewIds3.community_id_label);
        labelTitleView.setText(getString(StringRes.community_id_title) + "：");
        communityIdView = (TextView) findViewById(ViewIds3.community_id);
        communityIdView.setOnLongClickListener(longClickListener);
        qqIdView = (TextView) findViewById(ViewIds3.platform_account);
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // The community ID shown and passed to initViews comes from the platform account info, not
        // from the field assigned above.
        String userId = account.userId;
        communityIdView.setText(userId);

        qqLabelView = (TextView) findViewById(ViewIds3.platform_account_label);
        qqIdView.setOnLongClickListener(longClickListener);
        // Login type 2 gets the WeChat label and any other type gets the QQ label; both cases show
        // account.uin.
        if (account.loginAccountType == 2) {
            qqIdView.setText(account.uin);
            qqLabelView.setText("微信账号：");
        } else {
            qqIdView.setText(account.uin);
            qqLabelView.setText("QQ账号：");
        }

        initViews(userId);

        final Button btnRight = (Button) findViewById(IdRes3.title_right_button);
        btnRight.setText(getResources().getString(StringRes.copy_all));
        btnRight.setBackgroundColor(Color.TRANSPARENT);
        btnRight.setTextColor(getResources().getColor(ColorRes4.title_right_text));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyAccountInfo();
                // The dialog's confirm listener is empty, so confirming only closes it.
                CommonDialogHelper.showTextDialog(BaseActivity.getCurrentActivity(), "提示", getString(StringRes.copy_done_tip), "确定", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        });
        setTitle(getString(StringRes.community_account_title));
    }

    private void refreshTelNum() {
        // Reloads using the current user's id from AccountMgr rather than the id parsed in
        // initViews.
        Long userId = AccountMgr.getInstance().getMyselfUserId();
        loadTelNum(userId);
    }

    private void showCopyPopup(final String content, View anchorView) {
        // The offsets place the popup half the anchor's width across and one anchor-height up. The
        // popup is kept in the field so its button can dismiss it; a later long press replaces the
        // reference.
        popupWindow = ButtonPopupHelper.showSingleButtonPopup(GameToolsManager.getInstance().getContext(), anchorView, anchorView.getWidth() / 2, -anchorView.getHeight(), "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(content);
                popupWindow.dismiss();
            }
        });
    }

    // 手机号
    private void setTelNum(final String telNum) {
        // A null number leaves the TextView empty, and bindTelClickListener then treats the row as
        // unbound.
        telView.setText(telNum);
        // 绑定事件
        telContainer.setOnClickListener(bindTelClickListener);
    }

    public void clickLoginRecord(View v) {
        Router.open(GameToolsManager.getInstance().getContext(), "loginDeviceManagerPage");
    }

    @Override
    public void eventProc(EventId id, final Object param) {
        switch (id) {
            case ON_STG_APPCONTACT_MOD:
                // The event may arrive off the main thread, and refreshTelNum writes to telView,
                // so the work is posted to the UI thread.
                ThreadPool.runOnUiThread(() -> refreshTelNum());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_community_account_info);
        initPlatformViews();

        eventManager = new EventSubscriptions();
        // Subscribed only after the views exist, because the handler writes to telView.
        eventManager.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventManager != null) {
            eventManager.unsubscribeAll();
        }
    }

    /**
     * Shows the cached value immediately so the row is never stale-blank while the request is in
     * flight.
     */
    public void loadTelNum(Long userId) {
        AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
        telView.setText(appContact != null ? appContact.f_telNum : "");
        LegacyNetScene request = new UserInfoScene(userId.longValue());
        request.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int errorCode, int extErrorCode, String errorMsg, final JSONObject data, Object responseParam) {
                // On any nonzero error code the cached number stays on screen unchanged.
                if (errorCode == 0) {
                    AppContact contact = AppContact.initFromJson(data.optJSONObject("data"));
                    String telNum = contact != null?contact.f_telNum:null;
                    // Collapses an empty string to null, so both cases reach setTelNum the same
                    // way.
                    telNum = telNum != null && !TextUtils.isEmpty(telNum) ? telNum : null;
                    setTelNum(telNum);
                }
            }
        });

        SceneCenter.getInstance().sendInBackground(request);
    }
}
