/*
 * Drives an in-app payment for a web page. onNetEnd receives the order-creation response, launches
 * payment with the returned parameters and maps the payment SDK's result onto this class's result
 * codes. After a successful payment it polls the server until the order is reported delivered or
 * the retries run out. Every stage reports to the page through postCallback, which posts a JSON
 * body to the UI thread. orderId, the retry limits and retryCount are mutable fields shared across
 * polling rounds, and retryCount only ever grows.
 */
package com.tencent.gamehelper.webview;

import android.text.TextUtils;

import bili.UiThreadExecutor;
import bili.MidasPayManager;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.OrderDeliveredScene;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class MidasPayHandler implements NetEndListener {
    final LocalInterface owner;
    final String callbackId;
    /**
     * callbackType values: 0 goes with every final outcome, 1 is sent while payment is being
     * requested, and 2 while delivery is being checked.
     */
    final int typeIdle;
    final int typeProgress;
    final int typeDeliveryCheck;
    /**
     * Outcome codes sent as "result". -100 also serves as the placeholder result on progress
     * callbacks and in the JSON fallback.
     */
    final int resultSuccess;
    final int resultLoginExpired;
    final int resultOrderFailed;
    final int resultCancelled;
    final int resultPayFailed;
    final int resultDeliveryPending;
    final int resultClientError;
    /**
     * maxRetries and retryDelayMs stay zero until a "not delivered" reply supplies count and
     * interval. retryCount counts the re-queries scheduled so far.
     */
    int maxRetries;
    int retryDelayMs;
    int retryCount;
    String orderId;
    
    MidasPayHandler(final LocalInterface owner, final String callbackId) {
        this.owner = owner;
        this.callbackId = callbackId;
        this.typeIdle = 0;
        this.typeProgress = 1;
        this.typeDeliveryCheck = 2;
        this.resultSuccess = 0;
        this.resultLoginExpired = -1;
        this.resultOrderFailed = -2;
        this.resultCancelled = -3;
        this.resultPayFailed = -4;
        this.resultDeliveryPending = -5;
        this.resultClientError = -100;
        this.maxRetries = 0;
        this.retryDelayMs = 0;
        this.retryCount = 0;
        this.orderId = "";
    }
    
    /**
     * Posting to the UI thread handler lets network callbacks call this from any thread. If
     * building the JSON fails, a fixed literal with callbackType 0 and result -100 is sent
     * instead.
     */
    final void postCallback(final int callbackType, final int result, final String returnMsg, final int orderRet) {
        UiThreadExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject body = new JSONObject();
                    body.put("callbackType", callbackType);
                    body.put("result", result);
                    body.put("returnMsg", returnMsg);
                    body.put("orderRet", orderRet);
                    owner.executeCallback(callbackId, body.toString());
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                    owner.executeCallback(MidasPayHandler.this.callbackId, "{\"callbackType\":0,\"result\":-100,\"returnMsg\":\"\u64cd\u4f5c\u5931\u8d25\", \"orderRet\":0}");
                }
            }
        });
    }
    
    final void queryDelivery(final String payMsg) {
        // Each round builds a new scene for the current orderId. Its reply goes to the anonymous
        // listener below, not to this class's onNetEnd.
        final LegacyNetScene orderDeliveredScene = new OrderDeliveredScene(this.orderId);
        orderDeliveredScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int ret, final int code, final String msg, final JSONObject jsonObject, final Object tag) {
                // Transport errors, nonzero codes and missing bodies count as retries, not
                // failures. While both limits are still zero, retryQuery ends the flow at once
                // with -5.
                if (ret != 0 || code != 0 || jsonObject == null) {
                    retryQuery(payMsg);
                    return;
                }
                final JSONObject optJSONObject = jsonObject.optJSONObject("data");
                if (optJSONObject == null) {
                    retryQuery(payMsg);
                    return;
                }
                if (optJSONObject.optBoolean("delivered")) {
                    MidasPayHandler.this.postCallback(MidasPayHandler.this.typeIdle, MidasPayHandler.this.resultSuccess, "\u652f\u4ed8\u6210\u529f\uff01\u53d1\u8d27\u6210\u529f\uff01", 0);
                }
                else {
                    // The limits are loaded only while both are zero, so normally just from the
                    // first such reply. For example, count 3 and interval 2 allow up to 3
                    // re-queries, each 2000 ms apart.
                    final boolean b = MidasPayHandler.this.maxRetries == 0 && MidasPayHandler.this.retryDelayMs == 0;
                    if (b) {
                        MidasPayHandler.this.maxRetries = optJSONObject.optInt("count");
                        MidasPayHandler.this.retryDelayMs = optJSONObject.optInt("interval") * 1000;
                    }
                    retryQuery(payMsg);
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(orderDeliveredScene);
    }
    
    /**
     * Schedules another query after retryDelayMs on the fragment's UI handler, or gives up. With
     * maxRetries 3 there are four queries in all, then -5 is reported.
     */
    final void retryQuery(final String payMsg) {
        if (this.retryCount < this.maxRetries) {
            ++this.retryCount;
            this.owner.mWebViewFragment.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MidasPayHandler.this.queryDelivery(payMsg);
                }
            }, this.retryDelayMs);
            return;
        }
        // -5 equals resultDeliveryPending. The message passed in is the payment SDK's resultMsg.
        this.postCallback(this.typeIdle, -5, payMsg, 0);
    }
    
    @Override
    public void onNetEnd(final int ret, final int code, final String msg, final JSONObject jsonObject, final Object tag) {
        // payStarted becomes true only when res is 0 and data is present. Every other path falls
        // through to the order-failed report at the end.
        boolean payStarted = false;
        int optInt;
        String optString;
        if (jsonObject != null) {
            // optInt yields 0 for a missing "res", so a body with data but no res still starts
            // payment.
            optInt = jsonObject.optInt("res");
            optString = jsonObject.optString("msg");
            if (optInt == 0) {
                final JSONObject optJSONObject = jsonObject.optJSONObject("data");
                if (optJSONObject != null) {
                    // No outcome exists yet, so the progress callback carries -100 as its result.
                    this.postCallback(this.typeProgress, this.resultClientError, "\u6b63\u5728\u8bf7\u6c42\u652f\u4ed8...", 0);
                    this.orderId = optJSONObject.optString("orderId");
                    final String urlParams = optJSONObject.optString("urlParams");
                    MidasPayManager.getInstance().init(this.owner.getActivity());
                    MidasPayManager.getInstance().launchGoodsPay(this.owner.getActivity(), "", urlParams, owner.mWebViewFragment.selectedRole.f_roleId, new IAPMidasPayCallBack() {
                        @Override
                        public void MidasPayCallBack(final APMidasResponse apMidasResponse) {
                            // resultCode 0 with payState 0 means the payment went through, and it
                            // maps to delivery pending. resultCode 2, or payState 1 with
                            // resultCode 0, maps to cancelled. Anything else maps to pay failed.
                            // For example, resultCode 0 with payState 3 maps to pay failed.
                            int result = apMidasResponse.resultCode;
                            if (result != 0) {
                                if (result != 2) {
                                    result = resultPayFailed;
                                }
                                else {
                                    result = resultCancelled;
                                }
                            }
                            else {
                                final int payState = apMidasResponse.payState;
                                if (payState != 0) {
                                    if (payState != 1) {
                                        result = resultPayFailed;
                                    }
                                    else {
                                        result = resultCancelled;
                                    }
                                }
                                else {
                                    result = resultDeliveryPending;
                                }
                            }
                            // A completed payment is not reported as success yet. A delivery-check
                            // progress callback is sent first, then polling starts, and success
                            // comes only if the server reports the order delivered.
                            if (result == resultDeliveryPending) {
                                MidasPayHandler.this.postCallback(MidasPayHandler.this.typeDeliveryCheck, MidasPayHandler.this.resultClientError, "\u652f\u4ed8\u6210\u529f\uff0c\u6b63\u5728\u68c0\u67e5\u53d1\u8d27\u72b6\u6001...", 0);
                                MidasPayHandler.this.queryDelivery(apMidasResponse.resultMsg);
                            }
                            else {
                                String s;
                                if (result == resultCancelled) {
                                    s = "\u53d6\u6d88\u652f\u4ed8";
                                }
                                else {
                                    // The failure text embeds the raw codes. resultCode 5 with
                                    // payState 0 gives a message ending in "(5-0)".
                                    final StringBuilder sb = new StringBuilder();
                                    sb.append("\u652f\u4ed8\u5931\u8d25(");
                                    sb.append(apMidasResponse.resultCode);
                                    sb.append("-");
                                    sb.append(apMidasResponse.payState);
                                    sb.append(")");
                                    s = sb.toString();
                                }
                                MidasPayHandler.this.postCallback(MidasPayHandler.this.typeIdle, result, s, 0);
                            }
                        }
                        
                        @Override
                        public void MidasPayNeedLogin() {
                            // An expired login ends the flow with result -1 and callbackType 0.
                            MidasPayHandler.this.postCallback(MidasPayHandler.this.typeIdle, MidasPayHandler.this.resultLoginExpired, "\u767b\u5f55\u6001\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", 0);
                        }
                    });
                    payStarted = true;
                }
            }
        }
        else {
            // Integer.MIN_VALUE marks a missing body. It appears in the fallback message and is
            // sent as orderRet.
            optString = "";
            optInt = Integer.MIN_VALUE;
        }
        if (!payStarted) {
            String failMsg;
            // The server's msg is preferred. Otherwise a fixed prefix plus the code is used: res 7
            // with an empty msg gives text ending "(7)" and orderRet 7.
            if (!TextUtils.isEmpty(optString)) {
                failMsg = optString;
            }
            else {
                final StringBuilder sb = new StringBuilder();
                sb.append("\u521b\u5efa\u8ba2\u5355\u5931\u8d25(");
                sb.append(optInt);
                sb.append(")");
                failMsg = sb.toString();
            }
            this.postCallback(this.typeIdle, this.resultOrderFailed, failMsg, optInt);
        }
    }
}
