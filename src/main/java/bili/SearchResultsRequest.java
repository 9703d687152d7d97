/*
 * Network request for the "/search/getresults" command. It carries a keyword, a source, account
 * identity and a game id, all put into a parameter map in the constructors. The first constructor
 * reads the current role, platform account and game from the AccountMgr singleton. The second
 * takes an explicit game id instead of the current game.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchResultsRequest extends LegacyNetScene {

    /**
     * Protected, so subclasses can add to or change the parameters before getRequestParams returns
     * them.
     */
    protected Map<String, Object> requestParams = new HashMap<>();


    public SearchResultsRequest(String keyword, String source) {
        // Role, account and game may each be null. In that case the matching parameter falls back
        // to 0 or an empty token instead of failing.
        Role role = AccountMgr.getInstance().getCurrentRole();
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // The defaults box to different types: roleId to a Long 0, while gameId and userId go in
        // as an Integer 0 when their source object is null.
        requestParams.put("roleId",role != null ? role.f_roleId : 0L);
        requestParams.put("gameId", game != null ? game.f_gameId : 0);
        requestParams.put("userId",account != null ? account.userId : 0);
        requestParams.put("token", account != null ? account.token : "");
        // apiVersion 2 and cSystem "android" are sent the same way by both constructors.
        requestParams.put("apiVersion",2);
        requestParams.put("cSystem","android");
        requestParams.put("source", source);
        requestParams.put("keyword", keyword);
    }

    /**
     * Same as the other constructor except that gameId comes from the argument, so the current
     * game is never read.
     */
    public SearchResultsRequest(String keyword, String source, long gameId) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        requestParams.put("roleId",role != null ? role.f_roleId : 0L);
        requestParams.put("gameId", gameId);
        requestParams.put("userId",account != null ? account.userId : 0);
        requestParams.put("token", account != null ? account.token : "");
        requestParams.put("apiVersion",2);
        requestParams.put("cSystem","android");
        requestParams.put("source", source);
        requestParams.put("keyword", keyword);

    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/search/getresults";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // Returns 0 without reading the response.
        return 0;
    }

}
