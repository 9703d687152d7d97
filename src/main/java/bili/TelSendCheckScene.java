/*
 * Builds a check request for sending a text message to a phone number. The result is ignored.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机短信发送检查接口
 */
public class TelSendCheckScene extends LegacyNetScene {

  private String telNum;

  /**
   * 用户手机号码
   */
  public TelSendCheckScene(String telNum) {
    this.telNum = telNum;
  }

  public TelSendCheckScene() {

  }

  @Override
  protected Map<String, Object> getRequestParams() {
    // A null or empty number, including from the no-argument constructor, gives null parameters
    // instead of an empty map.
    if(!TextUtils.isEmpty(telNum)) {
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("telNum", telNum);
      return params;
    }
    return null;
  }

  @Override
  public String getSceneCmd() {
    return "/user/telsendcheck";
  }

  @Override
  protected int onNetEnd(int errCode, int subErrorCode, String errMsg, JSONObject data) {
    // The response is not read and 0 is always returned.
    return 0;
  }
}
