/*
 * Process-wide facade over IMManager for chat. getInstance lazily creates one IMClient, which
 * captures IMManager.getInstance() at construction. Every method, from registration and login
 * through joining groups and sending messages, forwards its arguments unchanged to that single
 * manager.
 */
package bili;

import android.content.Context;
import android.util.Log;

import com.tencent.imsdk.v2.V2TIMCallback;

/** 聊天 Client */
public class IMClient {

  private static IMClient instance;
  private IMManager imManager;

  private IMClient() {
    imManager = IMManager.getInstance();
  }

  /**
   * synchronized keeps two threads from each creating an instance on the first call.
   */
  public static final synchronized IMClient getInstance() {
    if (instance == null) {
      instance = new IMClient();
    }
    return instance;
  }

  public void login(String account, String sign, V2TIMCallback callback) {
    this.imManager.login(account, sign, callback);
  }

  public void setLogLevel(int logLevel) {
    this.imManager.setLogLevel(logLevel);
  }

  public void disconnect() {
    this.imManager.disconnect();
  }

  public void logout() {
    this.imManager.logout();
  }

  public void joinGroup(String groupId, V2TIMCallback callback) {
    this.imManager.joinGroup(groupId, callback);
  }

  public void registerIM(Context context) {
    Log.d("IMClient", "registIM");
    imManager.register(context);
  }

  public void setUserInfo(long uid, String nickname) {
    this.imManager.setUserInfo(uid, nickname);
  }

  public String sendMessage(String text, String nickname, SendImageCallback callback, int assID) {
    return this.imManager.sendMessage(text, nickname, callback, assID);
  }
}
