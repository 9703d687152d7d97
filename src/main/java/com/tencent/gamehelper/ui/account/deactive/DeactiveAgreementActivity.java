/*
 * Shows the account deactivation agreement in a web view and, once the user has ticked agreement,
 * checks whether the account can be deactivated. A submit click starts two background requests in
 * a row. The user info lookup stores the bound phone number in a field, and then the condition
 * check either opens the phone check screen with that number or opens a list of the unmet
 * conditions. Both next screens are started with request code 900, and a result of 10000 for that
 * code closes this screen so the flow unwinds.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bili.AsyncNetCallback;
import bili.CheckDelUserPreScene;
import bili.LayoutIds;
import bili.NetResponseHandler;
import bili.SceneCenter;
import bili.StringIds;
import bili.UserInfoScene;
import bili.ViewIds;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.account.deactive.conditions.Conditions;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeactiveAgreementActivity extends DeactiveBaseActivity {

    private static final String TAG = DeactiveAgreementActivity.class.getSimpleName();
    private WebView webView;
    private TextView agreementLink;
    private CheckBox agreeCheckBox;
    private Button submitButton;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.deactiveAgreement);
        setTitle("账号注销协议");
        agreeCheckBox = findViewById(ViewIds.agreeCheckBox);
        // The checkbox stays disabled until onPageFinished, so the user cannot agree before the
        // agreement page has loaded. The submit button in turn stays disabled until the box is
        // ticked.
        agreeCheckBox.setEnabled(false);
        agreementLink = findViewById(ViewIds.agreementLink);
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is started without a result, so closing it just returns here
                // and plays no part in the 900/10000 chain.
                DeactiveAgreementDetailActivity.start(DeactiveAgreementActivity.this);
            }
        });
        webView = findViewById(ViewIds.webView);
        String introUrl = getResources().getString(StringIds.agreementUrl);
        webView = findViewById(ViewIds.webView);
        // JavaScript is turned on for the page, and the three named bridge interfaces are removed
        // from the web view before any page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                agreeCheckBox.setEnabled(true);
            }
        });
        webView.loadUrl(introUrl);
        submitButton = findViewById(ViewIds.submitButton);
        submitButton.setEnabled(false);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Submit follows the checkbox both ways, so unticking disables it again;
                // setSelected copies the checked state into the view's selected state as well.
                submitButton.setEnabled(isChecked);
                agreeCheckBox.setSelected(isChecked);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is only enabled by the checked-change listener, so the toast branch only
                // runs if a click arrives while the box is unticked.
                if(agreeCheckBox.isChecked()) {
                    // The progress shown here is hidden by whichever step ends the chain: a failed
                    // user info lookup or the condition check's answer.
                    requestAccountInfo();
                    showProgress("请稍后...");
                } else {
                    TGTToast.showToast(DeactiveAgreementActivity.this, "请先同意“账号注销协议”才能进行下一步");
                }
            }
        });
    }

    /**
     * Bound phone number from the user info response, or null when none is set. It is handed to
     * the phone check screen, which asks the user to type a number when it gets null or a value
     * that is not 11 characters long.
     */
    private String phone;
    private void requestAccountInfo() {
        long userId = AccountMgr.getInstance().getMyselfUserId();
        LegacyNetScene netScene = new UserInfoScene(userId);
        netScene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int code, int subCode, String msg, JSONObject data, Object userData) {
                TLog.d(TAG,"AppContactInfoScene:" + code + " "+ subCode + " "+ msg + " " + data);
                // On code 0 the number is read from the f_telNum field under data, and an empty
                // value is stored as null. The condition check runs either way, so a missing phone
                // number does not stop the flow. On failure the progress is hidden here because no
                // second request follows.
                if(code == 0) {
                    AppContact appContact = AppContact.initFromJson(data.optJSONObject("data"));
                    if(appContact != null && !TextUtils.isEmpty(appContact.f_telNum)) {
                        phone = appContact.f_telNum;
                    } else {
                        phone = null;
                    }
                    loadDeactiveConditions();
                } else {
                    hideProgress();
                    TGTToast.showToast(DeactiveAgreementActivity.this, "查询失败信息请重试");
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    /**
     * Replaced by the list from the condition check response on each successful answer.
     */
    private ArrayList<Conditions> conditions = new ArrayList<>();
    private void loadDeactiveConditions() {
        CheckDelUserPreScene deactiveCheckNetScene = new CheckDelUserPreScene();
        deactiveCheckNetScene.setCallback(new AsyncNetCallback() {
            @Override
            protected Object parseResponse(int code, int subCode, String msg, JSONObject data, Object userData) {
                TLog.d(TAG,"DeactiveCheckScene " + code + " "+ subCode + " "+ msg + " " + data);
                ArrayList<Conditions> conditionsList = new ArrayList<>();
                // Each element of the response array becomes one Conditions entry: its position
                // goes into index and its rst flag into checked. For example, [{id:a, rst:true},
                // {id:b, rst:false}] gives entries 0 and 1, and only b is unmet. If the scene did
                // not succeed, null is returned, and onResult treats that as a failure.
                if(isSuccess()) {
                    JSONArray array = data.optJSONArray("data");
                    for(int i = 0 ; i < array.length() ; i ++) {
                        JSONObject sceneData = array.optJSONObject(i);
                        Conditions sceneItem = new Conditions();
                        sceneItem.index = i;
                        sceneItem.id = sceneData.optString("id");
                        sceneItem.desc = sceneData.optString("desc");
                        sceneItem.checked = sceneData.optBoolean("rst");
                        conditionsList.add(sceneItem);
                    }
                    return conditionsList;
                }
                return null;
            }

            @Override
            protected void onResult(int code, int subCode, String msg, Object body, Object userData) {
                hideProgress();
                // body is cast to the list that parseResponse builds; a null body counts as a
                // failure and only shows the toast.
                if(isSuccess() && body != null) {
                    conditions = (ArrayList<Conditions>) body;
                    // passed stays true only if every entry is checked. An empty list also counts
                    // as passed and goes straight to the phone check.
                    boolean passed = true;
                    for(int i = 0 ; i < conditions.size() ; i ++) {
                        Conditions item = conditions.get(i);
                        if(!item.checked) {
                            passed = false;
                            break;
                        }
                    }
                    if(passed) {
                        // Request code 900 is shared by the whole flow. A result of 10000 coming
                        // back closes this screen. The phone check (the SMS code, on the number
                        // read above) comes before the data confirmation.
                        Intent intent = new Intent(DeactiveAgreementActivity.this, PhoneCheckActivity.class);
                        intent.putExtra("phone", phone);
                        startActivityForResult(intent, 900);
                    } else {
                        // Only the unmet entries are forwarded; in the example above, only entry b
                        // would be listed.
                        ArrayList<Conditions> conditionsList = new ArrayList<>();
                        for(int i = 0 ; i < conditions.size() ; i ++) {
                            Conditions item = conditions.get(i);
                            if(!item.checked) {
                                conditionsList.add(item);
                            }
                        }
                        // Started with 900 so that the list screen's close button, which returns
                        // 10000, closes this screen as well.
                        DeactiveConditionsListActivity.start(DeactiveAgreementActivity.this, conditionsList,900);
                    }
                } else {
                    TGTToast.showToast(DeactiveAgreementActivity.this, "查询失败信息请重试");
                }
            }
        });
        deactiveCheckNetScene.doScene();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super (DeactiveBaseActivity) also sets result 10000 and finishes for this pair, so the
        // introduction screen that started this one with 900 closes in turn.
        if(requestCode == 900 && resultCode == 10000) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed along with the screen; the null check covers a destroy that
        // comes before onCreate set the field.
        if(webView != null) {
            webView.destroy();
        }
    }
}
