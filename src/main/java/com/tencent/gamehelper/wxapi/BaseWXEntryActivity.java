package com.tencent.gamehelper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import bili.AuthCallback;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen WeChat opens with its answer to a request of the app. The answer to a sign-in goes
 * to the listeners that were waiting for it (each hears one answer and is then dropped); the
 * screen shows nothing and closes.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final List<AuthCallback> listeners = new ArrayList<>();

    public static synchronized void addListener(AuthCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    private static synchronized List<AuthCallback> takeListeners() {
        List<AuthCallback> waiting = new ArrayList<>(listeners);
        listeners.clear();
        return waiting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        for (AuthCallback callback : takeListeners()) {
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                callback.onAuthSuccess(authResp);
            } else {
                callback.onAuthFailed(authResp);
            }
        }
    }
}
