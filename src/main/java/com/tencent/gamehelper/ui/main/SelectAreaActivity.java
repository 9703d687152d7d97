/*
 * Presents a screen with two image buttons: one makes the game item with id 10012 the current
 * sub-game and starts MainActivity, the other builds a login URL from ServerUrl.mobileUrl and
 * opens it in MainMobileActivity. On creation it first restores mobileUrl from SplashAdCache, then
 * queues a MobileUrlNetScene whose static callback overwrites and re-saves mobileUrl from the
 * server reply. The static helpers buildCommonParams, toUrlEncodedForm, buildMiloLoginUrl and
 * replaceMiloLoginStatus turn device, session and account data into a Base64 form blob and a
 * milo_login_status value. Both buttons refuse to proceed while AccountMgr has no current game,
 * counting failures in errorCount, and a back press must be repeated within two seconds to finish.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import bili.AccountHelper;
import bili.NetEndListener;
import bili.AppConfig;
import bili.AppContext;
import bili.DirManager;
import bili.EnvUtil;
import bili.GlobalRegistry;
import bili.HelperUtils;
import bili.IdRes;
import bili.ItemInfoProvider;
import bili.Labeled2;
import bili.LayoutRes;
import bili.Measurable;
import bili.MobileUrlNetScene;
import bili.NetSceneQueue;
import bili.ServerUrl;
import bili.SplashAdCache;
import bili.StatisticsReporter;
import bili.UserSession;
import bili.VersionUtil;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.NetworkUtil;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.env.EnviromentType;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.MainMobileActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectAreaActivity extends BaseActivity {
    
    /**
     * Built with the no-argument constructor during activity construction, so it posts to the main
     * looper; its only job here is to schedule resetExitTask.
     */
    private Handler handler = new Handler();
    /**
     * True from a first back press until either a second press finishes the activity or
     * resetExitTask clears it 2000 ms later.
     */
    private boolean exitPending;
    protected ImageView pcButton = null;
    protected ImageView mobileButton = null;
    /**
     * Failed button attempts since the last successful launch; a success resets it to 0, and the
     * fourth failure and every later one show the network toast.
     */
    private int errorCount = 0;


    
    /**
     * Clearing exitPending means a later back press starts the two-press cycle over instead of
     * finishing.
     */
    private Runnable resetExitTask = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };
    
    @Override
    public void onBackPressed() {
        System.out.println("点击返回键……");
        // super.onBackPressed is not called, so a single press never closes the screen; only the
        // second press inside the window does.
        handleBackExit();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activitySelectArea);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // initViews both wires the buttons and starts the mobile URL request, so setContentView
        // must come first for findViewById to find the buttons.
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    protected void initViews() {
        this.pcButton = (ImageView)this.findViewById(IdRes.pcButton);
        this.pcButton.setOnClickListener((View view) -> {
            this.onPcButtonClick(view);
        });
        
        this.mobileButton = (ImageView)this.findViewById(IdRes.mobileButton);
        this.mobileButton.setOnClickListener((View view) -> {
            this.onMobileButtonClick(view);
        });

        // The request is sent after the listeners are set, so a tap can arrive before the reply;
        // the mobile button then works with whatever mobileUrl was restored or already held.
        requestMobileUrl();
    }
    
    protected void requestMobileUrl() {

        // 页面加载后立即使用ServerUrl.mobileUrlKey的值作为ServerUrl.mobileUrl
        loadSavedMobileUrl();
        TLog.d("SelectAreaActivity","requestMobileUrl2:" + ServerUrl.mobileUrl);


        // The scene is queued in the background and its reply goes to the static
        // mMobileUrlCallback, which touches only static state, so the reply is still handled if
        // this activity has gone.
        LegacyNetScene scene = new MobileUrlNetScene();
        scene.setCallback(mMobileUrlCallback);
        NetSceneQueue.getInstance().sendInBackground(scene);


        
    }
    //静态方法返回构造的公共请求参数
    protected static Map<String, Object> buildCommonParams() {
        // Missing providers are handled in two ways: some keys get defaults (cGameId 0, userId
        // ""), others are left out entirely (cChannelId, lang). Values are of mixed types and are
        // only turned into text later, by String.valueOf in toUrlEncodedForm.
        Context ctx = GlobalRegistry.getContext();
        Map<String, Object> params = new HashMap<>();//创建哈希表存放所有参数
        // Device id, IMEI and MAC are always sent as the literal "0".
        params.put("cDeviceId", "0");
        params.put("cDeviceImei", "0");
        params.put("cDeviceMac", "0");
        params.put("cDevicePPI", DeviceUtils.getDensityDpi(ctx));//获取设备dpi
        params.put("cDeviceScreenWidth", DeviceUtils.getScreenWidth(ctx));
        params.put("cDeviceScreenHeight", DeviceUtils.getScreenHeight(ctx));
        params.put("cDeviceModel", android.os.Build.BRAND + " "
                + HelperUtils.getDeviceModel("com.tencent.gamehelper.ui.main.SelectAreaActivity.buildCommonParams"));
        params.put("cDeviceMem", DeviceUtils.getTotalMemory());
        // The two ABIs are joined with "$", for example "armeabi-v7a$armeabi".
        params.put("cDeviceCPU", android.os.Build.CPU_ABI + "$" + android.os.Build.CPU_ABI2);
        params.put("cClientVersionName", VersionUtil.getVersionName(ctx));
        params.put("cClientVersionCode", VersionUtil.getVersionCode(ctx));
        NetworkUtil.NetInfo info = NetworkUtil.getNetInfo(ctx);//获取网络信息对象
        if (info != null) {
            // Types 1 to 4 map to 2G, 3G, 4G and WIFI. Any other type falls to default and sets
            // neither cDeviceNet nor cDeviceSP, while a null info gives "unknown" plus the
            // operator name.
            switch (info.type) {
                case 1:
                    params.put("cDeviceNet", "2G");
                    params.put("cDeviceSP", NetworkUtil.getOperatorName(ctx));
                    break;
                case 2:
                    params.put("cDeviceNet", "3G");
                    params.put("cDeviceSP", NetworkUtil.getOperatorName(ctx));
                    break;
                case 3:
                    params.put("cDeviceNet", "4G");
                    params.put("cDeviceSP", NetworkUtil.getOperatorName(ctx));
                    break;
                case 4:
                    params.put("cDeviceNet", "WIFI");
                    params.put("cDeviceSP", "");
                    break;
                default:
                    break;
            }
        } else {
            params.put("cDeviceNet", "unknown");
            params.put("cDeviceSP", NetworkUtil.getOperatorName(ctx));
        }

        ItemInfoProvider fetcher = GlobalRegistry.getFetcher();//获取渠道信息
        if (fetcher != null) {
            params.put("cChannelId", fetcher.getTitle());//获取渠道id
        }

        Measurable controller = GlobalRegistry.getController();//获取正在运行的游戏id
        if (controller != null) {
            // Height and width of the registry controller are sent as the two game ids, taken as
            // they stand.
            params.put("cGameId", controller.getHeight());
            params.put("cCurrentGameId", controller.getWidth());
        } else {
            params.put("cGameId", 0);
            params.put("cCurrentGameId", 0);
        }

        UserSession reporter = GlobalRegistry.getReporter();//获取用户信息
        if (reporter != null) {
            params.put("userId", reporter.getUserId());
            params.put("token", reporter.getToken());
            // cLoginType is only added when a reporter exists; unlike userId and token, it gets no
            // default otherwise.
            params.put("cLoginType", reporter.getSessionKey());
        } else {
            params.put("userId", "");
            params.put("token", "");
        }

        Labeled2 settings = GlobalRegistry.getSettings();//获取语言设置
        if (settings != null && !TextUtils.isEmpty(settings.getLabel())) {
            params.put("lang", settings.getLabel());
        }

        params.put("cSystem", "android");
        params.put("cSystemVersionCode", String.valueOf(Build.VERSION.SDK_INT));
        params.put("cSystemVersionName", Build.VERSION.RELEASE);
        // The current time in milliseconds makes each call's parameter set differ, so two encoded
        // blobs are never byte-identical.
        params.put("cRand", System.currentTimeMillis());
        params.put("fromSource", 6);
        return params;
    }
    /**
     * Static and shared, holding no activity reference. json is only read when both codes are 0,
     * and the mobileUrl it writes is the static field later read by onMobileButtonClick and
     * launchMobileActivity.
     */
    public static final NetEndListener mMobileUrlCallback = new NetEndListener()
            {
                @Override
                public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject json, Object extra)
                {
                    boolean success = false;
                    // Only errCode 0 with retCode 0 is parsed, and only the first entry of
                    // appGameList.data is used. Every other outcome, including an empty list or a
                    // parse error, ends in the busy toast.
                    if (retCode == 0 && errCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            try {
                                JSONObject content = data.optJSONObject("content");
                                if (content != null) {
                                    JSONObject appGameListObj = content.optJSONObject("appGameList");
                                    if (appGameListObj != null) {
                                        JSONArray dataList = appGameListObj.optJSONArray("data");
                                        if (dataList != null && dataList.length() > 0) {
                                            JSONObject firstItem = dataList.getJSONObject(0);
                                            String skipURL = firstItem.optString("skipURL");
                                            // skipURL is trimmed and tested before it is assigned
                                            // to ServerUrl.mobileUrl, so a blank value leaves
                                            // mobileUrl as it was and nothing is
                                            // saved. optString gives "" for a missing key, so trim
                                            // never sees null.
                                            if (!TextUtils.isEmpty(skipURL = skipURL.trim())) {
                                                ServerUrl.mobileUrl = skipURL;
                                                success = true;
                                                // Persisting the URL lets loadSavedMobileUrl restore
                                                // it on the next start before this request answers.
                                                SplashAdCache.getInstance().putString(ServerUrl.mobileUrlKey, ServerUrl.mobileUrl);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A first element that is not an object makes getJSONObject(0)
                                // throw and lands here; success stays false, so the toast still
                                // shows.
                                Log.e("SelectAreaActivity", "Error in mMobileUrlCallback: " + e.getMessage(), e);
                            }
                        }
                    }
                    if (!success)
                        TGTToast.showToast("当前网络繁忙，请稍后重试~");
                    
                }
                
            };
            /**
             * Joins non-null entries as key=value pairs separated by "&", each side URL-encoded as
             * UTF-8, in the map's iteration order; for the HashMap from buildCommonParams that
             * order is unspecified. A null or empty map gives "". Example: {a=1, b=null, c="x y"}
             * gives "a=1&c=x+y" or "c=x+y&a=1".
             */
            public static String toUrlEncodedForm(Map<String, Object> params) {
    if (params == null || params.isEmpty()) {
        return "";
    }
    StringBuilder result = new StringBuilder();
    try {
        // 标记是否为第一个参数
        boolean first = true;
        // 遍历map中的每个键值对参数
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // 检查参数值是否为空
            if (value != null) {
                // The flag tracks emitted pairs rather than entries, so a skipped null value never
                // leaves a leading or doubled "&".
                if (first) {
                    first = false;
                } else {
                    result.append("&");
                }
                // 构建参数键值对
                // 分别对键和值进行UTF-8编码，以确保特殊字符被正确处理
                result.append(java.net.URLEncoder.encode(key, "UTF-8"))
                    .append("=")
                    .append(java.net.URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }
    } catch (Exception e) {
        // On an exception the pairs appended so far are still returned.
        Log.e("SelectAreaActivity", "Error encoding form data", e);
    }
    // 返回最终的x-www-form-urlencoded格式字符串
    return result.toString();
}

    /**
     * 处理返回按键退出逻辑
     */
    private void handleBackExit() {
        if (exitPending) {
            // Resources are released before finish, on the second press only.
            releaseResources();
            finish(); // 使用 finish() 而不是 super.onBackPressed()
        } else {
            exitPending = true;
            handler.postDelayed(resetExitTask, 2000); // 2秒内有效
            showToast("再次点击退出");
        }
    }

    /**
     * Produces baseUrl + "?milo_login_status=" + status + "&formUrlEncodedData=" + Base64 blob,
     * plus "&env=dev" in debug. Status is "wx|appId|openid|token" for account type 2 and
     * "qc|appId|openid|token" for type 1 with a ticket; otherwise it is empty and the query starts
     * "milo_login_status=&formUrlEncodedData=". The parts are concatenated without URL-encoding;
     * the blob uses the URL-safe alphabet with no line breaks.
     */
    public static String buildMiloLoginUrl(String baseUrl) {
    String miloLoginStatus = "";
    Account currentAccount = AccountHelper.getAccount();
    Log.d("SelectAreaActivity","getCurrentAccount: " + currentAccount.toString());
    if (currentAccount.getLoginAccountType() == 2) {
    miloLoginStatus =  "wx" + "|" + AppConfig.wechatAppId + "|" + currentAccount.getWxAppOpenid() + "|"+ currentAccount.getWxAccessToken();
    Log.d("SelectAreaActivity","miloLoginStatus length:" + miloLoginStatus.length());
    } else if (currentAccount.getLoginAccountType() == 1) {
        if (currentAccount.getQqTicket() != null) {
            miloLoginStatus =  "qc" + "|" + AppConfig.qqAppId + "|" + currentAccount.getQqTicket().openId + "|" + currentAccount.getQqTicket().accessToken;
            Log.d("SelectAreaActivity","miloLoginStatus length:" + miloLoginStatus.length());
        }
    }
    Map<String, Object> commonParams = buildCommonParams();
    EnviromentType env =  EnvUtil.getEnv();
    if(env == EnviromentType.EnvTypeDebug) {
        // In debug, env=dev ends up twice: inside the encoded form here and as a plain query
        // parameter below.
        commonParams.put("env", "dev");
    }
    String formUrlEncodedData = toUrlEncodedForm(commonParams);
    Log.d("SelectAreaActivity","formUrlEncodedData length: " + formUrlEncodedData.length());
    // getBytes uses the platform default charset, which on Android is UTF-8, matching the UTF-8
    // used inside toUrlEncodedForm.
    miloLoginStatus =  miloLoginStatus  + "&formUrlEncodedData="+Base64.encodeToString(formUrlEncodedData.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    baseUrl = baseUrl + "?milo_login_status=" + miloLoginStatus;
    if(env == EnviromentType.EnvTypeDebug) {
        baseUrl = baseUrl + "&env=dev";
    }
    return baseUrl;
    }

    private void onPcButtonClick(View view) {
    Log.d("SelectAreaActivity","btn pc onclick");
    ServerUrl.isMobile = false;
        
    // The launch decision below rests only on sCurrentGame being non-null; pcGame is handed to
    // setCurrentSubGame exactly as looked up.
    GameItem pcGame = GameManager.getInstance().getGameItemById(10012);
    Log.d("SelectAreaActivity","getCurrentGameInfo pcGame:" + pcGame);
    GameItem sCurrentGame = AccountMgr.getInstance().getCurrentGameInfo();
    Log.d("SelectAreaActivity","getCurrentGameInfo:" + sCurrentGame);
    if (sCurrentGame == null) {
        recordNetworkError();
    } else {
        errorCount = 0; 
        StatisticsReporter.reportExtEventAsync("click", "zone.choosenz", "0", null);
        AccountMgr.getInstance().setCurrentSubGame(pcGame,true);
        Intent mainIntent = new Intent(SelectAreaActivity.this, MainActivity.class);
        mainIntent.putExtra("from", "WelcomeActivity2");
        mainIntent.putExtra("reSetup", false);
        startActivity(mainIntent);
        // Zero resources for both animations start MainActivity without a transition.
        overridePendingTransition(0, 0);
    }

    }

    /**
     * Worked counts: the first three failures only raise the counter to 1, 2 and 3; the fourth and
     * every later one (4, 5, …) shows the toast, until a success sets the counter back to 0.
     */
    private void recordNetworkError() {
        ++errorCount;  // 每当网络出错时，增加错误计数
        
        // 当错误次数达到4次时，显示一个Toast
        if (errorCount >= 4) {
            TGTToast.showToast("当前网络异常，请稍后重试或重启APP");
        }
    }

    private void onMobileButtonClick(View view) {
    Log.d("SelectAreaActivity","btn mobile onclick");
    ServerUrl.isMobile = true;
    // The URL is built before launchMobileActivity checks mobileUrl, so with a blank mobileUrl the
    // built URL is simply discarded.
    String mobileUrl = buildMiloLoginUrl(ServerUrl.mobileUrl);
    launchMobileActivity(mobileUrl);
    }

    private void releaseResources() {
    // 移除handler中的消息
    AppContext.getInstance().getMainHandler().removeMessages(1);
    DirManager.clearTempDir();
}

    /**
     * Rebuilds url keeping its existing query parameters in order, then sets accessToken (by
     * account type), formUrlEncodedData and milo_login_status. A key already in the URL keeps its
     * position but takes the new value, because LinkedHashMap.put on an existing key does not
     * reorder. Unlike buildMiloLoginUrl, every value here is encoded by appendQueryParameter.
     */
    public static String replaceMiloLoginStatus(String url) {
        try {
            // 解析URL
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            String miloLoginStatus = "";

            // 获取当前用户账户信息
            Account currentAccount = AccountHelper.getAccount();
            Log.d("SelectAreaActivity","getCurrentAccount: " + currentAccount.toString());

            // 根据账户类型构建miloLoginStatus字符串
            if (currentAccount.getLoginAccountType() == 2) {
                miloLoginStatus = "wx" + "|" + AppConfig.wechatAppId + "|" + currentAccount.getWxAppOpenid() + "|" + currentAccount.getWxAccessToken();
            } else if (currentAccount.getLoginAccountType() == 1) {
                if (currentAccount.getQqTicket() != null) {
                    miloLoginStatus = "qc" + "|" + AppConfig.qqAppId + "|" + currentAccount.getQqTicket().openId + "|" + currentAccount.getQqTicket().accessToken;
                }
            }
            Log.d("SelectAreaActivity","miloLoginStatus length:" + miloLoginStatus.length());

            // 构建公共参数并处理env参数
            Map<String, Object> commonParams = buildCommonParams();
            EnviromentType env = EnvUtil.getEnv();
            if(env == EnviromentType.EnvTypeDebug) {
                commonParams.put("env", "dev");
            }
            String formUrlEncodedData = toUrlEncodedForm(commonParams);
            Log.d("SelectAreaActivity","formUrlEncodedData length: " + formUrlEncodedData.length());

            // 对formUrlEncodedData进行Base64编码
            String encodedFormData = Base64.encodeToString(formUrlEncodedData.getBytes(), (Base64.URL_SAFE | Base64.NO_WRAP));
            // 使用LinkedHashMap保持参数的顺序
            Map<String, String> params = new LinkedHashMap<>();

            // 遍历原始URL的所有查询参数并存储在有序的Map中
            for (String paramKey : uri.getQueryParameterNames()) {
                // getQueryParameter returns only the first value, so a key repeated in the URL
                // comes back once.
                params.put(paramKey, uri.getQueryParameter(paramKey));
            }
            
            // 添加accessToken参数
            if (currentAccount.getLoginAccountType() == 2) {
                params.put("accessToken", currentAccount.getWxAccessToken());
            } else if (currentAccount.getLoginAccountType() == 1) {
                if (currentAccount.getQqTicket() != null) {
                    params.put("accessToken", currentAccount.getQqTicket().accessToken);
                }
            }
            // 添加formUrlEncodedData参数
            params.put("formUrlEncodedData", encodedFormData);
            // 添加milo_login_status参数
            params.put("milo_login_status", miloLoginStatus);

            // 清空原有查询并基于有序的Map添加参数
            builder.clearQuery();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // clearQuery has already run, so replaced keys appear once, in the LinkedHashMap's
                // order.
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            // 构建最终URL并返回
            String resultUrl = builder.build().toString();
            Log.i("SelectAreaActivity","replaceMiloLoginStatusURL success URL path: " + uri.getPath());
            return resultUrl;

        } catch (Exception e) {
            Uri uri = Uri.parse(url);
            Log.e("SelectAreaActivity", "Error in replaceMiloLoginStatusURL", e);
            // 构建不带查询参数的基础URL并返回
            String baseUrl = uri.getScheme() + "://" + uri.getHost();
            // getPort gives -1 when the URL names no port, and then none is written.
            if (uri.getPort() != -1) {
                baseUrl += ":" + uri.getPort();
            }
            baseUrl += uri.getPath();
            baseUrl = buildMiloLoginUrl(baseUrl);
            Log.i("SelectAreaActivity","replaceMiloLoginStatusURL base URL path: " + uri.getPath());
            return baseUrl;
        }
    }
    
    public static void loadSavedMobileUrl() {
        // A stored value that is blank after trimming is ignored, so mobileUrl keeps its current
        // value.
        String sharedMobileUrl = SplashAdCache.getInstance().getStringOrDefault(ServerUrl.mobileUrlKey, "");
        if (!TextUtils.isEmpty(sharedMobileUrl = sharedMobileUrl.trim()))
            ServerUrl.mobileUrl = sharedMobileUrl;
    }


    public void launchMobileActivity(String mobileUrl) {
    GameItem mGame = GameManager.getInstance().getGameItemById(20020);
    Log.d("SelectAreaActivity","mGame getCurrentGameInfo:" + mGame);
    GameItem sCurrentGame = AccountMgr.getInstance().getCurrentGameInfo();
    Log.d("SelectAreaActivity","getCurrentGameInfo:" + sCurrentGame);
    // A blank mobileUrl triggers a fresh request and counts a failure; the user has to tap again
    // after the reply arrives.
    if (TextUtils.isEmpty(ServerUrl.mobileUrl.trim())) {
        requestMobileUrl();
        recordNetworkError();
    } else if (sCurrentGame == null) {
        recordNetworkError();
    } else {
        errorCount = 0;
        StatisticsReporter.reportExtEventAsync("click", "zone.choosenzwl", "0", null);
        // isMobile is already true from onMobileButtonClick; it is set again here right before the
        // sub-game switch.
        ServerUrl.isMobile = true;
        // 设置当前游戏
        AccountMgr.getInstance().setCurrentSubGame(mGame,true);
        
        // 进入活动
        MainMobileActivity.openUrl(this, mobileUrl, true);
    }
    
}
}
