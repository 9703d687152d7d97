/*
 * Fetches the news channel configuration for a game and button, and reports the fetch count and
 * the elapsed time to InfoEventReporter when the response arrives.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsConfigScene extends LegacyNetScene {

    private long startTime;
    private int reportCode;
    private int gameId;
    private int buttonId;

    public NewsConfigScene(int gameId,int buttonId, int reportCode){
        this.gameId = gameId;
        this.buttonId = buttonId;
        this.reportCode = reportCode;
        // Timing starts at construction, not when the request is sent, so costTime includes any
        // wait before sending.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String,Object> map = new HashMap<>();
        map.put("gameId",gameId);
        map.put("buttonId",buttonId);
        return map;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // A failure is reported, under reportCode + 22, only when returnCode is nonzero; a failed
        // result with returnCode 0 reports nothing extra.
        if(result != 0 || returnCode != 0){
            if(returnCode != 0) {
                InfoEventReporter.reportResult(reportCode + 22, result, returnCode, msg, data);
            }
        }
        String cmdName = getUrl();
        // Example: if the response comes 1500 ms after construction, costTime is 1500; the count
        // event goes to reportCode + 21 on success and failure alike.
        int costTime = (int) (System.currentTimeMillis()-startTime);
        InfoEventReporter.reportGameEvent(reportCode + 21,"资讯频道信息拉取次数",cmdName,"InfoActivity"  , gameId + "" , costTime);
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/newsconfig";
    }

}
