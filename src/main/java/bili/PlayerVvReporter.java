/*
 * Handles the HTTP reply to a player click report. Failures and unusable replies are only logged,
 * while a successful reply may carry an "rpdid" that is saved to the private shared preferences
 * "bili_ids". onResponse counts as success only when the JSON has code 0. A missing or non-zero
 * code, or any parse exception, ends at the shared failure log at the bottom.
 */
package bili;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import tv.danmaku.android.log.BLog;

public final class PlayerVvReporter implements HttpCallback {
  public final Context context;

  public PlayerVvReporter(Context context) {
    this.context = context;
  }

  @Override
  public void onFailure(Copyable call, IOException e) {
    Checks.checkNotNullParameter(call, "call");
    Checks.checkNotNullParameter(e, "e");
    BLog.e("PlayerVVReporter", "report click failed!", e);
  }

  @Override
  public void onResponse(Copyable call, HttpResponse response) {
    Checks.checkNotNullParameter(call, "call");
    Checks.checkNotNullParameter(response, "response");
    ResponseBodyBase2 body = response.body;
    // A missing body is treated like an empty one and logged as a failure.
    String responseString = body != null ? body.string() : null;
    if (responseString == null || responseString.length() == 0) {
      BLog.e("PlayerVVReporter", "report click failed, response body string:" + responseString);
      return;
    }
    try {
      JsonObjectMap responseJson = new JsonParser().parseString(responseString).getAsJsonObject();
      if (responseJson.has("code") && (responseJson.get("code").getAsInt() == 0)) {
        if (responseJson.has("data")) {
          JsonElement data = responseJson.get("data");
          // A JSON null data field skips the save but still counts as success.
          if (!(data instanceof JsonNullMarker)) {
            JsonObjectMap dataJson = data.getAsJsonObject();
            if (dataJson.has("rpdid")) {
              String did = dataJson.get("rpdid").getAsString();
              // Empty ids are never stored, so a value saved earlier stays in place.
              if (did != null && did.length() != 0) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("bili_ids", Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("rpdid", did).apply();
              }
            }
          }
        }
        BLog.v("PlayerVVReporter", "report click success！");
        return;
      }
    } catch (Exception e) {
      BLog.e("PlayerVVReporter", "Parse vv response failed!", e);
    }
    BLog.e("PlayerVVReporter", "report click failed, response body string:" + responseString);
  }
}
