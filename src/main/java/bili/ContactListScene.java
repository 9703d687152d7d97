package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Asks for the contacts behind a role in one game before a chat opens; the reply's data holds the
 * contact list under the game id as key. The caller's callback reads it.
 */
public class ContactListScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public ContactListScene(String roleId, int gameId) {
        super();
        this.params.put("roleId", roleId);
        this.params.put("gameId", gameId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getcontactlist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, final int returnCode, String msg, final JSONObject data) {
        return 0;
    }
}
