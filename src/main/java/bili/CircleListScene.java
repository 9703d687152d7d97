/*
 * Requests the game circle list for the current game id with timestamps computed once at
 * construction. On success it parses each object in the response's "data" array into a
 * RecommentCircle and writes the whole list to the circle cache.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleListScene extends LegacyNetScene {

  /**
   * Filled once in the constructor; every call to getRequestParams returns this same map, so
   * reusing an instance resends the same game id and timestamps.
   */
  private Map<String, Object> params = new HashMap<String, Object>();

  public CircleListScene() {
    // 设置参数
    params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
    params.put("timeStamp", MyCircleListScene.buildTimeStamps());
  }

  @Override
  protected Map<String, Object> getRequestParams() {
    return params;
  }

  @Override
  public String getSceneCmd() {
    return "/circle/getgamecircle";
  }

  @Override
  protected int onNetEnd(int errCode, int subErrorCode, String errMsg, JSONObject data) {
    // Parsing and caching happen only when both error codes are zero.
    if (errCode == 0 && subErrorCode == 0) {
      ArrayList<RecommentCircle> array = new ArrayList<>(0);
      try {
        // When data is non-null the cache is written even if the "data" array is missing or empty,
        // and then an empty list is passed.
        if (data != null) {
          JSONArray circles = data.optJSONArray("data");
          if (circles != null && circles.length() > 0) {
            for (int i = 0; i < circles.length(); i ++) {
              JSONObject jsonObject = circles.optJSONObject(i);
              if (jsonObject != null) {
                RecommentCircle circle = RecommentCircle.parse(jsonObject);
                // A missing or non-positive new count falls back to the original count, e.g.
                // newMomentNum 0 and oriMomentnum 5 store 5.
                if (circle.newMomentNum < 1) {
                  circle.newMomentNum = circle.oriMomentnum;
                }
                array.add(circle);
              }
            }
          }
          // 储存到缓存
          CircleMomentManager.getInstance(AppContext.getInstance().getContext()).saveAndDelAllCircleCache(array, true);
        }
      } catch (Exception e) {
      }
    }
    // The result is 0 on every path, including failed requests.
    return 0;
  }
}
