// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi), which is not
// available here. There is no WeChat app: the stand-in answers in its place, as WeChat does, by
// starting the app's <package>.wxapi.WXEntryActivity with the answer, which handleIntent hands to
// the activity's IWXAPIEventHandler. A sign-in answers with the code given to setSignInCode (the
// app's server turns it into the account), or is refused when none was given; shares and mini
// program launches are answered as done. Each request is logged (tag WXAPI), as the QQ stand-in logs
// its shares.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {
    /** The API level the stand-in answers for (one with timeline sharing). */
    public static final int SUPPORT_API = 0x27000D00;

    private static volatile String signInCode;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext(), appId);
    }

    /** The code the next sign-ins answer with; null: the user refuses. */
    public static void setSignInCode(String code) {
        signInCode = code;
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;
        private boolean registered;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            if (id != null) {
                appId = id;
            }
            registered = appId != null && !appId.isEmpty();
            return registered;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORT_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!registered || req == null) {
                return false;
            }
            Log.i("WXAPI", "sendReq " + describe(req));
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.state = ((SendAuth.Req) req).state;
                auth.code = signInCode;
                auth.errCode = signInCode != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_AUTH_DENIED;
                resp = auth;
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
            } else if (req instanceof WXLaunchMiniProgram.Req) {
                resp = new WXLaunchMiniProgram.Resp();
            } else {
                return false;
            }
            resp.transaction = req.transaction;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                return false;
            }
            return true;
        }

        /** What the app hands WeChat: the share's scene, texts and object, or the mini program. */
        private static String describe(BaseReq req) {
            if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                WXMediaMessage m = share.message;
                return "share scene=" + share.scene + (m == null ? "" : " title=" + m.title + " description="
                        + m.description + " thumb=" + (m.thumbData == null ? 0 : m.thumbData.length) + " bytes "
                        + m.mediaObject);
            }
            if (req instanceof WXLaunchMiniProgram.Req) {
                WXLaunchMiniProgram.Req mini = (WXLaunchMiniProgram.Req) req;
                return "mini program " + mini.userName + " path=" + mini.path + " type=" + mini.miniprogramType;
            }
            return req.getClass().getSimpleName();
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_command_type") || handler == null) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type")) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp();
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    resp = new WXLaunchMiniProgram.Resp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
