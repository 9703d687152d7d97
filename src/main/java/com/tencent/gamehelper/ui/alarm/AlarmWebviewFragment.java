/*
 * Shows an alarm web page inside the app's WebViewFragment. loadIntent reads URLs and parameters
 * from an Intent. It wraps the main URL, with the account name added, inside a server jump
 * address, and loads that into the inherited webView. If the game key is one of gameIds, it
 * broadcasts a game change. onIntentReceived re-runs the same path for each new intent. When the
 * view is created, the function button is shown and an InitRunnable is posted after a short delay.
 */
package com.tencent.gamehelper.ui.alarm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bili.ServerUrl;

import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.report.ReportUtil;
import com.tencent.gamehelper.webview.WebViewFragment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AlarmWebviewFragment extends WebViewFragment implements IntentHandler {
	
    /**
     * Kept across intents, because loadIntent only overwrites it when an intent is given.
     */
    private String mainUrl;
    String settingUrl;
    
    /**
     * Set to -1 when the intent has no game_ID extra.
     */
    private int gameId;
    private String gameParam;
    private String pageParam;
    private String typeParam;
    private String idParam;
    /**
     * Key passed to ReportUtil when the view is destroyed.
     */
    private String reportKey = "alarm_webview";
    
    /**
     * Maps a game key from the alarm_param_game extra to the numeric id sent in the change-game
     * broadcast. The map is raw, so values are cast to Integer when read.
     */
    public static final Map gameIds = new HashMap();
    
    static {
    	gameIds.put("bns", 10001);
    	gameIds.put("wuxia", 10002);
    	gameIds.put("nba2k", 10003);
    	gameIds.put("mho", 10004);
    	gameIds.put("tiantang2", 10005);
    	gameIds.put("r2", 10006);
    	gameIds.put("t7", 10007);
    	gameIds.put("age", 10008);
    	gameIds.put("lol", 10009);
    	gameIds.put("codol", 10010);
    }
    
    @SuppressLint("InlinedApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// The funcation view is made visible here, and its clicks are handled by a
    	// FunctionClickListener bound to this fragment.
    	View funcationView = getView().findViewById(R.id.funcation);
		funcationView.setVisibility(View.VISIBLE);
		funcationView.setOnClickListener(new FunctionClickListener(this));
		
    	// Uses the inherited uiHandler to run InitRunnable 10 ms later, after the view set up
    	// above exists.
    	uiHandler.postDelayed(new InitRunnable(this),10L);
    }
    
    /**
     * A null intent leaves every field as it was, and the page is reloaded from the previous
     * mainUrl if one is set.
     */
    public void loadIntent(Intent intent) {
        if (intent != null) {
        	mainUrl = intent.getStringExtra("alarm_main_url");
        	settingUrl = intent.getStringExtra("alarm_setting_url");
        	gameParam = intent.getStringExtra("alarm_param_game");
        	pageParam = intent.getStringExtra("alarm_param_page");
        	typeParam = intent.getStringExtra("alarm_param_type");
        	idParam = intent.getStringExtra("alarm_param_id");
        	gameId = intent.getIntExtra("game_ID", -1);
        }

        if (!TextUtils.isEmpty(mainUrl)) {
            try {
		        // 加载主URL
		        String accountName = UserConfigManager.getInstance().getString("account_name");
		        String host = buildUrlPrefix(accountName);
		        // The full page URL with the account is encoded again as a whole, so it travels as
		        // one value. For example, "page?x=1&account=u" becomes
		        // "page%3Fx%3D1%26account%3Du" after url=.
		        String params = buildUrl(mainUrl, accountName, null);
		        params = URLEncoder.encode(params, "UTF-8");
		        webView.loadUrl(host + params);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        
        // Only known keys trigger the broadcast. For example, "lol" sends id 10009, while an empty
        // or unknown key sends nothing.
        if (!TextUtils.isEmpty(gameParam) && gameIds.containsKey(gameParam)) {
        	int id = (Integer) gameIds.get(gameParam);
        	Intent intent1 = new Intent("change_game_broadcast_action");
            intent1.putExtra("key_change_current_game", id);
            getActivity().sendBroadcast(intent1);
        }
    }
    
    /**
     * Each delivered intent reloads the page and may switch the game again.
     */
    @Override
    public void onIntentReceived(Intent intent) {
        loadIntent(intent);
    }
    
    @Override
    public void onDestroyView() {
    	// The report runs before the superclass tears down the view.
    	ReportUtil.onViewDestroyed(reportKey);
    	super.onDestroyView();
    }

    /**
     * The server page that opens an alarm page for the account: the alarm page's whole address is
     * appended to it as the url value.
     */
    private String buildUrlPrefix(String accountName) throws Exception {
        // A null account becomes an empty value. The caller appends the encoded page address after
        // the trailing "url=".
        return ServerUrl.getUrl() + "/alarm/jump?account=" + URLEncoder.encode(accountName == null ? "" : accountName, "UTF-8") + "&url=";
    }

    /**
     * url with the account, and each of params (may be null), added to its query.
     */
    private String buildUrl(String url, String accountName, Map<String, String> params) throws Exception {
        StringBuilder builder = new StringBuilder(url);
        // Adds "?" when the URL has no query yet and "&" when it does, so "a?x=1" becomes
        // "a?x=1&account=..." and "a" becomes "a?account=...".
        builder.append(url.contains("?") ? "&" : "?").append("account=").append(URLEncoder.encode(accountName == null ? "" : accountName, "UTF-8"));
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Only values are URL-encoded. Keys are appended exactly as given.
                builder.append("&").append(param.getKey()).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }
}
