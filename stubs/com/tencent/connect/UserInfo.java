// Stand-in for the QQ open SDK's UserInfo (com.tencent.connect), which is not available here:
// answers the profile query with the nickname and picture of the account given to
// Tencent.setSignInAccount, when the token is that account's; otherwise with ret 100030. As the
// query goes out over the network, the answer comes later, on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        Tencent.Account account = Tencent.getSignInAccount();
        final JSONObject response = new JSONObject();
        try {
            if (account != null && token != null && token.isSessionValid()
                    && account.openId.equals(token.getOpenId()) && account.accessToken.equals(token.getAccessToken())) {
                response.put("ret", 0);
                response.put("msg", "");
                response.put("nickname", account.nickname);
                response.put("figureurl", account.figureUrl);
                response.put("figureurl_1", account.figureUrl);
                response.put("figureurl_2", account.figureUrl);
            } else {
                response.put("ret", 100030);
                response.put("msg", "user not signed in");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
    }
}
