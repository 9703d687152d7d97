package bili;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Hears the answer of a WeChat sign-in request (LoginStateManager.startWxAuth): the WeChat entry
 * screen hands on the SDK's reply. A failed or refused request, or one that could not be sent,
 * ends in onAuthFailed, with null when there is no reply at all.
 */
public interface AuthCallback {
    void onAuthSuccess(SendAuth.Resp resp);

    void onAuthFailed(SendAuth.Resp resp);
}
