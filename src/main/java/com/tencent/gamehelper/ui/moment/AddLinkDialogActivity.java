/*
 * A dialog-style screen where the user enters a link, has the server parse it and returns the
 * result to the caller. The first confirm tap sends a UrlInfoScene for the trimmed input. The
 * callback turns a good response into a publish JSON string, stores it and switches parseState to
 * 1. A second confirm tap then returns that string as "publishData" with RESULT_OK. Any edit to
 * the input calls showConfigTip, which restores the tip text and sets parseState back to 0, so
 * changed text must be parsed again. canRequest blocks a second request while one is in flight.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ColorResIds;
import bili.GameToolsManager;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MmkvPrefs;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.UrlInfoScene;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLinkDialogActivity extends Activity{
    /**
     * 0 means the confirm button starts a parse, and 1 means it returns resultData to the caller.
     */
    private int parseState = 0;
    /**
     * Set false when a request is sent and set true again when any response arrives.
     */
    private boolean canRequest = true;
    private TextView statusText;
    private EditText linkInput;
    private LinearLayout cancelButton;
    private LinearLayout confirmButton;
    private TextView actionText;
    private String resultData;
    /**
     * Holds the trimmed text that was sent, so a response can be matched against the input's
     * current content.
     */
    private String requestedLink;

    NetEndListener parseCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String msg, final JSONObject data, Object extra) {
            // Reset before the isDestroyed check, so a new request is allowed even if the response
            // is then ignored.
            canRequest = true;
            if (isDestroyed()) {
                return;
            }
            if(flag == 0 && errCode == 0){
                // UI changes are posted to the main handler instead of being made directly in the
                // callback.
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops a stale response when the input has been edited since the request
                        // was sent. The edit has already reset parseState through showConfigTip.
                        if(!TextUtils.equals(requestedLink, linkInput.getText().toString().trim())){
                            return;
                        }
                        // A null payload or a failed build gives an empty string, which leads to
                        // the error message below.
                        String built = data != null ? buildPublishData(data) : "";
                        if(!TextUtils.isEmpty(built)){
                            if(statusText != null){
                                statusText.setText("解析成功");
                                statusText.setTextColor(getResources().getColor(ColorResIds.colorPrimary));
                            }
                            if(actionText != null){
                                actionText.setText("添加");
                            }
                            // Arms the confirm button to return this result on its next tap.
                            parseState = 1;
                            resultData = built;
                        }
                        else{
                            if(statusText != null){
                                statusText.setText("服务器返回数据异常");
                                statusText.setTextColor(getResources().getColor(ColorResIds.colorBackground));
                            }
                        }

                    }
                });
            }
            else{
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(statusText != null){
                            statusText.setText("该链接无法解析，请重新换一个");
                            statusText.setTextColor(getResources().getColor(ColorResIds.colorBackground));
                        }
                    }
                });
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == confirmButton){
                if(parseState == 0){
                    // Only non-empty trimmed input with no pending request starts a parse.
                    // Otherwise the tap is ignored.
                    if(!TextUtils.isEmpty(linkInput.getText().toString().trim()) && canRequest){
                        requestedLink = linkInput.getText().toString().trim();
                        LegacyNetScene scene = new UrlInfoScene(requestedLink);
                        scene.setCallback(parseCallback);
                        SceneCenter.getInstance().sendInBackground(scene);
                        canRequest = false;

                        statusText.setText("正在解析链接...");
                        statusText.setTextColor(getResources().getColor(ColorResIds.colorAccent));
                    }
                }
                else{
                    Intent intent = new Intent();
                    intent.putExtra("publishData", resultData);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
            else if(v == cancelButton){
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    };

    /**
     * Reads the "data" field of the response as a nested JSON string and takes its "title" and
     * "icon". It returns {"summary": title, "icon": icon, "button": ...}, where "button" is itself
     * a JSON string. For example, data {"data":"{\"title\":\"T\",\"icon\":\"I\"}"} with input " x
     * " gives {"summary":"T","icon":"I","button":"{\"type\":10003,\"uri\":\"x\"}"}. If "data" is
     * missing or is not JSON, the empty string is returned.
     */
    private String buildPublishData(JSONObject data){
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(data.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(dataJson != null){
            String summary = dataJson.optString("title");
            String icon = dataJson.optString("icon");
            JSONObject params = new JSONObject();
            try {
                params.put("summary", summary);
                params.put("icon", icon);

                JSONObject button = new JSONObject();
                button.put("type", 10003);
                // The uri is read from the input at build time. The stale check in the callback
                // ensures it matches requestedLink.
                button.put("uri", linkInput.getText().toString().trim());
                params.put("button", button.toString());
                return params.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Shows the "outLinkTip" value stored in "moment_config_params", or a default tip when that
     * value is empty. If the stored string does not parse as JSON, the status text is left as it
     * was. The action label and parseState are reset either way.
     */
    private void showConfigTip(){
        String configStr = MmkvPrefs.getDefault().getString("moment_config_params");
        try {
            JSONObject configJson = new JSONObject(configStr);
            String tip = configJson.optString("outLinkTip");
            tip = TextUtils.isEmpty(tip) ? "目前仅支持添加腾讯视频链接" : tip;
            statusText.setTextColor(getResources().getColor(ColorResIds.colorText));
            statusText.setText(tip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        actionText.setText("解析");
        actionText.setTextColor(getResources().getColor(ColorResIds.colorAccent));
        // Returning to 0 means the next confirm tap parses again instead of returning the older
        // resultData.
        parseState = 0;
    }

    private void initViews(){
        statusText = (TextView) findViewById(IdRes2.status_text);
        linkInput = (EditText) findViewById(IdRes2.link_input);
        actionText = (TextView) findViewById(IdRes2.action_text);
        cancelButton = (LinearLayout) findViewById(IdRes2.cancel_layout);
        confirmButton = (LinearLayout) findViewById(IdRes2.confirm_layout);
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        linkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit resets the dialog to its unparsed state.
                showConfigTip();
            }
        });

    }

    /**
     * Does nothing for a null context and otherwise casts it to Activity. The dialog is started
     * with request code 9 and no transition animation, so the caller's onActivityResult gets
     * "publishData" under that code.
     */
    public static void launch(Context context){
        if(context == null){
            return;
        }
        Activity activity = (Activity)context;
        Intent intent = new Intent(context, AddLinkDialogActivity.class);
        activity.startActivityForResult(intent, 9);
        activity.overridePendingTransition(0,0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutRes.dialog_add_link);
        // Touches outside the dialog do not close it, so it closes only through the cancel or
        // confirm buttons.
        setFinishOnTouchOutside(false);
        initViews();
        // Sets the initial tip, the "解析" label and parseState 0 before any input is entered.
        showConfigTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
